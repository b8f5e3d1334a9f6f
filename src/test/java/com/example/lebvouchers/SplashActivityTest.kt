/*
 * Starts SplashActivity through the manifest's launcher intent, in both network states. When
 * online, it fetches the shop's pages from a local HTTPS server into the web_cache folder and then
 * hands over to MainActivity. When offline, it saves nothing and hands over after a fixed delay.
 * The online test waits in real time, because the fetches happen off the main thread, and the
 * offline test steps Robolectric's clock in 1 ms steps to measure the delay exactly.
 */
package com.example.lebvouchers

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.webkit.WebView
import java.io.File
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cache = File(app.cacheDir, "web_cache")

    /** The launcher activity that the manifest names, built as the system starts it. */
    private fun launch(): SplashActivity {
        // The launch intent comes from the manifest, so this also checks that SplashActivity is
        // the launcher.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /** Answers as the shop's site on this machine: hosts maps shop.example to 127.0.0.1. */
    private fun shopSite(): MockWebServer {
        // A certificate for shop.example is generated here, and the server presents it.
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("shop.example").build()
        // A PKCS12 store holding only that certificate becomes the JVM's default trust store, so
        // HTTPS connections to the server are accepted; the JVM reads these properties when it
        // first builds its default SSL context.
        val trustStore = File.createTempFile("shop", ".p12")
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("shop", certificate.certificate)
            trustStore.outputStream().use { store(it, "secret".toCharArray()) }
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val server = MockWebServer()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        // Only the login page and style.css are answered; any other path drops the connection, so
        // that fetch fails.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/php/simple_login.php" -> MockResponse().setBody("<form>login</form>")
                "/php/assets/css/style.css" -> MockResponse().setBody("body{}")
                else -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
            }
        }
        // Port 443 is the default for https, so URLs without a port reach this server.
        server.start(443)
        return server
    }

    @Test
    fun onlineSplashCachesTheShopPagesThenStartsMainActivity() {
        setOnline(true)
        // use() shuts the server down when the block ends.
        shopSite().use {
            val splash = launch()
            // The splash is polled every 20 ms, running the main looper each time, until it starts
            // the next activity or 30 seconds have passed.
            val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(30)
            var next: Intent? = null
            while (next == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(splash).nextStartedActivity
            }
            assertEquals("<form>login</form>", File(cache, "simple_login.php").readText())
            assertEquals("body{}", File(cache, "assets_css_style.css").readText())
            // The fetch of main.js is dropped, so no file is left behind for it.
            assertFalse(File(cache, "assets_js_main.js").exists())
            assertEquals(MainActivity::class.java.name, next!!.component!!.className)
            assertTrue(splash.isFinishing)
            // Building MainActivity from the splash's own intent checks the hand-over through to
            // the home page load.
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            val webView = main.requireViewById<WebView>(R.id.webView)
            assertEquals("https://shop.example/php/simple_index.php", shadowOf(webView).lastLoadedUrl)
        }
    }

    @Test
    fun offlineSplashStartsMainActivityAfterOneAndAHalfSeconds() {
        setOnline(false)
        // Each 1 ms step of the looper advances the clock, so the loop stops at the first moment
        // the start is posted; 2000 only caps the wait.
        val posted = SystemClock.uptimeMillis()
        val splash = launch()
        while (shadowOf(splash).peekNextStartedActivity() == null && SystemClock.uptimeMillis() - posted < 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS)
        }
        assertEquals(1500, SystemClock.uptimeMillis() - posted)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        // Offline, the cache folder is either never created or left empty.
        assertFalse(cache.exists() && cache.list()!!.isNotEmpty())
    }
}
