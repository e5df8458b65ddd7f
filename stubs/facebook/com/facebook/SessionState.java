/*
 * Stand-in for the Facebook SDK 3's SessionState: only the states the stand-in Session passes.
 */
package com.facebook;

public enum SessionState {
    CREATED, CREATED_TOKEN_LOADED, OPENED, CLOSED;

    public boolean isOpened() {
        // Only OPENED counts here; the SDK also counts OPENED_TOKEN_UPDATED.
        return this == OPENED;
    }
}
