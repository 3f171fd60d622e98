/*
 * Room type converters that turn list columns into single strings and back. Plain string lists
 * become comma-joined text, while int, long, comment, tag and sub-tag lists become Gson JSON.
 * Every decoder maps null input to null. Parse errors are caught and yield null, an empty list or,
 * for tags, a comma-split fallback.
 */
package com.alravik.flowmark.util

import androidx.room.TypeConverter
import com.alravik.flowmark.model.CommentBean
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ConvertersCustom {
    
    @TypeConverter
    fun fromString(value: String?): List<String>? {
        // Empty text maps to null rather than an empty list, so an empty list written by fromList
        // reads back as null; " a, ,b " becomes ["a","b"].
        if (value.isNullOrEmpty()) {
            return null
        }
        return value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    @TypeConverter
    fun fromList(list: List<String>?): String? {
        // 先检查列表是否为null或空
        if (list.isNullOrEmpty()) return null
        
        // Blank items are dropped and the rest trimmed; an item that itself contains a comma is
        // read back by fromString as several items.
        return list
            .filter { it.isNotBlank() }
            .map { it.trim() }
            .joinToString(",")
    }

    @TypeConverter
    fun fromIntList(value: MutableList<Int?>?): String? {
        return if (value == null) null else Gson().toJson(value)
    }

    @TypeConverter
    fun toIntList(value: String?): MutableList<Int?>? {
        if (value == null) return null
        return try {
            // Gson builds the list from the List<Int> token and the result is returned unchecked
            // as MutableList<Int?>; malformed JSON becomes null.
            val type = object : TypeToken<List<Int>>() {}.type
            Gson().fromJson(value, type)
        } catch (e: Exception) {
            null
        }
    }


    @TypeConverter
    fun fromLongList(value: MutableList<Long?>?): String? {
        return if (value == null) null else Gson().toJson(value)
    }

    @TypeConverter
    fun toLongList(value: String?): MutableList<Long?>? {
        if (value == null) return null
        return try {
            val type = object : TypeToken<List<Long>>() {}.type
            Gson().fromJson(value, type)
        } catch (e: Exception) {
            null
        }
    }


    @TypeConverter
    fun fromCommentList(value: MutableList<CommentBean>?): String? {
        return if (value == null) null else Gson().toJson(value)
    }

    @TypeConverter
    fun toCommentList(value: String?): MutableList<CommentBean>? {
        if (value == null) return null
        return try {
            val type = object : TypeToken<List<CommentBean>>() {}.type
            Gson().fromJson(value, type)
        } catch (e: Exception) {
            null
        }

    }
    
    @TypeConverter
    fun fromTagBeanList(value: MutableList<TagBean>?): String? {
        return if (value == null) null else Gson().toJson(value)
    }
    
    @TypeConverter
    fun toTagBeanList(value: String?): MutableList<TagBean>? {
        if (value == null) return null
        
        // 超过该长度（字符数）的JSON不做转换
        val MAX_JSON_SIZE = 2500000
        // Text longer than 2,500,000 characters is not parsed at all, so such a column reads as
        // null.
        if (value.length > MAX_JSON_SIZE) {
            return null
        }
        
        return try {
            val type = object : TypeToken<List<TagBean>>() {}.type
            val list = Gson().fromJson<MutableList<TagBean>>(value, type)
            
            // 确保subTags不为null
            list.forEach { tagBean ->
                // type=3且有tags但没有subTags时，由tags生成subTags
                if (tagBean.type == 3 && !tagBean.tags.isNullOrEmpty() && tagBean.subTags.isNullOrEmpty()) {
                    tagBean.subTags = tagBean.convertSubTags().toMutableList()
                }
                // 确保subTags不为null，避免空指针异常
                tagBean.subTags = tagBean.subTags ?: mutableListOf()
            }
            
            list
        } catch (e: Exception) {
            // 如果JSON解析失败，按逗号分隔的标签名解析
            try {
                // Reached when the text is not a JSON tag array, including a JSON null that makes
                // forEach fail; "work, home" yields two TagBeans whose ids are each name's
                // String.hashCode as Long, so equal names share an id.
                val tags = value.split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                
                tags.map { tag ->
                    TagBean(
                        id = tag.hashCode().toLong(),
                        name = tag
                    )
                }.toMutableList()
            } catch (e2: Exception) {
                null
            }
        }
    }
    @TypeConverter
    fun toSubTagBeanList(value: String?): List<SubTagBean>? {
        return if (value == null) null else try {
            val type = object : TypeToken<List<SubTagBean>>() {}.type
            Gson().fromJson(value, type)
        } catch (e: Exception) {
            // Unlike the tag decoder, a parse failure here gives an empty list, while null input
            // still gives null.
            emptyList()
        }
    }


    @TypeConverter
    fun fromSubTagBeanList(value: MutableList<SubTagBean>?): String? {
        return if (value == null) null else Gson().toJson(value)
    }
}
