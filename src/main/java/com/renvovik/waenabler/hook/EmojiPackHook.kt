package com.renvovik.waenabler.hook

import android.os.Environment
import de.robv.android.xposed.IXposedHookInitPackageResources
import de.robv.android.xposed.XSharedPreferences
import de.robv.android.xposed.callbacks.XC_InitPackageResources
import java.io.File

class EmojiPackHook(private val emoji: String) : IXposedHookInitPackageResources {
    // Xposed creates the class named in assets/xposed_init with no arguments: the pack is the one
    // chosen in this app's "watweaks_xposed" preferences, which the app leaves world-readable.
    constructor() : this(XSharedPreferences("com.renvovik.waenabler", "watweaks_xposed").getString("emoji", "default"))

    override fun handleInitPackageResources(resparam: XC_InitPackageResources.InitPackageResourcesParam) {
        // Resources of every other package are left untouched.
        if (resparam.packageName != "com.whatsapp") return

        // An unrecognised pack gives an empty path, so the listing below finds no folder.
        val basePath = when (emoji) {
            "nougat"   -> Environment.getExternalStorageDirectory().path + "/WATweaks/Resources/Nougat/"
            "androido" -> Environment.getExternalStorageDirectory().path + "/WATweaks/Resources/AndroidO/"
            "ios11"    -> Environment.getExternalStorageDirectory().path + "/WATweaks/Resources/iOS11/"
            "win10"    -> Environment.getExternalStorageDirectory().path + "/WATweaks/Resources/Win10/"
            "facebook" -> Environment.getExternalStorageDirectory().path + "/WATweaks/Resources/Facebook/"
            "emojione" -> Environment.getExternalStorageDirectory().path + "/WATweaks/Resources/EmojiOne/"
            else -> ""
        }

        // Every PNG in the folder replaces the WhatsApp drawable of the same name
        File(basePath).listFiles()?.forEach {
            if (it.name.contains(".png"))
                // The name loses every ".png", so "smile.png" replaces drawable "smile".
                resparam.res.setReplacement("com.whatsapp", "drawable", it.name.replace(".png", ""),
                    FileDrawableLoader(basePath, it)
                )
        }
    }
}
