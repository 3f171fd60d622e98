/*
 * Lazily yields a check-in's image paths, or nothing when imgs is null.
 */
package com.alravik.flowmark.ui

import com.alravik.flowmark.model.CheckInItemBean

private val CheckInImagePaths: (CheckInItemBean) -> Sequence<String> = { item ->
    item.imgs.orEmpty().asSequence()
}
