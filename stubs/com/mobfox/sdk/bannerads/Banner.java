/*
 * Stand-in for the MobFox ad SDK's banner view (an ad service, not rebuilt): an empty view that
 * never fills, so load() tells its listener there is no ad.
 */
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    private BannerListener listener;
    private String inventoryHash;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void load() {
        if (listener != null) {
            listener.onNoFill(this);
        }
    }
}
