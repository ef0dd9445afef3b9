// Stand-in for React Native's ReactApplicationContext: the application's context and its native modules.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
  private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();

  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }

  /** The native modules by the names that JavaScript reaches them by. */
  public Map<String, NativeModule> getNativeModules() {
    return nativeModules;
  }
}
