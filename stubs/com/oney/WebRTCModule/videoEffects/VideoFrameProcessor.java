// Stand-in for react-native-webrtc's VideoFrameProcessor: turns a camera frame into the frame sent.
package com.oney.WebRTCModule.videoEffects;

import org.webrtc.VideoFrame;

public interface VideoFrameProcessor {
  /** textureHelper stands for the camera's texture helper, which the project never reads. */
  VideoFrame process(VideoFrame frame, Object textureHelper);
}
