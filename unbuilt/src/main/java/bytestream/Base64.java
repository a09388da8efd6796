package bytestream;

import app.appbrain.FlagSupplier;

/**
 * Holds the Base64 alphabet used for encoding.
 */
public abstract class Base64 {
  /**
   * Indexes 0 to 63 map a 6-bit group to its ASCII character; the array has exactly 64 entries.
   */
  public static final byte[] encodeMap;
  static {
    // Makes sure ByteString is initialized first.
    ByteString empty = ByteString.EMPTY;
    // The standard 64-character alphabet, so a 6-bit value indexes it directly.
    encodeMap = FlagSupplier.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
    FlagSupplier.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
  }
}
