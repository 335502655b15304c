package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad type (the SDK is not rebuilt here): what its
 * listeners are handed back.
 */
public interface Ad {
}
