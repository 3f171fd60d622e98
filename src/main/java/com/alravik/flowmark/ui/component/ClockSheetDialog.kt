/*
 * Shows a full-screen bottom sheet that times one habit through TimerService, and mirrors the
 * elapsed time and running state in the clock view and the play/pause button. Construction
 * inflates the layout, sizes the sheet to the screen, restores the saved note, wires back
 * handling, and then starts and binds the service. Once connected, the sheet registers a listener
 * and collects the habit's state flow. Sliding to complete stops the timer, passes the exercise
 * and idle times to the completion listener, then reports true once and dismisses, which unbinds.
 * Hiding only reports false and leaves the service bound.
 */
package com.alravik.flowmark.ui.component

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.content.DialogInterface
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.SheetClockBinding
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.service.TimerService
import com.alravik.flowmark.ui.view.HidableBottomSheetDialog
import com.alravik.flowmark.ui.view.SmoothSlideToActView
import com.alravik.flowmark.util.MMKVConstants
import com.alravik.flowmark.util.getAppColor
import com.alravik.flowmark.util.showAppToast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.alravik.flowmark.util.AppUtils

/**
 * Constructing an instance already starts and binds the timer service, so callers only need
 * showSheet to make it visible.
 */
class ClockSheetDialog(
    val activity: FragmentActivity,
    val habit: HabitBean
) {

    private val sheetDialog: HidableBottomSheetDialog =
        HidableBottomSheetDialog(
            activity,
            R.style.FullScreenBottomSheetDialogTheme
        )
    /**
     * Inflated without a parent, so the root's layoutParams are null until setContentView adds it;
     * updateSheetLayout skips its sizing while they are null.
     */
    private val binding = SheetClockBinding.inflate(LayoutInflater.from(activity))

    private var timerService: TimerService? = null
    /**
     * Set from bindService's return value and again on connection; it gates unbinding so the
     * connection is never unbound twice.
     */
    private var isBound: Boolean = false
    private var stateJob: Job? = null
    /**
     * Set once by finishWithResult; it stops a second true result and stops the dismiss listener
     * from then reporting false.
     */
    private var resultDelivered = false

    /**
     * Shared by the dispatcher callback and the key listener; hiding and dismissing reset it to
     * zero.
     */
    private var backPressCount = 0
    private var startTime: Long = System.currentTimeMillis()
    private var resultCallback: ((Boolean) -> Unit)? = null
    private var completionListener: ((HabitBean, Long, Long) -> Unit)? = null
    /**
     * Filters by habitId, so events for any other habit are ignored; view work is moved to the
     * main thread whichever thread the service calls from.
     */
    private val timerCallback = object : TimerService.TimerListener {
        override fun onTimerStateChanged(
            habitId: Long,
            state: TimerService.TimerState
        ) {
            if (habitId == habit.habitId) {
                activity.runOnUiThread {
                    binding.clockView.setTimeInSeconds(
                        state.elapsedTime
                    )
                }
            }
        }

        override fun onTimerStopped(habitId: Long) {
            if (habitId == habit.habitId) {
                activity.runOnUiThread {
                    finishWithResult()
                }
            }
        }
    }
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName?,
            service: IBinder?
        ) {

            // The listener is added before startTimer, so events raised by the start reach this
            // sheet.
            timerService = (service as TimerService.LocalBinder).getService()
            isBound = true
            startTime = System.currentTimeMillis()

            timerService?.setCurrentHabit(habit)
            timerService?.addListener(timerCallback)
            timerService?.startTimer(habit)

            // With no state for the habit yet, the icon defaults to the running (pause) form.
            val initialRunning =
                timerService
                    ?.getTimerState(habit.habitId)
                    ?.isRunning ?: true

            postTimerIcon(initialRunning)

            // Collection runs in the activity lifecycle scope and is cancelled when the service
            // is unbound.
            stateJob?.cancel()
            stateJob = timerService
                ?.getStateFlow(habit.habitId)
                ?.onEach {
                    postTimerIcon(it.isRunning)
                }
                ?.launchIn(activity.lifecycleScope)
        }

        override fun onServiceDisconnected(arg0: ComponentName?) {
            // With the reference cleared, timer button taps return early until the service
            // reconnects.
            timerService = null
            isBound = false
        }
    }
    private var windowInsets: WindowInsetsCompat? = null

    fun applyWindowColor(@ColorInt color: Int) {
        binding.root.setBackgroundColor(color)

        val window = sheetDialog.window ?: return

        window.apply {
            // FLAG_LAYOUT_NO_LIMITS with transparent bars lets the root's background colour show
            // behind the status and navigation bars; dark-bar appearance keeps the icons light.
            navigationBarColor = android.graphics.Color.TRANSPARENT

            setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )

            statusBarColor = android.graphics.Color.TRANSPARENT

            val controller =
                WindowCompat.getInsetsController(this, decorView)

            controller.isAppearanceLightStatusBars = false
        }
    }

    init {

        sheetDialog.setContentView(binding.root)
        if (sheetDialog.window != null) {
            applyWindowColor(R.color.black.getAppColor())
        }
        // Each inset dispatch re-runs updateSheetLayout, in addition to the direct call below, so
        // the sheet stays screen-sized.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->

            windowInsets = insets
            updateSheetLayout()

            insets
        }

        this.updateSheetLayout()
        setupNoteField()

        sheetDialog.setDismissWithAnimation(true)

        setupBackHandling()
        bindTimerService()

        binding.btnTimerState.setOnClickListener { timerButton ->
            if (timerService == null) return@setOnClickListener

            // With no state for the habit, the tap starts the timer; otherwise it toggles pause
            // and start. The icon changes at once, and the state flow later confirms it.
            val running = timerService?.getTimerState(habit.habitId)?.isRunning ?: run {
                timerService?.startTimer(habit)
                binding.btnTimerState.setIconResource(R.drawable.timer_pause_24px)
                return@setOnClickListener
            }

            if (running) {
                timerService?.pauseTimer(habit.habitId)
                binding.btnTimerState.setIconResource(R.drawable.timer_play_24px)
            } else {
                timerService?.startTimer(habit)
                binding.btnTimerState.setIconResource(R.drawable.timer_pause_24px)
            }
        }

        // Forces the Material sheet container to full width on every show.
        sheetDialog.setOnShowListener { dialog ->
            val bottomSheet =
                this.sheetDialog.findViewById<FrameLayout>(
                    com.google.android.material.R.id.design_bottom_sheet
                )

            bottomSheet?.layoutParams?.width =
                ViewGroup.LayoutParams.MATCH_PARENT
        }
        sheetDialog.setOnDismissListener { dialog ->
            if (!activity.isChangingConfigurations && !resultDelivered) {
                resultCallback?.invoke(false)
            }
        }
        // Cancelling only hides the sheet; the cancel is reported as handled
        sheetDialog.setOnCancelListener {
            hideSheet()
            true
        }
    }


    // The back key has to be released twice before the sheet is hidden
    private fun onBackKey(
        dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Only key releases count, so one press adds one. Example: the first release makes the
        // count 1 and shows the toast; the second makes it 2, hides the sheet and resets it to 0.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            backPressCount++

            if (backPressCount == 2) {
                this.hideSheet()
                backPressCount = 0
            } else {
                showAppToast(R.string.toast_back_again)
            }

            return true
        }
        return false
    }


    private fun onDragHandleClicked(view: View) {
        hideSheet()
    }

    private fun onSlideComplete(view: SmoothSlideToActView) {

        // The state is read before stopTimer, so the session window is computed from the timer as
        // it stood while it ran.
        val state = timerService?.getTimerState(habit.habitId)

        val (exerciseTime, idleTime) =
            TimerService.computeSessionWindow(state)

        timerService?.stopTimer(habit.habitId)

        // The completion data reaches the caller before the true result from finishWithResult.
        completionListener?.invoke(
            habit,
            exerciseTime,
            idleTime
        )

        finishWithResult()
    }

    private fun showTimerIcon(running: Boolean) {
        if (running) {
            binding.btnTimerState.setIconResource(
                R.drawable.timer_pause_24px
            )
        } else {
            binding.btnTimerState.setIconResource(
                R.drawable.timer_play_24px
            )
        }
    }

    private fun dismissSafely() {

        // With the activity going away, the dismiss is skipped but the service is still released.
        if (activity.isFinishing || activity.isDestroyed) {

            releaseService()
            return
        }


        try {
            backPressCount = 0
            if (sheetDialog.isShowing) {

                val window = sheetDialog.window
                window?.clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )
                sheetDialog.dismiss()
            }
        } catch (e: Exception) {

            e.printStackTrace()

        } finally {

            // The finally block unbinds even when dismiss throws.
            releaseService()
        }

    }

    fun setupBackHandling() {

        // Registered with the activity as lifecycle owner, so the callback goes away with the
        // activity; here two or more presses hide the sheet.
        sheetDialog
            .onBackPressedDispatcher
            .addCallback(
                activity,
                object : OnBackPressedCallback(true) {

                    override fun handleOnBackPressed() {

                        backPressCount++

                        if (backPressCount >= 2) {
                            this@ClockSheetDialog.hideSheet()
                            backPressCount = 0
                        } else {
                            showAppToast(R.string.toast_back_again)
                        }
                    }
                }
            )

        sheetDialog.setOnKeyListener { dialog, keyCode, event ->
            onBackKey(dialog, keyCode, event)
        }

        binding.dragHandle.setOnClickListener { onDragHandleClicked(it) }
        // Also wires the drag handle and the habit icon, which are unrelated to back handling.
        binding.ivHabitIcon.setIcon(habit.icon, habit.habitColor, 0)
    }

    fun hideSheet() {
        // Reports false on every call, even when the activity is finishing, and resultDelivered
        // stays unchanged, so repeated hides report false repeatedly.
        resultCallback?.invoke(false)
        backPressCount = 0

        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        try {
            sheetDialog.run {
                if (isShowing) {
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    // hide rather than dismiss keeps the dialog, the binding and the running
                    // timer, so showSheet can reveal it again; the underlying screen gets its
                    // light status bar icons back.
                    hide()
                    WindowCompat.getInsetsController(
                        this.window!!,
                        this.window!!.decorView
                    ).isAppearanceLightStatusBars = true
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun setOnResultListener(listener: ((Boolean) -> Unit)?) {
        resultCallback = listener
    }

    /**
     * Returns this for chaining, unlike setOnResultListener.
     */
    fun setOnCompleteListener(listener: (HabitBean, Long, Long) -> Unit): ClockSheetDialog {
        completionListener = listener
        return this
    }

    fun setupNoteField() {

        binding.etTimerNote.movementMethod =
            ScrollingMovementMethod.getInstance()

        // The note is stored per habit; it is restored before the watcher is added, so this
        // setText does not save it again.
        val note =
            MMKVConstants.getUserString(
                habit.habitId,
                "KEY_HABIT_TIMER_NOTE",
                ""
            )

        binding.etTimerNote.setText(note)

        binding.etTimerNote.addTextChangedListener(
            object : TextWatcher {

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                    // Every keystroke writes the whole note, so the stored note always matches the
                    // field.
                    MMKVConstants.saveUserString(
                        habit.habitId,
                        "KEY_HABIT_TIMER_NOTE",
                        s?.toString().orEmpty()
                    )
                }
            }
        )

        binding.slideView.setOnSlideCompleteListener {
            onSlideComplete(it)
        }
    }

    fun showSheet() {

        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        try {

            sheetDialog.apply {

                show()

                // Keeps the screen on while the sheet is visible; hideSheet and dismissSafely
                // clear the flag.
                window?.addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                )

                val controller =
                    WindowCompat.getInsetsController(
                        window!!,
                        window!!.decorView
                    )

                controller.isAppearanceLightStatusBars = false
                // The status bar is hidden, and a swipe only shows it transiently.
                controller.hide(WindowInsetsCompat.Type.statusBars())
                controller.systemBarsBehavior =
                    WindowInsetsControllerCompat
                        .BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }

        } catch (ex: Exception) {

            ex.printStackTrace()
        }
    }

    fun unbindTimerService() {

        // The collection is cancelled even when not bound, which leaves the method repeatable.
        stateJob?.cancel()
        stateJob = null
        if (isBound) {
            // The listener is removed before unbinding, so no further timer events reach this
            // sheet.
            timerService?.removeListener(timerCallback)
            activity.unbindService(serviceConnection)
            isBound = false
        }
    }

    fun updateSheetLayout() {
        val behavior = sheetDialog.behavior

        val layoutParams = binding.root.layoutParams

        // Touches outside never cancel the sheet; only back handling, the drag handle and
        // completion close it.
        sheetDialog.setCanceledOnTouchOutside(false)

        val screenHeight = AppUtils.getScreenHeight()

        // Screen-height content with fitToContents off, expandedOffset 0 and skipCollapsed makes
        // the expanded state fill the screen, and a downward drag goes straight to hidden.
        layoutParams?.run {
            height = screenHeight
            binding.root.layoutParams = this
            behavior.isFitToContents = false
            behavior.expandedOffset = 0
            behavior.skipCollapsed = true
            behavior.isDraggable = true
            behavior.cancelBackProgress()
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

    /**
     * Used from the service connection and the flow collector, which need not run on the main
     * thread.
     */
    fun postTimerIcon(running: Boolean) {
        activity.runOnUiThread {
            showTimerIcon(running)
        }
    }

    fun bindTimerService() {

        val intent = Intent(
            activity,
            TimerService::class.java
        )

        // Starting the service as well as binding keeps it running after unbind, while the timer
        // continues; the platform requires the service to call startForeground soon after this.
        activity.startForegroundService(intent)

        // isBound is true as soon as the bind request is accepted, so an unbind before connection
        // still releases it.
        isBound = activity.bindService(
            intent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    fun releaseService() {
        unbindTimerService()
    }

    fun finishWithResult() {
        // Idempotent: only the first call reports true and schedules the dismiss.
        if (resultDelivered) return
        resultDelivered = true
        resultCallback?.invoke(true)
        // Posting defers the dismiss until the current callback, such as the slide completion or a
        // timer event, has returned.
        binding.root.post {
            dismissSafely()
        }
    }


}
