package com.ta.android.diagnostics;

import android.util.Log;

/**
 * A trace of one operation of the SDK: the values appended while it runs, logged when it succeeds or fails.
 */
public final class MonitorEvent {

    private final String module;
    private final Command command;
    private final StringBuilder text = new StringBuilder();

    MonitorEvent(final String module, final Command command) {
        this.module = module;
        this.command = command;
    }

    public void appendText(final String value) {
        text.append(" [").append(value).append(']');
    }

    public void appendInt(final int value) {
        appendText(String.valueOf(value));
    }

    public void appendBoolean(final boolean value) {
        appendText(String.valueOf(value));
    }

    public void succeed() {
        Log.d("TA_" + module, command.getName() + " OK" + text);
    }

    public void fail() {
        Log.w("TA_" + module, command.getName() + " KO" + text);
    }
}
