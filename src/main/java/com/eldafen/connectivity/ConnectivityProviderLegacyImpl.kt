/*
 * Tracks connectivity on older platforms by listening for the connectivity broadcast. subscribe
 * and unsubscribe register and remove one receiver, and they must be paired because unregistering
 * a receiver that is not registered throws. On each broadcast the receiver chooses a NetworkInfo
 * and passes the resulting state to the base class's dispatchChange. getNetworkState reads the
 * active network on demand.
 */
package com.eldafen.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.net.ConnectivityManager.EXTRA_NETWORK_INFO
import android.net.NetworkInfo
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState.ConnectedState
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState.NotConnectedState
import com.eldafen.connectivity.base.ConnectivityProviderBaseImpl

internal class ConnectivityProviderLegacyImpl(
    private val context: Context,
    private val cm: ConnectivityManager
) : ConnectivityProviderBaseImpl() {

    private val receiver = ConnectivityReceiver()

    override fun subscribe() {
        val intentFilter = IntentFilter(CONNECTIVITY_ACTION)
        context.registerReceiver(receiver, intentFilter)
    }

    override fun unsubscribe() {
        context.unregisterReceiver(receiver)
    }

    override fun getNetworkState(): NetworkState {
        val info = cm.activeNetworkInfo
        // A non-null active network counts as connected even if it isn't connected yet, and its
        // NetworkInfo is kept in the state.
        return if (info != null) ConnectedState.ConnectedLegacy(info)
        else NotConnectedState

    }

    private inner class ConnectivityReceiver : BroadcastReceiver() {

        override fun onReceive(c: Context, intent: Intent) {
            val currentNetworkInfo = cm.activeNetworkInfo
            // The broadcast's network info may be null, so every branch below checks for it.
            val otherNetworkInfo = intent.getParcelableExtra<NetworkInfo>(EXTRA_NETWORK_INFO)

            // Prefer the active network when it is usable, otherwise the one from the broadcast
            val networkState: NetworkState
            if (currentNetworkInfo != null && currentNetworkInfo.isConnectedOrConnecting) {
                networkState = ConnectedState.ConnectedLegacy(currentNetworkInfo)
            } else if (currentNetworkInfo != null
                && otherNetworkInfo != null
                && currentNetworkInfo.isConnectedOrConnecting != otherNetworkInfo.isConnectedOrConnecting
            ) {
                // This branch is reached when the active network is unusable but the broadcast's
                // network differs. For example, the active network is disconnected while the
                // broadcast reports one that is connecting, so the broadcast's network is used.
                networkState = ConnectedState.ConnectedLegacy(otherNetworkInfo)
            } else {
                // Falls back to whichever info exists, the unusable active one first, then the
                // broadcast's. If both are null the result is NotConnectedState.
                val nonNullNetworkInfo = currentNetworkInfo ?: otherNetworkInfo

                networkState = if (nonNullNetworkInfo != null) {
                    ConnectedState.ConnectedLegacy(nonNullNetworkInfo)
                } else {
                    NotConnectedState
                }
            }

            // Exactly one state is dispatched for each broadcast received.
            dispatchChange(networkState)
        }

    }
}
