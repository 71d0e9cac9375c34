/*
 * Fragment base that injects dependencies, inflates its layout once and keeps it across view
 * recreation, and passes results between fragments through a view model scoped to the activity. A
 * caller records a request code in startFragmentForResult and navigates; the target calls
 * popBackStackWithResult, which posts a FragmentResult to the shared LiveData, and each observing
 * fragment hands it to onFragmentResult. Subclasses supply getLayoutId and set up views in
 * onFragmentViewCreated, which is told whether the view was just inflated.
 */
package com.eldafen.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.eldafen.connectivity.base.ConnectivityProvider
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

open class BaseFragment : Fragment(), ConnectivityProvider.ConnectivityStateListener {

    /**
     * Never cleared here, so a fragment coming back from the back stack gets its old view back
     * instead of a new inflation.
     */
    protected var rootView: View? = null

    protected lateinit var connectivityProvider: ConnectivityProvider

    // true, if fragment was created for the first time (or recreated) when onCreateView() was called
    private var createdFirstTime = false

    /**
     * Stays -1 until this fragment starts another for a result; every result this fragment
     * receives is reported with the last code set.
     */
    private var requestCode = -1
    private var fragmentSharedViewModel: FragmentSharedViewModel? = null

    private val eventFromFragmentObserver = object : Observer<FragmentResult> {
        override fun onChanged(result: FragmentResult) {
            onFragmentResult(requestCode = requestCode, result = result)
        }
    }

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    protected fun <T : ViewModel> getViewModel(cls: Class<T>): T {
        return ViewModelProvider(this, viewModelFactory).get(cls)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        connectivityProvider = ConnectivityProvider.createProvider(requireActivity())
    }

    override fun onConnectionStateChanged(state: ConnectivityProvider.NetworkState) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first call inflates; later calls return the same view, and the flag tells
        // subclasses whether their setup still holds.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
            createdFirstTime = true
            // Runs once per fragment instance, so recreating the view does not add the observer a
            // second time.
            initFragmentSharedViewModel()
        } else {
            createdFirstTime = false
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onFragmentViewCreated(view, savedInstanceState, createdFirstTime)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Subclasses must override this, since -1 is passed straight to inflate.
     */
    open fun getLayoutId(): Int {
        return -1
    }

    open fun onFragmentViewCreated(view: View, savedInstanceState: Bundle?, createdFirstTime: Boolean) {}

    protected fun startFragmentForResult(actionId: Int, requestCode: Int) {
        this.requestCode = requestCode
        findNavController().navigate(actionId)
    }

    protected fun startFragmentForResult(actionId: Int, requestCode: Int, bundle: Bundle) {
        this.requestCode = requestCode
        findNavController().navigate(actionId, bundle)
    }

    /**
     * Every fragment observing the shared data receives the result, each reporting it with its own
     * request code.
     */
    protected fun popBackStackWithResult(result: FragmentResult) {
        findNavController().popBackStack()
        fragmentSharedViewModel?.share(result)
    }

    open fun onFragmentResult(requestCode: Int, result: FragmentResult) {}

    private fun initFragmentSharedViewModel() {
        // Activity scope gives the sending and receiving fragments the same instance.
        fragmentSharedViewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(FragmentSharedViewModel::class.java)
        // This fragment is the lifecycle owner: a result that comes while its view is gone arrives
        // when it starts again, and the observer goes when the fragment is destroyed.
        fragmentSharedViewModel?.sharedData?.observe(this, eventFromFragmentObserver)
    }

    fun showMessageFromRes(@StringRes message: Int) {
        showMessage(getString(message))
    }

    protected fun showMessage(message: String) {
        rootView?.let {
            Snackbar.make(it, message, Snackbar.LENGTH_LONG).show()
        }
    }
}
