package bytestream;

import java.nio.channels.WritableByteChannel;

/**
 * A sink that keeps a buffer internally so that callers can do small writes without a performance
 * penalty.
 */
public interface BufferedSink extends ByteSink, WritableByteChannel {
  /** Writes all buffered data to the underlying sink. */
  @Override
  void flush();

  /**
   * Writes every byte of source to this sink.
   */
  BufferedSink write(byte[] source);

  /** Writes {@code byteString} to this sink. */
  BufferedSink writeByteString(ByteString byteString);

  /**
   * Encodes string as UTF-8 and writes the resulting bytes.
   */
  BufferedSink writeUtf8(String string);

  /** Writes a byte to this sink. */
  BufferedSink writeByte(int b);

  /** Writes a short integer to this sink. */
  BufferedSink writeShort(int s);

  /** Writes an int to this sink. */
  BufferedSink writeInt(int i);

  /**
   * Writes v as decimal text, so -42 becomes the bytes '-', '4', '2'.
   */
  BufferedSink writeDecimalLong(long v);

  BufferedSink writeHexadecimalUnsignedLong(long v);
}
