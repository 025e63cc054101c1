// Stand-in for Google Mobile Ads' banner view: an ad service is not rebuilt here. It never
// loads an ad, so no listener is called and the banner keeps the visibility the layout gives.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
