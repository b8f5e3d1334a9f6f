/*
 * Tests CachingWebViewClient under Robolectric in two ways: how it answers requests from the
 * splash cache folder, and how it turns load errors into the offline screen. The request helper
 * fakes the WebResourceRequest interface, so each case needs only a URL and a main-frame flag. The
 * error test uses the client that MainActivity installs, so onError runs through the activity's
 * real handler.
 */
package com.example.lebvouchers

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.io.File
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CachingWebViewClientTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A dynamic proxy answers only getUrl and isForMainFrame and returns null for every other
     * method, so the code under test may call only those two.
     */
    private fun request(url: String, mainFrame: Boolean) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(WebResourceRequest::class.java)
    ) { _, method, _ ->
        when (method.name) {
            "getUrl" -> Uri.parse(url)
            "isForMainFrame" -> mainFrame
            else -> null
        }
    } as WebResourceRequest

    @Test
    fun cachedPageIsAnsweredFromTheSplashCacheAndOthersAreLeftToTheWebView() {
        // Writes the file under the same name the client derives for the style.css URL below.
        File(app.cacheDir, "web_cache").apply { mkdirs() }.resolve("assets_css_style.css").writeText("body{}")
        val client = CachingWebViewClient(app) {}
        val response = client.shouldInterceptRequest(null, request("https://shop.example/php/assets/css/style.css", false))!!
        assertEquals("text/css", response.mimeType)
        assertEquals("body{}", response.data.reader().readText())
        // No file exists for main.js, so the client returns null and the WebView loads it from the
        // network.
        assertNull(client.shouldInterceptRequest(null, request("https://shop.example/php/assets/js/main.js", false)))
    }

    @Test
    fun pageLoadErrorShowsTheOfflineScreenButASubResourceErrorDoesNot() {
        // Starting online makes the offline container begin hidden, so any change to it comes from
        // onReceivedError.
        setOnline(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = activity.requireViewById<WebView>(R.id.webView)
        val offline = activity.requireViewById<View>(R.id.offlineContainer)
        val client = shadowOf(webView).webViewClient
        // A failed image load is not for the main frame, so the offline screen must stay hidden.
        client.onReceivedError(webView, request("https://shop.example/php/logo.png", false), null)
        assertEquals(View.GONE, offline.visibility)
        client.onReceivedError(webView, request("https://shop.example/php/simple_index.php", true), null)
        assertEquals(View.VISIBLE, offline.visibility)
    }
}
