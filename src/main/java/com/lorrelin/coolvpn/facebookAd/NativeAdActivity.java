/*
 * Declares an empty Activity subclass with no behavior of its own.
 */
package com.lorrelin.coolvpn.facebookAd;

import android.app.Activity;

public class NativeAdActivity extends Activity{
}
