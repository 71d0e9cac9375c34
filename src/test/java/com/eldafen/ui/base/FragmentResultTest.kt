/*
 * Tests fragment results and the view-model factory through two test fragments. They live in a nav
 * host that the test puts in place of the app's own. FirstFragment records the last result it
 * gets, and SecondFragment, its subclass, pops itself with a result. InjectingNavHost gives each
 * fragment the activity's view-model factory and builds a two-destination graph, so openFirst and
 * then closeSecond drive a full round trip.
 */
package com.eldafen.ui.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import com.eldafen.R
import com.eldafen.idle
import com.eldafen.launch
import dagger.android.AndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Ids used only inside the test graph that InjectingNavHost builds.
 */
private const val FIRST = 1
private const val SECOND = 2
private const val OPEN_SECOND = 3

open class FirstFragment : BaseFragment() {
    /**
     * Null until a result arrives; afterwards it holds the request code paired with the result.
     */
    var received: Pair<Int, FragmentResult>? = null
    override fun getLayoutId() = R.layout.fragment_tutorial_single_page
    override fun onFragmentResult(requestCode: Int, result: FragmentResult) {
        received = requestCode to result
    }
    /**
     * 7 is the request code that the tests expect to come back with the result.
     */
    fun openSecond() = startFragmentForResult(OPEN_SECOND, 7)
}

class SecondFragment : FirstFragment() {
    fun close(result: FragmentResult) = popBackStackWithResult(result)
}

/** A nav host for the test's own fragments, which it injects as the app injects its own. */
class InjectingNavHost : NavHostFragment(), HasSupportFragmentInjector {
    /**
     * The cast fails for any fragment that is not a BaseFragment. Both test fragments are
     * BaseFragment subclasses.
     */
    override fun supportFragmentInjector() = AndroidInjector<Fragment> {
        (it as BaseFragment).viewModelFactory = (requireActivity() as BaseActivity).viewModelFactory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // navController exists once super.onCreate has run, so the graph is set after that call.
        navController.graph = navController.createGraph(startDestination = FIRST) {
            fragment<FirstFragment>(FIRST) { action(OPEN_SECOND) { destinationId = SECOND } }
            fragment<SecondFragment>(SECOND)
        }
    }
}

class UnknownViewModel : ViewModel()

@RunWith(RobolectricTestRunner::class)
class FragmentResultTest {

    private val host = InjectingNavHost()

    private fun openFirst(): FirstFragment {
        val activity = launch(tutorialShown = true).get()
        // commitNow runs the transaction before it returns, so the next line can already read the
        // start destination.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, host).setPrimaryNavigationFragment(host).commitNow()
        return host.childFragmentManager.primaryNavigationFragment as FirstFragment
    }

    private fun closeSecond(first: FirstFragment, result: FragmentResult): SecondFragment {
        first.openSecond()
        // Each idle lets the navigation and the delivery of the result finish before fragments are
        // read.
        idle()
        val second = host.childFragmentManager.primaryNavigationFragment as SecondFragment
        second.close(result)
        idle()
        return second
    }

    @Test
    fun aResultPoppedFromTheSecondFragmentReachesTheFirstWithItsRequestCode() {
        val first = openFirst()
        val result = FragmentResult("photo", "data")
        closeSecond(first, result)
        assertSame(host.childFragmentManager.primaryNavigationFragment, first)
        // Checks both request code 7 and a result equal to the one that was sent.
        assertEquals(7 to result, first.received)
    }

    @Test
    fun aPoppedFragmentHearsNoLaterResults() {
        val first = openFirst()
        val popped = closeSecond(first, FragmentResult("photo", "data"))
        val later = FragmentResult("later", "data")
        closeSecond(first, later)
        assertSame(later, first.received!!.second)
        // The popped second fragment inherits received from FirstFragment, and it must not have
        // been given the later result.
        assertNotSame(later, popped.received?.second)
    }

    @Test
    fun theFactoryMatchesExactlyThenBySubclassAndRejectsUnknownClasses() {
        val factory = launch().get().viewModelFactory
        assertTrue(factory.create(FragmentSharedViewModel::class.java) is FragmentSharedViewModel)
        // Asking for the plain ViewModel class still gives FragmentSharedViewModel, so a subclass
        // match is used when no key is exact. UnknownViewModel matches in neither way and throws.
        assertTrue(factory.create(ViewModel::class.java) is FragmentSharedViewModel)
        assertThrows(IllegalArgumentException::class.java) { factory.create(UnknownViewModel::class.java) }
    }
}
