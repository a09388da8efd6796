/*
 * Single Dispatcher for the default endpoint. Each request posts the message and path through its
 * ApiClient to the host that the client's HostSelector picks.
 */
package app.appbrain;

import http.PendingRequest;
import protobuf.MessageParser;
import remote.Dispatcher;

public final class ConfigManager extends Dispatcher {
    public static ConfigManager instance;
    public final ApiClient store = new ApiClient(0, 2);

    public ConfigManager() {
        super(Endpoints.DEFAULT);
    }

    /**
     * Creates the instance on the first call and returns it after that.
     */
    public static synchronized ConfigManager getInstance() {
        ConfigManager result;

        synchronized (ConfigManager.class) {
            if (instance == null) {
                instance = new ConfigManager();
            }

            result = instance;
        }

        return result;
    }

    @Override
    public final PendingRequest createRequest(MessageParser message, String str) {
        return store.post(message, str, ((HostSelector) store.selector).select(false));
    }
}
