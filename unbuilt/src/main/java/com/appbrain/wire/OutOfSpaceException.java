/*
 * Checked IOException for a write into a fixed byte array that ran past its end. The constructors
 * differ only in whether they wrap the IndexOutOfBoundsException and append a detail.
 */
package com.appbrain.wire;

import java.io.IOException;

/**
 * Indicates that we ran
 * out of space in a flat byte array.
 *
 */
public final class OutOfSpaceException extends IOException {
  public OutOfSpaceException() {
    super("CodedOutputStream was writing to a flat byte array and ran " +
          "out of space.");
  }

  public OutOfSpaceException(IndexOutOfBoundsException wrapped) {
    super("CodedOutputStream was writing to a flat byte array and ran " +
          "out of space.", wrapped);
  }

  public OutOfSpaceException(String message, IndexOutOfBoundsException wrapped) {
    // The detail follows a colon, so a message of "need 4 bytes" gives "...ran out of space.: need
    // 4 bytes".
    super(("CodedOutputStream was writing to a flat byte array and ran " +
          "out of space.: ").concat(message), wrapped);
  }
}
