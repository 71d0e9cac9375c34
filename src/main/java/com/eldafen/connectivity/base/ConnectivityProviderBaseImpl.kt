package com.eldafen.connectivity.base

import android.os.Handler
import android.os.Looper
import com.eldafen.connectivity.base.ConnectivityProvider.ConnectivityStateListener
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState

/**
 * Keeps the listeners of a provider. The system is subscribed to when the first listener comes and
 * unsubscribed from when the last one goes, so subscribe and unsubscribe stay paired.
 */
abstract class ConnectivityProviderBaseImpl : ConnectivityProvider {

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableSetOf<ConnectivityStateListener>()
    private var subscribed = false

    override fun addListener(listener: ConnectivityStateListener) {
        listeners.add(listener)
        // A new listener learns the current state at once, before any change arrives.
        listener.onConnectionStateChanged(getNetworkState())
        verifySubscription()
    }

    override fun removeListener(listener: ConnectivityStateListener) {
        listeners.remove(listener)
        verifySubscription()
    }

    private fun verifySubscription() {
        if (!subscribed && listeners.isNotEmpty()) {
            subscribe()
            subscribed = true
        } else if (subscribed && listeners.isEmpty()) {
            unsubscribe()
            subscribed = false
        }
    }

    /**
     * The system calls back on its own threads; listeners touch views, so they hear on the main one.
     */
    protected fun dispatchChange(state: NetworkState) {
        handler.post {
            for (listener in listeners.toList()) listener.onConnectionStateChanged(state)
        }
    }

    protected abstract fun subscribe()

    protected abstract fun unsubscribe()
}
