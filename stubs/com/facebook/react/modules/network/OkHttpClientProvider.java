// Stand-in for React Native's OkHttpClientProvider: it keeps the factory it is given.
package com.facebook.react.modules.network;

public class OkHttpClientProvider {
  private static OkHttpClientFactory sFactory;

  public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
    sFactory = factory;
  }
}
