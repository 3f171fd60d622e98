/*
 * Icon list rows: an emoji, a named vector icon, or a section title.
 */
package com.alravik.flowmark.model.ui

sealed class IconItem {
    data class Emoji(val emoji: String) : IconItem()
    data class Vector(val iconName: String) : IconItem()
    data class Title(val text: String) : IconItem()
}
