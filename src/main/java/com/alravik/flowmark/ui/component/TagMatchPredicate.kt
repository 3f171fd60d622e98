/*
 * Treats two tags as the same if they are the same object, share a nonzero id, or share a name.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.model.TagBean

class TagMatchPredicate(
    private val data: TagBean,
) : (TagBean) -> Boolean {
    override fun invoke(customTag: TagBean): Boolean {
        return customTag === data || (customTag.id != 0L && customTag.id == data.id) || customTag.name == data.name
    }
}
