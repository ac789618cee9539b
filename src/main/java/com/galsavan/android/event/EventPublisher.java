/*
 * A holder class creates the singleton lazily. Each publish writes the event id and data as one
 * log line, for example "3 - start".
 */
package com.galsavan.android.event;

import android.util.Log;

/**
 * Publishes SDK events by id. No subscriber exists in this project, so an event is only logged.
 */
public class EventPublisher {
    private static final String TAG = "EventPublisher";

    private EventPublisher() {
    }

    public static EventPublisher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void publish(int event, String data) {
        // Nothing is kept or forwarded, so a call changes no app state.
        Log.i(TAG, "# >>> [F] publish: " + event + " - " + data);
    }

    private static class InstanceHolder {
        private static final EventPublisher INSTANCE = new EventPublisher();
    }
}
