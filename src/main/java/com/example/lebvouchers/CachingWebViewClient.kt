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

    // Same base URL and file naming as SplashActivity uses when it stores the pages.
    private val baseUrl = "https://shop.example/php/"

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString() ?: return null
        if (!url.startsWith(baseUrl)) return null
        val path = url.replace(baseUrl, "")
        val fileName = path.replace("/", "_").replace(":", "_").replace("?", "_").replace("&", "_").replace("=", "_")
        val cacheFile = File(File(context.cacheDir, "web_cache"), fileName)
        if (!cacheFile.isFile) return null
        val mimeType = when (cacheFile.extension) {
            "css" -> "text/css"
            "js" -> "application/javascript"
            else -> "text/html"
        }
        return WebResourceResponse(mimeType, "UTF-8", cacheFile.inputStream())
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Only a failed page load shows the offline screen; a failed image or script does not.
        if (request?.isForMainFrame == true) {
            onError()
        }
    }
}
