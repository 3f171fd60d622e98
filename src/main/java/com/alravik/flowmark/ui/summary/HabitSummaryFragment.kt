/*
 * Hosts the summary screen: a tab strip bound to a ViewPager2 whose tab titles and pages follow
 * the order stored by TabOrderRepository. The title ids are read once in onCreate, before any view
 * exists. That same list feeds both the tab adapter in rectFlow and the ViewPagerAdapter in
 * onViewCreated, which keeps tabs and pages aligned. The toolbar menu opens either a habit filter
 * sheet, whose result goes to HabitFilterManager, or a tab reorder sheet, whose saved order only
 * applies once a new instance reloads mTitleIds. View access is valid only between onCreateView
 * and onDestroyView.
 */
package com.alravik.flowmark.ui.summary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.alravik.flowmark.MainActivity
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseFragment
import com.alravik.flowmark.databinding.FragmentNavSummaryBinding
import com.alravik.flowmark.ui.HomeViewModel
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.TagsSortListSheetDiloag
import com.alravik.flowmark.ui.component.UnifiedHabitFilterSheetDialog
import com.alravik.flowmark.util.HabitDataFactory
import com.alravik.flowmark.util.HabitFilterManager
import com.alravik.flowmark.util.getAppColor
import com.alravik.flowmark.util.showAppToast
import com.zhengsr.tablib.bean.TabBean
import com.zhengsr.tablib.bean.TabConfig
import com.zhengsr.tablib.view.adapter.TabFlowAdapter
import com.zhengsr.tablib.view.flow.TabVpFlowLayout

class HabitSummaryFragment() : BaseFragment() {
    private var _binding: FragmentNavSummaryBinding? = null


    /**
     * This throws if used outside onCreateView to onDestroyView, because _binding is cleared in
     * onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity rather than the fragment, and passed to HabitFilterManager when
     * filters are read and saved.
     */
    val homeViewModel: HomeViewModel by activityViewModels()

    /**
     * Ordered string resource ids of the summary tabs. It must be set before rectFlow or
     * onViewCreated read it.
     */
    lateinit var mTitleIds: List<Int>

    override fun createMenuProvider() = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Removes any items already in the menu before this screen's menu is inflated.
            menu.clear()
            menuInflater.inflate(R.menu.habit_sumary, menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                // Both filter entries open the same sheet, and its groupMode result tells
                // saveFilter which mode was chosen.
                R.id.menu_filter_habit_sumary, R.id.menu_filter_group_sumary -> {
                    val selectedIds = HabitFilterManager.getSelectedHabitIds(homeViewModel)
                    val archivedHidden = HabitFilterManager.isArchivedHidden()
                    // Falls back to an empty habit list when allhabits has no value yet.
                    val dialog = UnifiedHabitFilterSheetDialog(
                        requireContext(),
                        mainViewModel.allhabits.value ?: emptyList(),
                        mainViewModel.appGroups.value,
                        selectedIds,
                        archivedHidden,
                        onConfirm = { newIds, hideArchived, groupMode ->
                            HabitFilterManager.saveFilter(
                                newIds,
                                hideArchived,
                                groupMode,
                                mainViewModel.allhabits.value ?: emptyList(),
                                homeViewModel
                            )
                        }
                    )
                    dialog.showSheet()
                    return true
                }

                R.id.menu_sumary_tab -> {
                    val context = requireContext()
                    // The current order is read fresh from storage here, not taken from mTitleIds.
                    val currentTabs = TabOrderRepository.loadTabs(context)

                    val dialog = TagsSortListSheetDiloag(
                        context,
                        currentTabs
                    ) { newList ->
                        val reorderedTabs = newList.mapNotNull { it as? TabOrderItem }
                        TabOrderRepository.saveTabOrder(reorderedTabs)
                        // The live pager and tabs keep their old order, since only onCreate reads
                        // the stored tabs.
                        showAppToast(R.string.restart_to_take_effect)
                    }
                    dialog.show()
                    return true
                }
            }
            // Unhandled items return false so other menu handlers can process them.
            return false
        }
    }

    /**
     * Assigned in onCreateView, so the menu callbacks that read it work only once the view exists.
     */
    lateinit var mainViewModel: MainViewModel

    /**
     * Uses binding, so it must run while the view exists; onViewCreated calls it before the pager
     * adapter is set.
     */
    private fun rectFlow(flowLayout: TabVpFlowLayout) {
        val tabConfig =
            TabConfig.Builder().setViewpager(binding.viewPager)
                .setSelectedColor(ContextCompat.getColor(requireContext(), R.color.tv_black_high))
                .setUnSelectColor(R.color.grey_tv.getAppColor()).setTextId(R.id.item_text).build()
        flowLayout.setTabConfig(tabConfig);


        val bean = TabBean();
        //水波纹颜色
        bean.tabColor = ContextCompat.getColor(requireContext(), R.color.white_black)
        flowLayout.setTabBean(bean);

        // Tab titles come from the same mTitleIds list as the pages, so tab position i matches
        // page i.
        flowLayout.setAdapter(object : TabFlowAdapter<Int>(R.layout.tab_time_range, mTitleIds) {
            override fun bindView(holder: View, t: Int, position: Int) {
                setText(holder, R.id.item_text, resources.getString(t))
            }

            override fun onItemClick(holder: View, tabData: Int, position: Int) {
                super.onItemClick(holder, tabData, position)
                val index = mTitleIds[position]
            }
        })

        flowLayout.setViewPager(binding.viewPager);



        // Runs both HabitDataFactory checks each time a page is selected.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                HabitDataFactory.verifyProAccount()
                HabitDataFactory.verifyAppIntegrity()
            }
        })

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext works here because the fragment is already attached when onCreate runs.
        mTitleIds = TabOrderRepository.loadTabs(requireContext()).map { it.stringResId }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Activity scope yields the same MainViewModel instance the activity and its other
        // fragments use.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        _binding = FragmentNavSummaryBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment outlives its view, and holding the binding would keep the
        // old view tree alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rectFlow(binding.tabAnalysisTime)
        activity?.apply activity@{
            binding.apply {
                // Keeps one page on each side of the current one built.
                viewPager.offscreenPageLimit = 1
                // this@activity is the hosting activity, which is handed to ViewPagerAdapter
                // together with the ordered tab ids.
                viewPager.adapter = ViewPagerAdapter(this@activity, mTitleIds)
            }

        }
    }

    /**
     * requireActivity() is cast to MainActivity, so hosting this fragment in any other activity
     * throws ClassCastException.
     */
    override fun setTitle() {
        (requireActivity() as MainActivity).setTootBarTitle(
            R.string.title_summary,
            R.style.MyToolbarTitleDefault
        )
    }

}
