/*
 * Builds shared dialogs from a Context: a loading dialog, a text input with an optional colour
 * swatch, and a tag editor. The input dialog keeps the picked colour in a local variable, and the
 * tag editor works on a copy of the tag. Each passes its result to onConfirm only when OK is
 * pressed. The tag editor picks the sections to show from the tag type and stores the rating icon
 * name in the unit field. It edits sub-tags through QuickAddTagDialog and TagsSortListSheetDiloag,
 * and checks input in its own OK listener so a rejected entry keeps the dialog open.
 */
package com.alravik.flowmark.ui.component

import android.content.Context
import android.graphics.Paint
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.DialogProgressBinding
import com.alravik.flowmark.databinding.EditCreateGroupBinding
import com.alravik.flowmark.databinding.EditCreateTagBinding
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.SearchHistory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zhengsr.tablib.view.adapter.LabelFlowAdapter
import com.alravik.flowmark.util.showAppToast

/** Shared dialogs: loading, a text (and colour) input, and the tag editor. */
class DialogManager(private val context: Context) {

    /**
     * The dialog can't be dismissed by back or an outside tap, so the caller must dismiss it.
     */
    fun createLoadingDialog(): AlertDialog = MaterialAlertDialogBuilder(context)
        .setView(DialogProgressBinding.inflate(LayoutInflater.from(context)).root)
        .setCancelable(false)
        .create()

    /** Text input; a colour swatch is offered when [EditDialogConfig.initialColor] is set. */
    fun showEditDialog(onConfirm: (String, String?) -> Unit, titleRes: Int, config: EditDialogConfig = EditDialogConfig()) {
        val b = EditCreateGroupBinding.inflate(LayoutInflater.from(context))
        // Captured and updated by the colour sheet, then handed to onConfirm. With no initial
        // colour the swatch below is hidden, so this stays null.
        var color = config.initialColor
        b.etGroupName.setText(config.initialText)
        // Switches to a numeric keyboard that also allows a decimal point.
        if (config.isNumberInput) b.etGroupName.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        b.viewColorPick.visibility = if (color == null) View.GONE else View.VISIBLE
        AppUtils.setBackgroundFillColorHex(b.viewColorPick, color)
        b.viewColorPick.setOnClickListener {
            ColorSheetDialog(context).setOnColorSelected { hex ->
                color = hex
                AppUtils.setBackgroundFillColorHex(b.viewColorPick, hex)
            }.show()
        }
        MaterialAlertDialogBuilder(context).setTitle(titleRes).setView(b.root)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm(b.etGroupName.text.toString().trim(), color) }
            .show()
        // Focus is requested after show so the field is ready for typing once the dialog is up.
        b.etGroupName.requestFocus()
    }

    /**
     * Creates a tag of [type] (with a unit when [isParent] for a number tag) or edits [editTag];
     * [onDelete] adds a delete button when editing.
     */
    fun showTagDialog(
        onConfirm: (TagBean) -> Unit,
        titleRes: Int,
        type: Int? = null,
        isParent: Boolean? = null,
        editTag: TagBean? = null,
        onDelete: (() -> Unit)? = null
    ) {
        val b = EditCreateTagBinding.inflate(LayoutInflater.from(context))
        // Changes to name, colour, unit, archive and the sub-tag list go to this copy, which has
        // its own list, and reach editTag's fields only if the caller applies what onConfirm
        // receives. A new tag gets the current time in ms as its id, TYPE_NUMBER unless type is
        // given, and a random colour.
        val tag = editTag?.copy(subTags = editTag.subTags.toMutableList())
            ?: TagBean(id = System.currentTimeMillis(), name = "", type = type ?: TagBean.TYPE_NUMBER, color = ColorTools.generateRandomColorHex())
        // Group-number tags always show a unit. A number tag shows one when isParent says so, or,
        // if isParent is null, when it already has a non-blank unit; e.g. editing a number tag
        // with unit "km" and isParent null shows the unit.
        val hasUnit = tag.type == TagBean.TYPE_GROUP_NUMBER || (tag.type == TagBean.TYPE_NUMBER && (isParent ?: !tag.unit.isNullOrBlank()))
        val hasSubTags = tag.type == TagBean.TYPE_SINGLE || tag.type == TagBean.TYPE_MULTIPLE || tag.type == TagBean.TYPE_GROUP_NUMBER
        fun View.shown(on: Boolean) { visibility = if (on) View.VISIBLE else View.GONE }
        b.tvTitle.setText(titleRes)
        b.etTagName.setText(tag.name)
        AppUtils.setBackgroundFillColorHex(b.viewColorPick, tag.color)
        // The picker icon opens the full colour picker and the swatch opens the colour sheet.
        // Either way the chosen hex is stored on the tag, added to colour history and painted on
        // the swatch.
        val pickColor = View.OnClickListener { v ->
            val onColor = { hex: String ->
                tag.color = hex
                SearchHistory.addColorHistory(hex)
                AppUtils.setBackgroundFillColorHex(b.viewColorPick, hex)
            }
            if (v == b.ivPickColorDialog) AppUtils.showColorPicker(context, onColor)
            else ColorSheetDialog(context).setOnColorSelected(onColor).show()
        }
        b.viewColorPick.setOnClickListener(pickColor)
        b.ivPickColorDialog.setOnClickListener(pickColor)
        listOf(b.llUnitGroup, b.tvUnitTitle, b.viewUnitBg, b.dividerUnit).forEach { it.shown(hasUnit) }
        // Rating tags keep an icon name in unit, so it is kept out of the editable unit field.
        b.etUnitName.setText(if (tag.type == TagBean.TYPE_RATING) null else tag.unit)
        listOf(b.tvDefault, b.etTagDefault).forEach { it.shown(tag.type == TagBean.TYPE_NUMBER) }
        b.etTagDefault.setText(tag.defaultValue)
        // These controls are hidden for every tag type.
        listOf(b.spinnerTagMode, b.tvTagType, b.dividerTagType, b.swSubTag).forEach { it.shown(false) }
        listOf(b.scrollTags, b.btnAdd, b.btnSort).forEach { it.shown(hasSubTags) }
        b.toggleRating.shown(tag.type == TagBean.TYPE_RATING)
        listOf(b.swTagArchive, b.tvTagArchive, b.dividerTagArchive).forEach { it.shown(editTag != null) }
        b.swTagArchive.isChecked = tag.archive

        // Maps each rating toggle button to the icon name saved in tag.unit; mapOf keeps this
        // order, so the family star is first.
        val stars = mapOf(
            b.btnStarFamily to "rating_family_star_24px", b.btnStarFav to "rating_favorite_24px",
            b.btnStarSocial to "rating_social_leaderboard_24px", b.btnStarThumb to "rating_thumb_up_24px",
            b.btnStarWand to "rating_wand_stars_24px"
        )
        if (tag.type == TagBean.TYPE_RATING) {
            // A rating tag whose unit is not a known icon name is reset to the first one, so the
            // lookup below always finds a match.
            if (tag.unit !in stars.values) tag.unit = stars.values.first()
            stars.entries.first { it.value == tag.unit }.key.let { b.toggleRating.check(it.id) }
            // Unchecking events are ignored; only the newly checked button sets the unit.
            b.toggleRating.addOnButtonCheckedListener { _, id, checked ->
                if (checked) tag.unit = stars.entries.first { it.key.id == id }.value
            }
        }

        // If no FragmentActivity is found for the context, tapping or adding a sub-tag does
        // nothing.
        val activity = AppUtils.findFragmentActivity(context)
        val subAdapter = object : LabelFlowAdapter<SubTagBean>(R.layout.item_tag_sub_show, tag.subTags) {
            override fun bindView(view: View, data: SubTagBean, position: Int) {
                val tv = view.findViewById<TextView>(R.id.item_text)
                tv.text = data.name
                // Archived sub-tags are struck through; otherwise the flag is cleared, since a
                // reused view may still carry it.
                tv.paintFlags = if (data.archive) tv.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                else tv.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                // A sub-tag without its own colour uses the parent tag's colour.
                AppUtils.setBackgroundFillColorHex(tv, data.color ?: tag.color)
            }

            override fun onItemClick(view: View?, data: SubTagBean?, position: Int) {
                activity ?: return
                QuickAddTagDialog(activity, true, tag, data) { sub ->
                    tag.subTags[position] = sub as SubTagBean
                    notifyDataChanged()
                }.show()
            }
        }
        b.flowTags.setAdapter(subAdapter)
        b.btnAdd.setOnClickListener {
            activity ?: return@setOnClickListener
            QuickAddTagDialog(activity, true, tag) { sub ->
                sub as SubTagBean
                // Names are compared exactly, so a sub-tag whose name already exists is rejected
                // with a toast and not added.
                if (tag.subTags.any { it.name == sub.name }) showAppToast(R.string.error_cannot_create_duplicate_tag)
                else tag.subTags.add(sub).also { subAdapter.notifyDataChanged() }
            }.show()
        }
        b.btnSort.setOnClickListener {
            TagsSortListSheetDiloag(context, tag.subTags) { newList ->
                val sorted = newList.filterIsInstance<SubTagBean>()
                tag.subTags.clear()
                tag.subTags.addAll(sorted)
                subAdapter.notifyDataChanged()
            }.show()
        }

        val builder = MaterialAlertDialogBuilder(context).setView(b.root)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, null)
        // Delete is offered only when editing an existing tag and a delete callback was given.
        if (editTag != null && onDelete != null) builder.setNeutralButton(R.string.title_delete) { _, _ -> onDelete() }
        val dialog = builder.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val name = b.etTagName.text.toString().trim()
            val unit = b.etUnitName.text.toString().trim()
            // Checks run in order and the first failure shows its toast: empty name, then a
            // group-number tag with no unit, then a sub-tag type with no sub-tags.
            when {
                name.isEmpty() -> return@setOnClickListener showAppToast(R.string.tag_name_empty)
                tag.type == TagBean.TYPE_GROUP_NUMBER && unit.isEmpty() -> return@setOnClickListener showAppToast(R.string.tag_group_num_unit_empty)
                hasSubTags && tag.subTags.isEmpty() -> return@setOnClickListener showAppToast(R.string.tag_multi_mode_tag_empty)
            }
            tag.name = name
            // A blank unit is stored as null; rating tags skip this because hasUnit is false for
            // them.
            if (hasUnit) tag.unit = unit.ifEmpty { null }
            // Only number tags take a default value, and a blank one becomes null.
            if (tag.type == TagBean.TYPE_NUMBER) tag.defaultValue = b.etTagDefault.text.toString().trim().ifEmpty { null }
            tag.archive = b.swTagArchive.isChecked
            onConfirm(tag)
            // The dialog closes only after every check has passed and onConfirm has received the
            // tag.
            dialog.dismiss()
        }
    }
}
