// Stand-in for React Native's ReadableArray: the arguments of a view command.
package com.facebook.react.bridge;

public interface ReadableArray {
  double getDouble(int index);

  String getString(int index);
}
