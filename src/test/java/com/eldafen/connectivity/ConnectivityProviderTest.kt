/*
 * Tests the connectivity providers on Robolectric: the factory's choice by API level, the order of
 * states heard through the modern provider's network callback, and how the legacy provider turns a
 * connectivity broadcast into a state. One listener appends every state it hears to states, and
 * each assertion reads that list. The shadow connectivity manager stands in for the system's
 * callbacks and active network.
 */
package com.eldafen.connectivity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.os.Build
import com.eldafen.common.hasInternet
import com.eldafen.connectivity
import com.eldafen.connectivity.base.ConnectivityProvider
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState.ConnectedState.ConnectedLegacy
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState.NotConnectedState
import com.eldafen.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ConnectivityProviderTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Only grows during a test, so the checks read the newest entry or compare sizes.
     */
    private val states = mutableListOf<NetworkState>()
    private val listener = object : ConnectivityProvider.ConnectivityStateListener {
        override fun onConnectionStateChanged(state: NetworkState) {
            states.add(state)
        }
    }

    @Test
    fun aListenerHearsTheCurrentStateThenEachChangeWhileSubscribed() {
        val provider = ConnectivityProvider.createProvider(app)
        assertTrue(provider is ConnectivityProviderImpl)
        provider.addListener(listener)
        val callback = connectivity().networkCallbacks.single()
        // addListener registered exactly one callback, which single() also checks. Calling it
        // directly takes the place of the system's own calls.
        callback.onLost(Network(1))
        callback.onAvailable(Network(1))
        // Only the state that addListener sends at once is here yet. The two changes are posted to
        // the main looper and arrive after idle, which gives true, false, true.
        assertEquals(1, states.size)
        idle()
        assertEquals(listOf(true, false, true), states.map { it.hasInternet() })

        provider.removeListener(listener)
        // Removing the only listener must also unregister the callback.
        assertTrue(connectivity().networkCallbacks.isEmpty())
    }

    @Test
    fun systemsBeforeApi24GetTheLegacyProvider() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is a static final field, so it is set by reflection. The finally block restores
        // it even if the assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 23)
        try {
            assertTrue(ConnectivityProvider.createProvider(app) is ConnectivityProviderLegacyImpl)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    private fun info(connected: Boolean): NetworkInfo = ShadowNetworkInfo.newInstance(
        if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, connected)

    /**
     * Sets the active network and broadcasts other as the extra network info. It then drains the
     * main looper so that the posted state arrives, and returns the newest state heard.
     */
    private fun broadcast(active: NetworkInfo?, other: NetworkInfo?): NetworkState {
        connectivity().setActiveNetworkInfo(active)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, other))
        idle()
        return states.last()
    }

    @Test
    fun theLegacyReceiverPrefersAUsableNetwork() {
        val provider = ConnectivityProviderLegacyImpl(app, app.getSystemService(ConnectivityManager::class.java))
        provider.addListener(listener)

        val active = info(connected = true)
        // A connected active network wins over a disconnected extra. The next check swaps the
        // roles, and the connected extra wins.
        assertSame(active, (broadcast(active, info(connected = false)) as ConnectedLegacy).networkInfo)
        val other = info(connected = true)
        assertSame(other, (broadcast(info(connected = false), other) as ConnectedLegacy).networkInfo)
        val lone = info(connected = false)
        // With no active network, a lone disconnected extra is still given as a legacy state, but
        // one without internet. With neither network, the shared NotConnectedState comes back.
        val state = broadcast(null, lone)
        assertSame(lone, (state as ConnectedLegacy).networkInfo)
        assertTrue(!state.hasInternet())
        assertSame(NotConnectedState, broadcast(null, null))
        assertTrue(!NotConnectedState.hasInternet())

        provider.removeListener(listener)
        // Once the listener is removed, a further broadcast must add nothing to states.
        val heard = states.size
        broadcast(active, null)
        assertEquals(heard, states.size)
    }
}
