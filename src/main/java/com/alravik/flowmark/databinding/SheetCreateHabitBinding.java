/*
 * Binds the views of the sheet_create_habit layout to typed final fields, so callers can reach
 * each widget without doing their own id lookups. A caller either inflates the layout through one
 * of the inflate overloads, which all end in bind, or hands an already inflated tree straight to
 * bind. bind looks up 41 child ids in a fixed order and builds an instance only when every one is
 * found. Otherwise it throws a NullPointerException naming the first id it could not find. Once an
 * instance exists, its view references never change.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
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
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zhengsr.tablib.view.flow.LabelFlowLayout;

/**
 * Implements ViewBinding, whose contract is getRoot. The class is final and its constructor is
 * private, so instances come only from bind, and bind only returns after every lookup has
 * succeeded.
 */
public final class SheetCreateHabitBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is typed LinearLayout because bind casts the view
   * it was given to that type.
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
  public final TextView btnEndDate;

  @NonNull
  public final TextView btnEndTime;

  @NonNull
  public final MaterialButton btnHelpTimer;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView btnStartDate;

  @NonNull
  public final TextView btnStartTime;

  @NonNull
  public final Button btnTime;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TextInputEditText etNote;

  @NonNull
  public final TextInputEditText etValue;

  /**
   * groupTag, groupTimer and groupValue are ConstraintLayout Group helpers. Setting a Group's
   * visibility applies that visibility to every view it references, so one call can show or hide a
   * whole section of the sheet.
   */
  @NonNull
  public final Group groupTag;

  @NonNull
  public final Group groupTimer;

  @NonNull
  public final Group groupValue;

  @NonNull
  public final MaterialButton ivAddDay;

  @NonNull
  public final MaterialButton ivDateYestoday;

  @NonNull
  public final MaterialButton ivRestoreNote;

  @NonNull
  public final MaterialButton ivTagsSum;

  @NonNull
  public final ImageView ivTimerArrow;

  @NonNull
  public final LabelFlowLayout lableTags;

  @NonNull
  public final LinearLayout linearMultipleTags;

  @NonNull
  public final LinearLayout llLastValues;

  /**
   * No adapter or layout manager is set on this RecyclerView here. The caller must attach both
   * before the list can show any items.
   */
  @NonNull
  public final RecyclerView rvPreviewList;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Space spaceTagTop;

  @NonNull
  public final Space timerEnd;

  @NonNull
  public final Space timerTop;

  @NonNull
  public final TextView tvHabitUnit;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTitleDate;

  @NonNull
  public final TextView tvTitleLabel;

  @NonNull
  public final TextView tvTitleNote;

  @NonNull
  public final TextView tvTitleValue;

  @NonNull
  public final View viewDateBg;

  @NonNull
  public final View viewLabelBg;

  @NonNull
  public final View viewNoteBg;

  @NonNull
  public final View viewTimerBg;

  @NonNull
  public final View viewValueBg;

  /**
   * Arguments arrive in the same order that bind passes them. Many neighbours share a type, such
   * as the run of TextViews, so swapping two of them would still compile but would bind the wrong
   * widgets.
   */
  private SheetCreateHabitBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout bottomConstLayout, @NonNull TextView bottomsheetTitle,
      @NonNull Button btnCancle, @NonNull Button btnDate, @NonNull TextView btnEndDate,
      @NonNull TextView btnEndTime, @NonNull MaterialButton btnHelpTimer, @NonNull Button btnSave,
      @NonNull TextView btnStartDate, @NonNull TextView btnStartTime, @NonNull Button btnTime,
      @NonNull BottomSheetDragHandleView dragHandle, @NonNull TextInputEditText etNote,
      @NonNull TextInputEditText etValue, @NonNull Group groupTag, @NonNull Group groupTimer,
      @NonNull Group groupValue, @NonNull MaterialButton ivAddDay,
      @NonNull MaterialButton ivDateYestoday, @NonNull MaterialButton ivRestoreNote,
      @NonNull MaterialButton ivTagsSum, @NonNull ImageView ivTimerArrow,
      @NonNull LabelFlowLayout lableTags, @NonNull LinearLayout linearMultipleTags,
      @NonNull LinearLayout llLastValues, @NonNull RecyclerView rvPreviewList,
      @NonNull NestedScrollView scrollView, @NonNull Space spaceTagTop, @NonNull Space timerEnd,
      @NonNull Space timerTop, @NonNull TextView tvHabitUnit, @NonNull TextView tvTimer,
      @NonNull TextView tvTitleDate, @NonNull TextView tvTitleLabel,
      @NonNull TextView tvTitleNote, @NonNull TextView tvTitleValue, @NonNull View viewDateBg,
      @NonNull View viewLabelBg, @NonNull View viewNoteBg, @NonNull View viewTimerBg,
      @NonNull View viewValueBg) {
    // Only the references are stored. No view is copied and nothing is checked here, because all
    // null checks happen in bind before this constructor runs.
    this.rootView = rootView;
    this.bottomConstLayout = bottomConstLayout;
    this.bottomsheetTitle = bottomsheetTitle;
    this.btnCancle = btnCancle;
    this.btnDate = btnDate;
    this.btnEndDate = btnEndDate;
    this.btnEndTime = btnEndTime;
    this.btnHelpTimer = btnHelpTimer;
    this.btnSave = btnSave;
    this.btnStartDate = btnStartDate;
    this.btnStartTime = btnStartTime;
    this.btnTime = btnTime;
    this.dragHandle = dragHandle;
    this.etNote = etNote;
    this.etValue = etValue;
    this.groupTag = groupTag;
    this.groupTimer = groupTimer;
    this.groupValue = groupValue;
    this.ivAddDay = ivAddDay;
    this.ivDateYestoday = ivDateYestoday;
    this.ivRestoreNote = ivRestoreNote;
    this.ivTagsSum = ivTagsSum;
    this.ivTimerArrow = ivTimerArrow;
    this.lableTags = lableTags;
    this.linearMultipleTags = linearMultipleTags;
    this.llLastValues = llLastValues;
    this.rvPreviewList = rvPreviewList;
    this.scrollView = scrollView;
    this.spaceTagTop = spaceTagTop;
    this.timerEnd = timerEnd;
    this.timerTop = timerTop;
    this.tvHabitUnit = tvHabitUnit;
    this.tvTimer = tvTimer;
    this.tvTitleDate = tvTitleDate;
    this.tvTitleLabel = tvTitleLabel;
    this.tvTitleNote = tvTitleNote;
    this.tvTitleValue = tvTitleValue;
    this.viewDateBg = viewDateBg;
    this.viewLabelBg = viewLabelBg;
    this.viewNoteBg = viewNoteBg;
    this.viewTimerBg = viewTimerBg;
    this.viewValueBg = viewValueBg;
  }

  /**
   * Returns the same object that was passed to bind, now typed as LinearLayout. This is the view a
   * caller adds to its container or sheet to show the layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetCreateHabitBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. With no parent, the inflater cannot build LayoutParams for
    // the root, so the root's layout_ attributes from the XML take effect only once the view is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetCreateHabitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attachToParent is true. With true,
    // LayoutInflater.inflate returns the parent instead of the new root, and bind would then cast
    // and search the parent. Passing parent still lets the inflater build LayoutParams for the
    // root from its layout_ attributes.
    View root = inflater.inflate(R.layout.sheet_create_habit, parent, false);
    // When attachToParent is true, parent must not be null, because addView on a null parent
    // throws a NullPointerException before bind runs. The root is attached before bind checks it,
    // so if bind later throws, the incomplete tree stays inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree that was inflated elsewhere. The precondition is that rootView is a
   * LinearLayout and that all 41 ids exist below it.
   */
  @NonNull
  public static SheetCreateHabitBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A break jumps past the return to the code after the block. A successful pass leaves the
    // whole method through the return, so the code after the block runs only on failure. At that
    // point id holds the last id tried, which is the first one that was missing.
    missingId: {
      id = R.id.bottom_const_layout;
      // findChildViewById searches the children of rootView and their descendants, and returns
      // null when no view has the id. The result is cast to the declared type on assignment, so a
      // view with this id but of another class fails here with a ClassCastException, not with the
      // missing-view message.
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

      id = R.id.btn_end_date;
      TextView btnEndDate = ViewBindings.findChildViewById(rootView, id);
      if (btnEndDate == null) {
        break missingId;
      }

      id = R.id.btn_end_time;
      TextView btnEndTime = ViewBindings.findChildViewById(rootView, id);
      if (btnEndTime == null) {
        break missingId;
      }

      id = R.id.btn_help_timer;
      MaterialButton btnHelpTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpTimer == null) {
        break missingId;
      }

      // The lookups run in a fixed order, and only the first failure is reported. For example, if
      // both btn_save and et_note are missing, the check for btn_save comes first and breaks with
      // its id. The message names btn_save, and et_note is reported only after btn_save is
      // present.
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_start_date;
      TextView btnStartDate = ViewBindings.findChildViewById(rootView, id);
      if (btnStartDate == null) {
        break missingId;
      }

      id = R.id.btn_start_time;
      TextView btnStartTime = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTime == null) {
        break missingId;
      }

      id = R.id.btn_time;
      Button btnTime = ViewBindings.findChildViewById(rootView, id);
      if (btnTime == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.et_note;
      TextInputEditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.et_value;
      TextInputEditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      // A Group is itself a view in the hierarchy, so it is found and null-checked the same way as
      // the visible widgets.
      id = R.id.group_tag;
      Group groupTag = ViewBindings.findChildViewById(rootView, id);
      if (groupTag == null) {
        break missingId;
      }

      id = R.id.group_timer;
      Group groupTimer = ViewBindings.findChildViewById(rootView, id);
      if (groupTimer == null) {
        break missingId;
      }

      id = R.id.group_value;
      Group groupValue = ViewBindings.findChildViewById(rootView, id);
      if (groupValue == null) {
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

      id = R.id.iv_restore_note;
      MaterialButton ivRestoreNote = ViewBindings.findChildViewById(rootView, id);
      if (ivRestoreNote == null) {
        break missingId;
      }

      id = R.id.iv_tags_sum;
      MaterialButton ivTagsSum = ViewBindings.findChildViewById(rootView, id);
      if (ivTagsSum == null) {
        break missingId;
      }

      id = R.id.iv_timer_arrow;
      ImageView ivTimerArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTimerArrow == null) {
        break missingId;
      }

      id = R.id.lable_tags;
      LabelFlowLayout lableTags = ViewBindings.findChildViewById(rootView, id);
      if (lableTags == null) {
        break missingId;
      }

      id = R.id.linear_multiple_tags;
      LinearLayout linearMultipleTags = ViewBindings.findChildViewById(rootView, id);
      if (linearMultipleTags == null) {
        break missingId;
      }

      id = R.id.ll_last_values;
      LinearLayout llLastValues = ViewBindings.findChildViewById(rootView, id);
      if (llLastValues == null) {
        break missingId;
      }

      id = R.id.rv_preview_list;
      RecyclerView rvPreviewList = ViewBindings.findChildViewById(rootView, id);
      if (rvPreviewList == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space_tag_top;
      Space spaceTagTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTagTop == null) {
        break missingId;
      }

      // timerEnd and timerTop are Space views. They draw nothing, but a missing one still stops
      // the binding like any other id.
      id = R.id.timer_end;
      Space timerEnd = ViewBindings.findChildViewById(rootView, id);
      if (timerEnd == null) {
        break missingId;
      }

      id = R.id.timer_top;
      Space timerTop = ViewBindings.findChildViewById(rootView, id);
      if (timerTop == null) {
        break missingId;
      }

      id = R.id.tv_habit_unit;
      TextView tvHabitUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitUnit == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tv_title_date;
      TextView tvTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDate == null) {
        break missingId;
      }

      id = R.id.tv_title_label;
      TextView tvTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLabel == null) {
        break missingId;
      }

      id = R.id.tv_title_note;
      TextView tvTitleNote = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleNote == null) {
        break missingId;
      }

      id = R.id.tv_title_value;
      TextView tvTitleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleValue == null) {
        break missingId;
      }

      id = R.id.view_date_bg;
      View viewDateBg = ViewBindings.findChildViewById(rootView, id);
      if (viewDateBg == null) {
        break missingId;
      }

      id = R.id.view_label_bg;
      View viewLabelBg = ViewBindings.findChildViewById(rootView, id);
      if (viewLabelBg == null) {
        break missingId;
      }

      id = R.id.view_note_bg;
      View viewNoteBg = ViewBindings.findChildViewById(rootView, id);
      if (viewNoteBg == null) {
        break missingId;
      }

      id = R.id.view_timer_bg;
      View viewTimerBg = ViewBindings.findChildViewById(rootView, id);
      if (viewTimerBg == null) {
        break missingId;
      }

      id = R.id.view_value_bg;
      View viewValueBg = ViewBindings.findChildViewById(rootView, id);
      if (viewValueBg == null) {
        break missingId;
      }

      // The cast of the root to LinearLayout happens only after all 41 lookups pass. If the root
      // is some other type, the result is a ClassCastException, not the missing-view message.
      return new SheetCreateHabitBinding((LinearLayout) rootView, bottomConstLayout,
          bottomsheetTitle, btnCancle, btnDate, btnEndDate, btnEndTime, btnHelpTimer, btnSave,
          btnStartDate, btnStartTime, btnTime, dragHandle, etNote, etValue, groupTag, groupTimer,
          groupValue, ivAddDay, ivDateYestoday, ivRestoreNote, ivTagsSum, ivTimerArrow, lableTags,
          linearMultipleTags, llLastValues, rvPreviewList, scrollView, spaceTagTop, timerEnd,
          timerTop, tvHabitUnit, tvTimer, tvTitleDate, tvTitleLabel, tvTitleNote, tvTitleValue,
          viewDateBg, viewLabelBg, viewNoteBg, viewTimerBg, viewValueBg);
    }
    // getResourceName turns the numeric id back into a name such as
    // "com.alravik.flowmark:id/btn_save", so the message names the view. The id always comes from
    // R, so the lookup itself resolves.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned. Views that were already found are dropped along with the
    // locals, and the caller keeps whatever tree it passed in.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
