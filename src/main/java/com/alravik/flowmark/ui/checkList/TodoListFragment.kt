package com.alravik.flowmark.ui.checkList

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseFragment
import com.alravik.flowmark.databinding.FragmentItemTodoListBinding
import com.alravik.flowmark.model.CheckGroupBean
import com.alravik.flowmark.model.CheckInItemBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.dialog.SubTodoCheckInDialog
import com.alravik.flowmark.ui.dialog.TodoCheckInDialog
import com.alravik.flowmark.ui.view.images.ItemsExpandableAdapter
import com.alravik.flowmark.util.AppConfig
import com.alravik.flowmark.util.ColorTools
import com.alravik.flowmark.util.ImageStorageUtil
import com.alravik.flowmark.util.TodoState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TodoListFragment : BaseFragment() {


    /**
     * Set in onCreateView and cleared in onDestroyView; code that can run after the view is gone
     * checks this field instead of using binding, which would throw on null.
     */
    private var _binding: FragmentItemTodoListBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Each section adapter is created in onCreateView, so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var todayAdapter: NowTodoAdapter
    private lateinit var futureAdapter: NowTodoAdapter
    private lateinit var expiredAdapter: NowTodoAdapter
    private lateinit var somedayAdapter: NowTodoAdapter
    private lateinit var doneAdapter: NowTodoAdapter

    // ✨ 共享上级
    val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Order here is the on-screen section order and the set that handData refills; it stays empty
     * until onCreateView runs.
     */
    var adapterList: List<ItemsExpandableAdapter> = emptyList()

    /**
     * Registered in onCreate rather than with the view, so a matching broadcast can still trigger
     * refreshTodo while no view exists; it touches no views itself.
     */
    private val todoUpdateReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: android.content.Intent?) {
            if (intent?.action == "com.alravik.flowmark.ACTION_TODO_UPDATED") {
                mainViewModel.refreshTodo()
            }
        }
    }

    val onItemClick: (CheckInItemBean) -> Unit = {
        (activity as? MainActivity)?.let { mainActivity ->
            if (it.parentId != null && it.parentId!! > 0L) {
                SubTodoCheckInDialog(
                    mainActivity, childFragmentManager, it,
                    System.currentTimeMillis(), mainViewModel
                )
                    .setOnSavedListener { editedItem ->
                        // 子任务保存
                        mainViewModel.insertCheckInItem(editedItem)
                    }
                    .setOnDeletedListener { editedItem ->
                        // 子任务删除
                        mainViewModel.deleteTodoCheckIn(editedItem)
                    }
                    .show()
            } else {
                // The trailing lambda picks the photo source: true launches the image-only gallery
                // picker; false makes a new image URI, stores it on mainActivity and passes that
                // same URI to the camera.
                TodoCheckInDialog(
                    mainActivity, childFragmentManager, it,
                    System.currentTimeMillis(), mainViewModel
                ) { isPopUp ->
                    if (isPopUp) {
                        mainActivity.selectPicForResult.launch(
                            PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                .build()
                        )
                    } else {
                        // 创建临时空文件,用于 拍摄照片
                        mainActivity.tempPhotoUri = ImageStorageUtil.createImageUri()
                        mainActivity.takePictureForResult.launch(mainActivity.tempPhotoUri!!)
                    }
                }
                    .setOnSavedListener { checkInItem, subItems ->
                        // 更新保存打卡和子任务
                        mainViewModel.insertCheckInItem(
                            checkInItem,
                            autoInsertTodo = true,
                            subTasks = subItems
                        )
                    }
                    .setOnDeletedListener { delItem ->
                        // 返回项没有模板 ID 时，使用传入进来的 it.recurringTemplateId
                        val effectiveTemplateId = delItem.recurringTemplateId ?: it.recurringTemplateId

                        // The whole recurring template is removed only when a template id is known
                        // and neither the returned item nor the original has an endTime; e.g.
                        // template 7 with both endTime null calls deleteTemplateById(7, delItem),
                        // but if either endTime is set only this check-in is deleted.
                        if (effectiveTemplateId != null && delItem.endTime == null && it.endTime == null) {
                            // 彻底删除模板
                            mainViewModel.deleteTemplateById(effectiveTemplateId, delItem)
                        } else {
                            // 普通删除
                            mainViewModel.deleteTodoCheckIn(delItem)
                        }
                    }
                    .show()
            }
        }
    }

    /**
     * Forwards the item and its new done state straight to toggleTodoStatus.
     */
    val onItemCheck: (CheckInItemBean, Boolean) -> Unit = { checkInItem, isDone ->
        checkInItem.toString() + isDone
        mainViewModel.toggleTodoStatus(checkInItem, isDone)
    }

    /**
     * Opens the same check-in dialog with a null item for a new entry; no delete listener is
     * attached, and saving inserts the item with autoInsertTodo and its sub-tasks.
     */
    private fun handAddTodo() {
        binding.fabAdd.setOnClickListener {
            (activity as? MainActivity)?.let { mainActivity ->
                TodoCheckInDialog(
                    mainActivity, childFragmentManager, null,
                    System.currentTimeMillis(), mainViewModel
                ) {
                    if (it) {
                        mainActivity.selectPicForResult.launch(
                            PickVisualMediaRequest.Builder()
                                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                .build()
                        )
                    } else {
                        // 创建临时空文件,用于 拍摄照片
                        mainActivity.tempPhotoUri = ImageStorageUtil.createImageUri()
                        mainActivity.takePictureForResult.launch(mainActivity.tempPhotoUri!!)
                    }
                }
                    .setOnSavedListener { checkInItem, subItems ->
                        // 更新保存打卡和子任务
                        mainViewModel.insertCheckInItem(
                            checkInItem,
                            autoInsertTodo = true,
                            subTasks = subItems
                        )
                    }
                    .show()
            }
        }
    }

    /**
     * Each emission replaces every section's checkList by looking up the section's state in the
     * map; a state missing from the map gets an empty list, e.g. a map holding only TODAY and DONE
     * empties future, expired and someday.
     */
    private fun handData() {
        mainViewModel.groupedTodosState.observe(viewLifecycleOwner) { map ->
            "准备刷新UI...$map"

            // 封装一下更新逻辑
            val updateAction = {
                adapterList.forEach { adapter ->
                    adapter.itemsGroup.checkList = map.getOrDefault(adapter.itemsGroup.state, emptyList())

                    // Rebinds the whole section, since the list was swapped wholesale.
                    adapter.notifyDataSetChanged()

                }
            }

            // RecyclerView throws if notified while computing a layout, so the update is posted to
            // run afterwards; the posted block checks _binding again because the view may be
            // destroyed by then.
            if (_binding != null) {
                if (binding.rvCheck.isComputingLayout) {
                    // 🌟 RecyclerView 正在计算布局！
                    // 使用 post 把刷新动作推迟执行
                    binding.rvCheck.post {
                        if (_binding != null) {
                            updateAction()
                        }
                    }
                } else {
                    // 正常刷新
                    updateAction()

                }
            }
        }
    }

    /**
     * Styles the group tabs with the default color, rebuilds them on every group-list change, and
     * reports user selections back to the view model.
     */
    private fun setupTabLayout() {
        binding.groupTabLayout.setSelectedTabIndicatorColor(ColorTools.getDefaultColor())

        // 💡 增加对未选中标签的字体颜色设置
        // 参数 1: 未选中时的颜色
        // 参数 2: 选中时的颜色（默认颜色）
        binding.groupTabLayout.setTabTextColors(
            ContextCompat.getColor(requireContext(), R.color.grey_tv), // 灰色
            ColorTools.getDefaultColor() // 选中颜色
        )

        // ==========================================
        // 核心 1：响应分组数据变化
        // ==========================================
        mainViewModel.todoGroupBeans.observe(viewLifecycleOwner) { groupList ->
            binding.groupTabLayout.removeAllTabs()

            if (groupList.isNullOrEmpty()) {
                binding.groupTabLayout.visibility = View.GONE
            } else if (groupList.size == 1 && groupList.first().groupId == AppConfig.todoGroupId) {
                binding.groupTabLayout.visibility = View.GONE
            } else {
                binding.groupTabLayout.visibility = View.VISIBLE

                // The tab matching the current filter is selected; if none matches, the first tab
                // added is selected (tabCount is 0 only then). E.g. groups [A, B] with filter B
                // selects B; with filter C it selects A.
                val currentFilter = mainViewModel.todoGroupFilter.value
                val hasCurrent = groupList.any { it.groupId == currentFilter }
                groupList.forEach { group ->
                    val tab = binding.groupTabLayout.newTab().apply {
                        // The AppConfig.todoGroupId group is shown with the localized "all" label and
                        // not with its stored name.
                        text = if (group.groupId == AppConfig.todoGroupId) {
                            ContextCompat.getString(requireContext(), R.string.group_all)
                        } else {
                            group.name
                        }
                        tag = group
                    }
                    binding.groupTabLayout.addTab(
                        tab,
                        if (hasCurrent) group.groupId == currentFilter
                        else binding.groupTabLayout.tabCount == 0
                    )
                }
            }
        }

        // ==========================================
        // 核心 2：接收用户的点击事件，告知 ViewModel
        // ==========================================
        binding.groupTabLayout.addOnTabSelectedListener(object :
            com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
                // Tabs without a CheckGroupBean tag are ignored, and the filter is written only
                // when the id differs from the current one.
                val group = tab?.tag as? CheckGroupBean ?: return
                "${group}-${mainViewModel.todoGroupFilter.value}"
                if (group.groupId != mainViewModel.todoGroupFilter.value) {
                    mainViewModel.todoGroupFilter.value = group.groupId
                }
            }

            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {}
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {}
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = android.content.IntentFilter("com.alravik.flowmark.ACTION_TODO_UPDATED")
        // From API 33 the flag RECEIVER_NOT_EXPORTED is passed, so broadcasts from other apps are
        // not delivered; older versions have no such flag and use the plain overload.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(
                todoUpdateReceiver,
                filter,
                android.content.Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            requireContext().registerReceiver(todoUpdateReceiver, filter)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to container; the fragment returns root and the framework attaches it.
        _binding = FragmentItemTodoListBinding.inflate(inflater, container, false)

        val root: View = binding.root
        // ✨ 声明 5 个分组列表的 Adapter
        todayAdapter = NowTodoAdapter(
            TodoListBean(R.string.todo_time_title_today, TodoState.TODAY), onItemClick, onItemCheck,true
        )
        futureAdapter =
            NowTodoAdapter(
                TodoListBean(R.string.todo_time_title_future, TodoState.FUTURE),
                onItemClick, onItemCheck
            )
        expiredAdapter = NowTodoAdapter(
            TodoListBean(R.string.todo_time_title_expired, TodoState.EXPIRED), onItemClick, onItemCheck
        )
        somedayAdapter = NowTodoAdapter(
            TodoListBean(R.string.todo_time_title_someday, TodoState.NOTIME), onItemClick, onItemCheck
        )
        doneAdapter = NowTodoAdapter(
            TodoListBean(R.string.todo_time_title_done, TodoState.DONE), onItemClick, onItemCheck
        )
        adapterList = listOf(todayAdapter, futureAdapter, expiredAdapter, somedayAdapter, doneAdapter)
        // Shows the five sections back to back in adapterList order inside the single
        // RecyclerView.
        val concatAdapter = ConcatAdapter(adapterList)

        binding.rvCheck.apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            adapter = concatAdapter
        }


        // The spinner is hidden after a fixed 333 ms, not when refreshTodo finishes; the coroutine
        // runs in the view lifecycle scope, so it is cancelled with the view before binding could
        // be read as null.
        binding.swipeRefreshLayout.setOnRefreshListener {
            mainViewModel.refreshTodo()
            // 手动隐藏刷新圈

            viewLifecycleOwner.lifecycleScope.launch {
                delay(333L)
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
        binding.fabAdd.backgroundTintList = ColorStateList.valueOf(ColorTools.getDefaultColor())

        // Must run after the adapters exist, because the data observer writes into adapterList.
        setupTabLayout()
        handData()
        handAddTodo()


        return root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the registration in onCreate so the receiver does not outlive the fragment.
        requireContext()?.unregisterReceiver(todoUpdateReceiver)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, observers and posted updates skip their work through their _binding checks.
        _binding = null
    }


}
