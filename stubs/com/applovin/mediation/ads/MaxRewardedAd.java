// Stand-in for AppLovin MAX (an ad service); see README.md.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/** A load ends on the main looper; a shown ad is used up, and plays through on the main looper. */
public class MaxRewardedAd implements MaxAd {
    private static int sFailLoads;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mAdUnitId;
    private MaxRewardedAdListener mListener;
    private boolean mReady;

    /** For tests only: the next loads fail. */
    public static void failLoads(int count) {
        sFailLoads = count;
    }

    private MaxRewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    /**
     * Revenue is never reported here.
     */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
        mMain.post(() -> {
            // The failure count is shared by all instances.
            if (sFailLoads > 0) {
                sFailLoads--;
                mListener.onAdLoadFailed(mAdUnitId, new MaxError() {
                });
            } else {
                mReady = true;
                mListener.onAdLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd() {
        if (!mReady) {
            mListener.onAdDisplayFailed(this, new MaxError() {
            });
            return;
        }
        mReady = false;
        // The whole playback, reward included, runs in one main-looper turn with no user input.
        mMain.post(() -> {
            mListener.onAdDisplayed(this);
            mListener.onRewardedVideoStarted(this);
            mListener.onRewardedVideoCompleted(this);
            mListener.onUserRewarded(this, new MaxReward() {
            });
            mListener.onAdHidden(this);
        });
    }
}
