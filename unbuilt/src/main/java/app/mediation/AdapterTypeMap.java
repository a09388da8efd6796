/*
 * Builds lookup tables, indexed by the ordinals of ImageUrlUtils.values(2) and values(7), that map
 * each ordinal to the case number used by the loaders' switch statements.
 */
package app.mediation;

import util.ImageUrlUtils;

// Switch tables from network type ordinals to the adapter cases used by the loaders.
public abstract class AdapterTypeMap {
  public static final int[] typeIndexes2;
  static {
    typeIndexes2 = new int[ImageUrlUtils.values(2).length];
    // Each store is wrapped, so a NoSuchFieldError leaves only that entry at 0 instead of failing
    // class initialisation.
    try {
      typeIndexes2[1] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeIndexes2[0] = 2;
    } catch (NoSuchFieldError e) {
    }
  }
  public static final int[] typeIndexes7;
  static {
    // Index 0 is never assigned, so ordinal 0 maps to 0. That value matches no case in the
    // loaders' switches, so the type gets no adapter.
    typeIndexes7 = new int[ImageUrlUtils.values(7).length];
    try {
      typeIndexes7[1] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeIndexes7[2] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeIndexes7[3] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeIndexes7[4] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeIndexes7[5] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      typeIndexes7[6] = 6;
    } catch (NoSuchFieldError e) {
    }
  }
}
