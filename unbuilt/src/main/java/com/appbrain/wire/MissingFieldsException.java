package com.appbrain.wire;

/**
 * Thrown when a message is missing required fields.
 */
public final class MissingFieldsException extends RuntimeException {
  /**
   * Unchecked; the message cannot name which required fields were absent.
   */
  public MissingFieldsException() {
    super("Message was missing required fields.  (Lite runtime could not "
        + "determine which fields were missing).");
  }
}
