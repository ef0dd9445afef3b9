// Stand-in for org.webrtc's VideoFrame: a buffer with its rotation and timestamp.
package org.webrtc;

public class VideoFrame {
  /** Pixels of a frame; the camera, or whoever plays it, supplies the implementation. */
  public interface Buffer {
    int getWidth();

    int getHeight();

    Buffer cropAndScale(
        int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight);
  }

  private final Buffer buffer;
  private final int rotation;
  private final long timestampNs;

  public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
    this.buffer = buffer;
    this.rotation = rotation;
    this.timestampNs = timestampNs;
  }

  public Buffer getBuffer() {
    return buffer;
  }

  public int getRotation() {
    return rotation;
  }

  public long getTimestampNs() {
    return timestampNs;
  }
}
