/*
 * Hosts the app's four bottom-navigation tabs and switches between them by hiding and showing
 * fragments looked up by tag. It also routes picked images and camera photos into MainViewModel. A
 * navigation selection calls showFragment, which reuses a fragment the FragmentManager already
 * holds or builds one through the companion factory, then records the shown tag in currTag.
 * Intents from onCreate and onNewIntent go through handNewIntent, which may open the analysis
 * screen or the home tab's clock dialog and then strips the extras. onCreate must create the
 * binding before the navigation listener, back callback and first showFragment(HOME), since all of
 * them reach through it.
 */
package com.alravik.flowmark

import com.alravik.flowmark.util.WebDavUtil
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.databinding.ActivityMainBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.model.ui.ImagePreview
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.ui.HomeViewModel
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.activity.GuideActivity
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.ui.home.HomeFragment
import com.alravik.flowmark.ui.login.LoginViewModel
import com.alravik.flowmark.ui.monthhabit.HabitCheckInTimeLineDiloag
import com.alravik.flowmark.ui.monthhabit.MonthHabitFragment
import com.alravik.flowmark.ui.setting.SettingFragment
import com.alravik.flowmark.ui.summary.HabitSummaryFragment
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ChannelUtil
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.EnvironmentChecker
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.DateUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.navigation.NavigationBarView
import java.io.File
import java.lang.ref.WeakReference
import kotlin.system.exitProcess
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.alravik.flowmark.util.HapticFeedbackUtil

class MainActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other member uses it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMainBinding

    private var homeFragment: HomeFragment? = null
    private var calendarFragment: MonthHabitFragment? = null
    private var settingsFragment: SettingFragment? = null

    private val loginViewModel: LoginViewModel by viewModels()
    val mainViewModel: MainViewModel by viewModels()
    private val homeViewModel: HomeViewModel by viewModels()

    /**
     * Public, so code holding this activity can hand one pool to several RecyclerViews and let
     * them share recycled view holders.
     */
    val sharedPool = RecyclerView.RecycledViewPool()

    /**
     * Starts empty, so on the first showFragment call findFragmentByTag("") finds nothing and no
     * hide is queued.
     */
    private var currTag = ""

    /**
     * Test builds skip this entirely. When the policy flag is set, the default login and version
     * check run 2000 ms later on the root view's queue, with the activity passed inside a
     * WeakReference. Otherwise only the privacy policy is shown.
     */
    private fun checkLoginAndVersion() {
        if (AppConfig.isTestBuild) return
        if (MMKVConstants.privatePolicy) {
            binding.root.postDelayed({
                loginViewModel.loginDefault()
                ChannelUtil.checkVersion(WeakReference(this), null)
            }, 2000L)
        } else {
            ChannelUtil.showPrivacyPolicy(this)
        }
    }

    private fun initBottomNavigation() {
        binding.navView.setBackgroundColor(
            ContextCompat.getColor(this, R.color.white_black)
        )
        // The lightness factor 0.5 is applied to ColorTools.getDefaultColor() for the indicator colour
        // used below.
        val commonColor = ColorTools.adjustLightness(ColorTools.getDefaultColor(), 0.5f)

        val colors = intArrayOf(
            Color.TRANSPARENT,
            commonColor
        )

        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )

        // ColorStateList takes the first matching spec, so checked items get a transparent
        // indicator and unchecked items get commonColor.
        binding.navView.itemActiveIndicatorColor = ColorStateList(states, colors)

        // Replaces the placeholder listener set in onCreate. Returning true lets the tapped item
        // show as selected. Every tab except settings runs the three HabitDataFactory calls before
        // switching.
        binding.navView.setOnItemSelectedListener { menuItem ->

            if (menuItem.itemId != R.id.navigation_setting) {
                HabitDataFactory.verifyAppIntegrity()
                HabitDataFactory.verifySignature()
                HabitDataFactory.verifyProAccount()
            }
            when (menuItem.itemId) {

                R.id.navigation_home -> {
                    showFragment(HOME)
                }

                R.id.navigation_habit_month -> {
                    showFragment(CALENDAR)
                }

                R.id.navigation_habit_summary -> {
                    showFragment(SUMMARY)
                }

                R.id.navigation_setting -> {
                    showFragment(SETTINGS)
                }
            }
            true
        }
        // Posted so the menu item views exist before lookup; findViewById may still return null,
        // which simply skips that item. A long press on the home or month tab opens the check-in
        // timeline dialog.
        binding.navView.post {
            val views = listOf(
                R.id.navigation_home,
                R.id.navigation_habit_month
            )
            for (id in views) {
                val itemView = binding.navView.findViewById<View>(id)
                itemView?.setOnLongClickListener {
                    HapticFeedbackUtil.vibrate(this)
                    HabitCheckInTimeLineDiloag.show(
                        this@MainActivity,
                        mainViewModel
                    )
                    true
                }
            }
        }
    }

    companion object FragmentType {

        /**
         * Held in the companion, so it outlives any single activity instance.
         */
        private var mFragmentPool: ArrayMap<String, Fragment> = ArrayMap()

        const val SUMMARY = "SUMMARY"
        const val CALENDAR = "CALENDAR"
        const val SETTINGS = "SETTINGS"
        const val HOME = "HOME"
        var isFirstEnterCal = false

        // 提供创建 Fragment 的方法，确保传入合法的 Id
        fun createFragment(str: String): Fragment {
            // Only the four tag constants are accepted; any other string throws
            // IllegalArgumentException.
            return when (str) {
                HOME -> HomeFragment()
                CALENDAR -> MonthHabitFragment()
                SUMMARY -> HabitSummaryFragment()
                SETTINGS -> SettingFragment()
                else -> {
                    throw IllegalArgumentException("Invalid id $str")
                }
            }
        }

        // 创建 Fragment 并存入缓存池
        fun getOrCreateFragment(tag: String): Fragment {
            // A new instance is always created here, and put replaces any fragment already stored
            // under the same tag.
            val fragment = createFragment(tag)  // 创建新的 Fragment 实例
            getFragmentPool().put(tag, fragment)  // 存储 Fragment
            return fragment
        }


        fun getFragmentPool(): ArrayMap<String, Fragment> {
            return mFragmentPool
        }
    }

    /**
     * The click event is recorded before the same-tab check, so reselecting the current tab is
     * still logged. Example: with currTag HOME, tapping Calendar finds no CALENDAR fragment,
     * creates one, hides HOME and adds Calendar with tag CALENDAR. Tapping Home afterwards finds
     * the added HOME fragment and only shows it.
     */
    private fun showFragment(tag: String) {
        ChannelUtil.recordEventWithValue(this, "homeTagClick", tag)
        if (tag == currTag) return

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val currentFragment = fragmentManager.findFragmentByTag(currTag)
        // Looking up by tag first lets a fragment restored by the FragmentManager after recreation
        // be reused instead of adding a second copy.
        var newFragment = fragmentManager.findFragmentByTag(tag)

        if (newFragment == null) {
            newFragment = FragmentType.getOrCreateFragment(tag)
        }

        // 隐藏当前 Fragment
        currentFragment?.let {
            transaction.hide(it)
        }

        // 显示下一个 Fragment
        if (newFragment.isAdded) {
            transaction.show(newFragment)
        } else {
            // Adding with the tag is what lets later findFragmentByTag calls locate this fragment.
            transaction.add(R.id.view_host_fragment, newFragment, tag)
        }

        // Allows switching after state has been saved, for example from onNewIntent; such a
        // transaction can be dropped if the activity is then restored.
        transaction.commitAllowingStateLoss()
        currTag = tag
        // The guide dialog appears on the HOME tab in test builds and on the SETTINGS tab
        // otherwise, and only while showGuide2 is set.
        val showGuide = if (AppConfig.isTestBuild) {
            currTag == HOME && MMKVConstants.showGuide
        } else {
            currTag == SETTINGS && MMKVConstants.showGuide
        }
        if (showGuide) {
            // 创建 MaterialAlertDialog
            MaterialAlertDialogBuilder(this).setTitle(R.string.guide_dialog_title)
                .setMessage(R.string.guide_dialog_message).setPositiveButton(android.R.string.ok, null)
                .setCancelable(false).show().findViewById<TextView>(android.R.id.message)?.apply {
                    // The message view exists only after show(), so it is looked up afterwards;
                    // LinkMovementMethod makes links in the message clickable.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            MMKVConstants.showGuide = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on every resume, so a day change while the app was in the background is
        // picked up.
        mainViewModel.currDayIndex.value = DateUtils.toDayTransfer()
    }

    /**
     * Picks up to AppConfig.maxUnitSize images, and a null or empty result (the user cancelled) is
     * ignored. On the IO dispatcher, saveImages copies the images into app storage, and each
     * returned path becomes a file Uri paired with its list index, path and size before the list
     * goes to the view model.
     */
    val selectPicForResult: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(
                maxItems = AppConfig.maxUnitSize
            )
        ) { uris ->
            if (!uris.isNullOrEmpty()) {
                lifecycleScope.launch(Dispatchers.IO) {

                    val copyDatas =
                        ImageStorageUtil.saveImagesInBatch(this@MainActivity, uris).mapIndexed {
                            index, s ->
                            val uri = Uri.fromFile(File(s))
                            val size = ImageStorageUtil.getExifDateTime(this@MainActivity, uri)
                            ImagePreview(uri, index, s, size)
                        }
                    mainViewModel.addImageUri(copyDatas)
                }
            }
        }
    /**
     * Unlike the multi-picker, this keeps the picked content Uri instead of copying it, so a
     * persistable grant is taken and a single ImagePreview is stored at index 0.
     */
    val selectPicOneForResult: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // 授予长期的 URI 读取权限
                contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                val copyDatas = mutableListOf(ImagePreview(uri, 0))
                mainViewModel.addImageUri(copyDatas)
            }
        }
    // 注册拍照结果回调
    val takePictureForResult: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success && tempPhotoUri != null) {
                // Runs only when the camera reports success and tempPhotoUri was set before
                // launch. The photo is copied into app storage, temporary files are cleared, and
                // tempPhotoUri is reset so a later capture starts fresh.
                lifecycleScope.launch(Dispatchers.IO) {
                    // 创建一个包含当前拍照 URI 的列表
                    val uriList = arrayListOf(tempPhotoUri!!)
                    val tempUris = ImageStorageUtil.saveImagesInBatch(this@MainActivity, uriList)
                    val copyDatas = tempUris.mapIndexed { index: Int, s: String ->
                        ImagePreview(Uri.fromFile(File(s)), index, s)
                    }
                    ImageStorageUtil.deleteCapturedPhotos()
                    tempPhotoUri = null
                    mainViewModel.addImageUri(copyDatas)
                }
            }
        }
    /**
     * Must be assigned to the target Uri before takePictureForResult is launched with it; the
     * result callback reads it back.
     */
    var tempPhotoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window draws behind the system bars; the insets
        // listener below then pads the views.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // The guide activity opens on top while this activity continues its own setup underneath.
        if (MMKVConstants.showLaunchGuide) {
            startActivity(Intent(this, GuideActivity::class.java))
        }

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        // 设置 WindowInsets 监听器
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            // 调整 AppBar 和 BottomNavigationView 的内边距
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top inset goes to the app bar and only the bottom inset to the navigation
            // bar, with the other paddings kept. Returning insets unconsumed lets child views see
            // them too.
            binding.appbar.setPadding(binding.appbar.paddingLeft, systemBars.top, binding.appbar.paddingRight, binding.appbar.paddingBottom)
            binding.navView.setPadding(binding.navView.paddingLeft, binding.navView.paddingTop, binding.navView.paddingRight, systemBars.bottom)
            insets
        }
        // Placeholder only; initBottomNavigation installs the real listener next.
        binding.navView.setOnItemSelectedListener { true }

        initBottomNavigation()
        // On a tab other than home, back selects home, which fires the item listener and shows
        // HOME. On home, the callback disables itself, re-dispatches so the default back handling
        // runs, and then re-enables itself.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.navView.selectedItemId != R.id.navigation_home) {
                    // 如果当前选中的不是 home，跳转到 home 并选中它
                    binding.navView.selectedItemId = R.id.navigation_home
                } else {
                    // 如果是 home，执行系统返回操作
                    this.isEnabled = false  // 暂时禁用当前回调
                    onBackPressedDispatcher.onBackPressed()  // 调用系统的返回事件
                    this.isEnabled = true   // 恢复回调
                }

            }
        })

        // Only on first creation; after recreation the saved tab is reselected in
        // onRestoreInstanceState.
        if (savedInstanceState == null) {
            showFragment(HOME)
        }
        binding.navView.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_UNLABELED
        // After 3000 ms this also runs the automatic backup when more than 3 days (3 × 86,400,000
        // = 259,200,000 ms) have passed since MMKVConstants.lastExport.
        binding.navView.postDelayed({
            lifecycleScope.launch(Dispatchers.IO) {
                if (!EnvironmentChecker.isEnvironmentUnsafe(this@MainActivity)) {
                    android.os.Process.killProcess(android.os.Process.myPid())
                    exitProcess(0)
                }
            }

            //自动备份，3天一次
            if (System.currentTimeMillis() - MMKVConstants.lastExport > 3.toDuration(DurationUnit.DAYS).inWholeMilliseconds) {
                mainViewModel.exportToJson(this)
            }
            if (MMKVConstants.webdavAutoBackup) {
                lifecycleScope.launch { WebDavUtil.autoBackup(this@MainActivity) }
            }
        }, 3000L)

        // Login/version check, filter observation and intent handling run after the first tab has
        // been set up.
        checkLoginAndVersion()
        initFilter()
        handNewIntent(intent)
    }

    /**
     * A HabitBean extra opens the analysis screen with index 0 and an empty list. OPEN_TIMER
     * defaults to -1, so a missing extra never passes the > 0 test. When present, the home tab is
     * selected and the lookup is posted so the switch is committed first; the dialog uses the
     * habit with that id, falling back to TimerService's active habit.
     */
    fun handNewIntent(intent: Intent?) {
        intent?.getParcelableExtra<HabitBean>(AppConfig.activityFragTag)?.apply {
            HabitAnalysisActivity.start(this@MainActivity, this, 0, emptyList())
        }
        intent?.getLongExtra("OPEN_TIMER", -1)?.let {
            if (it > 0) {
                binding.navView.selectedItemId = R.id.navigation_home
                binding.root.post {
                    (supportFragmentManager.findFragmentByTag(HOME) as? HomeFragment)?.apply {
                        if (isAdded)
                            (TimerService.findHabit(it)?: TimerService.getActiveHabit())
                            ?.let {
                                showClockDialog(it)
                            }
                    }
                }
                // Removing the extra stops the same intent from reopening the clock dialog if it
                // is handled again.
                intent.removeExtra("OPEN_TIMER")
            }
        }

        intent?.removeExtra(AppConfig.intFragTag)
        intent?.removeExtra(AppConfig.activity2FragTag)
        intent?.removeExtra(AppConfig.activityFragTag)

    }

    /**
     * Applies the same rule as the dispatcher callback: leave a non-home tab for home, otherwise
     * use the default back behaviour.
     */
    override fun onBackPressed() {
        if (binding.navView.selectedItemId != R.id.navigation_home) {
            binding.navView.selectedItemId = R.id.navigation_home
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent != null) {
            handNewIntent(intent)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // Written by onSaveInstanceState; selecting the item fires the navigation listener, which
        // shows that tab's fragment.
        val selectedTabId = savedInstanceState.getInt("selected_tab")

        binding.navView.selectedItemId = selectedTabId // 恢复导航选中的项
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selected_tab", binding.navView.selectedItemId)
    }

    fun initFilter() {
        // Observed with the activity as lifecycle owner, so the filter is refreshed with the
        // latest habit list whenever it changes while the activity is started.
        mainViewModel.allhabits.observe(this) {
            HabitFilterManager.refreshFilter(it, homeViewModel)
        }
    }

    /**
     * A titleId of 0 or less keeps the current title but still applies the text style; a set title
     * gets two trailing spaces appended.
     */
    fun setTootBarTitle(titleId: Int, styleId: Int) {
        if (titleId > 0)
            supportActionBar?.title = resources.getString(titleId) + "  "
        binding.toolbar.setTitleTextAppearance(this, styleId)
    }

    override fun onDestroy() {
        // The timeline dialog's static state is cleared before the activity itself is torn down.
        HabitCheckInTimeLineDiloag.clear()
        super.onDestroy()
    }
}
