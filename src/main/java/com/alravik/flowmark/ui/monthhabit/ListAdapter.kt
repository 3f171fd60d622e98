package com.alravik.flowmark.ui.monthhabit

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemHabitCheckTimeLineDayBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.model.ui.TimelineCheckInItem
import com.alravik.flowmark.model.ui.uriToImages
import com.alravik.flowmark.ui.view.rating.AndRatingBar
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.applyTextColorFromHex
import com.alravik.flowmark.util.badgeBgDrawable
import com.alravik.flowmark.util.buildHighlightedText
import com.alravik.flowmark.util.getAppColor
import com.alravik.flowmark.util.isNightModeEnabled
import com.alravik.flowmark.util.withAlpha
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter

/**
 * When timeLine is true the day-unit label next to the day index is always hidden; every other
 * part of a row is bound the same way in both modes.
 */
class ListAdapter(val timeLine: Boolean = false) : BaseQuickAdapter<TimelineCheckInItem, ListAdapter.VH>() {
    lateinit var brownDrawable: MaterialShapeDrawable
    lateinit var originDrawable1: MaterialShapeDrawable
    lateinit var originDrawable2: MaterialShapeDrawable
    lateinit var originDrawable3: MaterialShapeDrawable
    lateinit var originDrawable4: MaterialShapeDrawable
    lateinit var originDrawable5: MaterialShapeDrawable
    lateinit var darkDrawable: MaterialShapeDrawable
    lateinit var timeDrawable: MaterialShapeDrawable
    /**
     * Called with the record, the new checked state and the adapter position captured when the row
     * was bound; a null value means toggles are ignored.
     */
    var onTodoChecked: ((CheckInItemBean, Boolean, Int) -> Unit)? = null
    /**
     * A label adapter with an empty list whose bindView does nothing, for any caller that needs a
     * LabelFlowAdapter with no labels.
     */
    val emptyAdapter: LabelFlowAdapter<TagBean> =
        object : LabelFlowAdapter<TagBean>(R.layout.item_tag_show, emptyList()) {
            override fun bindView(
                view: View,
                data: TagBean,
                position: Int
            ) {
                // Placeholder adapter without data; nothing to bind
            }
        }
    /**
     * Passed to the photo grid on every bind, so a change only affects rows bound after it.
     */
    var isScreenshot: Boolean = false


    /**
     * Assigned at construction from a fixed hex color, so the property read in onBindViewHolder
     * never finds it uninitialized.
     */
    init {
        timeDrawable = badgeBgDrawable(Color.parseColor("#666666"))
    }

    /**
     * A null item hides the whole row instead of binding it; a non-null item is read through
     * checkInItem!!, so the binder expects every item to carry a record.
     */
    override fun onBindViewHolder(holder: VH, position: Int, item: TimelineCheckInItem?) {
        holder.itemView.tag = item
        val isTodo = item != null && item.checkInItem != null && item.checkInItem!!.isTodo
        if (item != null) {
            // Reading the property fails if the time drawable was never initialized
            timeDrawable
            holder.itemView.visibility = View.VISIBLE

            // Uses the check time when it is set and falls back to the end time; for example
            // checkTimeStamp 0 with endTime null gives 0, and every time label below is formatted
            // from this value.
            var timestamp: Long = if (item.checkInItem!!.checkTimeStamp == 0L) {
                item.checkInItem!!.endTime ?: 0L
            } else {
                item.checkInItem!!.checkTimeStamp
            }

            // Only the first row of a day shows the day header; other rows hide both labels so a
            // recycled header does not repeat.
            if (item.isFirstOfDay) {
                holder.binding.tvDay.visibility = View.VISIBLE

                holder.binding.tvDayUnit.visibility = if (timeLine) View.GONE else View.VISIBLE
                val dayTime = DateUtils.getYearMonth(timestamp)
                // Shows the second component of the pair from DateUtils.getYearMonth as an integer
                // string.
                holder.binding.tvDayUnit.text = dayTime.second.toInt().toString()
                holder.binding.tvDay.text = item.dayIndex.toString() + " "
            } else {
                holder.binding.tvDay.visibility = View.GONE
                holder.binding.tvDayUnit.visibility = View.GONE
            }


            holder.binding.tvYear.text = item.displayYear
            // A null or empty year string hides the label.
            holder.binding.tvYear.visibility =
                if (item.displayYear?.isNotEmpty() == true) View.VISIBLE else View.GONE


            holder.binding.dividerTime.setDividerColor(item.secondColor)
            holder.binding.tvTime.text = DateUtils.formatHourMinute(timestamp)

            val todoDone = isTodo && item.checkInItem!!.endTime != null
            val primaryGrayColor = R.color.md_grey_500.getAppColor()   // 灰色     todo文本

            val textColor = ContextCompat.getColor(holder.binding.root.context, R.color.tv_black_high)
            val textColorSecond = ContextCompat.getColor(holder.binding.root.context, R.color.tv_black_high_second)


            // The flag is set or cleared explicitly in every branch, because a recycled view keeps
            // the flags of its previous row.
            val paint = holder.binding.tvName.paintFlags
            val tvNamePaint: Int
            if (isTodo) {
                holder.binding.ivHabitIcon.visibility = View.INVISIBLE
                holder.binding.radioButton.visibility = View.VISIBLE

                holder.binding.tvName.setTextColor(if (todoDone) primaryGrayColor else textColor)
                tvNamePaint = if (todoDone) {
                    paint or 0x00000010
                } else {
                    paint and 0x00000010.inv()
                }
                holder.binding.tvContent.setTextWithColor(item.checkInItem!!.checkNote, if (todoDone) primaryGrayColor else textColorSecond)

                holder.binding.radioButton.buttonTintList =
                    ColorStateList.valueOf(if (todoDone) item.secondColor else Color.parseColor(item.habitColor))
            } else {
                holder.binding.tvName.setTextColor(textColor)
                holder.binding.tvContent.setTextWithColor(item.checkInItem!!.checkNote, textColorSecond)

                holder.binding.ivHabitIcon.visibility = View.VISIBLE
                holder.binding.radioButton.visibility = View.INVISIBLE
                tvNamePaint = paint and 0x00000010.inv()
            }

            holder.binding.tvName.paintFlags = tvNamePaint


            holder.binding.tvName.text = when {
                todoDone -> {
                    val endTimeStr = DateUtils.formatMonthDay(item.checkInItem!!.endTime!!)
                    buildHighlightedText(item.checkInItem!!.todoName ?: "", " ✔" + endTimeStr, 0.8f)
                }

                isTodo -> item.checkInItem!!.todoName
                else -> item.checkInItem!!.habitName
            }


            holder.binding.ivHabitIcon.setIcon(
                item.icon,
                item.habitColor,
                item.secondColorLight
            )

            // Night mode uses a fixed color resource so the light per-habit tint is not drawn on a
            // dark theme.
            holder.binding.cardRoot.setCardBackgroundColor(
                if (isNightModeEnabled(context)) {
                    context.getColor(R.color.grey_todo_done_bg)
                } else {
                    item.secondColorLight
                }
            )
            // The old listener is removed first, because setting isChecked would otherwise fire
            // the previous row's callback with a stale record and position.
            holder.binding.radioButton.setOnCheckedChangeListener(null)
            holder.binding.radioButton.isChecked = todoDone
            holder.binding.radioButton.setOnCheckedChangeListener { _, isChecked ->
                onTodoChecked?.invoke(item.checkInItem!!, isChecked, position)
            }

            // 过滤出类型为0的TagBean
            val filteredTagsGroupNumber = item.checkInItem?.selectTag
                ?.filter { tag ->
                    tag.type == 0 && tag.unit.isNullOrEmpty()
                } ?: emptyList()

            // 过滤出单位不为空的TagBean 标签分组
            val filteredTagsGroupText = item.checkInItem?.selectTag
                ?.filter { tag ->
                    tag.type == 0 && !tag.unit.isNullOrEmpty()
                } ?: emptyList()

            // 过滤出标签只随机 不分组
            val filteredTags = item.checkInItem?.selectTag
                ?.filter { tag ->
                    tag.type == 1
                } ?: emptyList()

            // 过滤出多选
            val filterMultipleTags = item.checkInItem?.selectTag
                ?.filter { tag ->
                    tag.type == 3 || tag.type == 7
                } ?: emptyList()


            //评星
            val filterRatingTags = item.checkInItem?.selectTag
                ?.filter { tag ->
                    tag.type == 6
                } ?: emptyList()

            val inflater = LayoutInflater.from(holder.itemView.context)


            // Tags are routed by type: type 0 without a unit, type 0 with a unit, and type 1 each
            // go to their own flexbox; types 3 and 7 go to the multi-select container and type 6
            // to the rating container. Tags of any other type are not shown.
            bindTagToFlexbox(inflater, item, holder.binding.flexboxTagsNumberWithoutUnit, filteredTagsGroupNumber)
            bindTagToFlexbox(inflater, item, holder.binding.flexboxTagsNumberWithUnit, filteredTagsGroupText)
            bindTagToFlexbox(inflater, item, holder.binding.flexboxTagsText, filteredTags)

            handleMultipleTagsList(filterMultipleTags, holder.binding.containerMultipleTags)
            handleRatingTagsList(filterRatingTags, holder.binding.containerRatingTags)


            // 数值 带单位 才显示
            val hasValue: Boolean = !item.checkValueUnit.isNullOrBlank()
            // The value group appears only when the record has a value and the item has a
            // non-blank unit; for example a value of 2.5 with unit "km" shows both, and a value
            // with a blank unit hides the group.
            if (item.checkInItem!!.checkValue == null || !hasValue) {
                holder.binding.groupValue.visibility = View.GONE
            } else {
                holder.binding.tvValue.text = UIString.formatFloat(item.checkInItem!!.checkValue!!)
                holder.binding.tvValueUnit.text = if (item.checkValueUnit == null) "" else item.checkValueUnit

                holder.binding.groupValue.visibility = View.VISIBLE
                // The group background is the habit color at half alpha.
                AppUtils.setBackgroundFillColor(
                    holder.binding.groupValue, Color.parseColor(
                        item.habitColor
                    ).withAlpha(0.5f)
                )
            }

            val imgsList: List<ImagePreview>? = item.checkInItem!!.imgs.uriToImages()

            // The screenshot flag is passed before images are set, on every bind, so a recycled
            // grid does not keep an old mode.
            holder.binding.nineGridPhotos.setScreenshot(isScreenshot);
            if (imgsList.isNullOrEmpty()) {
                holder.binding.nineGridPhotos.visibility = View.GONE
            } else {
                holder.binding.nineGridPhotos.visibility = View.VISIBLE
                holder.binding.nineGridPhotos.setImages(imgsList)
            }

            val timerDuration = item.checkInItem?.getFormattedDuration()

            var hasTimer = false
            holder.binding.apply {

                if (!isTodo && !timerDuration.isNullOrEmpty())
                    hasTimer = true
                groupTimer.visibility = if (hasTimer) View.VISIBLE else View.GONE
                if (hasTimer) {
                    // Start and end times are formatted from the record's own fields, not from the
                    // timestamp chosen above.
                    holder.binding.tvStartTime.text = DateUtils.formatHourMinute(item.checkInItem?.startTime)
                    holder.binding.tvEndTime.text = DateUtils.formatHourMinute(item.checkInItem?.endTime)
                    holder.binding.tvGapTime.text = timerDuration ?: ""
                    holder.binding.ivTimerTime.setColorFilter(Color.parseColor(item.habitColor))
                }

            }


        } else {
            holder.itemView.visibility = View.GONE
        }
    }

    /**
     * Visibility follows whether the list is non-empty, before any entries are skipped; each tag
     * then becomes one group view holding a flexbox of its sub-tags.
     */
    private fun handleMultipleTagsList(tagList: List<TagBean>, containerLayout: LinearLayout) {
        containerLayout.visibility =
            if (tagList.isNotEmpty())
                View.VISIBLE else View.GONE
        // Clearing first keeps a recycled row from stacking the previous row's groups under the
        // new ones.
        containerLayout.removeAllViews()
        for (tag in tagList) {
            // Tags without sub-tags, or not of type 3 or 7, add no group view.
            if (tag.subTags.isNullOrEmpty()) {
                continue
            }
            if (tag.type != 3 && tag.type != 7) {
                continue
            }
            // Type 7 uses the number-group layout and type 3 uses the multi-select layout.
            val layoutId =
                if (tag.type == 7)
                    R.layout.item_timeline_tag_group_number
                else
                    R.layout.item_timeline_tag_multiple

            val multipleTagsItemLayout = LayoutInflater.from(containerLayout.context)
                .inflate(layoutId, containerLayout, false)
            val tvTagName = multipleTagsItemLayout.findViewById<TextView>(R.id.tv_tag_name)
            val ivTagIcon = multipleTagsItemLayout.findViewById<ImageView>(R.id.iv_choice)

            ivTagIcon.imageTintList = ColorStateList.valueOf(Color.parseColor(tag.color))

            val unit = tag.unit
            // Only type 7 tags add their unit in parentheses; for example name "Weight" with unit
            // "kg" shows "Weight(kg)".
            if (tag.type == 7 && !unit.isNullOrEmpty()) {
                tvTagName.text = "${tag.name}(${tag.unit})"
            } else {
                tvTagName.text = tag.name
            }
            AppUtils.setBackgroundFillColor(tvTagName, Color.WHITE)
            val flexboxSubTags =
                multipleTagsItemLayout.findViewById<FlexboxLayout>(R.id.flexbox_subtags)

            for (subTag in tag.subTags!!) {
                val subTagItemLayout = LayoutInflater.from(containerLayout.context)
                    .inflate(R.layout.item_tag_sub_show_timeline, flexboxSubTags, false)

                val tvSubTagName = subTagItemLayout.findViewById<TextView>(R.id.item_text)
                val tvValue = subTagItemLayout.findViewById<TextView>(R.id.tv_value)
                val viewColor = subTagItemLayout.findViewById<View>(R.id.view_color)

                tvSubTagName.text = subTag.name
                val subPosUnit = subTag.value
                // Sub-tag values are shown only for type 7, wrapped as " (value)"; for example
                // value "3" shows " (3)".
                if (tag.type == 7 && !subPosUnit.isNullOrEmpty()) {
                    tvValue.visibility = View.VISIBLE
                    tvValue.text = " (${subTag.value})"
                } else {
                    tvValue.visibility = View.GONE
                }
                val subColor = subTag.color
                // A sub-tag with no color uses AppConfig.backgroundColor for its color swatch.
                AppUtils.setBackgroundFillColorHex(viewColor, if (subColor == null) AppConfig.backgroundColor else subColor)

                flexboxSubTags.addView(subTagItemLayout)
            }

            containerLayout.addView(multipleTagsItemLayout)
        }
    }

    /**
     * Fills one flexbox with a chip for each tag and hides the box when the list is empty; the
     * views are cleared first so recycling never duplicates chips.
     */
    private fun bindTagToFlexbox(
        inflater: LayoutInflater,
        item: TimelineCheckInItem,
        layout1: FlexboxLayout,
        list: List<TagBean>
    ) {
        layout1.removeAllViews()
        if (list.isEmpty()) {
            layout1.visibility = View.GONE
        } else {
            layout1.visibility = View.VISIBLE
            for (tag in list) {
                val tagItemLayout = inflater.inflate(R.layout.item_tag_show, layout1, false)
                val layoutTag = tagItemLayout.findViewById<View>(R.id.container_tag)
                val viewColor = tagItemLayout.findViewById<View>(R.id.group_unit)
                val tvTagName = tagItemLayout.findViewById<TextView>(R.id.item_text)
                tvTagName.text = tag.name
                tvTagName.applyTextColorFromHex(tag.color, tagItemLayout.context)
                tagItemLayout.findViewById<TextView>(R.id.item_value).text = tag.value
                tagItemLayout.findViewById<TextView>(R.id.item_unit).text = tag.unit
                // The value and unit group is hidden when the tag has no value, so name-only tags
                // show just the name.
                viewColor.visibility = if (tag.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                // A tag without its own color falls back to the item's habit color at half alpha;
                // otherwise its color is used at full strength.
                val viewTagColor = if (tag.color.isNullOrEmpty()) {
                    Color.parseColor(item.habitColor).withAlpha(0.5f)
                } else {
                    Color.parseColor(tag.color)
                }
                AppUtils.setBackgroundFillColor(layoutTag, viewTagColor)
                layout1.addView(tagItemLayout)
            }
        }
    }

    /**
     * Adds one read-only star row per rating tag, and hides the container when there are none.
     */
    fun handleRatingTagsList(tagList: List<TagBean>, containerLayout: LinearLayout) {
        containerLayout.visibility = if (tagList.isNotEmpty()) View.VISIBLE else View.GONE
        containerLayout.removeAllViews()

        val context = containerLayout.context
        for (tag in tagList) {
            val multipleTagsItemLayout = LayoutInflater.from(context)
                .inflate(R.layout.item_checkin_tag_rating_enable, containerLayout, false)

            val tvTagName = multipleTagsItemLayout.findViewById<TextView>(R.id.tv_tag_name)
            val ratingBar = multipleTagsItemLayout.findViewById<AndRatingBar>(R.id.rating_bar)
            // The star drawable is looked up from the tag's unit, with "rating_family_star_24px"
            // as the default name; the same drawable is used for the filled and background stars.
            val drawableId = AppUtils.getDrawableResId(context, tag.unit, "rating_family_star_24px")
            // Indicator mode makes the stars display-only, so a row in the list cannot change a
            // stored rating.
            ratingBar.setIsIndicator(true)
            ratingBar.starColor = ColorStateList.valueOf(Color.parseColor(tag.color))
            ratingBar.starDrawable = drawableId
            ratingBar.bgDrawable = drawableId

            // A missing or non-numeric value shows zero stars; for example "3.5" gives 3.5 and
            // "abc" gives 0.
            val rating = tag.value?.toFloatOrNull() ?: 0f
            ratingBar.setRating(rating)
            tvTagName.text = tag.name
            containerLayout.addView(multipleTagsItemLayout)
        }
    }

    /**
     * Inflates the row binding from the parent's context without attaching it, which is how
     * RecyclerView expects item views to be created.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemHabitCheckTimeLineDayBinding = ItemHabitCheckTimeLineDayBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * viewType is ignored, so every row uses the same layout and binding.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

}
