/*
 * Shows a splash screen and then opens MainActivity. When NetworkManager reports a connection, it
 * first downloads a fixed list of URLs into a cache folder on an IO coroutine. With no connection,
 * it waits 1.5 seconds instead. Downloads run one after another, and MainActivity opens whether or
 * not any file was saved.
 */
package com.example.lebvouchers

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class SplashActivity : AppCompatActivity() {

    companion object {
        // CachingWebViewClient reads the pages back from the same folder, base URL and file names.
        internal const val cacheFolder = "web_cache"
        internal val baseUrl = "https://shop.example/php/"

        internal fun cacheFileName(url: String): String {
            // This removes the base URL so that only the relative path is left, then flattens
            // separators into one name. For example, "assets/css/style.css" becomes
            // "assets_css_style.css", and "a.php?x=1&y=2" becomes "a.php_x_1_y_2".
            val path = url.replace(baseUrl, "")
            return path.replace("/", "_").replace(":", "_").replace("?", "_").replace("&", "_").replace("=", "_")
        }
    }

    private val initialUrls = listOf(
        baseUrl + "simple_login.php",
        baseUrl + "assets/css/style.css",
        baseUrl + "assets/js/main.js"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Start loading cache in background
        if (NetworkManager(this).isNetworkConnected()) {
            prefetchResources()
        } else {
            // If no network, just proceed to the main activity
            Handler(Looper.getMainLooper()).postDelayed({ launchMainActivity() }, 1500)
        }
    }

    private fun prefetchResources() {
        lifecycleScope.launch(Dispatchers.IO) {
            val client = OkHttpClient.Builder().build()
            // The cacheDir on the right is the activity's cache directory, and the new local name
            // hides it from here on.
            val cacheDir = File(cacheDir, cacheFolder)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }

            for (url in initialUrls) {
                // Each URL has its own try, so an IOException only skips that file and the loop
                // continues.
                try {
                    val request = Request.Builder().url(url).build()
                    client.newCall(request).execute().use { response ->
                        val responseBody = response.body
                        // Failed or bodyless responses write nothing, so any file cached earlier
                        // for that URL stays as it was.
                        if (response.isSuccessful && responseBody != null) {
                            val fileName = cacheFileName(url)
                            val cacheFile = File(cacheDir, fileName)
                            // This reads the whole body into memory and overwrites any existing
                            // file with the same name.
                            FileOutputStream(cacheFile).use { it.write(responseBody.bytes()) }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            
            // Once caching is done, switch to the Main thread to launch the next activity
            withContext(Dispatchers.Main) {
                launchMainActivity()
            }
        }
    }

    private fun launchMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash screen from the back stack, so pressing Back in
        // MainActivity does not return here.
        finish()
    }
}
