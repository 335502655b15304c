package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook Audience Network's AdListener, the callbacks that every ad type shares.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    /**
     * How the stand-in answers a load: later, on the main thread; an empty placement id fails.
     */
    static void answerLoad(Ad ad, String placementId, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId.isEmpty()) {
                listener.onError(ad, new AdError("No placement id"));
            } else {
                listener.onAdLoaded(ad);
            }
        });
    }
}
