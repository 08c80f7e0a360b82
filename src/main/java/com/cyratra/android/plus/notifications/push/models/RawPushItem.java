/*
 * An immutable holder of one message id, set at construction and read through getItemId.
 */
package com.cyratra.android.plus.notifications.push.models;

/**
 * A push that carries no content to show (the wake push): only its message id is checked.
 */
public class RawPushItem {

    private final String itemId;

    public RawPushItem(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
