/*
 * Keeps two most-recent-first string histories, one for searches and one for colors, in the
 * default MMKV store. Each is saved under its own key as one comma-joined string. The public
 * functions only choose the key, while addToHistory and loadHistory do the storage work.
 */
package com.alravik.flowmark.util

import com.tencent.mmkv.MMKV

object SearchHistory {
    private val kvStore = MMKV.defaultMMKV()

    @JvmStatic
    fun addSearchHistory(query: String) {
        addToHistory(query, "search_history")
    }

    @JvmStatic
    fun addColorHistory(content: String?) {
        // Blank input is skipped, and so is the color equal to MMKVConstants.themeColor, so the
        // current theme color never enters the color history.
        if (!content.isNullOrBlank() && content != MMKVConstants.themeColor) {
            addToHistory(content, "color_history")
        }
    }

    @JvmStatic
    fun getSearchHistory(): List<String> {
        return loadHistory("search_history")
    }

    @JvmStatic
    fun getColorHistory(): List<String> {
        return loadHistory("color_history")
    }

    @JvmStatic
    fun removeSearchHistory(query: String) {
        removeFromHistory(query, "search_history")
    }

    private fun addToHistory(content: String, tag: String) {
        if (content.isBlank()) return // 如果内容为空，则不添加到历史记录

        // Example: with "b,a" stored, adding "a" removes the old entry and prepends it, which
        // saves "a,b". A repeat moves to the front instead of appearing twice.
        val history = loadHistory(tag).toMutableList()

        // 如果内容已经存在，则先移除它
        history.remove(content)

        // 将新内容添加到历史记录的第一位
        history.add(0, content)

        // 限制历史记录的最大数量为30个
        while (history.size > 30) {
            history.removeAt(history.size - 1)
        }

        // 将更新后的历史记录以逗号分隔的字符串形式保存到MMKV中
        kvStore.putString(tag, history.joinToString(","))
    }

    private fun loadHistory(tag: String): List<String> {
        val historyString = kvStore.getString(tag, "") ?: ""
        return if (historyString.isBlank()) {
            emptyList()
        } else {
            // Splitting on commas means an item that itself contains a comma comes back as several
            // items.
            historyString.split(",").toList()
        }
    }

    fun removeFromHistory(query: String, key: String) {
        val history = loadHistory(key).toMutableList()
        history.remove(query)

        kvStore.putString(key, history.joinToString(","))
    }

}
