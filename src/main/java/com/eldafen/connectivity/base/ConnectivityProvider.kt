/*
 * Defines how callers read the network state and subscribe to its changes, plus a closed state
 * hierarchy whose private constructors keep its subclasses inside this file. The companion factory
 * picks an implementation from the platform API level and the system connectivity service.
 */
package com.eldafen.connectivity.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build

import com.eldafen.connectivity.ConnectivityProviderImpl
import com.eldafen.connectivity.ConnectivityProviderLegacyImpl

interface ConnectivityProvider {
    fun getNetworkState(): NetworkState

    fun addListener(listener: ConnectivityStateListener)

    fun removeListener(listener: ConnectivityStateListener)

    abstract class NetworkState private constructor() {

        object NotConnectedState : NetworkState()

        abstract class ConnectedState private constructor(val hasInternet: Boolean) : NetworkState() {

            class Connected : ConnectedState(true)

            /**
             * Here hasInternet mirrors isConnectedOrConnecting, so a network that is still
             * connecting already counts as having internet, while Connected always reports true.
             */
            class ConnectedLegacy(val networkInfo: NetworkInfo)
                : ConnectedState(networkInfo.isConnectedOrConnecting)
        }
    }

    interface ConnectivityStateListener {
        fun onConnectionStateChanged(state: NetworkState)
    }

    companion object {
        fun createProvider(context: Context): ConnectivityProvider {
            val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Android N is API 24, so a device on API 23 gets the legacy implementation, which
            // also receives the Context.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ConnectivityProviderImpl(connectivityManager)
            } else {
                ConnectivityProviderLegacyImpl(context, connectivityManager)
            }
        }
    }
}
