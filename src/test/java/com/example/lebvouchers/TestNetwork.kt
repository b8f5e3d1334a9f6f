/*
 * Switches Robolectric's emulated connectivity between online and offline for tests by changing
 * the capabilities of the active network.
 */
package com.example.lebvouchers

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Gives the active network the internet capability, or takes it away, as a device would. */
fun setOnline(online: Boolean) {
    val connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    // A fresh set each call ensures that an offline call never keeps the internet capability added
    // by an earlier online call.
    val capabilities = ShadowNetworkCapabilities.newInstance()
    if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    // The capabilities are attached to the network that is active now, which is the one
    // NetworkUtil reads.
    shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
}
