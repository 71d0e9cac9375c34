/*
 * Tracks connectivity through the system's default network callback. subscribe registers the
 * callback and unsubscribe removes it, so the two calls must be paired. Each network gained or
 * lost is passed to the base class's dispatchChange. getNetworkState gives a one-off reading that
 * does not use the callback.
 */
package com.eldafen.connectivity

import android.net.ConnectivityManager
import android.net.Network
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState.ConnectedState
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState.NotConnectedState
import com.eldafen.connectivity.base.ConnectivityProviderBaseImpl

/**
 * Provider based on the default network callback.
 */
internal class ConnectivityProviderImpl(
    private val cm: ConnectivityManager
) : ConnectivityProviderBaseImpl() {

    /**
     * One callback instance is kept so that unregistering passes the same object that was
     * registered.
     */
    private val networkCallback = ConnectivityCallback()

    override fun subscribe() {
        cm.registerDefaultNetworkCallback(networkCallback)
    }

    override fun unsubscribe() {
        cm.unregisterNetworkCallback(networkCallback)
    }

    override fun getNetworkState(): NetworkState {
        // Any capabilities at all for the active network count as connected. Missing capabilities
        // give NotConnectedState.
        return if (cm.getNetworkCapabilities(cm.activeNetwork) != null) ConnectedState.Connected()
        else NotConnectedState
    }

    private inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            // A fresh Connected state is built for each available network.
            dispatchChange(ConnectedState.Connected())
        }

        override fun onLost(network: Network) {
            dispatchChange(NotConnectedState)
        }

    }
}
