/*
 * Holds typed references to the views of the sheet_create_todo layout, whose root is a
 * LinearLayout. Callers get an instance either from inflate, which builds the view tree and passes
 * its root to bind, or from bind directly on a tree that already exists. bind looks up each
 * required child by resource id in a fixed order and calls the private constructor only after
 * every lookup succeeds, so each public field of a returned instance is a non-null view from that
 * tree. If any lookup finds nothing, no instance is made and bind throws a NullPointerException
 * naming the first missing id. An instance holds no state beyond these final references.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.SwitchButton;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot; with the constructor private, bind is the only way to create an instance.
 */
public final class SheetCreateTodoBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the same view that was passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout bottomConstLayout;

  @NonNull
  public final TextView bottomsheetTitle;

  @NonNull
  public final Button btnCancle;

  @NonNull
  public final Button btnDate;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnTime;

  @NonNull
  public final GridLayout chipMonthDays;

  @NonNull
  public final ChipGroup chipWeekDays;

  @NonNull
  public final View dividerRepeatDays;

  @NonNull
  public final View dividerRepeatEnd;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final EditText etName;

  /**
   * A TextInputEditText, while etName is a plain EditText; both expose their text through getText.
   */
  @NonNull
  public final TextInputEditText etNote;

  /**
   * A ConstraintLayout Group has no children of its own; a visibility change on it is applied to
   * every view it references, so one call shows or hides that whole set.
   */
  @NonNull
  public final Group groupCheckTime;

  @NonNull
  public final Group groupGroup;

  @NonNull
  public final Group groupLinkHabit;

  /**
   * Typed MaterialButton rather than ImageView, so button methods such as setIcon and click
   * handling apply to it directly.
   */
  @NonNull
  public final MaterialButton ivAddDay;

  @NonNull
  public final MaterialButton ivDateYestoday;

  @NonNull
  public final LinearLayout layoutRepeatEnd;

  @NonNull
  public final LinearLayout layoutRepeatSection;

  /**
   * One of four RecyclerView fields; each needs a layout manager and an adapter set before it
   * shows any items, and this class sets neither.
   */
  @NonNull
  public final RecyclerView rvGroups;

  @NonNull
  public final RecyclerView rvHabits;

  @NonNull
  public final RecyclerView rvPreviewList;

  @NonNull
  public final RecyclerView rvSubTasks;

  @NonNull
  public final HorizontalScrollView scrollCycleType;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final HorizontalScrollView scrollWeekDays;

  @NonNull
  public final SwitchButton swTodoRemind;

  @NonNull
  public final SwitchButton swTodoTime;

  /**
   * This class only holds the ChipGroup reference; which chips may be checked, one or several,
   * depends on how the group is set up in the layout.
   */
  @NonNull
  public final ChipGroup toggleCycleEndDate;

  @NonNull
  public final ChipGroup toggleCycleType;

  @NonNull
  public final TextView tvCycleTodoTitle;

  @NonNull
  public final TextView tvExpend;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvLinkHabitTitle;

  @NonNull
  public final TextView tvRepeatEndTitle;

  @NonNull
  public final TextView tvTitleNote;

  @NonNull
  public final TextView tvTodoCreate;

  /**
   * Typed ImageView, so only image methods apply; TextView setters such as setText are not
   * available on this field.
   */
  @NonNull
  public final ImageView tvTodoRemind;

  @NonNull
  public final TextView tvTodoTime;

  @NonNull
  public final View viewColor;

  @NonNull
  public final View viewDateBg;

  @NonNull
  public final View viewGroupBg;

  @NonNull
  public final View viewHabitBg;

  @NonNull
  public final View viewNoteBg;

  @NonNull
  public final View viewTitleBg;

  /**
   * Stores views that bind has already checked; it performs no checks of its own, which is why it
   * is private and runs only after every lookup has succeeded.
   */
  private SheetCreateTodoBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout bottomConstLayout, @NonNull TextView bottomsheetTitle,
      @NonNull Button btnCancle, @NonNull Button btnDate, @NonNull Button btnSave,
      @NonNull Button btnTime, @NonNull GridLayout chipMonthDays, @NonNull ChipGroup chipWeekDays,
      @NonNull View dividerRepeatDays, @NonNull View dividerRepeatEnd,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull EditText etName,
      @NonNull TextInputEditText etNote, @NonNull Group groupCheckTime, @NonNull Group groupGroup,
      @NonNull Group groupLinkHabit, @NonNull MaterialButton ivAddDay,
      @NonNull MaterialButton ivDateYestoday, @NonNull LinearLayout layoutRepeatEnd,
      @NonNull LinearLayout layoutRepeatSection, @NonNull RecyclerView rvGroups,
      @NonNull RecyclerView rvHabits, @NonNull RecyclerView rvPreviewList,
      @NonNull RecyclerView rvSubTasks, @NonNull HorizontalScrollView scrollCycleType,
      @NonNull NestedScrollView scrollView, @NonNull HorizontalScrollView scrollWeekDays,
      @NonNull SwitchButton swTodoRemind, @NonNull SwitchButton swTodoTime,
      @NonNull ChipGroup toggleCycleEndDate, @NonNull ChipGroup toggleCycleType,
      @NonNull TextView tvCycleTodoTitle, @NonNull TextView tvExpend, @NonNull TextView tvGroupName,
      @NonNull TextView tvLinkHabitTitle, @NonNull TextView tvRepeatEndTitle,
      @NonNull TextView tvTitleNote, @NonNull TextView tvTodoCreate,
      @NonNull ImageView tvTodoRemind, @NonNull TextView tvTodoTime, @NonNull View viewColor,
      @NonNull View viewDateBg, @NonNull View viewGroupBg, @NonNull View viewHabitBg,
      @NonNull View viewNoteBg, @NonNull View viewTitleBg) {
    // Plain assignments. The parameter order must match the argument order in bind's return
    // statement exactly, because many parameters share a type and a swapped pair would still
    // compile.
    this.rootView = rootView;
    this.bottomConstLayout = bottomConstLayout;
    this.bottomsheetTitle = bottomsheetTitle;
    this.btnCancle = btnCancle;
    this.btnDate = btnDate;
    this.btnSave = btnSave;
    this.btnTime = btnTime;
    this.chipMonthDays = chipMonthDays;
    this.chipWeekDays = chipWeekDays;
    this.dividerRepeatDays = dividerRepeatDays;
    this.dividerRepeatEnd = dividerRepeatEnd;
    this.dragHandle = dragHandle;
    this.etName = etName;
    this.etNote = etNote;
    this.groupCheckTime = groupCheckTime;
    this.groupGroup = groupGroup;
    this.groupLinkHabit = groupLinkHabit;
    this.ivAddDay = ivAddDay;
    this.ivDateYestoday = ivDateYestoday;
    this.layoutRepeatEnd = layoutRepeatEnd;
    this.layoutRepeatSection = layoutRepeatSection;
    this.rvGroups = rvGroups;
    this.rvHabits = rvHabits;
    this.rvPreviewList = rvPreviewList;
    this.rvSubTasks = rvSubTasks;
    this.scrollCycleType = scrollCycleType;
    this.scrollView = scrollView;
    this.scrollWeekDays = scrollWeekDays;
    this.swTodoRemind = swTodoRemind;
    this.swTodoTime = swTodoTime;
    this.toggleCycleEndDate = toggleCycleEndDate;
    this.toggleCycleType = toggleCycleType;
    this.tvCycleTodoTitle = tvCycleTodoTitle;
    this.tvExpend = tvExpend;
    this.tvGroupName = tvGroupName;
    this.tvLinkHabitTitle = tvLinkHabitTitle;
    this.tvRepeatEndTitle = tvRepeatEndTitle;
    this.tvTitleNote = tvTitleNote;
    this.tvTodoCreate = tvTodoCreate;
    this.tvTodoRemind = tvTodoRemind;
    this.tvTodoTime = tvTodoTime;
    this.viewColor = viewColor;
    this.viewDateBg = viewDateBg;
    this.viewGroupBg = viewGroupBg;
    this.viewHabitBg = viewHabitBg;
    this.viewNoteBg = viewNoteBg;
    this.viewTitleBg = viewTitleBg;
  }

  /**
   * Returns the LinearLayout that was passed to bind; after the one-argument inflate this root has
   * no parent until the caller adds it somewhere.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root's layout_ attributes get no LayoutParams from a
   * parent and the returned root is detached.
   */
  @NonNull
  public static SheetCreateTodoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent serves two purposes: it supplies LayoutParams during inflation, and it is the target of
   * addView when attachToParent is true; passing true with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static SheetCreateTodoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned View is the layout's own root
    // rather than parent; if parent were returned instead, the LinearLayout cast in bind would
    // apply to the wrong view.
    View root = inflater.inflate(R.layout.sheet_create_todo, parent, false);
    if (attachToParent) {
      // Attaches after inflation and before binding, so if bind then throws, the root is already
      // added to parent.
      parent.addView(root);
    }
    // Any exception from bind propagates from here, and no binding is returned.
    return bind(root);
  }

  /**
   * Works on any view whose descendants carry these ids; the root itself must also be a
   * LinearLayout, or the cast in the return statement throws ClassCastException.
   */
  @NonNull
  public static SheetCreateTodoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives a break; each step writes it
    // before its lookup, so after a break it holds exactly the id that failed.
    int id;
    // A labeled block used as an early exit: each failed null check breaks to the code after the
    // block, skipping the constructor. Lookups run in a fixed order and stop at the first miss, so
    // if several views are missing only the first in this order is reported.
    missingId: {
      id = R.id.bottom_const_layout;
      // findChildViewById searches the children of rootView and their descendants, returning the
      // first match in child order or null when nothing matches. The result is cast to the
      // declared type on assignment, so a view with this id but a different class throws
      // ClassCastException instead of taking the missing-id path.
      ConstraintLayout bottomConstLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomConstLayout == null) {
        break missingId;
      }

      id = R.id.bottomsheet_title;
      TextView bottomsheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetTitle == null) {
        break missingId;
      }

      id = R.id.btn_cancle;
      Button btnCancle = ViewBindings.findChildViewById(rootView, id);
      if (btnCancle == null) {
        break missingId;
      }

      id = R.id.btn_date;
      Button btnDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDate == null) {
        break missingId;
      }

      // Example: if btn_save is the only absent view, the four lookups above succeed, id is set to
      // R.id.btn_save, this check breaks, and the exception message names btn_save.
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_time;
      Button btnTime = ViewBindings.findChildViewById(rootView, id);
      if (btnTime == null) {
        break missingId;
      }

      id = R.id.chip_month_days;
      GridLayout chipMonthDays = ViewBindings.findChildViewById(rootView, id);
      if (chipMonthDays == null) {
        break missingId;
      }

      id = R.id.chip_week_days;
      ChipGroup chipWeekDays = ViewBindings.findChildViewById(rootView, id);
      if (chipWeekDays == null) {
        break missingId;
      }

      id = R.id.divider_repeat_days;
      View dividerRepeatDays = ViewBindings.findChildViewById(rootView, id);
      if (dividerRepeatDays == null) {
        break missingId;
      }

      id = R.id.divider_repeat_end;
      View dividerRepeatEnd = ViewBindings.findChildViewById(rootView, id);
      if (dividerRepeatEnd == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_note;
      TextInputEditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.group_check_time;
      Group groupCheckTime = ViewBindings.findChildViewById(rootView, id);
      if (groupCheckTime == null) {
        break missingId;
      }

      id = R.id.group_group;
      Group groupGroup = ViewBindings.findChildViewById(rootView, id);
      if (groupGroup == null) {
        break missingId;
      }

      id = R.id.group_link_habit;
      Group groupLinkHabit = ViewBindings.findChildViewById(rootView, id);
      if (groupLinkHabit == null) {
        break missingId;
      }

      id = R.id.iv_add_day;
      MaterialButton ivAddDay = ViewBindings.findChildViewById(rootView, id);
      if (ivAddDay == null) {
        break missingId;
      }

      id = R.id.iv_date_yestoday;
      MaterialButton ivDateYestoday = ViewBindings.findChildViewById(rootView, id);
      if (ivDateYestoday == null) {
        break missingId;
      }

      id = R.id.layout_repeat_end;
      LinearLayout layoutRepeatEnd = ViewBindings.findChildViewById(rootView, id);
      if (layoutRepeatEnd == null) {
        break missingId;
      }

      id = R.id.layout_repeat_section;
      LinearLayout layoutRepeatSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutRepeatSection == null) {
        break missingId;
      }

      id = R.id.rv_groups;
      RecyclerView rvGroups = ViewBindings.findChildViewById(rootView, id);
      if (rvGroups == null) {
        break missingId;
      }

      id = R.id.rv_habits;
      RecyclerView rvHabits = ViewBindings.findChildViewById(rootView, id);
      if (rvHabits == null) {
        break missingId;
      }

      id = R.id.rv_preview_list;
      RecyclerView rvPreviewList = ViewBindings.findChildViewById(rootView, id);
      if (rvPreviewList == null) {
        break missingId;
      }

      id = R.id.rv_sub_tasks;
      RecyclerView rvSubTasks = ViewBindings.findChildViewById(rootView, id);
      if (rvSubTasks == null) {
        break missingId;
      }

      id = R.id.scroll_cycle_type;
      HorizontalScrollView scrollCycleType = ViewBindings.findChildViewById(rootView, id);
      if (scrollCycleType == null) {
        break missingId;
      }

      // Like every other lookup, this one starts from rootView rather than from a container found
      // earlier, so a lookup's success does not depend on where the view sits in the tree.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.scroll_week_days;
      HorizontalScrollView scrollWeekDays = ViewBindings.findChildViewById(rootView, id);
      if (scrollWeekDays == null) {
        break missingId;
      }

      id = R.id.sw_todo_remind;
      SwitchButton swTodoRemind = ViewBindings.findChildViewById(rootView, id);
      if (swTodoRemind == null) {
        break missingId;
      }

      id = R.id.sw_todo_time;
      SwitchButton swTodoTime = ViewBindings.findChildViewById(rootView, id);
      if (swTodoTime == null) {
        break missingId;
      }

      id = R.id.toggle_cycle_end_date;
      ChipGroup toggleCycleEndDate = ViewBindings.findChildViewById(rootView, id);
      if (toggleCycleEndDate == null) {
        break missingId;
      }

      id = R.id.toggle_cycle_type;
      ChipGroup toggleCycleType = ViewBindings.findChildViewById(rootView, id);
      if (toggleCycleType == null) {
        break missingId;
      }

      id = R.id.tv_cycle_todo_title;
      TextView tvCycleTodoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCycleTodoTitle == null) {
        break missingId;
      }

      id = R.id.tv_expend;
      TextView tvExpend = ViewBindings.findChildViewById(rootView, id);
      if (tvExpend == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_link_habit_title;
      TextView tvLinkHabitTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkHabitTitle == null) {
        break missingId;
      }

      id = R.id.tv_repeat_end_title;
      TextView tvRepeatEndTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatEndTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_note;
      TextView tvTitleNote = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleNote == null) {
        break missingId;
      }

      id = R.id.tv_todo_create;
      TextView tvTodoCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvTodoCreate == null) {
        break missingId;
      }

      // The declared type here is ImageView, so the view carrying this id in the layout must be an
      // ImageView or a subclass of it.
      id = R.id.tv_todo_remind;
      ImageView tvTodoRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvTodoRemind == null) {
        break missingId;
      }

      id = R.id.tv_todo_time;
      TextView tvTodoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTodoTime == null) {
        break missingId;
      }

      id = R.id.view_color;
      View viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

      id = R.id.view_date_bg;
      View viewDateBg = ViewBindings.findChildViewById(rootView, id);
      if (viewDateBg == null) {
        break missingId;
      }

      id = R.id.view_group_bg;
      View viewGroupBg = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupBg == null) {
        break missingId;
      }

      id = R.id.view_habit_bg;
      View viewHabitBg = ViewBindings.findChildViewById(rootView, id);
      if (viewHabitBg == null) {
        break missingId;
      }

      id = R.id.view_note_bg;
      View viewNoteBg = ViewBindings.findChildViewById(rootView, id);
      if (viewNoteBg == null) {
        break missingId;
      }

      // The last lookup; passing this check means every required view was found.
      id = R.id.view_title_bg;
      View viewTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (viewTitleBg == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check to run. The argument order must line up with the
      // constructor's parameters one for one.
      return new SheetCreateTodoBinding((LinearLayout) rootView, bottomConstLayout, bottomsheetTitle,
          btnCancle, btnDate, btnSave, btnTime, chipMonthDays, chipWeekDays, dividerRepeatDays,
          dividerRepeatEnd, dragHandle, etName, etNote, groupCheckTime, groupGroup, groupLinkHabit,
          ivAddDay, ivDateYestoday, layoutRepeatEnd, layoutRepeatSection, rvGroups, rvHabits,
          rvPreviewList, rvSubTasks, scrollCycleType, scrollView, scrollWeekDays, swTodoRemind,
          swTodoTime, toggleCycleEndDate, toggleCycleType, tvCycleTodoTitle, tvExpend, tvGroupName,
          tvLinkHabitTitle, tvRepeatEndTitle, tvTitleNote, tvTodoCreate, tvTodoRemind, tvTodoTime,
          viewColor, viewDateBg, viewGroupBg, viewHabitBg, viewNoteBg, viewTitleBg);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message shows the layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Neither inflate overload catches this exception, so it reaches whoever asked for the
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
