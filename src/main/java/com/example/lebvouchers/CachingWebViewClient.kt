/*
 * Serves WebView requests for pages under SplashActivity.baseUrl from files already on disk, and
 * leaves every other request to the WebView's normal network load. A URL is turned into a file
 * name by SplashActivity.cacheFileName inside the SplashActivity.cacheFolder directory under
 * cacheDir, so this lookup only finds files saved under that same naming. Errors go to onError
 * only when the page itself fails.
 */
package com.example.lebvouchers

import android.content.Context
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.File

/**
 * Answers requests for the pages that SplashActivity pre-cached from cacheDir/web_cache and
 * reports load errors of the page itself through onError.
 */
class CachingWebViewClient(
    private val context: Context,
    private val onError: () -> Unit
) : WebViewClient() {

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // A missing request or URL returns null, which lets the WebView fetch the resource itself.
        val url = request?.url?.toString() ?: return null
        if (!url.startsWith(SplashActivity.baseUrl)) return null
        // For example, the tests show ".../php/assets/css/style.css" resolving to
        // "assets_css_style.css" in that folder.
        val cacheFile = File(File(context.cacheDir, SplashActivity.cacheFolder), SplashActivity.cacheFileName(url))
        if (!cacheFile.isFile) return null
        // The type depends only on the extension, so a saved "simple_login.php" is served as
        // text/html.
        val mimeType = when (cacheFile.extension) {
            "css" -> "text/css"
            "js" -> "application/javascript"
            else -> "text/html"
        }
        // The opened stream goes to the WebView, which reads the file body from it.
        return WebResourceResponse(mimeType, "UTF-8", cacheFile.inputStream())
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Only a failed page load shows the offline screen; a failed image or script does not.
        if (request?.isForMainFrame == true) {
            onError()
        }
    }
}
