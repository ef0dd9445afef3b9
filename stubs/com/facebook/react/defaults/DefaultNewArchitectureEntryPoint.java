// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the new architecture stays off.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
  public static final boolean fabricEnabled = false;

  private DefaultNewArchitectureEntryPoint() {}
}
