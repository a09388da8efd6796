package bytestream;

import java.io.Closeable;

/**
 * Supplies a stream of bytes.
 */
public interface ByteSource extends Closeable {
  /**
   * Reads up to {@code byteCount} bytes from this source into {@code sink} and returns the number
   * of bytes read.
   */
  long read(long byteCount, Buffer sink);

  /** Returns the timeout for this source. */
  Timeout timeout();
}
