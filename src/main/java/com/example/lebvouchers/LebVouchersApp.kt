package com.example.lebvouchers

import android.app.Application
import android.webkit.WebStorage
import android.webkit.WebView

class LebVouchersApp : Application() {
    
    // Create a network manager instance for use throughout the app
    lateinit var networkManager: NetworkManager

    override fun onCreate() {
        super.onCreate()
        
        // Initialize the network manager
        networkManager = NetworkManager(this)
        
        // Clear WebView storage and cache
        WebStorage.getInstance().deleteAllData()
        // This WebView exists only to call clearCache, which clears the app-wide cache shared by
        // every WebView.
        WebView(this).clearCache(true)
    }
}
