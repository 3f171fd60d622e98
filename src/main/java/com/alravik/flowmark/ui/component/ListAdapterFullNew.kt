/*
 * Renders a timeline of one habit's check-ins, where each adapter row is one day and holds a card
 * for every check-in of that day. onBindViewHolder draws the day header and inflates one card per
 * check-in, then bindCheckInCardContent fills that card with the habit's matching tags, the note,
 * the images and the time, duration and value rows. Clicking a card opens CheckInSheetDialog.
 * Saving or deleting there goes through the view model of the dialog passed in, then replaces that
 * day's checkInListOneDay in items and rebinds the row with notifyItemChanged; when the row can't
 * be patched, the dialog's sheet is dismissed instead. A long press offers edit, copy, delete and
 * a style switch from a popup menu.
 */
package com.alravik.flowmark.ui.component

import com.alravik.flowmark.util.updateLastCheckTime
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemTimelineNewCheckinBinding
import com.alravik.flowmark.databinding.ItemTimelineNewDayBinding
import com.alravik.flowmark.databinding.ItemTimelineTagDotBinding
import com.alravik.flowmark.databinding.ItemTimelineTagRowBinding
import com.alravik.flowmark.model.CheckInDayData
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.ui.uriToImages
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.ui.view.rating.AndRatingBar
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.showPopupMenu
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.AppUtils

/**
 * habitBean supplies the tag definitions, colour and check unit used for every row; dialog
 * supplies the view model for saves and deletes, and its sheet is dismissed when an edit can't be
 * shown in place.
 */
class ListAdapterFullNew(
    val habitBean: HabitBean,
    var dialog: CheckInTimeLineFullDiloagNew
) : BaseQuickAdapter<CheckInDayData, ListAdapterFullNew.VH>() {

    /**
     * Recycled holders may have been hidden by an earlier null item, so a non-null item resets
     * visibility to VISIBLE before anything is drawn.
     */
    override fun onBindViewHolder(holder: VH, position: Int, item: CheckInDayData?) {
        // The bound position is stored as the view's tag before the null check, so even a hidden
        // row carries it.
        holder.itemView.tag = position
        if (item == null) {
            holder.itemView.visibility = View.GONE
            return
        }

        holder.itemView.visibility = View.VISIBLE
        holder.binding.tvWeek.text = item.weekString
        holder.binding.tvDate.text = item.dateInfo
        holder.binding.tvTotalValue.text = item.dayOfSummary
        // A null or blank summary hides the view so that it takes no space in the header.
        holder.binding.tvTotalValue.visibility =
            if (item.dayOfSummary.isNullOrBlank()) View.GONE else View.VISIBLE

        // Color.parseColor throws on a missing or malformed string, so the habit colour falls back
        // to AppConfig.textColor; this one colour then tints the header dot, every card dot and
        // the bottom rows.
        val habitColorInt = try {
            Color.parseColor(habitBean.habitColor)
        } catch (e: Exception) {
            Color.parseColor(AppConfig.textColor)
        }
        AppUtils.setBackgroundFillColor(holder.binding.viewDotHeader, habitColorInt)

        // A non-blank gap text gets a suffix, so a value "X" is shown as "X ↕"; a null or blank
        // value hides the label.
        if (!item.daysSinceLastCheckIn.isNullOrBlank()) {
            holder.binding.tvTimeGap.text = item.daysSinceLastCheckIn + " ↕"
            holder.binding.tvTimeGap.visibility = View.VISIBLE
        } else {
            holder.binding.tvTimeGap.visibility = View.GONE
        }

        // A null check-in list is treated as empty, which leaves the row with its header only.
        val dayCheckIns = item.checkInListOneDay ?: emptyList()

        // A recycled holder still holds cards from its previous day, so the container is cleared
        // before cards are added; without this, cards would pile up across binds.
        holder.binding.containerCheckins.removeAllViews()
        val layoutInflater = android.view.LayoutInflater.from(context)

        dayCheckIns.forEach { checkIn ->
            val checkinBinding = ItemTimelineNewCheckinBinding.inflate(
                layoutInflater, holder.binding.containerCheckins, false
            )

            // The hour and minute always show; when isOwlTime is set, "/" and the month and day of
            // the same timestamp are appended.
            val timeStr = DateUtils.formatHourMinute(checkIn.checkTimeStamp) +
                    (if (checkIn.isOwlTime) "/" + DateUtils.formatMonthDay(checkIn.checkTimeStamp) else "")
            checkinBinding.tvCheckinTime.text = timeStr

            // A new oval is built for each card: a 1.5dp stroke in the habit colour over a card_bg
            // fill.
            val dotDrawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setStroke(AppUtils.dpToPx(1.5f), habitColorInt)
                setColor(ContextCompat.getColor(context, R.color.card_bg))
            }
            checkinBinding.viewDotCheckin.background = dotDrawable
            bindCheckInCardContent(checkinBinding, checkIn, habitColorInt)

            // Both listeners capture the position at bind time; the save, delete and copy paths
            // later use it to index items.
            checkinBinding.cardCheckinContent.setOnClickListener {
                handleItemClick(checkIn, holder, position, this@ListAdapterFullNew)
            }

            // handleItemLongClick always returns true, so the long press is consumed and does not
            // also fire the click.
            checkinBinding.cardCheckinContent.setOnLongClickListener {
                handleItemLongClick(checkIn, it, holder, position, this@ListAdapterFullNew)
            }

            holder.binding.containerCheckins.addView(checkinBinding.root)
        }
    }

    /**
     * viewType is ignored, so every row uses the same day layout.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * Fills one card in four fixed steps: tags, note, images, bottom rows. The has* flags are
     * computed first because the note step shows a placeholder only when all of them are false.
     */
    private fun bindCheckInCardContent(
        checkinBinding: ItemTimelineNewCheckinBinding,
        checkIn: CheckInItemBean,
        habitColorInt: Int
    ) {
        val context = checkinBinding.root.context
        val layoutInflater = android.view.LayoutInflater.from(context)
        val selectTags = checkIn.selectTag ?: emptyList()

        val hasNotes = !checkIn.checkNote.isNullOrBlank()
        // If uriToImages returns null, the card is treated as having no images.
        val imgUris = checkIn.imgs.uriToImages() ?: emptyList()
        val hasImages = imgUris.isNotEmpty()
        val durationStr = checkIn.getFormattedDuration()
        val hasDuration = !durationStr.isNullOrEmpty()
        // Only null counts as "no value", so a value of 0 still gets a value row.
        val hasValue = checkIn.checkValue != null

        // 1. 填充标签 — 每个标签一行：色块 + 名称 + 值
        checkinBinding.containerTags.removeAllViews()
        // Set by any branch that adds a tag row, and read again when deciding whether the card is
        // empty.
        var hasTagRows = false
        // The loop runs over the habit's tag definitions, not the check-in's selection. Rows
        // therefore follow the habit's tag order, and a selected tag with no matching definition
        // is never shown. A selected tag matches when its non-zero id equals the definition's id,
        // or when the names are equal; an id of 0 never matches by id. Definitions with no match
        // are skipped with return@forEach.
        habitBean.habitTag?.forEach { tagBean ->
            val matchedTag = selectTags.find { (it.id != 0L && it.id == tagBean.id) || it.name == tagBean.name }
                ?: return@forEach

            // An unparsable tag colour falls back to the habit colour, and sub-tag colours in turn
            // fall back to this tag colour.
            val tagColor = try {
                Color.parseColor(tagBean.color)
            } catch (e: Exception) {
                habitColorInt
            }

            // Every branch builds the same row layout with the tag name and a colour indicator.
            // The branches differ only in what fills the value area and in whether a row is added
            // at all.
            when (tagBean.type) {
                // This branch adds a row even when the value is blank, and then shows only the
                // label. A non-blank value gets the unit after a space, so value "5" with unit
                // "km" shows "5 km".
                0 -> {
                    val row = ItemTimelineTagRowBinding.inflate(layoutInflater, checkinBinding.containerTags, false)
                    row.tvTagLabel.text = tagBean.name
                    AppUtils.setBackgroundFillColor(row.viewTagIndicator, tagColor)
                    val unitStr = if (!tagBean.unit.isNullOrEmpty()) " ${tagBean.unit}" else ""
                    if (!matchedTag.value.isNullOrBlank()) {
                        row.tvTagTextVal.visibility = View.VISIBLE
                        row.tvTagTextVal.text = "${matchedTag.value}$unitStr"
                    } else {
                        row.tvTagTextVal.visibility = View.GONE
                    }
                    checkinBinding.containerTags.addView(row.root)
                    hasTagRows = true
                }
                // A row is added only for a non-blank value, and the value is shown without any
                // unit.
                1 -> {
                    if (!matchedTag.value.isNullOrBlank()) {
                        val row = ItemTimelineTagRowBinding.inflate(layoutInflater, checkinBinding.containerTags, false)
                        row.tvTagLabel.text = tagBean.name
                        AppUtils.setBackgroundFillColor(row.viewTagIndicator, tagColor)
                        row.tvTagTextVal.visibility = View.VISIBLE
                        row.tvTagTextVal.text = matchedTag.value
                        checkinBinding.containerTags.addView(row.root)
                        hasTagRows = true
                    }
                }
                // Each sub-tag becomes one coloured dot chip in the flexbox. A matched tag with no
                // sub-tags adds no row.
                3 -> {
                    val subTagOptions = matchedTag.subTags ?: emptyList()
                    if (subTagOptions.isNotEmpty()) {
                        val row = ItemTimelineTagRowBinding.inflate(layoutInflater, checkinBinding.containerTags, false)
                        row.tvTagLabel.text = tagBean.name
                        AppUtils.setBackgroundFillColor(row.viewTagIndicator, tagColor)
                        row.flexboxSubtags.visibility = View.VISIBLE
                        subTagOptions.forEach { sub ->
                            val subColor = try {
                                Color.parseColor(sub.color)
                            } catch (e: Exception) {
                                tagColor
                            }
                            val subBinding = ItemTimelineTagDotBinding.inflate(
                                layoutInflater, row.flexboxSubtags, false
                            )
                            AppUtils.setBackgroundFillColor(subBinding.viewTagDot, subColor)
                            subBinding.tvSubtagName.text = sub.name
                            row.flexboxSubtags.addView(subBinding.root)
                        }
                        checkinBinding.containerTags.addView(row.root)
                        hasTagRows = true
                    }
                }
                // The value is parsed as a float; a null, non-numeric, zero or negative value adds
                // no row. For example, "3.5" draws three and a half of five stars, in steps of
                // 0.1, on a read-only bar 18dp tall. The star resource comes from
                // AppUtils.getDrawableResId using tagBean.unit and the given default name, and the
                // same resource is used for both the stars and the background.
                6 -> {
                    val ratingFloat = matchedTag.value?.toFloatOrNull() ?: 0f
                    if (ratingFloat > 0f) {
                        val row = ItemTimelineTagRowBinding.inflate(layoutInflater, checkinBinding.containerTags, false)
                        row.tvTagLabel.text = tagBean.name
                        AppUtils.setBackgroundFillColor(row.viewTagIndicator, tagColor)
                        row.containerTagCustom.visibility = View.VISIBLE
                        val ratingBar = AndRatingBar(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                AppUtils.dpToPx(18f)
                            )
                            setIsIndicator(true)
                            val starResId = AppUtils.getDrawableResId(context, tagBean.unit, "rating_family_star_24px")
                            setStarColor(ColorStateList.valueOf(tagColor))
                            setStarDrawable(starResId)
                            setBgDrawable(starResId)
                            numStars = 5
                            stepSize = 0.1f
                            rating = ratingFloat
                        }
                        row.containerTagCustom.addView(ratingBar)
                        checkinBinding.containerTags.addView(row.root)
                        hasTagRows = true
                    }
                }
                // This works like the sub-tag chip branch above, but each chip also shows its own
                // value with a leading space and the unit directly after it. So value "2" with
                // unit "x" becomes " 2x", and there is no space before the unit, unlike the first
                // branch. A sub-tag with an empty value leaves the value view as it was inflated.
                7 -> {
                    val subTagOptions = matchedTag.subTags ?: emptyList()
                    if (subTagOptions.isNotEmpty()) {
                        val row = ItemTimelineTagRowBinding.inflate(layoutInflater, checkinBinding.containerTags, false)
                        row.tvTagLabel.text = tagBean.name
                        AppUtils.setBackgroundFillColor(row.viewTagIndicator, tagColor)
                        row.flexboxSubtags.visibility = View.VISIBLE
                        val levelUnitStr = if (!tagBean.unit.isNullOrEmpty()) tagBean.unit else ""
                        subTagOptions.forEach { sub ->
                            val subColor = try {
                                Color.parseColor(sub.color)
                            } catch (e: Exception) {
                                tagColor
                            }
                            val subBinding = ItemTimelineTagDotBinding.inflate(
                                layoutInflater, row.flexboxSubtags, false
                            )
                            AppUtils.setBackgroundFillColor(subBinding.viewTagDot, subColor)
                            subBinding.tvSubtagName.text = sub.name
                            if (!sub.value.isNullOrEmpty()) {
                                subBinding.tvSubtagVal.text = " ${sub.value}$levelUnitStr"
                                subBinding.tvSubtagVal.visibility = View.VISIBLE
                            }
                            row.flexboxSubtags.addView(subBinding.root)
                        }
                        checkinBinding.containerTags.addView(row.root)
                        hasTagRows = true
                    }
                }
                else -> {
                    // 其他类型：以单个标签点显示值或名称
                    val text = matchedTag.value ?: matchedTag.name
                    // The value wins over the name. Only a null value falls back to the name, so a
                    // non-null blank value adds no row.
                    if (!text.isNullOrBlank()) {
                        val row = ItemTimelineTagRowBinding.inflate(layoutInflater, checkinBinding.containerTags, false)
                        row.tvTagLabel.text = tagBean.name
                        AppUtils.setBackgroundFillColor(row.viewTagIndicator, tagColor)
                        row.flexboxSubtags.visibility = View.VISIBLE
                        val subBinding = ItemTimelineTagDotBinding.inflate(
                            layoutInflater, row.flexboxSubtags, false
                        )
                        AppUtils.setBackgroundFillColor(subBinding.viewTagDot, tagColor)
                        subBinding.tvSubtagName.text = text
                        row.flexboxSubtags.addView(subBinding.root)
                        checkinBinding.containerTags.addView(row.root)
                        hasTagRows = true
                    }
                }
            }
        }

        // 2. 填充备注
        val isEmpty = !hasTagRows && !hasNotes && !hasImages && !hasDuration && !hasValue
        // A note is shown in tv_black_high when present. Without a note, if the card has no tag
        // rows, images, duration or value, the same view shows timeline_no_content in grey, so a
        // card is never blank; otherwise the view is hidden.
        if (hasNotes) {
            checkinBinding.tvNote.visibility = View.VISIBLE
            checkinBinding.tvNote.setTextWithColor(
                checkIn.checkNote,
                ContextCompat.getColor(context, R.color.tv_black_high)
            )
        } else if (isEmpty) {
            checkinBinding.tvNote.visibility = View.VISIBLE
            checkinBinding.tvNote.setTextWithColor(
                R.string.timeline_no_content.getAppString(),
                ContextCompat.getColor(context, R.color.grey_tv)
            )
        } else {
            checkinBinding.tvNote.visibility = View.GONE
        }

        // 3. 填充图片
        if (!hasImages) {
            checkinBinding.nineGridPhotos.visibility = View.GONE
        } else {
            // The grid receives the image list only when it is non-empty.
            checkinBinding.nineGridPhotos.visibility = View.VISIBLE
            checkinBinding.nineGridPhotos.setImages(imgUris)
        }

        // 4. 填充底部数值行（时间、持续、数值）— 统一使用行样式
        checkinBinding.containerBottomRows.removeAllViews()
        // One duration string gates two rows: the start and end times formatted as "start - end",
        // then the duration itself. Both rows use the habit colour, not a tag colour.
        if (hasDuration) {
            // 时间
            val timeRow = ItemTimelineTagRowBinding.inflate(layoutInflater, checkinBinding.containerBottomRows, false)
            timeRow.tvTagLabel.text = R.string.timeline_label_time.getAppString()
            AppUtils.setBackgroundFillColor(timeRow.viewTagIndicator, habitColorInt)
            timeRow.tvTagTextVal.visibility = View.VISIBLE
            timeRow.tvTagTextVal.text = DateUtils.formatHourMinute(checkIn.startTime) + " - " + DateUtils.formatHourMinute(checkIn.endTime)
            checkinBinding.containerBottomRows.addView(timeRow.root)

            // 持续时间
            val durationRow = ItemTimelineTagRowBinding.inflate(layoutInflater, checkinBinding.containerBottomRows, false)
            durationRow.tvTagLabel.text = R.string.timeline_label_duration.getAppString()
            AppUtils.setBackgroundFillColor(durationRow.viewTagIndicator, habitColorInt)
            durationRow.tvTagTextVal.visibility = View.VISIBLE
            durationRow.tvTagTextVal.text = durationStr
            checkinBinding.containerBottomRows.addView(durationRow.root)
        }
        // The value goes through UIString.formatFloat, followed by the habit's checkUnit after a
        // space when the unit is non-empty.
        if (hasValue) {
            val valueRow = ItemTimelineTagRowBinding.inflate(layoutInflater, checkinBinding.containerBottomRows, false)
            valueRow.tvTagLabel.text = R.string.timeline_label_value.getAppString()
            AppUtils.setBackgroundFillColor(valueRow.viewTagIndicator, habitColorInt)
            valueRow.tvTagTextVal.visibility = View.VISIBLE
            val vUnit = if (!habitBean.checkUnit.isNullOrEmpty()) " ${habitBean.checkUnit}" else ""
            valueRow.tvTagTextVal.text = "${UIString.formatFloat(checkIn.checkValue!!)}$vUnit"
            checkinBinding.containerBottomRows.addView(valueRow.root)
        }
    }

    /**
     * The day layout is inflated in a default argument, so onCreateViewHolder passes only the
     * parent. It is inflated with attachToRoot false because RecyclerView attaches item views
     * itself.
     */
    class VH(parent: ViewGroup, val binding: ItemTimelineNewDayBinding = ItemTimelineNewDayBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
    )) : RecyclerView.ViewHolder(binding.root)

    /**
     * Deletes through the view model, then rebuilds that day's list without every entry sharing
     * the deleted checkId and rebinds only that row. The row stays even when its list becomes
     * empty, and it then draws its header only.
     */
    private fun deleteCheckIn(
        checkIn: CheckInItemBean, pos: Int, self: ListAdapterFullNew
    ) {
        dialog.getViewModel().deleteCheckIn(checkIn, habitBean)
        val checkList = self.items[pos].checkInListOneDay?.toList() ?: emptyList()

        self.items[pos].checkInListOneDay = checkList.filter { it.checkId != checkIn.checkId }.toMutableList()
        self.notifyItemChanged(pos)
    }

    /**
     * The timestamp is captured before the sheet opens, so the save listener can tell whether the
     * edit moved the check-in to another time. Without a FragmentActivity in the context, nothing
     * opens.
     */
    private fun handleItemClick(checkIn: CheckInItemBean, holder: VH, pos: Int, self: ListAdapterFullNew) {
        val checkTimeStamp = checkIn.checkTimeStamp
        val activity = AppUtils.findFragmentActivity(context) ?: return
        val model = dialog.getViewModel()

        // When isPickPhoto is true, the sheet's action launches an image-only picker; otherwise it
        // creates a URI with ImageStorageUtil and stores it on the activity before launching the
        // camera. The TakePicture contract writes to that URI and returns only a success flag.
        // MainActivity and HabitAnalysisActivity are handled identically.
        CheckInSheetDialog(
            context = activity,
            fragmentManager = AppUtils.findFragmentActivity(context)!!.supportFragmentManager,
            habit = habitBean,
            checkInItem = checkIn,
            viewModel = model,
            onSheetActionListener = { isPickPhoto ->
                val activity = AppUtils.findFragmentActivity(context)
                when (activity) {
                    is MainActivity -> {
                        if (isPickPhoto) {
                            val request = PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
                            activity.selectPicForResult.launch(request)
                        } else {
                            val uri = ImageStorageUtil.createImageUri()
                            activity.tempPhotoUri = uri
                            activity.takePictureForResult.launch(uri)
                        }
                    }
                    is HabitAnalysisActivity -> {
                        if (isPickPhoto) {
                            val request = PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly).build()
                            activity.selectPicForResult.launch(request)
                        } else {
                            val uri = ImageStorageUtil.createImageUri()
                            activity.tempPhotoUri = uri
                            activity.takePictureForResult.launch(uri)
                        }
                    }
                    else -> {
                        "不支持的Activity类型: ${activity?.javaClass?.simpleName}"
                    }
                }
            }
        ).setOnSaveListener { item ->
            model.insertCheckInItem(item, habitToUpdate = habitBean.updateLastCheckTime(item.checkTimeStamp))
            // The habit's last check time is updated from the saved timestamp as part of the same
            // insert. The day's current list is then copied, so the patch below works on a
            // snapshot.
            val m = self.items[pos].checkInListOneDay
            val curCheckList = m?.toList() ?: emptyList()

            // The sheet only patches this row when the timestamp is unchanged and the entry is in
            // this row; a check-in moved to another time may belong to a different day row, and a
            // new copy is in none, so the whole sheet is dismissed instead.
            if (checkTimeStamp == item.checkTimeStamp && curCheckList.any { it.checkId == item.checkId }) {
                val mutableList = curCheckList.toMutableList()

                // Replacing the entry at its index keeps the card in the same place among that
                // day's cards.
                val itemPos = mutableList.indexOfFirst { it.checkId == item.checkId }
                if (itemPos > -1) {
                    mutableList[itemPos] = item
                }
                self.items[pos].checkInListOneDay = mutableList
                self.notifyItemChanged(pos)
            } else {
                dialog.dismissSheet()
            }

        }.setOnDeleteListener { checkIn ->
            deleteCheckIn(checkIn, pos, self)
        }.showSheet()
    }

    /**
     * The menu callback returns true for every item, and the method returns true, so the long
     * press is always consumed.
     */
    private fun handleItemLongClick(checkIn: CheckInItemBean, view: View, holder: VH, pos: Int, self: ListAdapterFullNew): Boolean {
        view.showPopupMenu(R.menu.menu_timeline_item, anchor = view) { item ->
            when (item.itemId) {
                R.id.menu_edit -> handleItemClick(checkIn, holder, pos, self)
                // The copy gets checkId 0L, the current time and its day from
                // DateUtils.toDayTransfer, and no images. It then opens in the same edit sheet as
                // a new entry.
                R.id.menu_copy -> {
                    val copyItem = checkIn.copy(checkId = 0L,
                        checkTimeStamp = System.currentTimeMillis(),
                        checkDayOfMonth = DateUtils.toDayTransfer(System.currentTimeMillis()),
                        imgs = null)
                    handleItemClick(copyItem, holder, pos, self)
                }
                R.id.menu_delete -> deleteCheckIn(checkIn, pos, self)
                // Only the style flag is changed here. This adapter does not swap layouts itself,
                // so the sheet is closed and a toast asks for the view to be reopened.
                R.id.menu_switch_style -> {
                    MMKVConstants.timelineNewStyle = false
                    dialog.dismissSheet()
                    showAppToast(R.string.analysis_toast_reopen)
                }
            }
            true
        }
        return true
    }
}
