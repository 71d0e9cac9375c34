/*
 * Hosts the app's navigation. On first creation it reads the tutorial-shown flag, logs a start
 * event to both analytics clients, and installs a NavHostFragment for either the tutorial graph or
 * the web view graph. After that transaction runs, it attaches the shared destination listener to
 * the resulting controller.
 */
package com.eldafen.ui

import android.os.Bundle
import android.os.Handler

import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment

import com.google.firebase.analytics.FirebaseAnalytics
import com.eldafen.R
import com.eldafen.common.AnalyticsConst
import com.eldafen.common.SharedPrefsManager
import com.eldafen.common.YandexAnalyticsWrapper
import com.eldafen.ui.base.BaseActivity

import javax.inject.Inject

class MainActivity : BaseActivity() {

    /**
     * Set by Dagger injection through the injector that ActivityModule contributes.
     */
    @Inject lateinit var firebaseAnalytics: FirebaseAnalytics
    @Inject lateinit var sharedPrefsManager: SharedPrefsManager
    @Inject lateinit var yandexAnalyticsWrapper: YandexAnalyticsWrapper
    private val navDestinationChangedListener: NavController.OnDestinationChangedListener = DestinationChangedListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // On recreation the FragmentManager restores the existing NavHostFragment, so skipping
        // this step avoids a duplicate start event and a replaced graph.
        if (savedInstanceState == null) {
            setStartFragment()
        }
    }

    private fun setStartFragment() {
        if (!sharedPrefsManager.isTutorialShown()) {
            firebaseAnalytics.logEvent(AnalyticsConst.EVENT_TUTORIAL_STARTED, null)
            yandexAnalyticsWrapper.reportEvent(AnalyticsConst.EVENT_TUTORIAL_STARTED)
            setNavigationHostFragment(R.navigation.nav_graph_tutorial)
        } else {
            firebaseAnalytics.logEvent(AnalyticsConst.EVENT_WEBVIEW_STARTED, null)
            yandexAnalyticsWrapper.reportEvent(AnalyticsConst.EVENT_WEBVIEW_STARTED)
            setNavigationHostFragment(R.navigation.nav_graph_web_view)
        }
    }

    private fun getNavigationController() = findNavController(R.id.nav_host_fragment)

    /**
     * setPrimaryNavigationFragment lets the host fragment intercept system back presses for its
     * graph.
     */
    private fun setNavigationHostFragment(graphResId: Int) {
        val fragment = NavHostFragment.create(graphResId)
        supportFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, fragment)
                .setPrimaryNavigationFragment(fragment)
                .commit()
        // The nav controller is only reachable once the transaction has been executed
        Handler().post {
            getNavigationController().addOnDestinationChangedListener(navDestinationChangedListener)
        }
    }
}
