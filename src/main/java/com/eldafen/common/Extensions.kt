/*
 * Holds two helpers: a fragment factory that attaches arguments, and a check on network state.
 */
package com.eldafen.common

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.eldafen.connectivity.base.ConnectivityProvider

/**
 * T needs a public no-argument constructor. Each pair becomes a Bundle entry, and bundleOf throws
 * for value types a Bundle can't hold.
 */
inline fun <reified T : Fragment> newInstance(vararg params: Pair<String, Any?>): T {
    val f = T::class.java.newInstance()
    f.arguments = bundleOf(*params)
    return f
}

/**
 * Any state that is not a ConnectedState, such as NotConnectedState, counts as no internet.
 */
fun ConnectivityProvider.NetworkState.hasInternet(): Boolean {
    return (this as? ConnectivityProvider.NetworkState.ConnectedState)?.hasInternet
        ?: false
}
