package com.dueeeke.videocontroller.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's calls to the default EventBus.
 */
public class EventBusUtil {

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Registers the subscriber once; a second call for the same subscriber does nothing. */
    public static void resgisterEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unResgisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
