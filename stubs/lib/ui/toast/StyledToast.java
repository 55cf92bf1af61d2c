/*
 * Stand-in for the outside styled-toast library (not served by any registry): each kind
 * (error, info, confirm, notice) is a platform Toast with the given text.
 */
package lib.ui.toast;

import android.content.Context;
import android.widget.Toast;

public class StyledToast {

    public static Toast error(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast info(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast confirm(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast notice(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
