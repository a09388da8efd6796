package bytestream;

/** A sink that discards all bytes written to it. */
public final class NullSink implements ByteSink {


  /**
   * Consumes the bytes from source so the caller sees them as written.
   */
  @Override public void write2(long byteCount, Buffer source) {
    source.skip(byteCount);
  }

  @Override public void flush() {
  }

  @Override public Timeout timeout() {
    return Timeout.NONE;
  }

  @Override public void close() {
  }


}
