/*
 * Activity base that runs Dagger injection before the framework's onCreate and hands out view
 * models built by the injected factory.
 */
package com.eldafen.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dagger.android.AndroidInjection
import javax.inject.Inject

open class BaseActivity : AppCompatActivity() {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so the factory is set before any restored fragment
        // asks for it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    protected fun <T : ViewModel> getViewModel(cls: Class<T>): T =
        ViewModelProvider(this, viewModelFactory).get(cls)
}
