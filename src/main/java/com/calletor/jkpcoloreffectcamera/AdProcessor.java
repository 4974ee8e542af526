/*
 * Wraps the AppBrain ad library for MainActivity. setMainActivity must be called first, since it
 * stores the activity that every other method uses and initializes AppBrain. create_ADs posts a
 * delayed first-ad message to the activity's handler, and show_interstitial_ADs shows an AppBrain
 * interstitial and then finishes the activity.
 */
package com.calletor.jkpcoloreffectcamera;

import android.os.Message;

import com.appbrain.AppBrain;

public class AdProcessor {
	MainActivity mActivity;
    int which_ad_select = WHICH_AD_SELECT.APPBRAIN;
    int appbrain_weight     = 50;
    int mobilecore_weight   = 50;
    int startapp_weight     = 50;
    int noad_weight         = 0;

	void setMainActivity( MainActivity act ) {
		mActivity = act;
        try {
            // Any exception from initialization is caught and ignored, so ad setup cannot stop the
            // activity from starting.
            AppBrain.init(mActivity);
        } catch (Exception e) { }
        which_ad_select = WHICH_AD_SELECT.APPBRAIN;
    }

    void onActivityResume() {
    }

    void onActivityPause() {
    }

    void __________mark_ADs() {
    }

    void sendMessageToRequestFirstAD() {
        Message m = mActivity.customHandler.obtainMessage();
        // The activity's customHandler receives this message 500 ms after the request.
        m.what = MainActivity.MESSAGE_WHAT_Load_First_AD;
        mActivity.customHandler.sendMessageDelayed(m, 500);
    }

    void create_ADs() {
        sendMessageToRequestFirstAD();
    }

    void destroy_ADs() {
    }

	// Shows an interstitial ad and finishes the activity.
	void show_interstitial_ADs() {
        AppBrain.getAds().showInterstitial(mActivity);
        mActivity.finish();

		boolean need_finish_app = false;
		if(need_finish_app)
			mActivity.finish();
	}

	void load_First_ADs() {
    } // load_First_ADs() End.

}
