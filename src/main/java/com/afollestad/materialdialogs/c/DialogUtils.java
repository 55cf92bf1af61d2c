/*
 * Reads values from the context's theme one attribute at a time (colors, color state lists,
 * strings, gravity, drawables, pixel sizes and booleans). Each read goes through a one-entry
 * styled-attribute array that is recycled before returning, and it falls back to a caller default
 * when the theme lacks the attribute. It also derives colors by scaling alpha, judges darkness by
 * weighted luminance, and sets view backgrounds across API levels. Finally, it shows or hides the
 * soft keyboard for a MaterialDialog's input field.
 */
package com.afollestad.materialdialogs.c;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogUtils {
    /**
     * Picks one of two fixed colors depending on whether the theme's color for a fixed attribute
     * counts as dark, then cuts its alpha to 30%; an opaque alpha of 255 becomes round(76.5) = 77.
     */
    public static int a(Context context) {
        return a(a(a(context, 16842806)) ? -16777216 : -1, 0.3f);
    }

    /**
     * Keeps the RGB channels and multiplies only alpha by f, rounding the result; an f of 0.3
     * turns alpha 200 into 60.
     */
    public static int a(int i, float f) {
        return Color.argb(Math.round(Color.alpha(i) * f), Color.red(i), Color.green(i), Color.blue(i));
    }

    public static int a(Context context, int i) {
        return a(context, i, 0);
    }

    /**
     * Returns i2 when the attribute is absent; the finally block recycles the array even when
     * getColor throws.
     */
    public static int a(Context context, int i, int i2) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{i});
        try {
            return obtainStyledAttributes.getColor(0, i2);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static ColorStateList a(Context context, int i, ColorStateList colorStateList) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{i});
        try {
            // peekValue reads the raw value without building anything, so its type can be checked
            // before choosing how to make the list.
            TypedValue peekValue = obtainStyledAttributes.peekValue(0);
            if (peekValue != null) {
                int i2 = peekValue.type;
                // Plain color values (TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT) get a generated state list
                if (i2 < 28 || i2 > 31) {
                    // Any other type, such as a reference to a state list resource, is resolved by
                    // the TypedArray; a null result falls back to the caller's list.
                    ColorStateList colorStateList3 = obtainStyledAttributes.getColorStateList(0);
                    if (colorStateList3 != null) {
                        obtainStyledAttributes.recycle();
                        return colorStateList3;
                    }
                    obtainStyledAttributes.recycle();
                    return colorStateList;
                }
                // For a plain color, data holds the ARGB value; a value of 0 makes g substitute
                // the theme color.
                ColorStateList createColorStateList = g(context, peekValue.data);
                obtainStyledAttributes.recycle();
                return createColorStateList;
            }
            obtainStyledAttributes.recycle();
            return colorStateList;
        } catch (Throwable th) {
            obtainStyledAttributes.recycle();
            throw th;
        }
    }

    public static int b(Context context, int i) {
        return ContextCompat.getColor(context, i);
    }

    public static String c(Context context, int i) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references so the final value is read; string stays null when the
        // attribute does not resolve to text.
        context.getTheme().resolveAttribute(i, typedValue, true);
        return (String) typedValue.string;
    }

    /**
     * Encodes a gravity as the integer the theme attribute uses, so it can serve as the default in
     * the reverse lookup below; START and any other value map to 0.
     */
    private static int a(GravityEnum gravity) {
        switch (gravity) {
            case CENTER:
                return 1;
            case END:
                return 2;
            default:
                return 0;
        }
    }

    public static GravityEnum a(Context context, int i, GravityEnum gravity) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{i});
        try {
            // The attribute's int is decoded back: 1 gives CENTER, 2 gives END, and anything else,
            // including unknown values, gives START.
            switch (obtainStyledAttributes.getInt(0, a(gravity))) {
                case 1:
                    return GravityEnum.CENTER;
                case 2:
                    return GravityEnum.END;
                default:
                    return GravityEnum.START;
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static Drawable d(Context context, int i) {
        return a(context, i, (Drawable) null);
    }

    private static Drawable a(Context context, int i, Drawable drawable) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{i});
        try {
            Drawable drawable2 = obtainStyledAttributes.getDrawable(0);
            // The fallback is used only when the theme yields no drawable; with a null fallback,
            // as passed by d, null is returned.
            return (drawable2 != null || drawable == null) ? drawable2 : drawable;
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static int e(Context context, int i) {
        return b(context, i, -1);
    }

    private static int b(Context context, int i, int i2) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{i});
        try {
            // When the attribute is missing, the default is returned, so e yields -1.
            return obtainStyledAttributes.getDimensionPixelSize(0, i2);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static boolean a(Context context, int i, boolean z) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{i});
        try {
            return obtainStyledAttributes.getBoolean(0, z);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static boolean f(Context context, int i) {
        return a(context, i, false);
    }

    public static boolean a(int i) {
        // Computes weighted luminance (0.299 R + 0.587 G + 0.114 B) / 255 and calls the color dark
        // when 1 minus it is at least 0.5; pure red gives 1 - 0.299 = 0.701, so it is dark, while
        // white gives 0, so it is light.
        return 1.0d - (((((((double) Color.red(i)) * 0.299d) + (((double) Color.green(i)) * 0.587d)) + (((double) Color.blue(i)) * 0.114d)) / 255.0d)) >= 0.5d;
    }

    public static void a(View view, Drawable drawable) {
        // setBackground exists only from API 16 on, so older devices use the deprecated call.
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static void a(DialogInterface dialogInterface, final MaterialDialog.Builder builder) {
        final MaterialDialog dialog = (MaterialDialog) dialogInterface;
        if (dialog.getInputEditText() == null) {
            return;
        }
        // Posting defers the focus and keyboard request until the field's message queue runs it,
        // rather than doing both inside this call.
        dialog.getInputEditText().post(new Runnable() {
            @Override
            public void run() {
                dialog.getInputEditText().requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) builder.getContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(dialog.getInputEditText(), 1);
                }
            }
        });
    }

    public static void b(DialogInterface dialogInterface, MaterialDialog.Builder builder) {
        MaterialDialog dialog = (MaterialDialog) dialogInterface;
        if (dialog.getInputEditText() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) builder.getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            IBinder iBinder = null;
            // Hiding needs a window token; the focused view is preferred, then the dialog's root
            // view, and nothing happens if neither gives one.
            View currentFocus = dialog.getCurrentFocus();
            if (currentFocus != null) {
                iBinder = currentFocus.getWindowToken();
            } else if (dialog.getView() != null) {
                iBinder = dialog.getView().getWindowToken();
            }
            if (iBinder != null) {
                inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
            }
        }
    }

    public static ColorStateList g(Context context, int i) {
        if (i == 0) {
            i = a(context, 16842806);
        }
        // ColorStateList uses the first spec that matches, so the negated-state spec must come
        // first and the empty spec catches every other state; the first color keeps 40% of the
        // alpha, so opaque 255 becomes 102.
        return new ColorStateList(new int[][]{new int[]{-16842910}, new int[0]}, new int[]{a(i, 0.4f), i});
    }

    public static <T> boolean a(T t, T[] tArr) {
        // A null or empty array yields false; otherwise the scan stops at the first element equal
        // to t.
        if (tArr != null && tArr.length != 0) {
            for (T t2 : tArr) {
                if (t2.equals(t)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
