/*
 * Shows one group's archived habits in a list inside a bottom sheet page. newInstance packs the
 * habits into the fragment arguments. onCreateView reads them back and then builds the adapter, so
 * the arguments must exist before the view is created. Tapping a row opens the analysis screen.
 * The restore icon asks for confirmation, then sends an unarchived copy to the shared
 * MainViewModel and drops the row locally. Scrolling switches the enclosing sheet's dragging on or
 * off.
 */
package com.alravik.flowmark.ui.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.flowmark.R
import com.alravik.flowmark.model.HabitBean
import com.alravik.flowmark.ui.MainViewModel
import com.alravik.flowmark.ui.analysis.HabitAnalysisActivity
import com.alravik.flowmark.util.AppConfig
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ArchiveListFragment : Fragment() {

    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var recyclerView: RecyclerView
    /**
     * Assigned only from the arguments in onCreateView, and never changed afterwards, even when
     * rows are restored.
     */
    private lateinit var habits: List<HabitBean>
    private lateinit var adapter: ArchiveHabitAdapter

    companion object {
        fun newInstance(habits: List<HabitBean>): ArchiveListFragment {
            return ArchiveListFragment().apply {
                arguments =
                    Bundle().apply {
                        // The list is copied into an ArrayList because putParcelableArrayList
                        // takes that type.
                        putParcelableArrayList(AppConfig.extrasFragTag, ArrayList(habits))
                    }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_archive_list, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        // A missing key gives an empty list rather than leaving the field unset.
        arguments?.let { args ->
            @Suppress("DEPRECATION") habits =
                args.getParcelableArrayList(AppConfig.extrasFragTag) ?: emptyList()
        }
        setupRecyclerView()
        return view
    }

    private fun setupRecyclerView() {
        adapter = ArchiveHabitAdapter(habits.toMutableList())
        // The fragment view sits in a ViewPager2 page inside the sheet, so the behavior is the one
        // on the nearest ancestor that carries a BottomSheetBehavior. The view is only attached
        // after onCreateView returns, so it is looked up lazily when the list scrolls.
        val bottomSheet by lazy {
            // The search starts at the view's parent and stops at the first ancestor whose
            // CoordinatorLayout params hold a BottomSheetBehavior. If none is found, lazy caches
            // the null and the scroll listener never changes anything.
            generateSequence(view?.parent as? View) { it.parent as? View }.firstNotNullOfOrNull {
                (it.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>
            }
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only when the list is at its top. So the sheet
                // can be dragged only then, and otherwise a downward swipe scrolls the list first.
                bottomSheet?.isDraggable = !recyclerView.canScrollVertically(-1)
            }
        })

        // Only the copy loses its check-in data; the adapter's item keeps it. The habit count
        // passed along is the size of the original list, which does not shrink after restores.
        adapter.setOnItemClickListener { _, _, position ->
            requireContext().let { ctx ->
                adapter.items[position].copy().apply {
                    checkInDayData = null
                }.let {
                    HabitAnalysisActivity.start(ctx, it, habits.size, mainViewModel.appGroups.value ?: emptyList())
                }
            }
        }
        // The position is captured at click time and read again when OK is pressed. If getItem
        // returns null, nothing is updated or removed.
        adapter.addOnItemChildClickListener(R.id.iv_unarchive) { _, _, position ->
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.title_archive_restore)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    adapter.getItem(position)?.copy(archive = false)?.let {
                        mainViewModel.updateHabit(it)
                        // This removes the row from the adapter's own mutable copy, not from the
                        // habits field.
                        adapter.removeAt(position)
                    }
                }.show()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

}
