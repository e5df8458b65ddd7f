/*
 * Stand-in for the Facebook SDK 3's Response: only whether the request failed.
 */
package com.facebook;

public class Response {
    private final String error;

    Response(String error) {
        this.error = error;
    }

    /**
     * Gives a message string, where the SDK gives a FacebookRequestError.
     */
    public String getError() {
        return error;
    }
}
