/*
 * Singleton-scoped root Dagger graph combining the app, activity, view model and fragment modules.
 * The builder must receive the Application before build(), because the AppModule providers take it
 * as a dependency.
 */
package com.eldafen.di

import android.app.Application

import com.eldafen.EldafenApp

import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

@Singleton
@Component(
        modules = [
            AppModule::class,
            ActivityModule::class,
            ViewModelModule::class,
            FragmentBuildersModule::class,
            AndroidSupportInjectionModule::class
        ]
)
interface AppComponent {
    fun inject(appController: EldafenApp)

    @Component.Builder
    interface Builder {
        fun build(): AppComponent

        @BindsInstance
        fun application(application: Application): Builder
    }
}
