package com.ta.android.diagtool.network;

import com.ta.android.diagtool.DiagType;

/** A URL and its filters. */
final class Subscription {

    private String url;
    private String name;
    private String tag;
    private DiagType type;

    /**
     * Generates a dto of url and filters from the parameters passed.
     *
     * @param url  The URL.
     * @param name The identifier.
     * @param tag  The tag.
     * @param type The type of logs to send to this URL.
     */
    Subscription(String url, String name, String tag, DiagType type) {
        // The fields are set only here. addSubscription compares all four to detect duplicates,
        // and the remove methods compare URL, name and type.
        this.url = url;
        this.name = name;
        this.tag = tag;
        this.type = type;
    }

    // region Getters Setters

    public final String getUrl() {
        return url;
    }

    public final String getName() {
        return name;
    }

    public final String getTag() {
        return tag;
    }

    public final DiagType getType() {
        return type;
    }
    // endregion
}
