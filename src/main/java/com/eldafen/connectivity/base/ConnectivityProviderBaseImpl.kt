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

    override fun addListener(listener: ConnectivityStateListener) {
        // add returns false for a listener already held. A repeated add is then not "first" and
        // never subscribes twice, though it still hears the current state.
        val first = listeners.add(listener) && listeners.size == 1
        // A new listener learns the current state at once, before any change arrives.
        listener.onConnectionStateChanged(getNetworkState())
        if (first) subscribe()
    }

    override fun removeListener(listener: ConnectivityStateListener) {
        // Removing an unknown listener returns false, so it can never unsubscribe without a
        // matching subscribe.
        if (listeners.remove(listener) && listeners.isEmpty()) unsubscribe()
    }

    /**
     * The system calls back on its own threads; listeners touch views, so they hear on the main one.
     */
    protected fun dispatchChange(state: NetworkState) {
        handler.post {
            // Iterates a copy, so a listener that adds or removes listeners while being told does
            // not break the loop.
            for (listener in listeners.toList()) listener.onConnectionStateChanged(state)
        }
    }

    protected abstract fun subscribe()

    protected abstract fun unsubscribe()
}
