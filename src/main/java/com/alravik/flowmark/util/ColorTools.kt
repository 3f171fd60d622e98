/*
 * Produces and transforms ARGB colour ints: random palette colours, lighter or darker variants,
 * shade ramps, hex strings from a colour picker, and the colour a habit's check-in view should
 * show. generateShades builds a light-to-dark list that resolveCheckInColor can index by tier.
 * buildColorWeights turns a habit's tagged check-ins into colours with normalised shares. Both
 * check-in methods branch on the habit's colour mode and on the tag target from
 * TagBean.showTagColorTarget, and they read tag colours as strings passed to Color.parseColor.
 */
package com.alravik.flowmark.util

import android.graphics.Color
import android.util.SparseArray
import androidx.core.graphics.ColorUtils
import com.alravik.flowmark.R
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.TagColorTarget
import com.skydoves.colorpickerview.ColorEnvelope
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import kotlin.random.Random

object ColorTools {

    private val colorCache = SparseArray<Any>()

    /**
     * 生成随机色（主方案）
     */
    fun generateRandomColorInt(): Int {

        // Each style is equally likely. Every one builds an HSL triple and converts it with
        // ColorUtils.HSLToColor, so the result is always fully opaque.
        val colorStyles = listOf<() -> Int>(
            ::generateMacaronColor,
            ::generateMonetColor,
            ::generateVibrantColor,
            ::generateNaturalColor,
            ::generateRomanticColor
        )

        return colorStyles.random()()
    }

    /**
     * 生成随机色（主方案），返回十六进制字符串
     */
    fun generateRandomColorHex(): String {
        return toHexString(generateRandomColorInt())
    }

    /**
     * 提亮颜色（不刺眼）
     */
    fun adjustLightness(color: Int, amount: Float = 0.36f): Int {
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)

        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(r, g, b, hsl)

        // Colours already above 0.7 lightness lose saturation and gain only 0.1 lightness (capped
        // at 0.95), so pale inputs become a softer tint instead of near-white. Other colours gain
        // amount, capped at 0.9. Example with amount 0.36: L 0.8 becomes 0.9 with S lowered by
        // 0.36 but not below 0.1; L 0.5 becomes 0.86; L 0.6 hits the 0.9 cap.
        val l = hsl[2]

        // 极亮柔化
        if (l > 0.7f) {
            // 降一点饱和 + 稍微提亮度（变成有层次的浅色）
            hsl[1] = max(hsl[1] - amount, 0.1f)
            hsl[2] = min(l + 0.1f, 0.95f)
        } else {
            hsl[2] = min(l + amount, 0.9f)
        }

        // HSLToColor returns an opaque colour, so any alpha in the input is dropped here, unlike
        // in darken.
        return ColorUtils.HSLToColor(hsl)
    }

    /**
     * Darkens by scaling the HSL lightness, so 0.7f keeps 70 % of it.
     */
    fun darken(color: Int, factor: Float = 0.8f): Int {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        // Example: L 0.5 with factor 0.8 gives 0.4. A factor above 1 lightens instead, and
        // coercion keeps L within 0..1.
        hsl[2] = (hsl[2] * factor).coerceIn(0f, 1f)
        // The original alpha is put back because HSLToColor always yields an opaque colour.
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color))
    }

    /**
     * Turns a picker envelope into a '#'-prefixed hex string, falling back to the stored theme
     * colour when the envelope or its code is missing or has an unexpected length. Example:
     * 'FF336699' becomes '#336699' because full alpha is dropped, while '80336699' stays
     * '#80336699', a form Color.parseColor also accepts.
     */
    fun toColorHex(appUtil: ColorEnvelope?): String {

        if (appUtil == null) {
            return MMKVConstants.themeColor
        }

        val colorStr = appUtil.hexCode

        if (colorStr.isNullOrEmpty()) {
            return MMKVConstants.themeColor
        }

        // 带 alpha（AARRGGBB）
        if (colorStr.length == 8) {
            return if (colorStr.startsWith("FF")) {
                val rgb = colorStr.substring(2)
                "#$rgb"
            } else {
                "#$colorStr"
            }
        }

        // 普通 RGB（RRGGBB）
        if (colorStr.length == 6) {
            return "#$colorStr"
        }

        // 兜底
        return MMKVConstants.themeColor
    }

    /**
     * Macaron（马卡龙色）
     * 低饱和 + 高亮度，类似糖果色
     */
    private fun generateMacaronColor(): Int {
        val random = Random
        val hue = random.nextFloat() * 360f

        // saturation：0.4~0.7
        val saturation = 0.4f + random.nextFloat() * 0.3f

        // lightness：0.75~0.9
        val lightness = 0.75f + random.nextFloat() * 0.15f

        return ColorUtils.HSLToColor(floatArrayOf(hue, saturation, lightness))
    }

    /**
     * Material / Monet（莫奈感）
     * 中低饱和 + 中亮度，偏稳重
     */
    private fun generateMonetColor(): Int {
        val random = Random
        val hue = random.nextFloat() * 360f
        val saturation = 0.3f + random.nextFloat() * 0.3f
        val lightness = 0.5f + random.nextFloat() * 0.25f
        return ColorUtils.HSLToColor(floatArrayOf(hue, saturation, lightness))
    }

    /**
     * 清新活力（Vibrant）
     * 高饱和 + 偏高亮，适合年轻向 UI
     */
    private fun generateVibrantColor(): Int {
        val random = Random
        val hue = random.nextFloat() * 360f
        val saturation = 0.7f + random.nextFloat() * 0.2f
        val lightness = 0.45f + random.nextFloat() * 0.2f
        return ColorUtils.HSLToColor(floatArrayOf(hue, saturation, lightness))
    }

    /**
     * 自然色系（Nature Palette）
     * 固定色相 + 氛围感
     */
    private fun generateNaturalColor(): Int {
        // A band is chosen first, then a hue uniformly within it; together the three bands cover
        // hues 80..260.
        val hueRanges = listOf(
            80f to 140f,
            140f to 200f,
            200f to 260f
        )
        val random = Random
        val (min, max) = hueRanges.random()
        val hue = min + random.nextFloat() * (max - min)
        val saturation = 0.35f + random.nextFloat() * 0.3f
        val lightness = 0.4f + random.nextFloat() * 0.3f
        return ColorUtils.HSLToColor(floatArrayOf(hue, saturation, lightness))
    }

    /**
     * 浪漫色系（Romantic Palette）
     * 固定色相 + 适合情绪化场景
     */
    private fun generateRomanticColor(): Int {
        // A band is picked uniformly before the hue inside it, so the 20-degree band 260..280 is
        // chosen as often as the 40-degree ones and its hues come up more densely.
        val hueRanges = listOf(
            320f to 360f,
            280f to 320f,
            260f to 280f,
            0f to 30f
        )
        val random = Random
        val (min, max) = hueRanges.random()
        val hue = min + random.nextFloat() * (max - min)
        val saturation = 0.45f + random.nextFloat() * 0.3f
        val lightness = 0.6f + random.nextFloat() * 0.25f
        return ColorUtils.HSLToColor(floatArrayOf(hue, saturation, lightness))
    }

    /**
     * 判断颜色是否为浅色调（先叠加到白色背景上）
     * @param color 要判断的颜色
     * @param luminanceThreshold 亮度阈值，默认0.75，值越大认为为浅色调越少
     * @return 是浅色返回true，深色返回false
     */
    fun isLight(color: Int, luminanceThreshold: Double = 0.75): Boolean {
        // The colour is composited over white first, so a translucent colour is judged by how it
        // looks on a white background. For example, black at half alpha blends to a mid grey whose
        // luminance is well below 0.75.
        return ColorUtils.calculateLuminance(ColorUtils.compositeColors(color, Color.WHITE)) > luminanceThreshold
    }

    /**
     * 以传入颜色为基准，生成 count 个由浅到深的颜色
     */
    fun generateShades(color: Int, count: Int = AppConfig.columnCount): List<Int> {
        // Returned when anything in the ramp throws. A count of zero or less does not throw; it
        // yields an empty list because the range 1..count is empty.
        val fallback = listOf(R.color.grey_bg.getAppColor())
        return try {
            val hsl = FloatArray(3)
            ColorUtils.colorToHSL(color, hsl)
            val orig = hsl[2]

            (1..count).map { i ->
                val factor = sqrt(i.toFloat() / count)
                // Each step raises lightness by factor times 0.7 of the remaining gap to white,
                // keeping hue and saturation. Example with count 4 and L 0.2: i=1 gives factor 0.5
                // and L 0.48, while i=4 gives factor 1 and L 0.76. The square root bunches the
                // lighter steps together.
                val newHsl = hsl.copyOf()

                // 直接提升基础亮度
                newHsl[2] = (orig + (1 - orig) * factor * 0.7f).coerceIn(0f, 1f)
                // After reversal the list runs from the lightest entry (i = count) to the darkest
                // (i = 1). Even the darkest is lighter than the input unless its L was already 1.
                ColorUtils.HSLToColor(newHsl)
            }.reversed()
        } catch (e: Exception) {
            fallback
        }
    }

    /**
     * 根据打卡记录和习惯的颜色设置，计算显示颜色
     */
    fun resolveCheckInColor(
        colors: List<Int>,
        checkInDays: List<CheckInItemBean>,
        habitBean: HabitBean,
        percent: Int?
    ): Int {

        // colors must be non-empty, since several branches end in colors.last() or colors.first(),
        // which throw on an empty list.
        val target = TagBean.showTagColorTarget(habitBean)

        // Default max mode ignores check-ins and always uses the last entry of colors.
        if (habitBean.isColorMaxDefault()) {
            return colors.last()
        }
        if (habitBean.isColorMaxSecondary()) {
            // Each branch walks check-ins from the last element backward, takes the first day
            // holding a matching tag and returns that tag's colour string. The matches are type 0
            // for Number, type 2, 3 or 7 for Choice, and type 1 for Text.
            val tagColor = when (target) {

                is TagColorTarget.Number -> {
                    checkInDays.asReversed()
                        .firstOrNull { item ->
                            item.selectTag.orEmpty().any { it.type == 0 }
                        }
                        ?.selectTag
                        ?.firstOrNull { it.type == 0 }
                        ?.color
                }
                is TagColorTarget.Choice -> {
                    // 取最近一天包含单选或多选的颜色
                    checkInDays.asReversed()
                        .firstOrNull { item ->
                            item.selectTag.orEmpty()
                                .any { it.type == 2 || it.type == 3 || it.type==7 }
                        }
                        ?.selectTag
                        ?.firstOrNull { it.type == 2 || it.type == 3 || it.type==7 }
                        ?.color
                }

                is TagColorTarget.Text -> {
                    // 取最近一天包含文本的颜色
                    checkInDays.asReversed()
                        .firstOrNull { item ->
                            // 1. 先判断 item 里面有没有 type==1 的 tag
                            item.selectTag.orEmpty().any { it.type == 1 }
                        }
                        ?.selectTag
                        ?.firstOrNull { it.type == 1 } // 直接找到第一个 type==1 的
                        ?.color
                }

                is TagColorTarget.SpecificTag -> {

                    val rootTag = target.tag

                    // Matches the root tag by id. It prefers the colour of the root's first
                    // sub-tag and falls back to the root's own colour when there is no sub-tag or
                    // it has no colour.
                    checkInDays.asReversed()
                        .firstOrNull { item ->
                            item.selectTag.orEmpty()
                                .any { it.id == rootTag.id }
                        }
                        ?.selectTag
                        ?.firstOrNull { it.id == rootTag.id }
                        ?.let { matchedRoot ->
                            matchedRoot.subTags
                                ?.firstOrNull()
                                ?.color
                                ?: matchedRoot.color
                        }
                }

                TagColorTarget.None -> null
            }

            // A null or empty colour string falls back to the last entry of colors. A non-empty
            // string that Color.parseColor cannot read throws IllegalArgumentException.
            return tagColor?.takeIf { it.isNotEmpty() }?.let {
                Color.parseColor(it)
            } ?: colors.last()
        }

        // Without an explicit tier, the number of check-in days is used, capped at 5; e.g. 3 days
        // give tier 3 and 8 days give tier 5.
        val percent = percent ?: minOf(checkInDays.size, 5) // 档位，最多 5 档

        return when (percent) {
            // Tier 0 is the app background colour. Tiers 1..5 index colors, and a tier beyond the
            // list's size falls back to the first, middle or last entry. Example with 3 colors:
            // tiers 4 and 5 return colors[2]; with 2 colors, tier 3 returns colors[1]. Negative or
            // larger tiers use the last entry.
            0 -> Color.parseColor(AppConfig.backgroundColor)
            1 -> colors.getOrElse(0) { colors.first() }                    // 第1档
            2 -> colors.getOrElse(1) { colors.first() }                    // 第2档
            3 -> colors.getOrElse(2) { colors[colors.size / 2] }           // 第3档
            4 -> colors.getOrElse(3) { colors.last() }                     // 第4档
            5 -> colors.getOrElse(4) { colors.last() }                     // 第5档
            else -> colors.last()
        }
    }

    /**
     * 根据标签计算类型，和所有的标签数据，计算出来的颜色：多颜色 + 各自占比
     */
    fun buildColorWeights(
        checkInDays: List<CheckInItemBean>,
        habit: HabitBean,
        defColor: Int
    ): Pair<IntArray, FloatArray> {
        // Keyed by the parsed colour int, so tags sharing a colour share one weight. Insertion
        // order records which colour was met first.
        val map = LinkedHashMap<Int, Float>()
        // Only the secondary max mode spreads weights over tag colours. Every other mode, a None
        // target, no matching tags and a zero total all yield defColor with weight 1.
        if(!habit.isColorMaxSecondary()){
            return Pair(intArrayOf(defColor), floatArrayOf(1f))
        }

        val target = TagBean.showTagColorTarget(habit)
        val isOverNextTag = HabitManager.isSumByValue(habit)


        when (target) {

            // ✅ 数字标签（type == 0）
            is TagColorTarget.Number -> {
                checkInDays.forEach { day ->

                    val validTags = day.selectTag.orEmpty()

                    validTags
                        .filter { it.type == 0 }
                        .forEach { tag ->

                            val colorStr = tag.color
                            if (colorStr.isNullOrEmpty()) return@forEach

                            val color = Color.parseColor(colorStr)

                            // When the habit sums by value, each numeric tag adds its value, and a
                            // non-numeric value counts as 1. Otherwise every occurrence adds 1.
                            val value = if (isOverNextTag == true) {
                                tag.value?.toFloatOrNull() ?: 1f
                            } else 1f

                            map[color] = (map[color] ?: 0f) + value
                        }
                }
            }


            // ✅ 文本标签（type == 1）
            is TagColorTarget.Text -> {
                checkInDays.forEach { day ->

                    val validTags = day.selectTag.orEmpty()

                    validTags
                        .filter { it.type == 1 }
                        .forEach { tag ->

                            val colorStr = tag.color
                            if (colorStr.isNullOrEmpty()) return@forEach

                            val color = Color.parseColor(colorStr)
                            map[color] = (map[color] ?: 0f) + 1f
                        }
                }
            }

            is TagColorTarget.Choice -> {

                checkInDays.forEach { day ->

                    val validTags = day.selectTag.orEmpty()

                    validTags
                        .filter { it.type == 2 || it.type == 3 || it.type==7 } // 支持单选/多选
                        .forEach { tag ->
                            val colorStr = tag.color
                            if (colorStr.isNullOrEmpty()) return@forEach

                            val color = Color.parseColor(colorStr)
                            map[color] = (map[color] ?: 0f) + 1f
                        }
                }
            }

            // ✅ 某个大标签下的小标签
            is TagColorTarget.SpecificTag -> {

                val targetTag = target.tag

                checkInDays.forEach { day ->

                    val validTags = day.selectTag.orEmpty()

                    validTags
                        .filter { it.id == targetTag.id }
                        .forEach { rootTag ->

                            rootTag.subTags.orEmpty().forEach { sub ->

                                val colorStr = sub.color
                                    ?: rootTag.color  // 优先子标签颜色，没有就用父颜色
                                // Inside the nested loops this label returns from the sub-tag
                                // lambda, so only this sub-tag is skipped. A root with no sub-tags
                                // adds nothing.
                                if (colorStr.isNullOrEmpty()) return@forEach

                                val color = Color.parseColor(colorStr)
                                // Sub-tag values are summed only when the root tag has type 7; for
                                // other root types each sub-tag counts once.
                                val value = if(rootTag.type==7) sub.value?.toFloatOrNull() ?: 1f else 1f
                                map[color] = (map[color] ?: 0f) + value
                            }
                        }


                }
            }

            TagColorTarget.None ->return Pair(intArrayOf(defColor), floatArrayOf(1f))
        }

        if (map.isEmpty()) {
            return Pair(intArrayOf(defColor), floatArrayOf(1f))
        }

        // ===== Step 1: 排序（权重降序）=====
        val sortedEntries = map.entries.sortedWith(FloatValueComparator())

        // sortedWith is stable, so colours with equal weight keep the order in which they were
        // first met.
        val colors = sortedEntries.map { it.key }.toIntArray()
        val rawWeights = sortedEntries.map { it.value }.toFloatArray()

        // ===== Step 2: 归一化（确保总和 = 1）=====
        val total = rawWeights.sum()
        // Guards the division below; the total can be zero when the summed tag values are all zero
        // or cancel out.
        if (total == 0f) {
            return Pair(intArrayOf(defColor), floatArrayOf(1f))
        }
        // Example: raw weights 3 and 1 give 0.75 and 0.25.
        val weights = rawWeights.map { it / total }.toFloatArray()

        return Pair(colors, weights)
    }

    /**
     * Alpha is masked off, so 0x80FF0000 formats as '#FF0000'; the string always has six hex
     * digits.
     */
    fun toHexString(color: Int): String {
        // 格式化颜色为十六进制字符串
        return String.format("#%06X", (0xFFFFFF and color))
    }

    /**
     * Orders entries by weight, highest first, by comparing the second argument to the first.
     */
    private class FloatValueComparator : Comparator<Map.Entry<Int, Float>> {
        override fun compare(o1: Map.Entry<Int, Float>, o2: Map.Entry<Int, Float>) =
            o2.value.compareTo(o1.value) // 降序
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the stored theme colour string is not a
     * valid colour.
     */
    fun getDefaultColor() = Color.parseColor(MMKVConstants.themeColor)
}
