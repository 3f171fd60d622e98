/*
 * Maps a tag to its display value according to its type.
 */
package com.alravik.flowmark.util

import com.alravik.flowmark.model.TagBean

val TagValueLambda: (TagBean) -> CharSequence? = {
    when (it.type) {
        0 -> {
            // A missing value falls back to "0" for type 0, an empty string for type 1, and null
            // for type 3 without sub-tags.
            it.value ?: "0"
        }
        1 -> {
            it.value ?: ""
        }
        3 -> {
            // Sub-tag names are joined with the default ", " separator.
            it.subTags?.joinToString { subTag ->
                subTag.name
            }
        }
        else -> "0"
    }
}
