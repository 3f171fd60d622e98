/*
 * Shows a timeline list for the current day and lets the user load a random day's timeline from
 * the toolbar menu. onCreate inflates the layout, sets up the toolbar, builds the adapter in
 * initList, then calls loadData. Both loaders read from SearchDataUtil on the IO dispatcher and
 * hand the result to the adapter on the main thread. The random-day load first checks VipManager.
 */
package com.alravik.flowmark.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alravik.flowmark.R
import com.alravik.flowmark.base.BaseActivity
import com.alravik.flowmark.databinding.ActivityTodayHistoryRecyclerBinding
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.component.ProIntroSheetDialog
import com.alravik.flowmark.ui.monthhabit.ListAdapter
import com.alravik.flowmark.util.SearchDataUtil
import com.alravik.flowmark.util.VipManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 历史上的今天
 */
class TodayHistoryActivity : BaseActivity() {
    private lateinit var binding: ActivityTodayHistoryRecyclerBinding
    /**
     * Assigned only in initList; both loaders use it, so they must not run before initList.
     */
    lateinit var mAdapter: ListAdapter
    val mainViewModel: MainViewModel by viewModels()

    fun initList() {
        val rv = binding.rv
        rv.layoutManager = LinearLayoutManager(rv.context)
        mAdapter = ListAdapter()
        rv.adapter = mAdapter
        // The state view is enabled so view_empty_shici can appear when the submitted list is
        // empty.
        mAdapter.isStateViewEnable = true
        mAdapter.setStateViewLayout(this, R.layout.view_empty_shici)

    }

    fun loadData() {
        lifecycleScope.launch(Dispatchers.IO) {
            val tl = SearchDataUtil.getOnThisDayInHistoryTimeline()
            // submitList updates the RecyclerView, so it switches back to the main thread.
            withContext(Dispatchers.Main) {
                mAdapter.submitList(tl)
            }
        }
    }

    fun loadDataRandom() {
        // Random dates are a pro feature; others get the upgrade sheet
        if (!VipManager.isVip()) {
            ProIntroSheetDialog(this, this).show()
            return
        }
        // Each menu tap starts a new coroutine, and the list shows whichever load submits last.
        lifecycleScope.launch(Dispatchers.IO) {
            val tl = SearchDataUtil.getRandomDayInHistoryTimeline()
            withContext(Dispatchers.Main) {
                mAdapter.submitList(tl)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityTodayHistoryRecyclerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setNaviBar()
        initToolBar(binding.toolbar)
        initList()
        // Runs after initList so mAdapter is already assigned when the result arrives.
        loadData()


    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_today_history, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_today_random) {
            loadDataRandom()
            return true
        }

        // Items other than the random-day entry go to the base class.
        return super.onOptionsItemSelected(item)
    }
}
