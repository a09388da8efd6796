/*
 * Lazily creates one shared request dispatcher built on ServerConfig.DEFAULT. Its createRequest
 * turns a parsed message and string into an ApiRequest through an AdRequestWriter in mode 0,
 * passing options built from that writer's RequestOptions.
 */
package app.appbrain;

import D0.Dispatcher;
import q1.MessageParser;
import u1.ApiRequest;

public final class AdRequestManager extends Dispatcher {
  public static AdRequestManager instance;

  /**
   * Synchronized so that concurrent first callers cannot each create their own instance.
   */
  public static synchronized AdRequestManager getInstance() {
    if (AdRequestManager.instance == null) {
      AdRequestManager.instance = new AdRequestManager();
    }
    return AdRequestManager.instance;
  }

  public final AdRequestWriter requestBuilder = new AdRequestWriter(0, 0);

  public AdRequestManager() {
    super(ServerConfig.DEFAULT);
  }

  @Override
  public ApiRequest createRequest(MessageParser message, String s) {
    return this.requestBuilder.buildRequest(message, s, ((RequestOptions) this.requestBuilder.options).build(false));
  }
}
