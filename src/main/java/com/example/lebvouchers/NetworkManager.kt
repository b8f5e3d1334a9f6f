package com.example.lebvouchers

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Manager class for network connectivity monitoring.
 * Provides LiveData to observe network connectivity changes.
 */
class NetworkManager(private val context: Context) {

    private val _isNetworkAvailable = MutableLiveData<Boolean>()

    init {
        // setValue must run on the main thread, so this object has to be built there, as
        // Application.onCreate does.
        _isNetworkAvailable.value = NetworkUtil.isNetworkAvailable(context)
    }

    fun isNetworkAvailable(): LiveData<Boolean> = _isNetworkAvailable

    /**
     * Checks if network is currently available.
     * 
     * @return True if network is connected.
     */
    fun isNetworkConnected(): Boolean {
        // Returns a fresh reading without updating the LiveData.
        return NetworkUtil.isNetworkAvailable(context)
    }

    /**
     * Updates the LiveData with current network status.
     * This should be called whenever we need to refresh the status.
     */
    fun updateNetworkStatus() {
        // postValue may be called from any thread. The value is applied later on the main thread,
        // and if several posts happen before then, only the last is delivered.
        _isNetworkAvailable.postValue(NetworkUtil.isNetworkAvailable(context))
    }
}
