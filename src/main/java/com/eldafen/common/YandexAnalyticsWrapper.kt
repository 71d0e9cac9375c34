/*
 * Activates AppMetrica with activity auto tracking once, when the wrapper is constructed. After
 * that it sends named events.
 */
package com.eldafen.common

import android.app.Application
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import javax.inject.Inject

class YandexAnalyticsWrapper @Inject constructor(application: Application) {
    init {
        val keyUUID = "YOUR_YANDEX_API_KEY"
        val config = YandexMetricaConfig.newConfigBuilder(keyUUID).build()
        YandexMetrica.activate(application.applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(application)
    }

    fun reportEvent(event: String) {
        // Every event carries the same fixed JSON attribute string.
        YandexMetrica.reportEvent(event, "{\"App_ID\":\"com.wizart.standard\"}")
    }
}
