// Stand-in for React Native's JavaScriptModule: a JavaScript-side interface whose calls the
// context records instead of sending them to a JavaScript engine.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
