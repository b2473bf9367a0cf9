// Stand-in for React Native's WritableNativeMap: a plain map a caller can read back.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Keeps values in a HashMap; getInt, getDouble or getBoolean on a missing key throws
 * NullPointerException, not React Native's NoSuchKeyException.
 */
public class WritableNativeMap implements WritableMap {
  private final HashMap<String, Object> values = new HashMap<>();

  @Override
  public void putString(String key, String value) {
    values.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    values.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    values.put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    values.put(key, value);
  }

  @Override
  public String getString(String name) {
    return (String) values.get(name);
  }

  @Override
  public int getInt(String name) {
    return ((Number) values.get(name)).intValue();
  }

  @Override
  public double getDouble(String name) {
    return ((Number) values.get(name)).doubleValue();
  }

  @Override
  public boolean getBoolean(String name) {
    return (Boolean) values.get(name);
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
