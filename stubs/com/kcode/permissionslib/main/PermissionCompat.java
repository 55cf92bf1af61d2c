/*
 * Stand-in for the kcode runtime-permission helper (not served by any registry): asks the
 * platform for the permissions the builder names (showing the rationale first when the platform
 * says so) through a headless fragment of the calling activity, and reports the answer to the
 * callback.
 */
package com.kcode.permissionslib.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionCompat {

    private static final int REQUEST_CODE = 0x6b63;

    private final Context context;
    private final String[] permissions;
    private final String rationale;
    private final OnRequestPermissionsCallBack callBack;

    private PermissionCompat(Builder builder) {
        context = builder.context;
        permissions = builder.permissions;
        rationale = builder.rationale;
        callBack = builder.callBack;
    }

    public void request() {
        String missing = null;
        boolean explain = false;
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (missing == null) missing = permission;
                if (context instanceof Activity && ((Activity) context).shouldShowRequestPermissionRationale(permission))
                    explain = true;
            }
        }
        if (missing == null) {
            callBack.onGrant();
        } else if (!(context instanceof Activity)) {
            callBack.onDenied(missing);
        } else if (explain && rationale != null) {
            new AlertDialog.Builder(context)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ask((Activity) context))
                    .show();
        } else {
            ask((Activity) context);
        }
    }

    private void ask(Activity activity) {
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission_request").commit();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    /** Receives the platform's answer for the activity it is added to. */
    public static class RequestFragment extends Fragment {
        PermissionCompat owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || owner == null) return;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    owner.callBack.onDenied(permissions[i]);
                    return;
                }
            }
            owner.callBack.onGrant();
        }
    }

    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private String rationale;
        private OnRequestPermissionsCallBack callBack;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder addPermissionRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder addRequestPermissionsCallBack(OnRequestPermissionsCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public PermissionCompat build() {
            return new PermissionCompat(this);
        }
    }
}
