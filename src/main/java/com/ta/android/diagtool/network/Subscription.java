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
     * @param aUrl  The URL.
     * @param aName The identifier.
     * @param aTag  The tag.
     * @param aType The type of logs to send to this URL.
     */
    Subscription(String aUrl, String aName, String aTag, DiagType aType) {
        this.url = aUrl;
        this.name = aName;
        this.tag = aTag;
        this.type = aType;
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
