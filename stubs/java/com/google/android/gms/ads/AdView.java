package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Plain stand-in for the ad service's banner view: it shows no ads and only logs what it is asked
 * to do.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad for the request. */
    public void loadAd(AdRequest request) {
        Log.d("AdView", "load " + request);
    }

    /** Destroys the view. */
    public void destroy() {
        Log.d("AdView", "destroy");
    }

    /** Pauses the view. */
    public void pause() {
        Log.d("AdView", "pause");
    }

    /** Resumes the view. */
    public void resume() {
        Log.d("AdView", "resume");
    }
}
