/*
 * Checks the three sources of network state: the one-off NetworkUtil check, NetworkManager's
 * LiveData, which changes only when told to update, and ConnectivityReceiver, which follows
 * connectivity broadcasts until it is removed. Each test switches the state with setOnline and
 * runs the main looper wherever an update is posted.
 */
package com.example.lebvouchers

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun networkIsAvailableOnlyWhenTheActiveNetworkReachesTheInternet() {
        setOnline(true)
        assertTrue(NetworkUtil.isNetworkAvailable(app))
        setOnline(false)
        assertFalse(NetworkUtil.isNetworkAvailable(app))
        setOnline(true)
        // Even with the internet capability still set, an inactive default network must read as
        // offline.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        assertFalse(NetworkUtil.isNetworkAvailable(app))
    }

    @Test
    fun networkManagerHoldsTheStateFromConstructionAndTakesAPostedUpdate() {
        setOnline(true)
        val manager = NetworkManager(app)
        assertEquals(true, manager.isNetworkAvailable().value)
        setOnline(false)
        // isNetworkConnected reads the live state, while the LiveData keeps its value from
        // construction until updateNetworkStatus is called.
        assertFalse(manager.isNetworkConnected())
        assertEquals(true, manager.isNetworkAvailable().value)
        manager.updateNetworkStatus()
        // The update is posted to the main looper, so the value only changes after the looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, manager.isNetworkAvailable().value)
    }

    @Test
    fun connectivityReceiverFollowsBroadcastsUntilRemoved() {
        setOnline(false)
        val receiver = ConnectivityReceiver(app)
        assertEquals(false, receiver.isNetworkAvailable().value)
        setOnline(true)
        // The receiver changes its value only after a connectivity broadcast, and running the
        // looper delivers that broadcast.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, receiver.isNetworkAvailable().value)
        receiver.removeObservers(app)
        // After removeObservers, the app no longer holds this receiver among its registered
        // receivers.
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver === receiver })
    }
}
