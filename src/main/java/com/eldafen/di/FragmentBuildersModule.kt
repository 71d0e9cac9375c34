/*
 * Has Dagger generate injectors for TutorialFragment and WebViewFragment, which
 * AndroidSupportInjectionModule in AppComponent makes available to support fragments.
 */
package com.eldafen.di

import com.eldafen.ui.tutorial.TutorialFragment
import com.eldafen.ui.webView.WebViewFragment

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class FragmentBuildersModule {
    @ContributesAndroidInjector
    abstract fun contributeTutorialFragment(): TutorialFragment
    @ContributesAndroidInjector
    abstract fun contributeWebViewFragment(): WebViewFragment
}
