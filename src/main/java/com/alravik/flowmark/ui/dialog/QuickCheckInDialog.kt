/*
 * The constructor builds everything eagerly: it sets the inflated layout as sheet content, expands
 * the sheet, fixes the pager height, then fills the header and the pager, so show() only displays
 * it. The pager's data is a one-time snapshot of two MainViewModel LiveData values, so later
 * changes are not reflected. HabitsPagerAdapter turns each group into a five-column page backed by
 * HabitsGridAdapter. Both click paths dismiss the sheet first and then pass the caller a time from
 * adjustedTime().
 */
package com.alravik.flowmark.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.DialogQuickCheckInBinding
import com.alravik.flowmark.databinding.ItemQuickCheckInHabitBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.applyOfficialEdgeToEdge
import com.alravik.flowmark.util.withAlpha
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Calendar
import java.util.Locale

/**
 * 快速打卡底部弹窗
 *
 * 设计要点：
 * - 无标题：仅显示日期 + 添加待办按钮 + 习惯网格分组
 * - 每个习惯以"图标 + 名称"形式展示，点击后关闭弹窗并回调 onHabitClick
 * - 数据读取：直接取 MainViewModel 当前已有的习惯列表和分组列表
 */
class QuickCheckInDialog(
    private val context: FragmentActivity,
    private val mainViewModel: MainViewModel,
    private val timeMillis: Long,
    private val onAddTodoClick: (timeMillis: Long) -> Unit,
    private val onHabitClick: (habit: HabitBean, clickTime: Long) -> Unit
) {

    /**
     * One dialog instance per QuickCheckInDialog. Its content comes from binding in init.
     */
    private val dialog = BottomSheetDialog(
        context,
        R.style.AppTheme_BottomSheetDialog_Official_Fixed
    )

    // 主题色（复用 ColorTools 全局能力）
    private val defaultColor = ColorTools.getDefaultColor()

    /**
     * Inflated without a parent, so its layout params come from the sheet container it is placed
     * in.
     */
    private val binding: DialogQuickCheckInBinding =
        DialogQuickCheckInBinding.inflate(LayoutInflater.from(context))

    init {
        binding.root.let { dialog.setContentView(it) }
        dialog.setDismissWithAnimation(true)
        dialog.applyOfficialEdgeToEdge()

        // 配置 BottomSheet 行为：可拖动、跳过折叠态、默认展开
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.root.parent as View).apply {
            isDraggable = true
            isFitToContents = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

        // ViewPager 高度为屏幕高度的一半
        val layoutParams = binding.viewPager.layoutParams
        // Example: a 2400 px screen height gives a 1200 px pager. Each page is a MATCH_PARENT
        // RecyclerView, so this fixed height bounds the grid, which scrolls inside it.
        layoutParams.height = (AppUtils.getScreenHeight() * 0.5).toInt()
        binding.viewPager.layoutParams = layoutParams

        setupHeader()
        setupPager()
    }

    /** 关闭弹窗 */
    private fun dismissDialog() {
        dialog.dismiss()
    }

    /**
     * 计算实际打卡时间
     * - 传入时间的时分秒均为 0 → 保留该日期，时分秒毫秒取当前时间
     * - 否则 → 原样返回传入时间
     */
    private fun adjustedTime(): Long {
        // Example: a timeMillis at local midnight of some day with the clock now at 14:32:07.250
        // returns that same day at 14:32:07.250. Milliseconds of the input are not checked, and
        // the default time zone decides what counts as midnight. Because the time is computed when
        // clicked, the current time is the click time.
        val cal = Calendar.getInstance().apply { timeInMillis = timeMillis }
        val isCurrentTime = cal.get(Calendar.HOUR_OF_DAY) == 0 &&
                cal.get(Calendar.MINUTE) == 0 &&
                cal.get(Calendar.SECOND) == 0
        return if (isCurrentTime) {
            val now = Calendar.getInstance()
            cal.apply {
                set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY))
                set(Calendar.MINUTE, now.get(Calendar.MINUTE))
                set(Calendar.SECOND, now.get(Calendar.SECOND))
                set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND))
            }.timeInMillis
        } else timeMillis
    }

    // ==================== 日期区 ====================
    @SuppressLint("SetTextI18n")
    private fun setupHeader() {
        // 使用 formatDate 格式化日期，中文环境使用中文格式
        val isChinese = Locale.getDefault().language == Locale.CHINESE.language
        // Only the language is compared, so any Chinese region gets the Chinese pattern.
        val dateText = if (isChinese) {
            com.alravik.flowmark.util.DateUtils.formatDate(timeMillis, "yyyy年MM月dd日")
        } else {
            com.alravik.flowmark.util.DateUtils.formatDate(timeMillis, "yyyy-MM-dd")
        }
        binding.tvDate.text = dateText

        // 添加待办按钮
        binding.btnAddTodo.text = context.getString(R.string.add_title) + context.getString(R.string.todo_name)
        binding.btnAddTodo.setTextColor(defaultColor)
        // The sheet is dismissed before the callback runs, so the callback can open other UI
        // without the sheet on top.
        binding.btnAddTodo.setOnClickListener {
            dismissDialog()
            onAddTodoClick(adjustedTime())
        }
    }

    // ==================== ViewPager 区 ====================
    private fun setupPager() {
        // 直接取 ViewModel 中已缓存的数据
        val allHabits = mainViewModel.sortedAndProcessedHabits.value
            ?.filter { !it.archive }  // 过滤掉归档习惯
            ?.filter { !it.isTodo }  // 过滤掉待办类型
            ?: emptyList()
        // A null groups value yields an empty list, and the pager then has no pages or tabs.
        val allGroups = (mainViewModel.appGroups.value ?: emptyList<CheckGroupBean>())
            .filter { it.groupId != AppConfig.todoGroupId }  // 过滤掉 timeB 对应的分组

        // 按分组分类习惯
        val groupMap = allHabits.groupBy { it.groupId }

        // 构建：分组 id -> 该分组下的习惯列表（timeA 对应的分组显示所有习惯）
        val habitsPerGroup = mutableMapOf<Long, List<HabitBean>>()

        // Each remaining group gets an entry. Habits whose groupId matches none of these groups
        // appear only on the allGroupId page, if that group is present.
        for (group in allGroups) {
            if (group.groupId == AppConfig.allGroupId) {
                // timeA 对应的分组：显示所有习惯
                habitsPerGroup[group.groupId] = allHabits
            } else {
                // 其他分组：按 groupId 过滤
                habitsPerGroup[group.groupId] = groupMap[group.groupId] ?: emptyList()
            }
        }

        // 设置 ViewPager 适配器
        val adapter = HabitsPagerAdapter(allGroups, habitsPerGroup)
        // Pages follow allGroups order, which the mediator below also uses by index for tab
        // titles.
        binding.viewPager.adapter = adapter

        // 设置 TabLayout 颜色和指示器
        binding.tabLayout.setSelectedTabIndicatorColor(defaultColor)
        binding.tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.grey_tv), defaultColor)

        // 连接 TabLayout 和 ViewPager
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = allGroups[position].name
        }.attach()

        // 去掉 tab 的背景色
        for (i in 0 until binding.tabLayout.tabCount) {
            // Tabs only exist after attach() builds them from the adapter, so this loop must run
            // after it.
            val tab = binding.tabLayout.getTabAt(i)
            tab?.view?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    // ==================== 习惯网格适配器 ====================
    private inner class HabitsGridAdapter(private val habits: List<HabitBean>) :
        RecyclerView.Adapter<HabitsGridAdapter.ViewHolder>() {

        inner class ViewHolder(val binding: ItemQuickCheckInHabitBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemQuickCheckInHabitBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val habit = habits[position]
            holder.binding.tvHabitName.text = habit.habitName
            // 设置图标和颜色
            val alphaHex = habit.habitColor.withAlpha(0.3f)
            // withAlpha may return null, in which case the icon background falls back to
            // AppConfig.backgroundColor.
            val iconBgColor = Color.parseColor(alphaHex ?: AppConfig.backgroundColor)
            holder.binding.ivIcon.setIcon(habit.icon, habit.habitColor, iconBgColor)
            // Reassigned on every bind so a recycled cell always acts on the habit now shown.
            holder.itemView.setOnClickListener {
                dismissDialog()
                onHabitClick(habit, adjustedTime())
            }
        }

        override fun getItemCount() = habits.size
    }

    // ==================== 习惯网格 ViewPager 适配器 ====================
    private inner class HabitsPagerAdapter(
        private val groups: List<CheckGroupBean>,
        private val habitsMap: Map<Long, List<HabitBean>>
    ) : RecyclerView.Adapter<HabitsPagerAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val recyclerView = RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The grid has five columns.
                layoutManager = GridLayoutManager(context, 5)
                // 顶部 4dp、底部 12dp 内边距，内容可滚动进内边距区域
                setPadding(0, AppUtils.dpToPx(4f), 0, AppUtils.dpToPx(12f))
                // Lets items scroll into the top and bottom padding instead of being clipped at
                // it.
                clipToPadding = false
            }
            return ViewHolder(recyclerView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val group = groups[position]
            val habits = habitsMap[group.groupId] ?: emptyList()
            // A new grid adapter is built on each bind, so a recycled page view picks up the
            // habits of its new group.
            holder.recyclerView.adapter = HabitsGridAdapter(habits)
        }

        override fun getItemCount() = groups.size

        inner class ViewHolder(val recyclerView: RecyclerView) : RecyclerView.ViewHolder(recyclerView)
    }

    /** 显示弹窗 */
    fun show() = dialog.show()
}
