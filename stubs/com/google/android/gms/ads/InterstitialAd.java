package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (the SDK and its servers can't be had here): a
 * load answers later on the main thread to the listener set by then, failing for an empty ad unit
 * id; show() opens a dialog holding a loaded ad, whose opening, click and closing reach the
 * listener.
 */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(new LoadAdError("No ad unit id"));
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        Button ad = new Button(context);
        ad.setText("Ad of " + adUnitId);
        ad.setOnClickListener(v -> adListener.onAdClicked());
        Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.setOnShowListener(d -> adListener.onAdOpened());
        dialog.setOnDismissListener(d -> adListener.onAdClosed());
        dialog.show();
    }
}
