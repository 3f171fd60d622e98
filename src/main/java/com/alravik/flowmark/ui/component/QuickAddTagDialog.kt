/*
 * Shows a bottom sheet for creating a tag, or for creating or editing a sub-tag, with a name, a
 * color and, for top-level tags only, a unit and a default value. The init block sets up the
 * content, the inset padding and the expanded sheet behavior, then fills the form and attaches
 * listeners. selectedColor is shared state: both color pickers write it, and confirm reads it. On
 * confirm a SubTagBean or TagBean is built, passed to onConfirm, and the sheet closes. Callers
 * must call show() to display it.
 */
package com.alravik.flowmark.ui.component

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.DialogQuickAddTagBinding
import com.alravik.flowmark.model.SubTagBean
import com.alravik.flowmark.model.TagBean
import com.alravik.flowmark.ui.view.MaterialColorPickerDialog
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.SearchHistory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.alravik.flowmark.util.showAppToast

/**
 * 快速添加 / 编辑 标签 或 子标签的底部弹窗。
 *
 * @param onConfirm 确认回调。{@link TagBean} 用于创建主分类，{@link SubTagBean} 用于创建/编辑子标签。
 */
class QuickAddTagDialog(
    private val activity: FragmentActivity,
    private val isSubTag: Boolean,
    private val tag: TagBean? = null,
    private val subTag: SubTagBean? = null,
    private val onConfirm: (Any) -> Unit
) {
    private val sheet = BottomSheetDialog(activity, R.style.AppTheme_BottomSheetDialog_Edge)
    private val binding = DialogQuickAddTagBinding.inflate(LayoutInflater.from(activity))

    /**
     * Holds a hex string that Color.parseColor must accept, or setting the tint throws. The
     * starting random value is always replaced in populateFields.
     */
    private var selectedColor: String = ColorTools.generateRandomColorHex()

    init {
        sheet.setContentView(binding.root)
        sheet.dismissWithAnimation = true

        sheet.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // The padding is captured once, outside the listener. Each inset pass then adds to the
        // layout's own padding instead of stacking on earlier passes.
        val paddingBottom = binding.root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // The keyboard inset replaces the navigation bar inset instead of adding to it. For
            // example, base padding 16, IME 800 and nav 48 give 816; with the keyboard closed they
            // give 64.
            val bottomInset = if (imeInsets.bottom > 0) imeInsets.bottom else navInsets.bottom
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, paddingBottom + bottomInset)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        // The parent is only set once setContentView has run, so this lookup must stay after it.
        val sheetView = binding.root.parent as View
        val behavior = BottomSheetBehavior.from(sheetView)
        behavior.isDraggable = true
        behavior.isFitToContents = true
        // Together with STATE_EXPANDED, this makes the sheet open at full height and skip the
        // collapsed peek state when dragged down.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        populateFields()
        setupListeners()
    }

    private fun populateFields() {
        // For example, with isSubTag true and a parent of type 7, the sub-tag-only group is
        // hidden, and confirm forces isDefault to false.
        val isNumericParent = tag != null && tag.type == 7

        // 子标签专属区（数值型父标签下不显示）
        binding.groupSubtagOnly.visibility = if (isSubTag && !isNumericParent) View.VISIBLE else View.GONE
        // 归档区：仅编辑已有子标签时显示
        binding.groupArchiveOnly.visibility = if (isSubTag && subTag != null) View.VISIBLE else View.GONE
        binding.groupNumericTagOnly.visibility = if (!isSubTag) View.VISIBLE else View.GONE

        if (subTag != null) {
            binding.etTagName.setText(subTag.name)
            // A sub-tag without a stored color gets a random one, so editing it saves a new color
            // unless the user picks one.
            selectedColor = subTag.color ?: ColorTools.generateRandomColorHex()
            binding.switchSubtagDefault.isChecked = subTag.isDefault ?: false
            binding.switchSubtagArchive.isChecked = subTag.archive
        } else {
            selectedColor = ColorTools.generateRandomColorHex()
        }
        
        // Color.parseColor throws IllegalArgumentException for strings it cannot read.
        binding.viewColorPick.backgroundTintList = ColorStateList.valueOf(Color.parseColor(selectedColor))
    }

    private fun setupListeners() {
        binding.btnCancel.setOnClickListener { dismiss() }

        binding.btnConfirm.setOnClickListener {
            // The name is trimmed. A blank name shows a toast and returns early, so the sheet
            // stays open.
            val name = binding.etTagName.text.toString().trim()
            if (name.isEmpty()) {
                showAppToast(R.string.tag_name_empty)
                return@setOnClickListener
            }
            if (isSubTag) {
                val isNumericParent = tag != null && tag.type == 7
                // An edited sub-tag keeps its id and sort. A new one takes its id from
                // name.hashCode(), so the same name always gives the same id. Its sort is the
                // parent's sub-tag count plus one, for example 3 existing gives 4, or 1 with no
                // parent.
                val sub = SubTagBean(
                    color = selectedColor,
                    id = subTag?.id ?: name.hashCode().toLong(),
                    sort = subTag?.sort ?: ((tag?.subTags?.size ?: 0) + 1),
                    name = name,
                    isDefault = if (isNumericParent) false else binding.switchSubtagDefault.isChecked,
                    archive = if (subTag != null) binding.switchSubtagArchive.isChecked else false
                )
                onConfirm(sub)
            } else {
                // In this branch the tag and subTag parameters are never read. A new tag always
                // gets type 0, an empty subTags list and an id from the name hash. Blank unit or
                // default text is stored as null.
                val unitText = binding.etTagUnit.text.toString().trim()
                val defaultValueText = binding.etTagDefaultValue.text.toString().trim()
                val newTag = TagBean(
                    color = selectedColor,
                    id = name.hashCode().toLong(),
                    type = 0,
                    name = name,
                    subTags = arrayListOf(),
                    unit = unitText.ifBlank { null },
                    defaultValue = defaultValueText.ifBlank { null }
                )
                onConfirm(newTag)
            }
            // The sheet closes only after onConfirm returns.
            dismiss()
        }

        // 选择颜色（预设调色板）
        binding.viewColorPick.setOnClickListener {
            // The preset palette and the custom picker below both update selectedColor and the
            // swatch tint in the same way.
            ColorSheetDialog(activity).setOnColorSelected { hex ->
                selectedColor = hex
                binding.viewColorPick.backgroundTintList = ColorStateList.valueOf(Color.parseColor(hex))
            }.show()
        }

        // 自定义颜色
        binding.ivPickColorDialog.setOnClickListener {
            // The current color seeds the custom picker.
            showColorPicker(selectedColor) { colorHex ->
                selectedColor = colorHex
                binding.viewColorPick.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorHex))
            }
        }

        // 预设单位
        binding.tvPresetMin.setOnClickListener { binding.etTagUnit.setText("min") }
        binding.tvPresetMl.setOnClickListener { binding.etTagUnit.setText("ml") }
        binding.tvPresetKm.setOnClickListener { binding.etTagUnit.setText("km") }
        binding.tvPresetKg.setOnClickListener { binding.etTagUnit.setText("kg") }
        binding.tvPresetCny.setOnClickListener { binding.etTagUnit.setText("\uffe5") }
    }

    private fun showColorPicker(selected: String?, cb: (String) -> Unit) {
        val builder = MaterialColorPickerDialog.Builder(activity)
        builder.attachAlphaSlideBar(false) // 不需要透明度调节
            .setDefalutColor(selected ?: "")
            .setNegativeButton(android.R.string.cancel) { dialogInterface, i ->
                dialogInterface.dismiss()
            }
            .setPositiveButton(android.R.string.ok, object : ColorEnvelopeListener {
                // A null envelope is ignored. A picked color is added to the color history before
                // the callback runs.
                override fun onColorSelected(color: ColorEnvelope?, fromUser: Boolean) {
                    color?.let {
                        val hex = ColorTools.toColorHex(color)
                        SearchHistory.addColorHistory(hex)
                        cb.invoke(hex)
                    }
                }
            })
            .show()
    }

    fun show() {
        sheet.show()
        // Focus and the keyboard request are delayed 200 ms after show(). SHOW_IMPLICIT lets the
        // system decline to open the keyboard.
        binding.etTagName.postDelayed({
            binding.etTagName.requestFocus()
            AppUtils.getInputMethodManager(activity).showSoftInput(binding.etTagName, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    fun dismiss() {
        sheet.dismiss()
    }
}
