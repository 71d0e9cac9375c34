/*
 * Exposes ViewModelFactory as the ViewModelProvider.Factory and registers FragmentSharedViewModel
 * in the map that factory reads, keyed by its class.
 */
package com.eldafen.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.eldafen.ui.base.FragmentSharedViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(FragmentSharedViewModel::class)
    protected abstract fun fragmentSharedViewModel(fragmentSharedViewModel: FragmentSharedViewModel): ViewModel
}
