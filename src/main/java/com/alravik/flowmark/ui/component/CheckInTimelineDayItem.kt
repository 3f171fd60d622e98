/*
 * Renders one check-in record as a card on a day's timeline, inside a list driven by ItemBinder
 * with the item_check_time_line_day layout. bindView casts each entry to CheckInItemBean and
 * passes it to bindItem. bindItem fills the time, note, photos, value with unit and timer range,
 * then routes the selected tags by type to bindTags, addMultipleTags and addRatingTags.
 * defaultColor and unit are shared by the value badge and by tags that have no color of their own,
 * so setColorAndUnit must run before binding. Card corners depend on the record's index and on the
 * size of items, so consecutive cards of one day read as a single group.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.util.applyTextColorFromHex
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.flowmark.R
import com.alravik.flowmark.base.ItemBinder
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.model.ui.uriToImages
import com.alravik.flowmark.ui.view.NineGridPhotoLayout
import com.alravik.flowmark.ui.view.rating.AndRatingBar
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.UIString
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.alravik.flowmark.util.getAppColor

/**
 * The list is handed to ItemBinder as the backing data, and editable only controls whether the
 * edit icon is shown on each card.
 */
class CheckInTimelineDayItem(
    private val list: MutableList<CheckInItemBean> = mutableListOf(),
    val habitBean: HabitBean,
    private val editable:Boolean = true
) : ItemBinder(R.layout.item_check_time_line_day,list) {

    /**
     * Starts from the hex string in AppConfig.textColor; Color.parseColor throws
     * IllegalArgumentException if that string is not a valid color. It fills the value badge and
     * is the fallback fill for number and text tags without a color.
     */
    private var defaultColor: Int = Color.parseColor(AppConfig.textColor)
    /**
     * Appended after the value with a leading space, so an empty unit still leaves a trailing
     * space, e.g. "12 ".
     */
    private var unit: String = ""

    /**
     * Only stores the two values; views that are already bound keep their old color and unit until
     * they are bound again.
     */
    fun setColorAndUnit(color: Int, unit: String) {
        this.defaultColor = color
        this.unit = unit
    }

    /**
     * The cast fails with an exception if the entry is null or is not a CheckInItemBean.
     */
    override fun bindView(itemView: View, item: Any?, position: Int) {
        bindItem(itemView, item as CheckInItemBean, position)
    }

    fun bindItem(view: View, item: CheckInItemBean, index: Int) {
            val tvTime = view.findViewById<TextView>(R.id.tv_time)
            val tvContent = view.findViewById<ExpandableTextView>(R.id.tv_content)
            val tvValue = view.findViewById<TextView>(R.id.tv_value)

            val dividerTime = view.findViewById<View>(R.id.divider_time)
            val empty = view.findViewById<View>(R.id.empty)
            val flexboxTagsNumberWithoutUnit =
                view.findViewById<FlexboxLayout>(R.id.flexbox_tags_number_without_unit)
            val flexboxTagsNumberWithUnit =
                view.findViewById<FlexboxLayout>(R.id.flexbox_tags_number_with_unit)
            val flexboxTagsText = view.findViewById<FlexboxLayout>(R.id.flexbox_tags_text)
            val cardRoot = view.findViewById<MaterialCardView>(R.id.card_root)
            val nineGridPhotoLayout =
                view.findViewById<NineGridPhotoLayout>(R.id.nine_grid_photos)
            val ivEdit = view.findViewById<View>(R.id.iv_edit)
            val groupTimer = view.findViewById<View>(R.id.group_timer)
            val tvStartTime = view.findViewById<TextView>(R.id.tv_start_time)
            val tvEndTime = view.findViewById<TextView>(R.id.tv_end_time)
            val tvGapTime = view.findViewById<TextView>(R.id.tv_gap_time)
            val containerMultipleTags =
                view.findViewById<LinearLayout>(R.id.container_multiple_tags)
            val containerRatingTags =
                view.findViewById<LinearLayout>(R.id.container_rating_tags)

            //编辑按钮
            ivEdit.visibility = if (editable) View.VISIBLE else View.GONE
            // The hour-minute text gets "/" plus the month-day appended only when isOwlTime is
            // set; otherwise nothing is added, because the if expression forms the whole
            // right-hand operand of +.
            tvTime.text =
                DateUtils.formatHourMinute(item.checkTimeStamp) + if (item.isOwlTime) "/" + DateUtils.formatMonthDay(
                    item.checkTimeStamp
                ) else ""
            tvContent.text = item.checkNote
            val imagePreviews = item.imgs.uriToImages()
            // Both null and an empty result from uriToImages hide the photo grid, so a recycled
            // view never keeps the photos of another record.
            if (!imagePreviews.isNullOrEmpty()) {
                nineGridPhotoLayout.visibility = View.VISIBLE
                nineGridPhotoLayout.setImages(imagePreviews)
            } else {
                nineGridPhotoLayout.visibility = View.GONE
            }
            // The unit is drawn smaller and in white_warm after the number. For example, if
            // formatFloat returns "2.5" and unit is "km", the text is "2.5 km" and both spans
            // cover indices 3 to 6, which is " km" including the space.
            if (item.checkValue != null) {
                val value = UIString.formatFloat(item.checkValue!!)
                val unitText = " $unit"

                val spannable = SpannableString("$value$unitText")

                val white = R.color.white_warm.getAppColor()
                spannable.setSpan(
                    ForegroundColorSpan(white),
                    value.length,
                    value.length + unitText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    RelativeSizeSpan(0.8f),
                    value.length,
                    value.length + unitText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvValue.text = spannable
            } else {
                tvValue.text = ""
            }

            // The badge fill is set even when the value is null; in that case tvValue is hidden
            // further down.
            AppUtils.setBackgroundFillColor(tvValue, defaultColor)

            // A null or empty duration hides the timer group and also counts as "no content" for
            // showEmpty.
            val durationText: CharSequence? = item.getFormattedDuration()

            // Types 3 and 7 go to the grouped container and type 6 to the rating container. Types
            // 0 and 1 are split further below, and tags of any other type are not shown in this
            // card.
            val multipleTags = item.selectTag?.filter { it.type == 3 || it.type == 7 } ?: emptyList()
            val ratingTags = item.selectTag?.filter { it.type == 6 } ?: emptyList()

            // True only when note, value, tags, photos and duration are all absent. In that case
            // the divider and the empty view are hidden, leaving only the time row.
            val showEmpty =
                item.checkNote.isNullOrEmpty() &&
                        item.checkValue == null &&
                        item.selectTag.isNullOrEmpty() &&
                        item.imgs.isNullOrEmpty() &&
                        durationText.isNullOrEmpty()

            dividerTime.visibility = if (showEmpty) View.GONE else View.VISIBLE
            empty.visibility = if (showEmpty) View.GONE else View.VISIBLE

            if (item.checkNote.isNullOrEmpty()) {
                tvContent.visibility = View.GONE
            } else {
                tvContent.visibility = View.VISIBLE
            }

            if (item.checkValue == null) {
                tvValue.visibility = View.GONE
            } else {
                tvValue.visibility = View.VISIBLE
            }

            containerMultipleTags.visibility =
                if (multipleTags.isEmpty()) View.GONE else View.VISIBLE

            groupTimer.visibility =
                if (durationText.isNullOrEmpty()) View.GONE else View.VISIBLE

            // Start and end times are written even when the timer group is hidden, so the hidden
            // views always hold this record's values.
            tvStartTime.text = DateUtils.formatHourMinute(item.startTime)
            tvEndTime.text = DateUtils.formatHourMinute(item.endTime)
            tvGapTime.text = durationText

            item.selectTag?.toString()
            if (durationText != null) {
                item.toString()
            }

            // Type 0 tags are split by whether unit is null or empty, and type 1 tags form a third
            // list. Each list fills its own flexbox row.
            val tagsNumberWithOutUnit = item.selectTag?.filter { it.type == 0 && it.unit.isNullOrEmpty() } ?:emptyList()
            val tagsNumberWithUnit = item.selectTag?.filter { it.type == 0 && !it.unit.isNullOrEmpty() } ?: emptyList()
            val tagsText = item.selectTag?.filter { it.type == 1  } ?: emptyList()

            val layoutInflater = LayoutInflater.from(view.context)

            // this is passed as the holder so bindTags can read defaultColor. Each call clears its
            // flexbox first, so rebinding a recycled view does not duplicate tags.
            bindTags(layoutInflater,this,flexboxTagsNumberWithoutUnit, tagsNumberWithOutUnit)
            bindTags(layoutInflater,this,flexboxTagsNumberWithUnit, tagsNumberWithUnit)
            bindTags(layoutInflater,this,flexboxTagsText, tagsText)

            // addMultipleTags clears the container before adding, which prevents duplicates when a
            // view is rebound.
            if (multipleTags.isNotEmpty()) {
                containerMultipleTags.visibility = View.VISIBLE
                addMultipleTags(multipleTags, containerMultipleTags)
            } else {
                containerMultipleTags.visibility = View.GONE
            }

        // addRatingTags sets the container's visibility itself, hiding it when no type 6 tags
        // exist.
        addRatingTags(ratingTags, containerRatingTags)

        // Outer corners of the day group are rounded, inner corners between cards are cut
        if(items.orEmpty().size==1){
            cardRoot.shapeAppearanceModel =
                ShapeAppearanceModel.builder()
                    .setTopLeftCorner(CornerFamily.ROUNDED, CornerSizes.outerCornerSize())
                    .setTopRightCorner(CornerFamily.ROUNDED, CornerSizes.outerCornerSize())
                    .setBottomLeftCorner(CornerFamily.ROUNDED, CornerSizes.outerCornerSize())
                    .setBottomRightCorner(CornerFamily.ROUNDED, CornerSizes.outerCornerSize())
                    .build()
        }else{
            // For a group of three, index 0 gets rounded top and cut bottom corners, index 2 gets
            // cut top and rounded bottom, and index 1 gets all four cut. A single item is handled
            // above with all corners rounded.
            if(index==0){
                cardRoot.shapeAppearanceModel =
                    ShapeAppearanceModel.builder()
                        .setTopLeftCorner(CornerFamily.ROUNDED, CornerSizes.outerCornerSize())
                        .setTopRightCorner(CornerFamily.ROUNDED, CornerSizes.outerCornerSize())
                        .setBottomLeftCorner(CornerFamily.CUT, CornerSizes.innerCornerSize())
                        .setBottomRightCorner(CornerFamily.CUT, CornerSizes.innerCornerSize())
                        .build()
            }else if(index==items.orEmpty().size-1){
                cardRoot.shapeAppearanceModel =
                    ShapeAppearanceModel.builder()
                        .setTopLeftCorner(CornerFamily.CUT, CornerSizes.innerCornerSize())
                        .setTopRightCorner(CornerFamily.CUT, CornerSizes.innerCornerSize())
                        .setBottomLeftCorner(CornerFamily.ROUNDED, CornerSizes.outerCornerSize())
                        .setBottomRightCorner(CornerFamily.ROUNDED, CornerSizes.outerCornerSize())
                        .build()
            }else{
                cardRoot.shapeAppearanceModel =
                    ShapeAppearanceModel.builder()
                        .setTopLeftCorner(CornerFamily.CUT, CornerSizes.innerCornerSize())
                        .setTopRightCorner(CornerFamily.CUT, CornerSizes.innerCornerSize())
                        .setBottomLeftCorner(CornerFamily.CUT, CornerSizes.innerCornerSize())
                        .setBottomRightCorner(CornerFamily.CUT, CornerSizes.innerCornerSize())
                        .build()
            }

        }


    }

    /**
     * Each type 3 or 7 tag with subtags becomes one inflated group view, and tags with no subtags
     * are skipped. If every tag is skipped, the container stays visible but empty, because the
     * caller sets visibility from the unfiltered list.
     */
    private fun addMultipleTags(tags: List<TagBean>, container: LinearLayout) {
        container.removeAllViews()

        for (tag in tags) {
            if (tag.type == 3 || tag.type == 7) {
                val subTags = tag.subTags
                if (subTags.isNullOrEmpty()) continue

                // Type 7 uses the number layout, and only type 7 shows the unit in the group name
                // and values on the subtags.
                val layoutRes =
                    if (tag.type == 7) R.layout.item_timeline_tag_group_number else R.layout.item_timeline_tag_multiple
                val itemView =
                    LayoutInflater.from(container.context).inflate(layoutRes, container, false)

                val tvTagName = itemView.findViewById<TextView>(R.id.tv_tag_name)
                val ivIcon = itemView.findViewById<ImageView>(R.id.iv_choice)
                // A malformed tag.color makes Color.parseColor throw and abort the whole bind.
                ivIcon.imageTintList = ColorStateList.valueOf(Color.parseColor(tag.color))

                val unit = tag.unit
                // For example, name "Water" with unit "ml" gives "Water (ml)", while an empty unit
                // shows just "Water".
                if (tag.type == 7 && !unit.isNullOrEmpty()) {
                    tvTagName.text = "${tag.name} (${tag.unit})"
                } else {
                    tvTagName.text = tag.name
                }

                AppUtils.setBackgroundFillColor(tvTagName, Color.WHITE)

                val subTagWrap = itemView.findViewById<FlexboxLayout>(R.id.flexbox_subtags)
                subTags.forEach { subTag ->
                    val subTagView =
                        LayoutInflater.from(container.context).inflate(
                            R.layout.item_tag_sub_show_timeline,
                            subTagWrap,
                            false
                        )
                    val itemText = subTagView.findViewById<TextView>(R.id.item_text)

                    val tvValue = subTagView.findViewById<TextView>(R.id.tv_value)
                    val viewColor = subTagView.findViewById<View>(R.id.view_color)
                    itemText.text = subTag.name
                    val value = subTag.value
                    // A subtag value of "250" appears as " (250)" after its name; without a value
                    // the view is hidden so no empty parentheses show.
                    if (tag.type == 7 && !value.isNullOrEmpty()) {
                        tvValue.visibility = View.VISIBLE
                        tvValue.text = " (${subTag.value})"
                    } else {
                        tvValue.visibility = View.GONE
                    }

                    // A subtag without a color falls back to the hex in AppConfig.backgroundColor
                    // for its color dot.
                    val color = subTag.color
                        ?: AppConfig.backgroundColor
                    AppUtils.setBackgroundFillColorHex(viewColor, color)

                    subTagWrap.addView(subTagView)
                }
                container.addView(itemView)
            }
        }
    }

    /**
     * Visibility is decided before clearing, so an empty list leaves a hidden, empty container.
     * Each tag becomes one read-only rating row.
     */
    fun addRatingTags(tagList: List<TagBean>, containerLayout: LinearLayout) {
        tagList.isEmpty().let {
            containerLayout.visibility = if (it) View.GONE else View.VISIBLE
        }
        containerLayout.removeAllViews()

        val context = containerLayout.context

        for (tag in tagList) {
            val itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_checkin_tag_rating_enable, containerLayout, false)
            val tvTagName = itemView.findViewById<TextView>(R.id.tv_tag_name)
            val ratingBar = itemView.findViewById<AndRatingBar>(R.id.rating_bar)
            // The drawable id comes from AppUtils.getDrawableResId using the tag's unit and a star
            // drawable name. The same id is used for both the filled and background star.
            val drawableId =
                AppUtils.getDrawableResId(context, tag.unit, "rating_family_star_24px")
            ratingBar.apply {
                setIsIndicator(true)
                setStarColor(ColorStateList.valueOf(Color.parseColor(tag.color)))
                setStarDrawable(drawableId)
                setBgDrawable(drawableId)
                // A null or non-numeric value such as "abc" gives 0 stars, while "3.5" gives 3.5.
                rating = tag.value?.toFloatOrNull() ?: 0f
            }
            tvTagName.text = tag.name
            containerLayout.addView(itemView)
        }
    }

    /**
     * Serves all three flexbox rows despite the parameter names, and reads the fallback fill color
     * from holder.defaultColor.
     */
    private fun bindTags(
        layoutInflater: LayoutInflater,
        holder: CheckInTimelineDayItem,
        flexboxTagsNumberWithOutUnit: FlexboxLayout,
        tagsNumberWithOutUnit: List<TagBean>
    ) {
        // The row is cleared before filling, so its contents always match the given list.
        flexboxTagsNumberWithOutUnit.removeAllViews()
        if (tagsNumberWithOutUnit.isNullOrEmpty()) {
            flexboxTagsNumberWithOutUnit.visibility = View.GONE

        } else {
            flexboxTagsNumberWithOutUnit.visibility = View.VISIBLE

            tagsNumberWithOutUnit.forEach {
                val view = layoutInflater.inflate(
                    R.layout.item_tag_show,
                    flexboxTagsNumberWithOutUnit,
                    false
                )
                val containerTag = view.findViewById<View>(R.id.container_tag)
                val groupUnit = view.findViewById<View>(R.id.group_unit)
                val tvTagName = view.findViewById<TextView>(R.id.item_text)
                tvTagName.text = it.name
                tvTagName.applyTextColorFromHex(it.color, view.context)

                val itemUnit = view.findViewById<TextView>(R.id.item_unit)
                val itemValue = view.findViewById<TextView>(R.id.item_value)
                // The value-and-unit group is shown only when the value is non-empty, so a tag
                // with a unit but no value shows only its name.
                val hasValue = !it.value.isNullOrEmpty()
                itemValue.text = it.value
                itemUnit.text = it.unit

                groupUnit.visibility = if (hasValue) View.VISIBLE else View.GONE

                // A tag color such as "#FF8800" is parsed for the fill. A null or empty color uses
                // holder.defaultColor instead, and a malformed one makes parseColor throw.
                val c = if (it.color.isNullOrEmpty()) holder.defaultColor else Color.parseColor(it.color)
                AppUtils.setBackgroundFillColor(containerTag, c)
                flexboxTagsNumberWithOutUnit.addView(view)
            }
        }
    }

}
