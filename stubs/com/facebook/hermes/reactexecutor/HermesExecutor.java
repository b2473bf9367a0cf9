// Stand-in for Hermes' executor: the native engine can't run on the JVM, so nothing is loaded.
package com.facebook.hermes.reactexecutor;

public class HermesExecutor {
  public static void loadLibrary() {
  }
}
