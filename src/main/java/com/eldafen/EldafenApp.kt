/*
 * Builds the Dagger component when the application starts and injects itself, filling the two
 * dispatching injectors. Dagger's Android support later asks the application for these injectors
 * whenever an activity or support fragment is injected.
 */
package com.eldafen

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import com.eldafen.di.DaggerAppComponent
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject

class EldafenApp : Application(), HasActivityInjector ,HasSupportFragmentInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Activity>

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Fragment>

    override fun onCreate() {
        super.onCreate()
        // This must run before any injector is requested, or reading the lateinit fields throws
        // UninitializedPropertyAccessException.
        DaggerAppComponent.builder().application(this).build().inject(this)
    }

    override fun activityInjector(): DispatchingAndroidInjector<Activity> = dispatchingAndroidInjector
    override fun supportFragmentInjector(): AndroidInjector<Fragment> = fragmentInjector

}
