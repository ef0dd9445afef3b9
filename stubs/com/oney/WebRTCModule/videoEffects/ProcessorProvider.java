// Stand-in for react-native-webrtc's ProcessorProvider: frame processors registered by name.
package com.oney.WebRTCModule.videoEffects;

import java.util.HashMap;
import java.util.Map;

public class ProcessorProvider {
  private static final Map<String, VideoFrameProcessorFactoryInterface> factories = new HashMap<>();

  public static void addProcessor(String name, VideoFrameProcessorFactoryInterface factory) {
    factories.put(name, factory);
  }

  /** A new processor from the factory registered under name, or null when there is none. */
  public static VideoFrameProcessor getProcessor(String name) {
    VideoFrameProcessorFactoryInterface factory = factories.get(name);
    return factory == null ? null : factory.build();
  }
}
