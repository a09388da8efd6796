package app.appbrain;

/** Holds the shared ad settings. */
public abstract class SettingsHolder {

  /**
   * A single instance, created when this class is first used and never replaced.
   */
  public static final AdConfig settings = new AdConfig();
}
