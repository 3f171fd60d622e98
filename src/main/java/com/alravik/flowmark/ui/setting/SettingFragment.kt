/*
 * Builds the settings screen: it binds each row of the inflated layout to values stored through
 * MMKVConstants, and writes changes back through the same helper as the user edits them. Data work
 * (export, import, archive, calendar sync, tag display) goes through the activity-scoped
 * MainViewModel, whose backUpResult and importResult LiveData close the shared progress dialog.
 * File import and export use startActivityForResult with request codes from AppConfig, and
 * onActivityResult routes the returned Uri by those codes. Popup menus and the colour picker
 * report back through the small callback classes at the end, which may recreate or relaunch the
 * activity to apply the choice.
 */
package com.alravik.flowmark.ui.setting

import android.media.MediaScannerConnection
import android.os.Environment
import com.alravik.flowmark.data.AppDatabase
import com.alravik.flowmark.model.CourseSchedule
import com.alravik.flowmark.util.CourseScheduleManager
import com.alravik.flowmark.util.PdfReportExporter
import java.io.File
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.net.toUri
import androidx.core.os.LocaleListCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseFragment
import com.alravik.flowmark.databinding.FragmentSettingBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.ai.AiInsightActivity
import com.alravik.flowmark.ui.component.ArchiveSheet
import com.alravik.flowmark.ui.component.DialogManager
import com.alravik.flowmark.ui.component.HabitCalanderSyncSheetDiloag
import com.alravik.flowmark.ui.component.ImageManageSheetDialog
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.dialog.DialogUtil
import com.alravik.flowmark.ui.dialog.WidgetPreviewDialog
import com.alravik.flowmark.ui.widget.CheckInWidgetProvider
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.CalanderSyncUtil
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.DateUtils
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.ScheduleImporter
import com.alravik.flowmark.util.UIString
import com.alravik.flowmark.util.VipManager
import com.alravik.flowmark.util.showAppToast
import com.alravik.flowmark.util.showPopupMenu
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alravik.flowmark.util.getAppString
import com.alravik.flowmark.util.updateAllWidgets

class SettingFragment : BaseFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is cleared there so
     * the fragment does not keep the view tree after the view is destroyed.
     */
    private var _binding: FragmentSettingBinding? = null
    /**
     * Non-null accessor for the binding; it throws if used before onCreateView or after
     * onDestroyView, so only use it while the view exists.
     */
    private val binding get() = _binding!!
    lateinit var mainViewModel: MainViewModel

    /**
     * Progress dialog shared by the export and import flows; it is created the first time an
     * export Uri comes back, so every dismiss is guarded with isInitialized.
     */
    lateinit var dialog: AlertDialog

    /**
     * Archived habits, filled by the observer set up in lazyLoad; while it is still null, taps on
     * the archive row are ignored.
     */
    private var habitsAtchive: List<HabitBean>? = null
    /**
     * Extension chosen in the export dialog, kept across the trip to the document picker so
     * onActivityResult knows which export to run on the returned Uri.
     */
    private var currentExportFormat = "zip"

    /**
     * Must be registered as a field initializer, before the fragment is created, as the Activity
     * Result API requires; both read and write calendar permissions must be granted, otherwise a
     * toast explains why they are needed.
     */
    private val requestCalendarPermission =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val granted = permissions[Manifest.permission.READ_CALENDAR] == true &&
                permissions[Manifest.permission.WRITE_CALENDAR] == true

            if (!granted) {
                Toast.makeText(requireContext(), "需要日历权限才能同步打卡记录", Toast.LENGTH_LONG).show()
            }
        }

    /**
     * After the user grants access nothing else starts here, so the calendar row has to be tapped
     * again to open the sync sheet.
     */
    private fun askForCalendarPermission() {
        requestCalendarPermission.launch(
            arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        )
    }

    /**
     * Only RESULT_OK with a non-null data Uri leads to any work; a cancelled picker or missing Uri
     * is silently ignored for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 处理导入文件
        if (requestCode == AppConfig.importFileRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                data?.data?.let { uri ->
                    handleImportFileUri(uri)
                }
            }
        } else if (requestCode == AppConfig.exportFileRequestCode) {
            // 导出文件
            if (resultCode == Activity.RESULT_OK) {
                data?.data?.let { uri ->
                    if (!::dialog.isInitialized) {
                        // The dialog is built lazily and then reused, so repeated exports show the
                        // same progress dialog instance.
                        dialog = DialogManager(requireContext()).createLoadingDialog()
                    }
                    dialog.show()

                    if (currentExportFormat == "pdf") {
                        mainViewModel.exportToPdf(requireContext(), uri)
                    } else {
                        mainViewModel.exportToZip(requireContext(), uri, currentExportFormat)
                    }
                }
            }
        }
    }

    /**
     * The provider adds no menu items, so the toolbar shows none of its own entries while this
     * fragment is shown.
     */
    override fun createMenuProvider(): MenuProvider {
        return SettingMenuProvider()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getString("currentExportFormat")?.let { currentExportFormat = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentExportFormat", currentExportFormat)
    }

    /**
     * Wires every settings row once per view creation and returns the root; the helper calls at
     * the end of the method cover the language, data and about sections.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the activity, so this fragment shares the same MainViewModel instance and
        // LiveData with the other screens of MainActivity.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        _binding = FragmentSettingBinding.inflate(inflater, container, false)


        binding.cardPro.setOnClickListener {
            ChannelUtil.recordEvent(requireContext(),"settingProClick")
            ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
        }
        // The label reads Pro for VIP users and otherwise shows the free-trial text; it is set
        // only when the view is created, so a VIP change shows after the view is rebuilt.
        binding.proLab.text = if (VipManager.isVip()){ "Pro"} else{ getString(R.string.pro_free_try)}


        // Maps the stored night-mode constant to its label; any value other than the three known
        // AppCompatDelegate modes is shown as the day label.
        binding.tvThemeValue.text = when (MMKVConstants.nightMode) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> getString(R.string.setting_theme_mode_auto)
            AppCompatDelegate.MODE_NIGHT_NO -> getString(R.string.setting_theme_mode_day)
            AppCompatDelegate.MODE_NIGHT_YES -> getString(R.string.setting_theme_mode_night)
            else -> {
                getString(R.string.setting_theme_mode_day)
            }
        }

        binding.itemTheme.setOnClickListener {
            binding.itemTheme.showPopupMenu(R.menu.menu_theme_night, binding.tvThemeValue, ThemeMenuCallback(binding)::onMenuItemClick)
        }
        AppUtils.setBackgroundFillColor(binding.ivSelectColor, ColorTools.getDefaultColor())
        // Theme colour is a VIP feature: non-VIP users get the Pro introduction sheet instead of
        // the colour picker.
        binding.itemThemeColor.setOnClickListener {
            if (!VipManager.isVip()) {
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
            } else {

                AppUtils.showColorPicker(requireContext(), ThemeColorCallback(this@SettingFragment))

            }
        }


        // True from storage means Monday is the first day of the week, false means Sunday.
        binding.tvWeekValue.text = getString(if (MMKVConstants.startMonday) R.string.week_monday else R.string.week_sunday)
        binding.itemWeek.setOnClickListener {
            binding.tvWeekTitle.showPopupMenu(R.menu.menu_week_start, binding.tvWeekValue, WeekStartMenuCallback(binding, this)::onMenuItemClick)
        }

        MMKVConstants.checkVibrate
        if (AppConfig.isExpired()) {
            binding.itemVibrator.isVisible = true
            binding.dividerVibrator.isVisible = true
        } else {
            binding.itemVibrator.isVisible = false
            binding.dividerVibrator.isVisible = false
        }
        binding.itemVibrator.setOnClickListener {
            AiInsightActivity.start(requireContext())
        }


        // The stored value is applied before the listener is attached, so setting the initial
        // state does not write the same value back to storage.
        val konfattiOn = MMKVConstants.checkKonfetti
        binding.swKonfetti.isChecked = konfattiOn
        binding.swKonfetti.setOnCheckedChangeListener { _, isChecked ->
            MMKVConstants.checkKonfetti = isChecked
        }


        val touchAntiOn = MMKVConstants.touchAnti
        binding.swTouchAnti.isChecked = touchAntiOn
        binding.swTouchAnti.setOnCheckedChangeListener { _, isChecked ->
            MMKVConstants.touchAnti = isChecked
        }



        // Records whether the widget row was tapped by a Pro or a common user before showing the
        // widget preview.
        binding.itemAddWidget.setOnClickListener {
            ChannelUtil.recordEventWithValue(requireContext(),"SettingWidgetClick",if (VipManager.isVip()){"pro"}else{"common"})
            WidgetPreviewDialog(requireContext()).show()
        }

        handLang()
        handData()
        handAbout()

        return binding.root
    }


    /**
     * Clears the binding after the base class has handled the view's destruction, so listeners and
     * observers tied to viewLifecycleOwner have already stopped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * The title is set both when the fragment is shown again and on its first lazy load, because
     * the activity's toolbar is shared with other screens.
     */
    override fun onFragmentRevisible() {
        super.onFragmentRevisible()
        setTitle(R.string.title_setting)
    }

    override fun lazyLoad() {
        super.lazyLoad()
        setTitle(R.string.title_setting)
        // Observes with viewLifecycleOwner so the observer stops with the view; a null list is
        // stored as empty, which still lets the archive sheet open.
        mainViewModel.allArchivehabits.observe(viewLifecycleOwner) { habits ->
            habitsAtchive = habits ?: emptyList()
        }
    }

    private fun handAbout() {
        binding.itemFeekback.setOnClickListener {
            binding.itemFeekback.showPopupMenu(R.menu.menu_feedback, binding.arrowFeetback, FeedbackMenuCallback(this@SettingFragment)::onMenuItemClick)
        }
        binding.itemGoodReviews.setOnClickListener {
            AppUtils.openAppMarket(requireContext())
        }
        binding.itemPrivacyTip.setOnClickListener {
            AppUtils.openUrl(requireContext(), AppConfig.privacyUrl)
        }
        binding.tvVersion.text = "v" + UIString.getVersionName()
        binding.tvVersion.setOnClickListener {
            // Passes the activity through a WeakReference so the update check does not keep a
            // destroyed activity alive.
            ChannelUtil.checkUpdate(WeakReference(requireActivity()), {}, true)
        }
        binding.tvIcp.setOnClickListener {
            AppUtils.openUrl(requireContext(), "https://beian.miit.gov.cn/#/home")
        }
        binding.itemGuaid.setOnClickListener {
            AppUtils.openUrl(requireContext(), "https://guide.example/help/start")
        }
    }

    private fun handData() {
        // 导出备份
        binding.itemDataExport.setOnClickListener {
            showExportDialog()
        }

        // 显示上次导出时间
        val lastExportTime = MMKVConstants.lastExport
        // A stored time of zero or less means no export has been recorded, so the last-export line
        // stays hidden.
        if (lastExportTime > 0) {
            binding.tvExportLast.isVisible = true
            binding.tvExportLast.text = "${getString(R.string.setting_data_export_last)}${DateUtils.formatDate(lastExportTime)}"
        } else {
            binding.tvExportLast.isVisible = false
        }

        binding.itemDataCloud.setOnClickListener {
            BackupActivity.start(requireContext())
        }
        // 导入备份
        binding.itemDataImport.setOnClickListener {
            // Import is a VIP feature; non-VIP users see the Pro introduction, and VIP users
            // confirm a warning dialog before the file picker opens.
            if (!VipManager.isVip()) {
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                return@setOnClickListener
            }
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.setting_data_import_dialog_title)
                .setMessage(R.string.setting_data_import_dialog)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    openFilePicker()
                }.show()
        }

        binding.itemDataArchive.setOnClickListener {
            // Returns early while lazyLoad's observer has not yet delivered the archive list.
            val archive = habitsAtchive ?: return@setOnClickListener
            ArchiveSheet(requireContext(), archive, mainViewModel).showSheet()
        }

        // 日历同步角标
        binding.settingBadgeCalander.isVisible = MMKVConstants.showBadgeCalader
        // The new-feature badge is cleared and persisted on the first tap, even when the
        // permission request follows instead of the sync sheet.
        binding.itemDataCalander.setOnClickListener {
            binding.settingBadgeCalander.isVisible = false
            MMKVConstants.showBadgeCalader = false

            if (!CalanderSyncUtil.hasCalendarPermission(requireContext())) {
                askForCalendarPermission()
                return@setOnClickListener
            }
            HabitCalanderSyncSheetDiloag(requireContext(), mainViewModel,lifecycleScope).showSheet()
        }

        // Every result posted here is an export (automatic or picked file); restores report
        // through importResult. On success the last-export line and the backup flag are updated.
        mainViewModel.backUpResult.observe(viewLifecycleOwner) { isSuccess ->
            if (isSuccess) {
                binding.tvExportLast.isVisible = true
                binding.tvExportLast.text = "${getString(R.string.setting_data_export_last)}${DateUtils.formatDateOrDefault()}"
                MMKVConstants.backupFlag = true
                binding.itemDataExport.tag = R.string.setting_data_export_auto.getAppString()
            } else {
                MaterialAlertDialogBuilder(requireContext())
                    .setTitle(R.string.dialog_error_title)
                    .setMessage(R.string.setting_data_export_fail)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
            if (::dialog.isInitialized) dialog.dismiss() // 无论成功失败，关闭进度弹窗
        }

        // A non-blank error message is appended after a colon to the generic failure text; a null
        // or blank message shows the generic text alone.
        mainViewModel.importResult.observe(viewLifecycleOwner) { result ->
            if (result.isSuccess) {
                showAppToast(R.string.setting_data_import_ok)
            } else {
                result.message?.takeIf { it.isNotBlank() }?.let {
                    showAppToast(getString(R.string.setting_data_import_fail) + ": $it")
                } ?: showAppToast(R.string.setting_data_import_fail)
            }
            if (::dialog.isInitialized) dialog.dismiss()
        }

        binding.itemImage.setOnClickListener {
            ImageManageSheetDialog(this).showDialog()
        }

        // 显示夜猫子模式开关
        binding.itemNightOwl.isVisible = true
        binding.dividerOwl.isVisible = true
        // Stored night-owl state is applied before the listener is attached, so the initial
        // assignment does not trigger a widget refresh.
        val owlMode = MMKVConstants.nightOwlMode
        binding.swOwlMode.isChecked = owlMode
        updateOwlTime()
        // The dialog's callback rereads the stored time so the row shows the value just chosen.
        binding.itemNightOwl.setOnClickListener {
            DialogUtil.showNightOwlModeDialog(requireContext(),childFragmentManager) {
                updateOwlTime()
            }
        }
        // Widgets are refreshed so they follow the new night-owl setting; runCatching keeps a
        // widget refresh failure from crashing the settings screen.
        binding.swOwlMode.setOnCheckedChangeListener { button, isChecked ->
            MMKVConstants.nightOwlMode = isChecked
            runCatching {
                button.context.updateAllWidgets()
            }
        }

        // 月历标签开关
        binding.itemMonthTag.isVisible = true
        binding.dividerMonthTag.isVisible = true
        // Shown as on only when the user is VIP and the stored flag is set, so a non-VIP user
        // always sees it off whatever was stored.
        binding.swMonthTagMode.isChecked = VipManager.isVip() && MMKVConstants.displayTagMode
        binding.itemMonthTag.setOnClickListener {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.setting_title_calendar_show_tags)
                .setMessage(R.string.setting_summary_calendar_show_tags)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
        binding.swMonthTagMode.setAuto(false)
        // Taps are gated by VIP status: non-VIP users get the Pro introduction, VIP users toggle
        // the switch from here.
        binding.swMonthTagMode.setOnClickListener {
            if (!VipManager.isVip()) {
                ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
            } else {
                binding.swMonthTagMode.toggle()
            }
        }
        // The stored flag is written on every change, but the shared displayTagMode LiveData is
        // updated only for VIP users.
        binding.swMonthTagMode.setOnCheckedChangeListener { _, isChecked ->
            MainActivity.isFirstEnterCal = true
            MMKVConstants.displayTagMode = isChecked
            if (VipManager.isVip()) {
                mainViewModel.displayTagMode.value = isChecked
            }

        }

        // 打开按月时间轴
        binding.swMonthTimeline.isChecked = !MMKVConstants.timeLineToday
        // The switch is the inverse of the stored value: checked means the month timeline, so
        // setTimelineToday gets false; unchecked stores true.
        binding.swMonthTimeline.setOnCheckedChangeListener { _, isChecked ->
            MainActivity.isFirstEnterCal = true
            MMKVConstants.timeLineToday = !isChecked
        }

    }

    /**
     * Shows the stored language code as a label; any value other than en, zh or zh-Hant, including
     * auto, shows the automatic label.
     */
    private fun handLang() {
        // 语言切换
        binding.tvLangValue.text = when (MMKVConstants.languageConfig) {
            "en" -> getString(R.string.lang_en)
            "zh" -> getString(R.string.lang_zh)
            "zh-Hant" -> getString(R.string.lang_zh_tw)
            else -> getString(R.string.setting_theme_mode_auto)
        }

        binding.itemLang.setOnClickListener {
            binding.itemLang.showPopupMenu(R.menu.menu_switch_lang, binding.tvLangValue, LangMenuCallback(binding,this@SettingFragment)::onMenuItemClick)
        }

        // 首页显示todo
        binding.swTodoHide.setOnCheckedChangeListener { _, isChecked ->
            MMKVConstants.todoHide = isChecked
            // Pushing the value into the shared LiveData lets other screens react; the observer
            // below setting the same isChecked back does not fire this listener again, because the
            // checked state has not changed.
            mainViewModel.todoHideTab.value = isChecked
        }
        mainViewModel.todoHideTab.observe(viewLifecycleOwner) { hide ->
            binding.swTodoHide.isChecked = hide == true
        }

        // 组件编辑模式
        binding.settingBadgeWeight.isVisible = MMKVConstants.widgetEditModeBadge
        // As with the other switches, the stored state is applied before the listener that
        // persists changes.
        val widgetEditMode = MMKVConstants.widgetEditMode
        binding.swWidgetEdit.isChecked = widgetEditMode
        binding.swWidgetEdit.setOnCheckedChangeListener { buttonView, isChecked ->
            MMKVConstants.widgetEditMode = isChecked
        }
        binding.itemWidgetEdit.setOnClickListener {
            MMKVConstants.widgetEditModeBadge = false
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.tips_title))
                .setMessage(R.string.widget_edit_tips)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

    }

    /**
     * The check and the read run on Dispatchers.Default, and any UI work is switched back to Main;
     * an unsupported file stops before anything is read.
     */
    private fun handleImportFileUri(uri: Uri) {
        lifecycleScope.launch(Dispatchers.Default) {
            val canImport = ScheduleImporter.isImportable(requireContext(), uri)
            if (!canImport) {
                withContext(Dispatchers.Main) {
                    reportUnsupportedImport(this@SettingFragment, uri)
                }
                return@launch
            }

            val schedule = ScheduleImporter.readSchedule(requireContext(), uri)
            withContext(Dispatchers.Main) {
                applyScheduleImport(schedule, this@SettingFragment)
            }
        }
    }



    /**
     * The type is set to match everything, and EXTRA_MIME_TYPES then limits the picker to ZIP,
     * JSON, calendar, plain text and generic binary files, since some calendar files come through
     * as text/plain or octet-stream.
     */
    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            putExtra(
                Intent.EXTRA_MIME_TYPES, arrayOf(
                    "application/zip", // ZIP 格式
                    "application/json", // JSON 格式
                    "text/calendar", // ICS 格式
                    "text/plain", // 有些 iCal 安卓会识别为 text/plain
                    "application/octet-stream", // 通用兜底类型
                )
            )
        }
        startActivityForResult(intent, AppConfig.importFileRequestCode)
    }

    /**
     * The list is single-choice with the first item preselected; OK reads the checked index and
     * decides between an in-app document report and a system save dialog.
     */
    private fun showExportDialog() {
        val choices = arrayOf<CharSequence>(
            getString(R.string.export_choice_zip),
            getString(R.string.export_choice_json),
            getString(R.string.export_choice_csv),
            getString(R.string.export_choice_document)
        )
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.setting_data_export)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                val position = (dialog as AlertDialog).listView.checkedItemPosition
                if (position != -1) {
                    // 非 Pro 用户先展示 Pro 介绍
                    if (!VipManager.isVip()) {
                        ProIntroSheetDialog(requireActivity(), viewLifecycleOwner).show()
                        return@setPositiveButton
                    }
                    // The timestamp is taken when OK is pressed and becomes part of the suggested
                    // file name.
                    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())

                    // Index 3 is the document report, which runs in a coroutine on
                    // Dispatchers.Default and needs no file picker.
                    if (position == 3) {
                        // 文档导出逻辑
                        lifecycleScope.launch(Dispatchers.Default) {
                            exportDocumentReport(this@SettingFragment)
                        }
                        return@setPositiveButton
                    }

                    // ZIP (0), JSON (1), CSV (2), PDF (4)
                    val (ext, mime) = when (position) {
                        0 -> "zip" to "application/zip"
                        1 -> "json" to "application/json"
                        2 -> "csv" to "text/csv"
                        4 -> "pdf" to "application/pdf"
                        else -> "zip" to "application/zip"
                    }
                    // Stored before the picker opens, because the chosen format is not carried
                    // back in the result intent.
                    currentExportFormat = ext

                    val prefix = if (position == 4) "flowmark_report" else "flowmark_backup"
                    // With the JSON choice the suggested name is flowmark_backup_, then the
                    // timestamp, then .json.
                    val fileName = "${prefix}_${timeStamp}.$ext"

                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = mime
                        putExtra(Intent.EXTRA_TITLE, fileName)
                        // On Android 10 and later the save dialog is asked to open in the primary
                        // external Downloads collection.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            putExtra(
                                "android.provider.extra.INITIAL_URI",
                                MediaStore.Downloads.getContentUri("external_primary")
                            )
                        }
                    }
                    startActivityForResult(intent, AppConfig.exportFileRequestCode)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setSingleChoiceItems(choices, 0, null)
            .show()
    }



    /**
     * Assumes the host activity is MainActivity; the cast throws if the fragment is attached
     * anywhere else.
     */
    fun setTitle(id: Int) {
        (requireActivity() as MainActivity).setTootBarTitle(id, R.style.MyToolbarTitleDefault)
    }

    /**
     * The night-owl time is stored as one integer of the form hours times 100 plus minutes.
     */
    fun updateOwlTime() {
        val value = MMKVConstants.nightOwlTime
        // Integer division gives the hours and the remainder the minutes, so a stored 130 shows as
        // 01:30 and 2345 shows as 23:45.
        val text = String.format("%02d:%02d", value / 100, value % 100)
        binding.tvOwlTime.text = text
    }

    /**
     * 请求将打卡小组件固定到桌面
     */
    fun addWidget() {
        val appWidgetManager = AppWidgetManager.getInstance(requireActivity())
        val myProvider = ComponentName(requireActivity(), CheckInWidgetProvider::class.java)
        // On launchers that cannot pin widgets nothing happens and no widget id is allocated.
        if (appWidgetManager.isRequestPinAppWidgetSupported) {
            val host = AppWidgetHost(requireContext(), 1)
            // Allocates a widget id from an AppWidgetHost with host id 1 and sends it along in
            // both the result intent and the pin-request extras.
            val id = host.allocateAppWidgetId()

            // 固定成功后回调用的 Intent
            val targetIntent = Intent(requireContext(), CheckInWidgetProvider::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            }

            // 固定成功后的回调
            val successIntent = PendingIntent.getBroadcast(
                requireContext(), 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val extras = android.os.Bundle()
            extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, id)

            // Asks the launcher to pin the CheckInWidgetProvider widget; successIntent is sent
            // only if the user confirms the pin.
            appWidgetManager.requestPinAppWidget(myProvider, extras, successIntent)
        }
    }
}




// Callback for Feedback Menu
@SuppressLint("UnsafeIntentLaunch")
class FeedbackMenuCallback(private val fragment: SettingFragment) : PopupMenu.OnMenuItemClickListener {
    /**
     * Returns false when the fragment is no longer attached, leaving the menu event unhandled;
     * each known item opens its channel and returns true.
     */
    override fun onMenuItemClick(item: android.view.MenuItem): Boolean {
        val context = fragment.context ?: return false
        when (item.itemId) {
            R.id.feedback_menu_qq -> {
                ChannelUtil.openQQChat(context, "000000")
                return true
            }
            R.id.feedback_menu_fans -> {
                AppUtils.openUrl(fragment.requireActivity(), "https://community.example/channel")
                return true
            }
            R.id.feedback_menu_gi -> {
                 val uri = "https://code.example/project".toUri()
                 fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
                return true
            }
            else -> return false
        }
    }
}

// Callback for Theme Color
class ThemeColorCallback(private val fragment: SettingFragment) : AppUtils.ColorPickerListener {
    /**
     * Stores the picked primary colour, logs it as an event and recreates the activity so the new
     * theme colour is applied to every view.
     */
    override fun onColorSelected(@ColorInt color: Int) {
        MMKVConstants.themeColor = ColorTools.toHexString(color)
        ChannelUtil.recordChangeColorEvent(fragment.requireContext(),"${color}")
        fragment.requireActivity().recreate()
    }
}

// Callback for Current Theme Mode
class ThemeMenuCallback(private val binding: com.alravik.flowmark.databinding.FragmentSettingBinding) : PopupMenu.OnMenuItemClickListener {
    /**
     * Unknown item ids return false before anything is stored, so only the three menu entries
     * change the night mode.
     */
    override fun onMenuItemClick(item: android.view.MenuItem): Boolean {
        val context = binding.root.context ?: return false
        val mode = when (item.itemId) {
            R.id.current_theme_auto -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            R.id.current_theme_day -> AppCompatDelegate.MODE_NIGHT_NO
            R.id.current_theme_night -> AppCompatDelegate.MODE_NIGHT_YES
            else -> return false
        }

        // The mode is applied to AppCompat right away and also persisted, so the next start of the
        // app reads the same choice back.
        AppCompatDelegate.setDefaultNightMode(mode)
        MMKVConstants.nightMode = mode
        val titleRes = when (item.itemId) {
            R.id.current_theme_auto -> R.string.setting_theme_mode_auto
            R.id.current_theme_day -> R.string.setting_theme_mode_day
            R.id.current_theme_night -> R.string.setting_theme_mode_night
            else -> R.string.setting_theme_mode_day
        }

        binding.tvThemeValue.text = context.getString(titleRes)
        return true
    }

}

// Callback for Week Start menu
class WeekStartMenuCallback(private val binding: com.alravik.flowmark.databinding.FragmentSettingBinding, private val fragment: SettingFragment) : PopupMenu.OnMenuItemClickListener {
    /**
     * Any item other than the Monday entry is treated as Sunday.
     */
    override fun onMenuItemClick(item: android.view.MenuItem): Boolean {
        val context = binding.root.context ?: return false
        val isMonday = item.itemId == R.id.week_start_monday
        MMKVConstants.startMonday = isMonday
        val startMondayValue = context.getString(if (isMonday) R.string.week_monday else R.string.week_sunday)
        binding.tvWeekValue.text = startMondayValue

        // The activity is recreated only while the fragment is still attached, because
        // requireActivity would throw otherwise.
        if (fragment.context != null) {
            fragment.requireActivity().recreate()
        }
        return true
    }
}

// Callback for Menu Provider
    class SettingMenuProvider : MenuProvider {
    /**
     * Adds no items, and onMenuItemSelected returns false so menu events go on to other handlers.
     */
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }
}

// Callback for Language menu
class LangMenuCallback(private val binding: com.alravik.flowmark.databinding.FragmentSettingBinding,
                       private val fragment: SettingFragment) : PopupMenu.OnMenuItemClickListener {
    /**
     * Each branch logs an event named by the chosen label and the previous code, computes whether
     * the choice differs from the stored code ignoring case, and stores the new code.
     */
    override fun onMenuItemClick(item: android.view.MenuItem): Boolean {
        val context = binding.root.context ?: return false
        var hasChanged = false
        val oldLang = MMKVConstants.languageConfig

        val locale = when (item.itemId) {
            R.id.switch_lang_zh -> {
                ChannelUtil.recordEvent(context,  "${context.getString(R.string.lang_zh)}_$oldLang")
                hasChanged = !"zh".equals(oldLang,ignoreCase = true)
                MMKVConstants.languageConfig = "zh"
                "zh"
            }
            R.id.switch_lang_zh_tw -> {
                ChannelUtil.recordEvent(context,  "${context.getString(R.string.lang_zh_tw)}_$oldLang")
                hasChanged = !"zh-Hant".equals(oldLang,ignoreCase = true)
                MMKVConstants.languageConfig = "zh-Hant"
                "zh-Hant"
            }
            R.id.switch_lang_en -> {
                ChannelUtil.recordEvent(context,  "${context.getString(R.string.lang_en)}_$oldLang")
                hasChanged = !"en".equals(oldLang,ignoreCase = true)
                MMKVConstants.languageConfig = "en"
                "en"
            }
            R.id.switch_lang_auto -> {
                ChannelUtil.recordEvent(context, "${context.getString(R.string.setting_theme_mode_auto)}_$oldLang")
                hasChanged = !"auto".equals(oldLang,ignoreCase = true)
                MMKVConstants.languageConfig = "auto"
                "auto"
            }
            else -> {
                ChannelUtil.recordEvent(context,  "${context.getString(R.string.setting_theme_mode_auto)}_$oldLang")
                hasChanged = false
                MMKVConstants.languageConfig = "auto"
                "auto"
            }
        }
        // An empty locale list hands the language back to the system; any other code is parsed as
        // a BCP 47 tag, such as zh-Hant for Traditional Chinese.
        if (hasChanged) {
            val localeList =
                if (locale == "auto") LocaleListCompat.getEmptyLocaleList()
                else LocaleListCompat.forLanguageTags(locale)
            AppCompatDelegate.setApplicationLocales(localeList)

            // Applying the locales is followed by restarting MainActivity with CLEAR_TOP, so
            // existing screens are rebuilt in the new language.
            val intent = android.content.Intent(context, com.alravik.flowmark.MainActivity::class.java).apply {
                addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            fragment.requireActivity().finish()
            fragment.startActivity(intent)
            // Turns off the transition animation so the restart looks like an in-place switch.
            fragment.requireActivity().overridePendingTransition(0, 0)
        }
        return true
    }
}

/**
 * A file that is no timetable is restored as a zip or JSON backup; importResult reports the outcome.
 */
internal fun reportUnsupportedImport(fragment: SettingFragment, uri: Uri) {
    fragment.dialog = DialogManager(fragment.requireContext()).createLoadingDialog().apply { show() }
    val context = fragment.requireContext()
    // A template file is JSON too; importToZip reaches the template import (ImageStorageUtil.importFromJson).
    if (context.contentResolver.getType(uri)?.contains("json") == true && !uri.toString().contains("template", true)) fragment.mainViewModel.importFromJson(context, uri)
    else fragment.mainViewModel.importToZip(context, uri)
}

internal fun applyScheduleImport(schedule: CourseSchedule?, fragment: SettingFragment) {
    if (schedule == null || schedule.courses.isEmpty()) {
        showAppToast(R.string.setting_data_import_fail)
        return
    }
    CourseScheduleManager.saveSchedule(schedule)
    MMKVConstants.showCourseSchedule = true
    showAppToast(R.string.setting_data_import_ok)
}

/**
 * Writes the PDF report to Documents/<app name>, like the automatic backup, and reports through backUpResult.
 */
internal suspend fun exportDocumentReport(fragment: SettingFragment) {
    val context = fragment.requireContext().applicationContext
    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), AppConfig.appName)
    val file = File(dir, "flowmark_report_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.pdf")
    val ok = runCatching {
        dir.mkdirs()
        file.outputStream().use { PdfReportExporter.exportPdf(context, AppDatabase.INSTANCE!!.checkInDao(), it) }
    }.getOrDefault(false)
    if (ok) MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("application/pdf"), null)
    fragment.mainViewModel.backUpResult.postValue(ok)
}
