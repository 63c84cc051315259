package com.ixvilio.app.android.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The identifiers of the notifications the application shows: a new one for each.
 */
public final class NotificationID {

    private static final AtomicInteger LAST = new AtomicInteger();

    private NotificationID() {
    }

    public static int getID() {
        return LAST.incrementAndGet();
    }
}
