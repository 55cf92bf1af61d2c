package com.renvovik.waenabler.models

/**
 * Holds one entry from the pack list. The JSON keys map as title to packName, download_url to url,
 * pack_screen to imageUrl and pack_description to description.
 */
class SubstratumPack(val packName: String, val url: String, val emojis: Int, val imageUrl: String, val description: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so a subclass instance never equals a SubstratumPack.
        if (other == null || this::class != other::class) return false

        other as SubstratumPack

        if (packName != other.packName) return false
        if (url != other.url) return false
        if (emojis != other.emojis) return false
        if (imageUrl != other.imageUrl) return false
        if (description != other.description) return false

        return true
    }

    /**
     * Uses the same five fields as equals, so equal packs always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = packName.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + emojis
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubstratumPacksModel(packName=$packName, url=$url, emojis=$emojis, imageUrl=$imageUrl, description=$description)"
    }
}
