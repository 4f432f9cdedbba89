// Stand-in for the Facebook Android SDK 3.x, which can't be had here: a Graph user.
package com.facebook.model;

/**
 * Lacks getId and getName, unlike the SDK's GraphUser.
 */
public interface GraphUser extends GraphObject {
}
