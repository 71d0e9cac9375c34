// Stand-in for the Yandex Metrica SDK's YandexMetrica: instead of sending events to the Metrica
// server, which can't be reached here, it records each reported event as a log line.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class YandexMetrica {
  private static final String TAG = "YandexMetrica";

  private static YandexMetricaConfig config;

  private YandexMetrica() {}

  public static void activate(Context context, YandexMetricaConfig config) {
    YandexMetrica.config = config;
    Log.i(TAG, "activated for " + context.getPackageName());
  }

  /**
   * Only logs here; the real SDK tracks activity lifecycles.
   */
  public static void enableActivityAutoTracking(Application application) {
    Log.i(TAG, "activity auto tracking enabled for " + application.getPackageName());
  }

  /** Events reported before activate are dropped, as no key is known to report them under. */
  public static void reportEvent(String eventName, String jsonValue) {
    if (config == null) return;
    Log.i(TAG, "reportEvent " + eventName + " " + jsonValue);
  }
}
