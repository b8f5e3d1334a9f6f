/*
 * Tracks network availability as LiveData. Constructing it registers this receiver for
 * connectivity broadcasts and seeds the value from NetworkUtil, and each broadcast recomputes it.
 * Registration happens in init, so the caller must call removeObservers to unregister.
 */
package com.example.lebvouchers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ConnectivityReceiver(private val context: Context) : BroadcastReceiver() {

    private val _isNetworkAvailable = MutableLiveData<Boolean>()

    init {
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(this, intentFilter)
        // Seeding here gives observers a state before any broadcast arrives.
        _isNetworkAvailable.value = NetworkUtil.isNetworkAvailable(context)
    }

    fun isNetworkAvailable(): LiveData<Boolean> = _isNetworkAvailable

    override fun onReceive(context: Context, intent: Intent?) {
        _isNetworkAvailable.value = NetworkUtil.isNetworkAvailable(context)
    }

    fun removeObservers(context: Context) {
        context.unregisterReceiver(this)
    }
}
