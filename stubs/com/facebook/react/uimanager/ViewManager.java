// Stand-in for React Native's ViewManager. The host side is here too: createView makes a view
// with its React tag, updateProperties hands JavaScript's props to the @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public void receiveCommand(T root, String commandId, ReadableArray args) {
  }

  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }

  public T createView(int reactTag, ThemedReactContext reactContext) {
    T view = createViewInstance(reactContext);
    view.setId(reactTag);
    return view;
  }

  public void updateProperties(T view, Map<String, Object> props) {
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      if (prop == null || !props.containsKey(prop.name())) continue;
      Object value = props.get(prop.name());
      Class<?> type = method.getParameterTypes()[1];
      // A null value is not replaced by the @ReactProp default here, unlike React Native, which
      // passes defaultInt or defaultDouble to a primitive setter.
      if (type == int.class) value = ((Number) value).intValue();
      else if (type == double.class) value = ((Number) value).doubleValue();
      try {
        method.invoke(this, view, value);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("prop " + prop.name(), e);
      }
    }
  }
}
