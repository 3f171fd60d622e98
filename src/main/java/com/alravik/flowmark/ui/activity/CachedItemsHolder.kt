/*
 * Keeps one shared list in memory; store replaces it and clear sets it back to null.
 */
package com.alravik.flowmark.ui.activity

object CachedItemsHolder {
    var items: List<Any?>? = null
        private set

    fun clear() { items = null }

    fun store(items: List<Any?>) { this.items = items }
}
