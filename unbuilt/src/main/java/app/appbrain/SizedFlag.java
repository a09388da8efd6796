/*
 * Immutable pair of an enabled flag and a size.
 */
package app.appbrain;

public final class SizedFlag {
  public final int size;
  public final boolean enabled;
  public SizedFlag(boolean enabled, int size) {
    this.size = size;
    this.enabled = enabled;
  }
}
