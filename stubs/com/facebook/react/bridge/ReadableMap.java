// Stand-in for React Native's ReadableMap: what a caller reads back from a map sent to JavaScript.
package com.facebook.react.bridge;

public interface ReadableMap {
  String getString(String name);

  int getInt(String name);

  double getDouble(String name);

  boolean getBoolean(String name);
}
