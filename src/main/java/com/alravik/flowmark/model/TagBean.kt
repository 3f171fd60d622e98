/*
 * Defines a parcelable tag model used both for a habit's tag definitions and for the tags selected
 * in a check-in, plus companion helpers that turn those tags into display text and colour choices.
 * showTagColorTarget reads a per-habit setting through MMKVConstants and, when that setting finds
 * nothing, falls back to the habit's tags in a fixed order; showTagColor maps its result back to a
 * type code. geDisplayValue can first rebuild a check-in's stored selection against the habit's
 * current tags via getSelectTagsByHabit, then formats the result according to a display mode.
 * Equality and hashing rest on id alone.
 */
package com.alravik.flowmark.model

import android.os.Parcel
import android.os.Parcelable
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.UIString
import kotlinx.parcelize.Parcelize

/**
 * 标签数据模型
 * @param defaultValue 默认选中状态：1=选中，其余=未选中
 */
@Parcelize
data class TagBean(
    override var color: String? = null,
    var unit: String? = null,
    var value: String? = null,
    var id: Long,
    //展示类型
    var type: Int = 0,
    @Deprecated("旧版tags")
    var tags: MutableList<String> = mutableListOf(),
    var subTags: MutableList<SubTagBean> = mutableListOf(),
    /// 是否必填
    var isMust: Boolean? = false,
    ///是否是总数
    var isTotal: Boolean? = false,
    override var name: String,
    ///是否有默认值 1=有，其余=无，用于标签选中
    var defaultValue: String? = null,
    override var archive: Boolean = false
) : Parcelable, BaseTag {

    companion object {

        /**
         * Returned by showTagColor when there is no target; as a tagMode in geDisplayValue it
         * selects the cascade that returns the first non-empty kind of tag content.
         */
        const val TYPE_NONE = -1
        /** 0 纯数字，展示为 名称(数值单位) */
        const val TYPE_NUMBER = 0
        /** 1 输入文本 */
        const val TYPE_TEXT = 1
        /** 2 单选（仅展示标签内容） */
        const val TYPE_SINGLE = 2
        /** 3 多选 */
        const val TYPE_MULTIPLE = 3
        /** 4 布尔值 */
        const val TYPE_BOOLEAN = 4
        /** 5 年月 */
        const val TYPE_DATE = 5
        /** 6 评分 */
        const val TYPE_RATING = 6
        /** 7 组合数字，多子标签并列展示，展示为 名称 + 空格 + 数值 + 单位 */
        const val TYPE_GROUP_NUMBER = 7

        //特殊类型
        const val SHOW_TYPE_NOTE = 11   //打卡备注
        /**
         * Display mode in which geDisplayValue returns the habit name, even when no tags are
         * selected.
         */
        const val SHOW_TYPE_HABIT_NAME = 12
        /**
         * geDisplayValue checks this mode before looking at any tags, so it works with an empty
         * selection.
         */
        const val SHOW_TYPE_CHECK_VALUE = 13  //打卡数值(单位+值)

        /** 是否选择状态，唯一有效标识 */
        const val DEFAULT_VALUE_SELECTED = "1"

        /**
         * Keyword values of the per-habit colour setting; any other non-empty stored value is
         * parsed as a tag id in showTagColorTarget.
         */
        const val TAG_COLOR_NUMBER = "number"
        const val TAG_COLOR_TEXT = "text"
        const val TAG_COLOR_CHOICE = "choice"

        /**
         * True for the four types whose tags can carry colours; TYPE_TEXT, TYPE_BOOLEAN,
         * TYPE_DATE, TYPE_RATING and the special show types return false.
         */
        fun supportTagColor(type: Int): Boolean {
            return (type == TYPE_MULTIPLE)
                    || (type == TYPE_NUMBER)
                    || (type == TYPE_GROUP_NUMBER)
                    || (type == TYPE_SINGLE)
        }

        fun showTagColor(habitBean: HabitBean?): Int {
            // Choice is reported as TYPE_MULTIPLE even when the matching tags are single-choice or
            // group-number; SpecificTag reports that tag's own type.
            return when (val target = showTagColorTarget(habitBean)) {
                is TagColorTarget.Number -> TYPE_NUMBER
                is TagColorTarget.Text -> TYPE_TEXT
                is TagColorTarget.Choice -> TYPE_MULTIPLE
                is TagColorTarget.SpecificTag -> target.tag.type
                TagColorTarget.None -> TYPE_NONE
            }
        }

        /**
         * 根据标签颜色设置选择显示目标
         * @param habitBean 习惯数据
         * @return 显示目标类型
         */
        fun showTagColorTarget(habitBean: HabitBean?): TagColorTarget {
            val habitTags = habitBean?.habitTag

            // habitBean is checked again after the safe call so the compiler smart-casts it for
            // the habitId access below.
            if (habitBean == null || habitTags.isNullOrEmpty()) {
                return TagColorTarget.None
            }

            // 获取用户配置的标签颜色ID
            val tagColorId = MMKVConstants.getUserString(habitBean.habitId, "KEY_HABIT_COLOR_TAG_ID", "")

            // A stored setting wins only if the habit still has a tag of the requested kind; a
            // branch that finds none falls through to the default logic below instead of returning
            // None.
            if (tagColorId.isNotEmpty()) {
                when (tagColorId) {
                    TAG_COLOR_NUMBER -> {
                        val hasNumber = habitTags.any { it.type == TYPE_NUMBER }
                        if (hasNumber) return TagColorTarget.Number
                    }
                    // Choice also accepts group-number tags, the same set of types a specific tag
                    // id may point to.
                    TAG_COLOR_CHOICE -> {
                        val hasChoice = habitTags.any {
                            it.type == TYPE_SINGLE || it.type == TYPE_MULTIPLE || it.type == TYPE_GROUP_NUMBER
                        }
                        if (hasChoice) return TagColorTarget.Choice
                    }
                    TAG_COLOR_TEXT -> {
                        val hasText = habitTags.any { it.type == TYPE_TEXT }
                        if (hasText) return TagColorTarget.Text
                    }
                    else -> {
                        // Any non-keyword value is treated as a tag id. An unparsable string, an
                        // id not on the habit, or a tag of number or text type all fall through;
                        // e.g. "42" with tag 42 of TYPE_SINGLE gives SpecificTag, but tag 42 of
                        // TYPE_NUMBER does not.
                        val tagId = tagColorId.toLongOrNull()
                        if (tagId != null) {
                            val targetTag = habitTags.find { it.id == tagId }
                            if (targetTag != null) {
                                val isSupported = targetTag.type == TYPE_SINGLE
                                    || targetTag.type == TYPE_MULTIPLE
                                    || targetTag.type == TYPE_GROUP_NUMBER
                                if (isSupported) return TagColorTarget.SpecificTag(targetTag)
                            }
                        }
                    }
                }
            }

            // 配置未命中或无效时的降级逻辑
            val hasNumber = habitTags.any { it.type == TYPE_NUMBER }
            // Default order: any number tag wins first, whether or not it is archived.
            if (hasNumber) return TagColorTarget.Number

            // Unarchived choice or group-number tags are preferred; if every such tag is archived,
            // the first archived one is still used.
            val targetTag = habitTags.find { it.archive == false &&
                (it.type == TYPE_SINGLE || it.type == TYPE_MULTIPLE || it.type == TYPE_GROUP_NUMBER) }
                ?: habitTags.find {
                    it.type == TYPE_SINGLE || it.type == TYPE_MULTIPLE || it.type == TYPE_GROUP_NUMBER
                }
            if (targetTag != null) return TagColorTarget.SpecificTag(targetTag)

            return TagColorTarget.None
        }

        /**
         * 根据习惯设置和打卡数据获取显示值
         * @param habitBean 习惯数据
         * @param checkInItemBean 打卡数据
         * @param tagMode 显示类型（-1依次取数字、组合数字、选择、文本标签中首个非空内容，0数字，1文本，2单选，3单选与多选，7组合数字，11备注，12习惯名称，13习惯名称(数值+单位)）
         * @param syncTagName 为 true 时先按习惯的标签同步选中标签
         * @return 显示值，空值返回null
         */
        fun geDisplayValue(
            habitBean: HabitBean,
            checkInItemBean: CheckInItemBean,
            tagMode: Int,
            syncTagName: Boolean = false
        ): String? {
            // With syncTagName the selection is rebuilt from the habit's current definitions, so
            // renamed or retyped tags show their current fields and tags removed from the habit
            // disappear; otherwise the stored selection is used as is.
            val selectTags: List<TagBean>? = if (syncTagName) {
                getSelectTagsByHabit(checkInItemBean.selectTag, habitBean.habitTag)
            } else {
                checkInItemBean.selectTag
            }

            // 处理打卡数值显示
            if (tagMode == TagBean.SHOW_TYPE_CHECK_VALUE) {
                val checkUnit = habitBean.checkUnit
                val checkValue = checkInItemBean.checkValue
                // Example: habit "Run", unit "km" and check value 5 give "Run(" + formatFloat's
                // text for 5 + "km)"; a blank unit or a null value returns only the habit name,
                // which may itself be null.
                return if (!checkUnit.isNullOrBlank() && checkValue != null) {
                    val formattedValue = UIString.formatFloat(checkValue)
                    val hName = habitBean.habitName ?: ""
                    "$hName($formattedValue${checkUnit})"
                } else {
                    habitBean.habitName
                }
            }

            // With no selection only the note and habit-name modes can still produce text; every
            // other mode, TYPE_NONE included, returns null.
            if (selectTags.isNullOrEmpty()) {
                return when (tagMode) {
                    //打卡备注
                    SHOW_TYPE_NOTE -> checkInItemBean.checkNote
                    //习惯名称
                    SHOW_TYPE_HABIT_NAME -> habitBean.habitName
                    else -> null
                }
            }
            // Cascade: number tags, then group-number, then single or multiple choice, then
            // non-blank text; each stage looks at no more than three tags, and the first non-blank
            // joined result is returned.
            if (tagMode == TYPE_NONE) {
                // joinToString's default separator is ", ", e.g. "Weight(60kg), Sleep(7h)".
                val numVal = selectTags.filter { it.type == TYPE_NUMBER }
                    .take(3).joinToString { it.formatNumericDisplay() }
                    .takeIf { it.isNotBlank() }
                if (numVal != null) return numVal
                val groupVal = selectTags.filter { it.type == TYPE_GROUP_NUMBER }
                    .take(3).map { formatGroupNumberDisplay(it) }.filter { it.isNotBlank() }.joinToString(" ")
                    .takeIf { it.isNotBlank() }
                if (groupVal != null) return groupVal
                val choiceVal = selectTags.filter { it.type == TYPE_SINGLE || it.type == TYPE_MULTIPLE }
                    .take(3).joinToString {
                        // A multiple tag shows its name and all its sub-tag names; a single tag
                        // shows only its first sub-tag name, or an empty piece when it has none.
                        if (it.type == TYPE_MULTIPLE) "${it.name}: ${it.subTags.joinToString { s -> s.name }}"
                        else it.subTags.firstOrNull()?.name ?: ""
                    }.takeIf { it.isNotBlank() }
                if (choiceVal != null) return choiceVal
                val textVal = selectTags.filter { it.type == TYPE_TEXT && !it.value.isNullOrBlank() }
                    .take(3).joinToString { it.value ?: "" }.takeIf { it.isNotBlank() }
                if (textVal != null) return textVal
                return null
            }
            // Each explicit mode uses only its own kind of tag, again capped at three. When
            // nothing matches, these modes return an empty string rather than null, except
            // TYPE_GROUP_NUMBER, which turns a blank result into null.
            return when (tagMode) {
                TYPE_NUMBER -> selectTags.filter { it.type == TYPE_NUMBER }
                    .take(3).joinToString { it.formatNumericDisplay() }

                TYPE_TEXT -> selectTags.filter { it.type == TYPE_TEXT }
                    .take(3).joinToString { it.value ?: "" }

                TYPE_GROUP_NUMBER -> selectTags.filter { it.type == TYPE_GROUP_NUMBER }
                    .take(3).map { tag -> formatGroupNumberDisplay(tag) }
                    .filter { it.isNotBlank() }
                    .joinToString(" ")
                    .takeIf { it.isNotBlank() }

                TYPE_SINGLE -> selectTags.filter { it.type == TYPE_SINGLE }
                    .take(3).joinToString { it.subTags.firstOrNull()?.name ?: "" }

                // This mode takes both choice types; a single tag without sub-tags falls back to
                // its own name here, while TYPE_SINGLE mode and the cascade give an empty piece.
                TYPE_MULTIPLE -> selectTags.filter { it.type == TYPE_SINGLE || it.type == TYPE_MULTIPLE }
                    .take(3).joinToString {
                        if (it.type == TYPE_MULTIPLE) {
                            "${it.name}: ${it.subTags.joinToString { s -> s.name }}"
                        } else {
                            it.subTags.firstOrNull()?.name ?: it.name
                        }
                    }
                //打卡备注
                SHOW_TYPE_NOTE -> checkInItemBean.checkNote
                //习惯名称
                SHOW_TYPE_HABIT_NAME -> habitBean.habitName
                else -> null
            }
        }

        //根据习惯的标签过滤出用户选中的标签
        fun getSelectTagsByHabit(
            userTags: List<TagBean>?,
            habitTags: List<TagBean>?,
        ): List<TagBean> {
            // Returns only the habit tags the user selected, in the habit's order; selections for
            // tags that are no longer on the habit are dropped.
            if (userTags.isNullOrEmpty() || habitTags.isNullOrEmpty()) return emptyList()

            // Tags are keyed by id, or by name when id is 0; the key is a Long or a String, so a
            // name never matches an id. With duplicate keys, the last user tag is kept.
            val userTagMap = userTags.associateBy { it.id.takeIf { id -> id != 0L } ?: it.name }
            return habitTags.mapNotNull { habitTag ->
                val tagKey = if (habitTag.id != 0L) habitTag.id else habitTag.name
                val userTag = userTagMap[tagKey]

                if (userTag != null) {
                    // The copy keeps the user's id, value and defaultValue and takes its display
                    // fields from the habit definition. copy is shallow, so subTags still refers
                    // to the user's list unless it is replaced below.
                    val resultTag = userTag.copy().apply {
                        unit = habitTag.unit
                        name = habitTag.name
                        color = habitTag.color
                        type = habitTag.type
                        isTotal = habitTag.isTotal
                        isMust = habitTag.isMust
                        archive = habitTag.archive
                    }

                    // sub tags
                    if (userTag.subTags.isNotEmpty() && habitTag.subTags.isNotEmpty()) {
                        // Sub-tags are matched the same way: the habit's sub-tags that the user
                        // picked are kept in habit order and carry the user's value. If either
                        // side has no sub-tags, the user's sub-tags are kept unchanged.
                        val userSubTagMap =
                            userTag.subTags.associateBy { it.id.takeIf { id -> id != 0L } ?: it.name }
                        resultTag.subTags = habitTag.subTags.filter { habitSubTag ->
                            val subTagKey =
                                if (habitSubTag.id != 0L) habitSubTag.id else habitSubTag.name
                            userSubTagMap.containsKey(subTagKey)
                        }.map { habitSubTag ->
                            val subTagKey =
                                if (habitSubTag.id != 0L) habitSubTag.id else habitSubTag.name
                            // The !! cannot fail, because the filter above keeps only keys that
                            // are present in the map.
                            habitSubTag.copy(
                                value = userSubTagMap[subTagKey]!!.value
                            )
                        }.toMutableList()
                    }
                    resultTag
                } else {
                    null
                }
            }
        }

        /**
         * 将旧版字符串标签列表转换为 [TagBean]，id 由名称哈希生成。
         */
        fun fromLegacyStrings(tags: List<String>?): List<TagBean>? {
            // Null or empty input gives null, not an empty list. Each string becomes a TYPE_NUMBER
            // tag whose id is the hash of "legacy_" plus the name, so equal names get equal ids
            // and therefore compare equal.
            if (tags.isNullOrEmpty()) return null
            return tags.map { s ->
                TagBean(
                    id = "legacy_$s".hashCode().toLong(),
                    type = TYPE_NUMBER,
                    name = s,
                )
            }
        }

        /** 按名称+颜色生成标签ID */
        fun generateTagId(name: String, color: String? = null): Long {
            // The same name and colour always give the same id; a null colour gives the same id as
            // the literal colour "default".
            return "tag_${name}_${color ?: "default"}".hashCode().toLong()
        }

        /**
         * 组合数字展示：每个子标签为 名称 + 空格 + 数值 + 单位，子标签之间以空格分隔
         */
        fun formatGroupNumberDisplay(tag: TagBean): String {
            // Example with unit "kg": sub-tag A with value "60kg" and sub-tag B with a blank value
            // give "A 60kg B"; a blank value shows only the sub-tag name.
            return tag.subTags.joinToString(separator = " ") { sub ->
                val raw = sub.value
                if (raw.isNullOrBlank()) {
                    sub.name
                } else {
                    var v = raw.trim()
                    // Numeric values are normalised through formatDecimal; if it returns null, the
                    // trimmed text is kept.
                    val bd = v.toBigDecimalOrNull()
                    if (bd != null) {
                        v = UIString.formatDecimal(bd) ?: v
                    }
                    val u = tag.unit
                    val unitPart = if (u.isNullOrBlank()) {
                        ""
                    } else {
                        val uc = u.trim()
                        // The unit is skipped when the value already ends with it, so "60kg" with
                        // unit "kg" does not become "60kgkg".
                        if (v.endsWith(uc)) "" else uc
                    }
                    "${sub.name} ${v}${unitPart}"
                }
            }
        }
    }

    /**
     * 将旧版 [tags] 字符串列表转换为 [SubTagBean] 列表，id 由 [SubTagBean.generateId] 生成。
     */
    fun convertSubTags(): List<SubTagBean> {
        // Every call assigns new random colours, so converting the same list twice gives different
        // colours; sort follows each name's position in the list.
        if (tags.isNotEmpty()) {
            return tags.mapIndexed { index, name ->
                SubTagBean(
                    id = SubTagBean.generateId(name),
                    sort = index,
                    name = name,
                    color = ColorTools.generateRandomColorHex()
                )
            }
        } else {
            return emptyList()
        }
    }

    /**
     * 格式化单个标签的数字展示内容
     * @return 格式化后的显示内容，如：体重(60千克)
     */
    fun formatNumericDisplay(): String {
        // A blank value shows the name alone, and a null unit is left out, e.g. name "Weight",
        // value "60" and unit null give "Weight(60)".
        return if (value.isNullOrBlank()) {
            name
        } else {
            "${name}($value${unit ?: ""})"
        }
    }

    /**
     * Only the exact string "1" counts as selected; null or any other text gives false.
     */
    val isDefaultSelected: Boolean
        get() = defaultValue == DEFAULT_VALUE_SELECTED

    /**
     * This replaces the data-class equality: tags with the same id compare equal even when name,
     * value or sub-tags differ, which affects sets, maps and list lookups of TagBean.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TagBean) return false
        return id == other.id
    }

    /**
     * Hashes the same id that equals compares, so equal tags always have equal hash codes.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

}
