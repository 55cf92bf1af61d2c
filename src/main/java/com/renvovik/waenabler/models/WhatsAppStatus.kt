package com.renvovik.waenabler.models

/**
 * Holds the title and path of one status image.
 */
class WhatsAppStatus(image_title: String, image_path: String) {

    val title: String = image_title

    val path: String = image_path

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses is, so unlike SubstratumPack a subclass instance can compare equal.
        if (other !is WhatsAppStatus) return false

        if (title != other.title) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "WAStatusModel(image_title=$title, image_path=$path)"
    }

}
