/*
 * Stand-in for the Facebook SDK 3's GraphUser: only the name.
 */
package com.facebook.model;

public interface GraphUser {
    String getName();
}
