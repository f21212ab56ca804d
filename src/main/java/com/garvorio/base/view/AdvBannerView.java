// Stand-in for the ad banner of the photo browser: ad services are not rebuilt, so it shows no ad.
package com.garvorio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Hidden from construction, so it takes no layout space. Its lifecycle hooks are empty, so hosts
 * can call them at any point without effect.
 */
public class AdvBannerView extends View {

    public AdvBannerView(Context context) {
        this(context, null);
    }

    public AdvBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestory() {
    }
}
