/*
 * Gives the tag's name as its display text in a list.
 */
package com.alravik.flowmark.util

import com.alravik.flowmark.model.TagBean

val TagListLambda: (TagBean) -> CharSequence = {
    it.name
}
