// Stand-in for the Yandex Metrica SDK's YandexMetricaConfig: the served SDK rejects the app's
// placeholder key and its server can't be reached here. Only the members the app calls.
package com.yandex.metrica;

public final class YandexMetricaConfig {
  final String apiKey;

  private YandexMetricaConfig(String apiKey) {
    this.apiKey = apiKey;
  }

  public static Builder newConfigBuilder(String apiKey) {
    return new Builder(apiKey);
  }

  public static final class Builder {
    private final String apiKey;

    private Builder(String apiKey) {
      this.apiKey = apiKey;
    }

    public YandexMetricaConfig build() {
      return new YandexMetricaConfig(apiKey);
    }
  }
}
