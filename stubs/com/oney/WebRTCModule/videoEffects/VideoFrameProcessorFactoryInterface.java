// Stand-in for react-native-webrtc's VideoFrameProcessorFactoryInterface: makes a frame processor.
package com.oney.WebRTCModule.videoEffects;

public interface VideoFrameProcessorFactoryInterface {
  VideoFrameProcessor build();
}
