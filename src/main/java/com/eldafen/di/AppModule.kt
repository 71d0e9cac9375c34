/*
 * Supplies app-wide singletons built from the bound Application: a preferences manager and two
 * analytics clients, one from Firebase and one wrapper for Yandex.
 */
package com.eldafen.di

import android.app.Application

import com.google.firebase.analytics.FirebaseAnalytics
import com.eldafen.common.SharedPrefsManager
import com.eldafen.common.YandexAnalyticsWrapper

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppModule {

    /**
     * Singleton scope means each of these is created once per AppComponent and shared by every
     * injection site.
     */
    @Provides @Singleton
    fun provideSharedPrefsManager(context: Application): SharedPrefsManager =
            SharedPrefsManager(context)

    @Provides @Singleton
    fun provideFirebaseAnalytics(context: Application): FirebaseAnalytics =
            FirebaseAnalytics.getInstance(context)

    @Provides @Singleton
    fun provideYandexAnalytics(context: Application): YandexAnalyticsWrapper =
            YandexAnalyticsWrapper(context)
}
