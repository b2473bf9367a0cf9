// Stand-in for React Native's OkHttpClientFactory (no HTTP client is built here).
package com.facebook.react.modules.network;

public interface OkHttpClientFactory {
}
