package app.callbacks;

import android.os.Bundle;

/**
 * Callback interface for delivering a named event with a Bundle
 */
public interface EventCallback {
    /**
     * Delivers an event with its Bundle
     *
     * @param event  name of the event
     * @param bundle to deliver
     */
    void onEvent(String event, Bundle bundle);
}
