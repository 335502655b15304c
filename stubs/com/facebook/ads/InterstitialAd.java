package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

/**
 * Stand-in for Facebook Audience Network's InterstitialAd (the SDK and its servers can't be had
 * here): a load answers on the main thread; show() opens a dialog holding the ad, whose click,
 * display and dismissal reach the listener.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        AdListener.answerLoad(this, placementId, listener);
    }

    public boolean show() {
        Button ad = new Button(context);
        ad.setText("Ad of " + placementId);
        ad.setOnClickListener(v -> listener.onAdClicked(this));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.setOnShowListener(d -> {
            listener.onLoggingImpression(this);
            listener.onInterstitialDisplayed(this);
        });
        dialog.setOnDismissListener(d -> listener.onInterstitialDismissed(this));
        dialog.show();
        return true;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public void destroy() {
        invalidated = true;
    }

    /**
     * The load configuration and its builder in one.
     */
    public static class InterstitialLoadAdConfig {
        private InterstitialAdListener listener;

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
