/*
 * Shows one collapsible group in a RecyclerView: position 0 is always a header card, and when
 * expanded, positions 1..n are the group's checkList entries, which a subclass creates and binds.
 * A header click flips isExpanded, and its ExpandStateObserver delegate then inserts or removes
 * rows 1..checkList.size and sends the header a PAYLOAD_EXPAND_TOGGLE change. The payload bind
 * then animates the arrow and swaps the card shape and divider without rebinding text. Full binds
 * and payload binds both derive shape and divider from the same isExpanded && non-empty test, so
 * either path leaves the header in the same state.
 */
package com.alravik.flowmark.ui.view.images

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.alravik.flowmark.R
import com.alravik.flowmark.databinding.ItemTodoHeaderBinding
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.ui.checkList.TodoListBean
import com.alravik.flowmark.util.TodoState
import com.alravik.flowmark.util.AppUtils
import com.alravik.flowmark.util.isNightModeEnabled
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * 可扩展 RecyclerView 适配器：展示 Header + 可折叠列表项。
 *
 * 核心特性：
 * - Header（VIEW_TYPE_Title）始终显示，点击可展开/折叠下方列表项。
 * - 列表项（VIEW_TYPE_List）仅在展开时显示，支持插入/移除动画。
 * - 展开/收起时同步更新 Header 的图标旋转（0° → 90°）、CardView 形状和分割线可见性。
 * - 不同状态（今天 / 未来 / 已过期 / 无时间 / 已完成）提供独立的图标、主色、浅色背景。
 * - 通过范围 notify 触发条目增删动画。
 *
 * @param itemsGroup   分组数据，包含 title、state 和 checkList。
 * @param defaultExpanded 初始是否展开，默认 false。
 */
abstract class ItemsExpandableAdapter(
    open var itemsGroup: TodoListBean,
    defaultExpanded: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View types returned by getItemViewType: only position 0 gets VIEW_TYPE_Title, and every
     * other position gets VIEW_TYPE_List.
     */
    companion object {
        const val VIEW_TYPE_Title = 1
        const val VIEW_TYPE_List = 2

        /**
         * 点击防抖时间阈值（毫秒）。用户在 500ms 内多次点击 header 区域时，
         * 只会响应第一次，避免快速连击导致动画错乱或状态不一致。
         */
        private const val CLICK_DEBOUNCE_THRESHOLD_MS = 500L

        /**
         * 展开按钮图标旋转角度（向右 90°）。
         * 收起时旋转回到 0°，展开时旋转到 90°。
         */
        const val IC_EXPANDED_ROTATION_DEG = 90f
        const val IC_COLLAPSED_ROTATION_DEG = 0f

        /**
         * 属性变更时使用的 Payload key。
         * 用于区分「仅更新 header UI（不绑定全部数据）」和「滚动回收复用时的完整绑定」。
         */
        const val PAYLOAD_EXPAND_TOGGLE = "payload_expand_toggle"
    }

    /**
     * 不同分组的形状：
     * - Single：收起状态或无列表项时 header 使用（四角圆角）
     * - Top：展开且有列表项时 header 使用（仅顶部圆角）
     * - Mid：列表项的中间形状（全 0，无弧度）
     * - Bottom：最后一项的底部圆角
     */
    val shapeSingle: ShapeAppearanceModel = ShapeAppearanceModel.builder()
        .setTopLeftCornerSize(AppUtils.dpToPxFloat(14f))
        .setTopRightCornerSize(AppUtils.dpToPxFloat(14f))
        .setBottomLeftCornerSize(AppUtils.dpToPxFloat(14f))
        .setBottomRightCornerSize(AppUtils.dpToPxFloat(14f))
        .build()

    val shapeTop: ShapeAppearanceModel = ShapeAppearanceModel.builder()
        .setTopLeftCornerSize(AppUtils.dpToPxFloat(14f))
        .setTopRightCornerSize(AppUtils.dpToPxFloat(14f))
        .setBottomLeftCornerSize(0f)
        .setBottomRightCornerSize(0f)
        .build()

    /**
     * In this class shapeMid and shapeBottom only feed drawableMid and drawableBottom; the header
     * card uses only shapeSingle and shapeTop.
     */
    val shapeMid: ShapeAppearanceModel = ShapeAppearanceModel.builder()
        .setTopLeftCornerSize(0f)
        .setTopRightCornerSize(0f)
        .setBottomLeftCornerSize(0f)
        .setBottomRightCornerSize(0f)
        .build()

    val shapeBottom: ShapeAppearanceModel = ShapeAppearanceModel.builder()
        .setTopLeftCornerSize(0f)
        .setTopRightCornerSize(0f)
        .setBottomLeftCornerSize(AppUtils.dpToPxFloat(14f))
        .setBottomRightCornerSize(AppUtils.dpToPxFloat(14f))
        .build()

    /**
     * 时间戳记录，用于快速连击防抖（见 [CLICK_DEBOUNCE_THRESHOLD_MS]）。
     */
    private var lastClickTime = 0L

    /**
     * 供列表项使用的中间/底部背景 Drawable。
     */
    var drawableMid: MaterialShapeDrawable = MaterialShapeDrawable(shapeMid)
    /**
     * Both drawables are created once, when the adapter is constructed, and the base class never
     * assigns them to a view.
     */
    var drawableBottom: MaterialShapeDrawable = MaterialShapeDrawable(shapeBottom)

    /**
     * 展开/收起 Header 的点击回调。
     * 实现防抖后调用 [isExpanded] 取反，由 [ExpandStateObserver] 接管后续 UI 更新与动画触发。
     */
    private val onHeaderClickListener = View.OnClickListener {
        // Example: a click at time T is accepted, one at T+300 ms is dropped because 300 < 500,
        // and one at T+600 ms is accepted; since lastClickTime starts at 0, the first click always
        // passes.
        val now = System.currentTimeMillis()
        if (now - lastClickTime < CLICK_DEBOUNCE_THRESHOLD_MS) return@OnClickListener
        lastClickTime = now
        // For a group with 3 entries going from collapsed to expanded, the delegate calls
        // notifyItemRangeInserted(1, 3) while getItemCount moves from 1 to 4.
        isExpanded = !isExpanded
    }

    /**
     * Header 的 Item 布局 ViewHolder，持有 [ItemTodoHeaderBinding]。
     *
     * @param binding Header 布局的 ViewBinding 对象。
     */
    class HeaderVH(val binding: ItemTodoHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 列表项布局的 ViewHolder，持有泛型 ViewBinding。
     * 具体布局由子类通过 [onCreateViewHolderSub] 创建，类型通过泛型约束。
     *
     * @param T 具体的 ViewBinding 子类型。
     * @param binding 子布局的 ViewBinding 对象。
     */
    open class ItemVH<T : ViewBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)

    /**
     * 展开状态可观察属性。
     * 当 [isExpanded] 的值发生变化时，[ExpandStateObserver] 会自动触发动画：
     * - 批量通知新增/移除以触发条目动画
     * - header 以 Payload 方式更新旋转角度
     */
    var isExpanded: Boolean by ExpandStateObserver(defaultExpanded, this)

    /**
     * Headers are inflated here with attachToParent false; every other view type goes to
     * onCreateViewHolderSub, which must return an ItemVH, because onBindViewHolder binds nothing
     * for other holder classes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_Title) {
            val binding = ItemTodoHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            HeaderVH(binding)
        } else {
            onCreateViewHolderSub(parent.context, parent, viewType)
        }
    }

    /**
     * With this class's getItemViewType, viewType here is VIEW_TYPE_List unless a subclass
     * overrides getItemViewType.
     */
    abstract fun onCreateViewHolderSub(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    /**
     * 绑定不带载荷的完整数据，覆盖显示 header 和对应的列表项。
     * 在 item 首次创建、数据完整变化或 RecyclerView 滚动回收复用时调用。
     *
     * @param holder 通用的 ViewHolder（由 [ItemsExpandableAdapter.onCreateViewHolder] 创建）。
     * @param position 当前位置（0 = Header，1+ = 列表项）。
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The full header bind sets every header property from current adapter state, so a
        // recycled or recreated holder ends up matching one updated through payloads.
        if (holder is HeaderVH) {
            val context = holder.binding.root.context
            val info = getStateColorInfo(itemsGroup.state)
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so an
            // override of getStateColorInfo must return colour strings in a format it accepts.
            val mainColor = Color.parseColor(info.primaryColor)

            // 图标背景：暗黑模式半透明，普通模式浅色
            val iconBgColor = if (isNightModeEnabled(context)) {
                // Night mode keeps the primary colour's RGB and sets its alpha to 38 on the 0–255
                // scale; day mode uses the separate light background string instead.
                ColorUtils.setAlphaComponent(mainColor, 38)
            } else {
                Color.parseColor(info.lightBgColor)
            }

            // A new oval drawable is built on every bind, and the same iconBgColor is reused for
            // the count badge below.
            val bgShape = GradientDrawable()
            bgShape.shape = GradientDrawable.OVAL
            bgShape.setColor(iconBgColor)
            holder.binding.flIconBg.background = bgShape
            holder.binding.ivHeader.setImageResource(info.icon)
            holder.binding.ivHeader.imageTintList = ColorStateList.valueOf(mainColor)

            // A rectangle with a 10 dp corner radius gives the count badge rounded corners, tinted
            // like the icon background.
            val countBgShape = GradientDrawable()
            countBgShape.setShape(GradientDrawable.RECTANGLE)
            countBgShape.cornerRadius = AppUtils.dpToPxFloat(10f)
            countBgShape.setColor(iconBgColor)
            holder.binding.tvCount.background = countBgShape
            holder.binding.tvCount.setTextColor(mainColor)

            // The badge counts only entries whose parentId is null, while rows and hasItems use
            // the full checkList; with 3 top-level entries and 2 child entries, the badge shows 3
            // but expanding adds 5 rows.
            holder.binding.tvCount.text = itemsGroup.checkList.count { it.parentId==null }.toString()
            holder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.card_bg))
            // itemsGroup.title is passed to getString, so it holds a string resource id rather
            // than text.
            holder.binding.tvTitle.text = context.getString(itemsGroup.title)

            // 必须在设置旋转前取消旧 Payload 更新可能残留的属性动画
            holder.binding.icExpand.animate().cancel()

            // 直接赋值旋转角度，跳过动画（动画仅在 onBindViewHolder(payloads) 中触发）
            holder.binding.icExpand.rotation = if (isExpanded) IC_EXPANDED_ROTATION_DEG else IC_COLLAPSED_ROTATION_DEG
            // The arrow tint is a fixed grey and does not follow the state colour.
            holder.binding.icExpand.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_tv))

            // hasItems covers the whole checkList, the same size ExpandStateObserver inserts and
            // removes.
            val hasItems = itemsGroup.checkList.isNotEmpty()

            // The same listener instance is set on every bind, so the debounce in lastClickTime
            // applies across rebinds.
            holder.binding.cardView.setOnClickListener(onHeaderClickListener)

            // header 分割线严格根据 isExpanded && hasItems 决策可见性
            holder.binding.cardView.shapeAppearanceModel = if (isExpanded && hasItems) shapeTop else shapeSingle
            // Example: expanded with an empty checkList gives shapeSingle and a hidden divider,
            // matching getItemCount returning 1 so that no rows sit below the card.
            holder.binding.headerDivider.visibility = if (isExpanded && hasItems) View.VISIBLE else View.GONE
            holder.binding.headerDivider.setDividerColor(ContextCompat.getColor(context, R.color.grey_segment))
        } else if (holder is ItemVH<*>) {
            // Row positions are offset by the header: position 1 reads checkList[0] and position 3
            // reads checkList[2].
            val itemPosition = position - 1
            // 安全获取，越界时跳过绑定
            val item = itemsGroup.checkList.getOrNull(itemPosition) ?: return
            // 使用星号投射，调用时交给子类去做分发
            @Suppress("UNCHECKED_CAST")
            (holder as ItemVH<ViewBinding>).let {
                // The unchecked cast only widens the binding type; the subclass receives the
                // binding, the adapter position (not itemPosition), the matching item and the
                // group's state.
                onBindViewHolder(it.binding, position, item, itemsGroup.state)
            }
        }
    }

    /**
     * Payload 增量绑定，仅更新需要变化的属性，避免重绑全部数据。
     *
     * 处理方式：
     * - [PAYLOAD_EXPAND_TOGGLE]：展开/收起时 isExpanded 变化。
     *   仅更新图标旋转（带动画）、形状和分割线可见性，不重新绑定文字内容。
     * - 其他情况：转交父类处理。
     *
     * @param holder   RecyclerView.ViewHolder 实例。
     * @param position 当前位置。
     * @param payloads 变更载荷列表，包含此次通知携带的变更标记。
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // The payload path runs only for the header holder carrying PAYLOAD_EXPAND_TOGGLE; other
        // payloads, no payload, and every list row fall through to super.
        if (payloads.contains(PAYLOAD_EXPAND_TOGGLE) && holder is HeaderVH) {
            // 仅更新可变 UI 元素，避免重绑全部数据导致闪烁或卡顿
            val targetRotation = if (isExpanded) IC_EXPANDED_ROTATION_DEG else IC_COLLAPSED_ROTATION_DEG
            // animate() starts from the arrow's current rotation, so a toggle during a running
            // turn continues from wherever the arrow is; the full bind cancels this animator
            // before it sets rotation directly.
            holder.binding.icExpand.animate().rotation(targetRotation).setDuration(200).start()

            val hasItems = itemsGroup.checkList.isNotEmpty()
            holder.binding.cardView.shapeAppearanceModel = if (isExpanded && hasItems) shapeTop else shapeSingle
            holder.binding.headerDivider.visibility = if (isExpanded && hasItems) View.VISIBLE else View.GONE
        } else {
            // RecyclerView.Adapter's default payload overload calls the two-argument
            // onBindViewHolder, so this falls back to the full bind.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Example: collapsed always reports 1; expanded with 4 entries reports 5, and this count must
     * stay in step with the sizes ExpandStateObserver passes to its range notifications.
     */
    override fun getItemCount(): Int = if (isExpanded) 1 + itemsGroup.checkList.size else 1

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_Title else VIEW_TYPE_List
    }

    /**
     * 绑定具体的列表项数据到 ViewBinding，由子类实现。
     *
     * @param holder   子布局的 ViewBinding 对象。
     * @param position 当前位置（从 1 开始对应 checkList 索引）。
     * @param item     对应的 CheckInItemBean 数据。
     * @param todoState 所属分组的状态枚举，可用于按状态差异化处理 UI（如隐藏按钮、调整颜色）。
     */
    abstract fun onBindViewHolder(holder:ViewBinding, position: Int, item: CheckInItemBean, todoState: TodoState)

    /**
     * 返回指定状态对应的颜色方案信息。
     * 每个状态的主色用于图标、数字文字染色；浅色背景用于图标背景圆圈；另附对应的图标资源。
     */
    open fun getStateColorInfo(state: TodoState): TodoStateColorInfo {
        // Each state maps to a primary colour string, a light background string and an icon, and
        // onBindViewHolder parses both strings on every full header bind.
        return when (state) {
            TodoState.TODAY -> TodoStateColorInfo("#5098FC", "#F2F7FE", R.drawable.event_24px)
            TodoState.FUTURE -> TodoStateColorInfo("#9C8CE8", "#F8F7FD", R.drawable.calendar_month_24px)
            TodoState.EXPIRED -> TodoStateColorInfo("#FCB03C", "#FFF9F0", R.drawable.svg_rounded_info_24)
            TodoState.NOTIME -> TodoStateColorInfo("#9AA8B8", "#F7F9FB", R.drawable.svg_rounded_help_24)
            TodoState.DONE -> TodoStateColorInfo("#70B86C", "#F3FAF3", R.drawable.check_circle_24)
        }
    }

    /**
     * 状态颜色信息数据容器。
     *
     * @param primaryColor  主色，用于图标着色和数字文字。
     * @param lightBgColor  浅色背景色，用于图标背景圆圈。
     * @param icon          图标资源 ID。
     */
    data class TodoStateColorInfo(val primaryColor: String, val lightBgColor: String, val icon: Int)
}
