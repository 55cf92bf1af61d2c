package com.renvovik.waenabler.hook

import android.content.res.XResources
import android.graphics.drawable.Drawable
import java.io.File

internal class FileDrawableLoader(private val folder: String, private val file: File) : XResources.DrawableLoader() {
    override fun newDrawable(res: XResources, id: Int): Drawable? {
        // The folder must end with a separator, as every path built in EmojiPackHook does. The
        // result is null when the file cannot be decoded.
        return Drawable.createFromPath(folder + file.name)
    }
}
