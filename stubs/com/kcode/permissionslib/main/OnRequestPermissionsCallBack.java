/*
 * Stand-in for the kcode runtime-permission helper's callback (not served by any registry):
 * told once whether all asked permissions were granted, or which one was refused.
 */
package com.kcode.permissionslib.main;

public interface OnRequestPermissionsCallBack {
    void onGrant();

    void onDenied(String permission);
}
