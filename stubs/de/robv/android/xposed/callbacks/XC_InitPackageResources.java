/*
 * Stand-in for the Xposed framework's API (the host program, not rebuilt): what the host hands
 * to a resources hook.
 */
package de.robv.android.xposed.callbacks;

import android.content.res.XResources;

public class XC_InitPackageResources {

    public static class InitPackageResourcesParam {
        public String packageName;
        public XResources res;

        public InitPackageResourcesParam(String packageName, XResources res) {
            this.packageName = packageName;
            this.res = res;
        }
    }
}
