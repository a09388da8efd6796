/*
 * Keeps a cached set of blocked AdId values, parsed from the space-separated "medadids" setting,
 * and answers whether a given id is in it. The set is rebuilt whenever the global settings version
 * differs from the one it was last built from.
 */
package app.mediation;

import java.util.HashSet;

import ads.AdConfig;
import app.appbrain.SettingsHolder;
import app.callbacks2.AdId;

public final class AdIdFilter {

  public long configVersion;
  public final HashSet blockedIds = new HashSet();
  public static final AdIdFilter INSTANCE = new AdIdFilter();

  /**
   * Synchronized, so a rebuild (clear, then refill) never interleaves with another call to this
   * method. A null id is never blocked.
   */
  public final synchronized boolean isAdIdBlocked(AdId adId) {
    if(adId == null) {
      return false;
    } else {
      AdConfig settings = SettingsHolder.settings;
      long settingsVersion = settings.version;
      // check for newer settings
      if(configVersion != settingsVersion) {
        configVersion = settingsVersion;
        HashSet idSet = this.blockedIds;
        idSet.clear();
        String str = AdConfig.getString("medadids", null);
        if(str != null) {
          // Tokens that AdId.parse returns null for are skipped, so malformed entries are dropped
          // instead of failing the rebuild.
          String[] adIdStrs = str.split(" ");
          int i = 0;

          for(int len = adIdStrs.length; i < len; ++i) {
            AdId adId1 = AdId.parse(adIdStrs[i]);
            if(adId1 != null) {
              idSet.add(adId1);
            }
          }
        }
      }
      return this.blockedIds.contains(adId);
    }
  }
}
