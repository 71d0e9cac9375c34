/*
 * Has Dagger generate an injector for MainActivity so its @Inject fields are filled.
 */
package com.eldafen.di

import com.eldafen.ui.MainActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityModule {
    @ContributesAndroidInjector
    abstract fun contributeMainActivity(): MainActivity
}
