// Stand-in for React Native's Promise: settles a JavaScript call; whoever plays JavaScript implements it.
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, String message, Throwable throwable);
}
