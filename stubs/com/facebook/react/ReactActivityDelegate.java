// Stand-in for React Native's ReactActivityDelegate: loads the main component into the host.
package com.facebook.react;

import android.os.Bundle;

public class ReactActivityDelegate {
  private final ReactActivity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  public void onCreate(Bundle savedInstanceState) {
    loadApp(mainComponentName);
  }

  /** No JavaScript runs here to render appKey: loading starts the host's context and modules. */
  protected void loadApp(String appKey) {
    ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactContext();
  }
}
