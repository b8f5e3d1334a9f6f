/*
 * Hosts the web shop in a single WebView and adds native handling for connectivity, file uploads,
 * navigation and the back key. onCreate inflates the binding, configures the WebView and its
 * clients, and wires the retry button and bottom navigation. It then loads the home page through
 * checkNetworkAndLoadUrl, which shows either the WebView or the offline container. Image uploads
 * pass from onShowFileChooser to a system chooser and back through onActivityResult, and
 * uploadMessage holds the pending callback between those two calls. Most steps catch exceptions
 * and log them, then fall back to the offline screen or the default behaviour.
 */
package com.example.lebvouchers

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.example.lebvouchers.databinding.ActivityMainBinding
import com.google.android.material.snackbar.Snackbar

class MainActivity : AppCompatActivity() {
    /**
     * Assigned first in onCreate; every other method reads it, so none of them may run before
     * inflation.
     */
    private lateinit var binding: ActivityMainBinding

    // For file upload
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    
    // URLs for different sections of the app
    private val homeUrl = "https://shop.example/php/simple_index.php"
    private val uploadUrl = "https://shop.example/php/upload_transaction.php"
    private val whatsappUrl = "https://wa.me/10000000000"
    private val versionCheckUrl = "https://shop.example/php/version_check.php"
    private val CURRENT_VERSION = "1.1"
    
    companion object {
        /**
         * onActivityResult matches this request code to pick out the file chooser's result.
         */
        private const val FILECHOOSER_RESULTCODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // A failure anywhere in setup is logged and the activity finishes rather than staying half
        // built.
        try {
            // Initialize binding
            binding = ActivityMainBinding.inflate(layoutInflater)
            setContentView(binding.root)
            
            // Setup WebView
            setupWebView()
            
            // Setup click listeners
            setupClickListeners()
            
            // Setup bottom navigation
            setupBottomNavigation()
            
            // Initial load
            checkNetworkAndLoadUrl(homeUrl)
        } catch (e: Exception) {
            Log.e("MainActivity", "Error in onCreate: ${e.message}")
            finish()
        }
    }
    
    private fun setupClickListeners() {
        // Retry button click listener
        binding.btnRetry.setOnClickListener {
            // Retry always goes back to the home page, whatever page failed.
            checkNetworkAndLoadUrl(homeUrl)
        }
    }
    
    private fun setupBottomNavigation() {
        // Set up the bottom navigation
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // Returning true marks the tapped item as selected; the contact item also returns
                // true even though it leaves the app.
                R.id.navigation_home -> {
                    checkNetworkAndLoadUrl(homeUrl)
                    true
                }
                R.id.navigation_contact -> {
                    openWhatsApp()
                    true
                }
                else -> false
            }
        }
    }
    
    private fun openWhatsApp() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(whatsappUrl)
            // If no installed app can handle the URI, startActivity throws, and the catch below
            // shows a message instead.
            startActivity(intent)
        } catch (e: Exception) {
            Snackbar.make(
                binding.root,
                "Could not open WhatsApp. Please make sure it's installed.",
                Snackbar.LENGTH_LONG
            ).show()
            Log.e("MainActivity", "Error opening WhatsApp", e)
        }
    }

    private fun setupWebView() {
        try {
            // Inside apply, this is the WebView, which is why the client below takes
            // this@MainActivity as its context.
            binding.webView.apply {
                // Enable JavaScript
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.allowFileAccess = true
                settings.allowContentAccess = true
                
                // Caching
                settings.cacheMode = WebSettings.LOAD_DEFAULT
                
                // Set security settings
                settings.allowFileAccessFromFileURLs = false
                settings.allowUniversalAccessFromFileURLs = false
                // Lets the WebView load some HTTP subresources on HTTPS pages, decided per
                // resource type.
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                
                // Set up web client
                webViewClient = CachingWebViewClient(this@MainActivity) {
                    // On network error
                    runOnUiThread {
                        // runOnUiThread runs at once when already on the main thread and otherwise
                        // posts, so the view changes are safe from any thread.
                        showOfflineScreen()
                    }
                }

                // Set up Chrome client for file uploads
                webChromeClient = object : WebChromeClient() {
                    // File upload handler
                    override fun onShowFileChooser(
                        webView: WebView?,
                        filePathCallback: ValueCallback<Array<Uri>>?,
                        fileChooserParams: FileChooserParams?
                    ): Boolean {
                        // Check if current URL contains upload_transaction.php
                        val currentUrl = webView?.url ?: ""
                        // Uploads are gated on the current page URL. For example, a chooser opened
                        // from simple_index.php is answered with null at once, and returning true
                        // tells the WebView the request was handled.
                        if (!currentUrl.contains("upload_transaction.php")) {
                            filePathCallback?.onReceiveValue(null)
                            Snackbar.make(
                                binding.root,
                                "File uploads are only allowed on the transaction upload page.",
                                Snackbar.LENGTH_LONG
                            ).show()
                            return true
                        }
                        
                        // Reset previous callback
                        uploadMessage?.onReceiveValue(null)
                        // Any earlier callback was answered with null just above, so each callback
                        // the WebView hands over is answered exactly once.
                        uploadMessage = filePathCallback
                        
                        // Launch file chooser
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        // Only images are offered, and CATEGORY_OPENABLE limits results to URIs
                        // that can be opened as streams.
                        intent.type = "image/*"
                        
                        try {
                            // Qualified: inside apply, the WebView's own startActivityForResult
                            // would take the call, and its result never reaches onActivityResult.
                            this@MainActivity.startActivityForResult(
                                Intent.createChooser(intent, "Select Transaction Image"),
                                FILECHOOSER_RESULTCODE
                            )
                        } catch (e: Exception) {
                            // Clearing the callback keeps onActivityResult from answering it, and
                            // returning false tells the WebView no chooser was shown.
                            uploadMessage = null
                            Snackbar.make(binding.root, "Cannot open file chooser", Snackbar.LENGTH_SHORT).show()
                            return false
                        }
                        return true
                    }
                    
                    // Update progress bar as page loads
                    override fun onProgressChanged(view: WebView?, newProgress: Int) {
                        runOnUiThread {
                            // Show progress bar unless the page is fully loaded
                            binding.progressBar.visibility = if (newProgress < 100) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Error setting up WebView: ${e.message}")
        }
    }

    @Deprecated("This method has been deprecated in favor of using the Activity Result API")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A result that arrives with no pending callback, for example after a failed launch,
            // is dropped.
            if (uploadMessage == null) return
            var results: Array<Uri>? = null
            // Cancel or an empty intent leaves results null, which the WebView takes as no file
            // chosen.
            if (data != null && resultCode == RESULT_OK) {
                val clipData = data.clipData
                if (clipData != null) {
                    // A multi-select result arrives in clipData, so three picked images become a
                    // three-element array; a single pick arrives in data.data instead.
                    results = Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }
                } else {
                    data.data?.let { results = arrayOf(it) }
                }
            }
            uploadMessage?.onReceiveValue(results)
            // Cleared so the next chooser request starts with no pending callback.
            uploadMessage = null
        }
    }

    private fun checkNetworkAndLoadUrl(url: String) {
        try {
            // Connectivity is checked only when a load starts; errors during loading reach
            // showOfflineScreen through the callback given to CachingWebViewClient.
            val isConnected = NetworkUtil.isNetworkAvailable(this)
            Log.d("NetworkStatus", "Is network available? $isConnected")
            
            if (isConnected) {
                binding.webView.visibility = View.VISIBLE
                binding.offlineContainer.visibility = View.GONE
                // The WebView is made visible before loading so that the page renders as it
                // arrives.
                binding.webView.loadUrl(url)
                Snackbar.make(
                    binding.root,
                    "Connected to the Internet",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                showOfflineScreen()
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Error loading URL: ${e.message}")
            showOfflineScreen()
        }
    }
    
    private fun showOfflineScreen() {
        try {
            binding.webView.visibility = View.GONE
            binding.offlineContainer.visibility = View.VISIBLE
            // Hiding the WebView does not stop it, so any load still in progress is halted here.
            binding.webView.stopLoading()
            
            Snackbar.make(
                binding.root,
                "No internet connection. Please try again.",
                Snackbar.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
            Log.e("MainActivity", "Error showing offline screen: ${e.message}")
        }
    }

    @Deprecated("This method has been deprecated in favor of using the OnBackPressedDispatcher")
    override fun onBackPressed() {
        try {
            // Back first walks the WebView's history; only when there is none does the activity's
            // default handling run.
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            Log.e("MainActivity", "Error on back pressed: ${e.message}")
            // If the WebView check throws, the default back behaviour still runs, so the key is
            // never swallowed.
            super.onBackPressed()
        }
    }
    
    // Method to navigate to the upload page
    fun navigateToUpload() {
        // Loads the upload page, the only page on which onShowFileChooser allows a file to be
        // picked.
        checkNetworkAndLoadUrl(uploadUrl)
    }
}
