package com.example.hanwenmao.flashlight1010.event;

/**
 * The app's one event bus, over greenrobot's default bus: subscribers mark their methods with
 * org.greenrobot.eventbus.Subscribe.
 */
public class EventBus {

    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        // Greenrobot keeps a sticky event and hands it to subscribers that register later.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
    }

    public static void register(Object subscriber) {
        // Greenrobot throws when the subscriber has no @Subscribe method.
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
    }
}
