/*
 * Stand-in for the Xposed framework's API (the host program, not rebuilt): the hook the host
 * calls when a package's resources are set up.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

public interface IXposedHookInitPackageResources {
    void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resparam) throws Throwable;
}
