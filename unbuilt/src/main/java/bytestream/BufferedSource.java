package bytestream;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

/**
 * A stream that keeps a buffer internally so that callers can do small reads without a performance
 * penalty.
 */
public interface BufferedSource extends ByteSource, ReadableByteChannel {
  /**
   * Returns true if there are no more bytes in this source.
   */
  boolean exhausted();

  /**
   * Returns when the buffer contains at least {@code byteCount} bytes. Throws an {@link
   * java.io.EOFException} if the source is exhausted before the required bytes can be read.
   */
  void require(long byteCount) throws EOFException;

  /** Reads and discards {@code byteCount} bytes from this source. */
  void skip(long byteCount) throws EOFException;

  /** Removes a byte from this source and returns it. */
  byte readByte() throws EOFException;

  /**
   * Removes the next 2 bytes from this source and returns them as a short integer.
   */
  short readShort() throws EOFException;

  /**
   * Removes the next 4 bytes from this source and returns them as an int.
   */
  int readInt() throws EOFException;

  /**
   * Removes {@code byteCount} bytes from this source, decodes them as UTF-8, and returns the string.
   */
  String readUtf8(long byteCount) throws EOFException;

  /**
   * Removes and returns characters up to but not including the next line break.
   */
  String readUtf8Line() throws EOFException;

  /** Reads a long value from the stream. */
  long readLongDecimal() throws EOFException;

  /**
   * Returns true if the bytes at {@code offset} in this source equal {@code bytes}.
   */
  boolean rangeEquals(long offset, ByteString bytes);

  /** Returns an input stream that reads from this source. */
  InputStream inputStream();

  /**
   * Removes {@code byteCount} bytes from this source and returns them as a byte string.
   */
  ByteString readByteString(long byteCount) throws EOFException;
}
