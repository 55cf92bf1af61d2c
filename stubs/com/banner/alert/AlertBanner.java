/*
 * Stand-in for the outside alert-banner library (not served by any registry): shows a banner with
 * an icon, a title and a text over the top of the activity's window for the given duration.
 */
package com.banner.alert;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertBanner {

    private final Activity activity;
    private CharSequence title;
    private CharSequence text;
    private int backgroundColorRes;
    private int iconRes;
    private long duration = 3000L;

    private AlertBanner(Activity activity) {
        this.activity = activity;
    }

    public static AlertBanner create(Activity activity) {
        return new AlertBanner(activity);
    }

    public AlertBanner title(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertBanner text(CharSequence text) {
        this.text = text;
        return this;
    }

    /** A colour resource id. */
    public AlertBanner backgroundColor(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    /** A drawable resource id. */
    public AlertBanner icon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public AlertBanner duration(long millis) {
        this.duration = millis;
        return this;
    }

    /** Adds the banner to the top of the window; it removes itself after the duration or on a tap. */
    public View show() {
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(padding, padding, padding, padding);
        if (backgroundColorRes != 0) {
            banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
        }
        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            icon.setPadding(0, 0, padding, 0);
            banner.addView(icon);
        }
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        texts.addView(titleView);
        texts.addView(textView);
        banner.addView(texts);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        Runnable dismiss = () -> {
            if (banner.getParent() != null) {
                decor.removeView(banner);
            }
        };
        banner.setOnClickListener(v -> dismiss.run());
        banner.postDelayed(dismiss, duration);
        return banner;
    }
}
