/*
 * Stand-in for the outside colour-preference library (not served by any registry): a
 * support-library Preference that keeps an int colour under its key and shows it as a round
 * swatch and its "#RRGGBB" summary. It follows later writes of that key (the colour chooser's
 * callback stores the chosen colour there) and falls back to android:defaultValue when the key
 * is removed.
 */
package com.kizitonwose.colorpreferencecompat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class ColorPreferenceCompat extends Preference implements SharedPreferences.OnSharedPreferenceChangeListener {

    private int defaultColor = Color.BLACK;

    public ColorPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getColor(index, Color.BLACK);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            defaultColor = (Integer) defaultValue;
        }
        show(restorePersistedValue ? getPersistedInt(defaultColor) : defaultColor);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (getSharedPreferences() != null) {
            getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onDetached() {
        if (getSharedPreferences() != null) {
            getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDetached();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (getKey() != null && getKey().equals(key)) {
            show(preferences.contains(key) ? preferences.getInt(key, defaultColor) : defaultColor);
        }
    }

    private void show(int color) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        swatch.setStroke(1, Color.GRAY);
        int size = Math.round(32 * getContext().getResources().getDisplayMetrics().density);
        swatch.setSize(size, size);
        setIcon(swatch);
        setSummary(String.format("#%06X", color & 0xFFFFFF));
    }
}
