/*
 * Wraps the view tree of the create_habit_sheet_content layout and gives callers a typed, non-null
 * reference to each view it needs by id. Control flows one way. inflate builds the tree from the
 * layout, and bind looks up each id under the root in a fixed order. Only when every lookup
 * succeeds does the private constructor store the results in final fields. A missing id stops bind
 * at once with a NullPointerException that names that resource, so no half-filled binding reaches
 * a caller. After construction nothing is reassigned; the object only holds the references.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;
import com.alravik.flowmark.ui.component.SwitchButton;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textfield.TextInputEditText;
import com.zhengsr.tablib.view.flow.LabelFlowLayout;

/**
 * Implementing ViewBinding lets code that handles bindings in general reach the root through
 * getRoot without knowing this concrete type. The public fields are the typed access point for
 * everything else.
 */
public final class CreateHabitSheetContentBinding implements ViewBinding {
  /**
   * Private and read only through getRoot. It is the same object that was passed to bind, cast to
   * LinearLayout, so it is the top of the tree and not one of the looked-up children.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is final. Because bind checks every lookup for null before calling the
   * constructor, each field is also non-null for the life of the binding, so callers can use them
   * without null checks.
   */
  @NonNull
  public final ConstraintLayout bottomConstLayout;

  @NonNull
  public final TextView bottomsheetTitle;

  @NonNull
  public final Button btnCancle;

  @NonNull
  public final MaterialButton btnCheckDetail;

  @NonNull
  public final MaterialButton btnCheckQuick;

  @NonNull
  public final MaterialButton btnCheckTimer;

  @NonNull
  public final MaterialButton btnColorTypeMuti;

  @NonNull
  public final MaterialButton btnColorTypeSingle;

  @NonNull
  public final MaterialButton btnColorTypeTag;

  @NonNull
  public final MaterialButton btnGoalClcyeMonth;

  @NonNull
  public final MaterialButton btnGoalCycleCustom;

  @NonNull
  public final MaterialButton btnGoalCycleDay;

  @NonNull
  public final MaterialButton btnGoalCycleWeek;

  @NonNull
  public final Button btnGoalEndTime;

  @NonNull
  public final MaterialButton btnGoalHigh;

  @NonNull
  public final MaterialButton btnGoalLow;

  @NonNull
  public final Button btnGoalStartTime;

  @NonNull
  public final MaterialButton btnGoalTypeCustom;

  @NonNull
  public final MaterialButton btnGoalTypeTimes;

  @NonNull
  public final Button btnGoalValue;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final MaterialDivider dividerCheckColor;

  @NonNull
  public final MaterialDivider dividerCheckIcon;

  @NonNull
  public final MaterialDivider dividerCheckName;

  @NonNull
  public final MaterialDivider dividerRemind;

  @NonNull
  public final TextInputEditText etCheckName;

  /**
   * The declared type must match the element at flow_tag. If it does not, the typed assignment in
   * bind throws ClassCastException instead of returning null.
   */
  @NonNull
  public final LabelFlowLayout flowTag;

  /**
   * A ConstraintLayout Group is a helper that controls the visibility of the views it references
   * rather than containing them. Changing its visibility affects views that need not share a
   * parent with it.
   */
  @NonNull
  public final Group groupGoal;

  @NonNull
  public final Group groupGoalCustomTime;

  /**
   * Declared as plain View, so bind only requires that some element with this id exists, whatever
   * its concrete class.
   */
  @NonNull
  public final View guideRemind;

  /**
   * Declared as Button, unlike the ImageView-typed fields with the same prefix such as
   * ivGroupArrow. The layout element here must stay a Button or a subclass of it, or binding fails
   * at the cast.
   */
  @NonNull
  public final Button ivColorHelp;

  @NonNull
  public final Button ivGoalHelp;

  @NonNull
  public final ImageView ivGroupArrow;

  @NonNull
  public final ImageView ivPickColorDialog;

  /**
   * Unlike the other help entries, this one is declared as MaterialButton, so callers get the
   * Material button API on it, such as icon and stroke setters.
   */
  @NonNull
  public final MaterialButton ivQuickHelp;

  @NonNull
  public final Button ivTagHelp;

  @NonNull
  public final ImageView ivTagSort;

  @NonNull
  public final ImageView ivUnitArrow;

  @NonNull
  public final Button ivUnitHelp;

  @NonNull
  public final RelativeLayout layoutSelectShowType;

  @NonNull
  public final LinearLayout linearRemindCustom;

  @NonNull
  public final LinearLayout linearRemindTimes;

  @NonNull
  public final LinearLayout linearRemindWeek;

  @NonNull
  public final NestedScrollView scrollGroup;

  @NonNull
  public final SwitchButton swGoal;

  @NonNull
  public final SwitchButton swRemind;

  /**
   * A MaterialButtonToggleGroup tracks which of its child MaterialButtons are checked and notifies
   * listeners on change. The five groups declared here are separate instances, so a selection in
   * one does not change another.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleCheckMode;

  @NonNull
  public final MaterialButtonToggleGroup toggleColorType;

  @NonNull
  public final MaterialButtonToggleGroup toggleGoalCycle;

  @NonNull
  public final MaterialButtonToggleGroup toggleGoalDirection;

  @NonNull
  public final MaterialButtonToggleGroup toggleGoalType;

  @NonNull
  public final TextView tvAddTag;

  @NonNull
  public final TextView tvAddUnitTitle;

  @NonNull
  public final TextView tvCheckColor;

  @NonNull
  public final TextView tvCheckIcon;

  @NonNull
  public final TextView tvColorType;

  @NonNull
  public final TextView tvGoalCycleType;

  @NonNull
  public final TextView tvGoalDirection;

  @NonNull
  public final TextView tvGoalEndTime;

  @NonNull
  public final TextView tvGoalStartTime;

  @NonNull
  public final TextView tvGoalTitle;

  @NonNull
  public final TextView tvGoalTotalTitle;

  @NonNull
  public final TextView tvGroupCurrent;

  /**
   * An editable TextInputEditText despite the tv prefix. Its getText returns an Editable that the
   * user can change, not a fixed label.
   */
  @NonNull
  public final TextInputEditText tvHabitDesc;

  /**
   * Declared as Button even though its prefix matches the TextView fields. The element at this id
   * must therefore be a Button or a subclass.
   */
  @NonNull
  public final Button tvNofityRemind;

  @NonNull
  public final TextView tvQuickTitle;

  @NonNull
  public final TextView tvRemindCustomDesc;

  @NonNull
  public final TextView tvRemindTimesDays;

  @NonNull
  public final TextView tvRemindTitle;

  @NonNull
  public final TextView tvRemindWeekDays;

  @NonNull
  public final TextView tvShowType;

  @NonNull
  public final TextView tvShowTypeValue;

  @NonNull
  public final TextView tvTitleGroup;

  @NonNull
  public final TextView tvUnitSummary;

  @NonNull
  public final View viewAddTagBg;

  @NonNull
  public final View viewAddUnit;

  @NonNull
  public final View viewCheckColor;

  @NonNull
  public final View viewCreateBg;

  @NonNull
  public final View viewDividerDesc;

  @NonNull
  public final View viewGoalBg;

  @NonNull
  public final View viewPickColor;

  @NonNull
  public final IconView viewPickIcon;

  @NonNull
  public final View viewQuickBg;

  /**
   * This and the next field are RelativeLayout containers, unlike the other Bg-suffixed fields,
   * which are declared as plain View. Callers can therefore work with their children.
   */
  @NonNull
  public final RelativeLayout viewRemindBg;

  @NonNull
  public final RelativeLayout viewShowTypeBg;

  /**
   * Private, so the only way to get an instance is through bind, which has already proven every
   * argument non-null. Many parameters share a type, so swapping two of them in the call from bind
   * would still compile and silently wire the wrong view to a field. The parameter order here must
   * stay in step with that call.
   */
  private CreateHabitSheetContentBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout bottomConstLayout, @NonNull TextView bottomsheetTitle,
      @NonNull Button btnCancle, @NonNull MaterialButton btnCheckDetail,
      @NonNull MaterialButton btnCheckQuick, @NonNull MaterialButton btnCheckTimer,
      @NonNull MaterialButton btnColorTypeMuti, @NonNull MaterialButton btnColorTypeSingle,
      @NonNull MaterialButton btnColorTypeTag, @NonNull MaterialButton btnGoalClcyeMonth,
      @NonNull MaterialButton btnGoalCycleCustom, @NonNull MaterialButton btnGoalCycleDay,
      @NonNull MaterialButton btnGoalCycleWeek, @NonNull Button btnGoalEndTime,
      @NonNull MaterialButton btnGoalHigh, @NonNull MaterialButton btnGoalLow,
      @NonNull Button btnGoalStartTime, @NonNull MaterialButton btnGoalTypeCustom,
      @NonNull MaterialButton btnGoalTypeTimes, @NonNull Button btnGoalValue, @NonNull Button btnSave,
      @NonNull MaterialDivider dividerCheckColor, @NonNull MaterialDivider dividerCheckIcon,
      @NonNull MaterialDivider dividerCheckName, @NonNull MaterialDivider dividerRemind,
      @NonNull TextInputEditText etCheckName, @NonNull LabelFlowLayout flowTag,
      @NonNull Group groupGoal, @NonNull Group groupGoalCustomTime, @NonNull View guideRemind,
      @NonNull Button ivColorHelp, @NonNull Button ivGoalHelp, @NonNull ImageView ivGroupArrow,
      @NonNull ImageView ivPickColorDialog, @NonNull MaterialButton ivQuickHelp,
      @NonNull Button ivTagHelp, @NonNull ImageView ivTagSort, @NonNull ImageView ivUnitArrow,
      @NonNull Button ivUnitHelp, @NonNull RelativeLayout layoutSelectShowType,
      @NonNull LinearLayout linearRemindCustom, @NonNull LinearLayout linearRemindTimes,
      @NonNull LinearLayout linearRemindWeek, @NonNull NestedScrollView scrollGroup,
      @NonNull SwitchButton swGoal, @NonNull SwitchButton swRemind,
      @NonNull MaterialButtonToggleGroup toggleCheckMode,
      @NonNull MaterialButtonToggleGroup toggleColorType,
      @NonNull MaterialButtonToggleGroup toggleGoalCycle,
      @NonNull MaterialButtonToggleGroup toggleGoalDirection,
      @NonNull MaterialButtonToggleGroup toggleGoalType, @NonNull TextView tvAddTag,
      @NonNull TextView tvAddUnitTitle, @NonNull TextView tvCheckColor,
      @NonNull TextView tvCheckIcon, @NonNull TextView tvColorType,
      @NonNull TextView tvGoalCycleType, @NonNull TextView tvGoalDirection,
      @NonNull TextView tvGoalEndTime, @NonNull TextView tvGoalStartTime,
      @NonNull TextView tvGoalTitle, @NonNull TextView tvGoalTotalTitle,
      @NonNull TextView tvGroupCurrent, @NonNull TextInputEditText tvHabitDesc,
      @NonNull Button tvNofityRemind, @NonNull TextView tvQuickTitle,
      @NonNull TextView tvRemindCustomDesc, @NonNull TextView tvRemindTimesDays,
      @NonNull TextView tvRemindTitle, @NonNull TextView tvRemindWeekDays,
      @NonNull TextView tvShowType, @NonNull TextView tvShowTypeValue,
      @NonNull TextView tvTitleGroup, @NonNull TextView tvUnitSummary, @NonNull View viewAddTagBg,
      @NonNull View viewAddUnit, @NonNull View viewCheckColor, @NonNull View viewCreateBg,
      @NonNull View viewDividerDesc, @NonNull View viewGoalBg, @NonNull View viewPickColor,
      @NonNull IconView viewPickIcon, @NonNull View viewQuickBg,
      @NonNull RelativeLayout viewRemindBg, @NonNull RelativeLayout viewShowTypeBg) {
    // Stores the references as given. The binding keeps these views reachable for as long as it is
    // itself reachable; it does not detach or replace them.
    this.rootView = rootView;
    this.bottomConstLayout = bottomConstLayout;
    this.bottomsheetTitle = bottomsheetTitle;
    this.btnCancle = btnCancle;
    this.btnCheckDetail = btnCheckDetail;
    this.btnCheckQuick = btnCheckQuick;
    this.btnCheckTimer = btnCheckTimer;
    this.btnColorTypeMuti = btnColorTypeMuti;
    this.btnColorTypeSingle = btnColorTypeSingle;
    this.btnColorTypeTag = btnColorTypeTag;
    this.btnGoalClcyeMonth = btnGoalClcyeMonth;
    this.btnGoalCycleCustom = btnGoalCycleCustom;
    this.btnGoalCycleDay = btnGoalCycleDay;
    this.btnGoalCycleWeek = btnGoalCycleWeek;
    this.btnGoalEndTime = btnGoalEndTime;
    this.btnGoalHigh = btnGoalHigh;
    this.btnGoalLow = btnGoalLow;
    this.btnGoalStartTime = btnGoalStartTime;
    this.btnGoalTypeCustom = btnGoalTypeCustom;
    this.btnGoalTypeTimes = btnGoalTypeTimes;
    this.btnGoalValue = btnGoalValue;
    this.btnSave = btnSave;
    this.dividerCheckColor = dividerCheckColor;
    this.dividerCheckIcon = dividerCheckIcon;
    this.dividerCheckName = dividerCheckName;
    this.dividerRemind = dividerRemind;
    this.etCheckName = etCheckName;
    this.flowTag = flowTag;
    this.groupGoal = groupGoal;
    this.groupGoalCustomTime = groupGoalCustomTime;
    this.guideRemind = guideRemind;
    this.ivColorHelp = ivColorHelp;
    this.ivGoalHelp = ivGoalHelp;
    this.ivGroupArrow = ivGroupArrow;
    this.ivPickColorDialog = ivPickColorDialog;
    this.ivQuickHelp = ivQuickHelp;
    this.ivTagHelp = ivTagHelp;
    this.ivTagSort = ivTagSort;
    this.ivUnitArrow = ivUnitArrow;
    this.ivUnitHelp = ivUnitHelp;
    this.layoutSelectShowType = layoutSelectShowType;
    this.linearRemindCustom = linearRemindCustom;
    this.linearRemindTimes = linearRemindTimes;
    this.linearRemindWeek = linearRemindWeek;
    this.scrollGroup = scrollGroup;
    this.swGoal = swGoal;
    this.swRemind = swRemind;
    this.toggleCheckMode = toggleCheckMode;
    this.toggleColorType = toggleColorType;
    this.toggleGoalCycle = toggleGoalCycle;
    this.toggleGoalDirection = toggleGoalDirection;
    this.toggleGoalType = toggleGoalType;
    this.tvAddTag = tvAddTag;
    this.tvAddUnitTitle = tvAddUnitTitle;
    this.tvCheckColor = tvCheckColor;
    this.tvCheckIcon = tvCheckIcon;
    this.tvColorType = tvColorType;
    this.tvGoalCycleType = tvGoalCycleType;
    this.tvGoalDirection = tvGoalDirection;
    this.tvGoalEndTime = tvGoalEndTime;
    this.tvGoalStartTime = tvGoalStartTime;
    this.tvGoalTitle = tvGoalTitle;
    this.tvGoalTotalTitle = tvGoalTotalTitle;
    this.tvGroupCurrent = tvGroupCurrent;
    this.tvHabitDesc = tvHabitDesc;
    this.tvNofityRemind = tvNofityRemind;
    this.tvQuickTitle = tvQuickTitle;
    this.tvRemindCustomDesc = tvRemindCustomDesc;
    this.tvRemindTimesDays = tvRemindTimesDays;
    this.tvRemindTitle = tvRemindTitle;
    this.tvRemindWeekDays = tvRemindWeekDays;
    this.tvShowType = tvShowType;
    this.tvShowTypeValue = tvShowTypeValue;
    this.tvTitleGroup = tvTitleGroup;
    this.tvUnitSummary = tvUnitSummary;
    this.viewAddTagBg = viewAddTagBg;
    this.viewAddUnit = viewAddUnit;
    this.viewCheckColor = viewCheckColor;
    this.viewCreateBg = viewCreateBg;
    this.viewDividerDesc = viewDividerDesc;
    this.viewGoalBg = viewGoalBg;
    this.viewPickColor = viewPickColor;
    this.viewPickIcon = viewPickIcon;
    this.viewQuickBg = viewQuickBg;
    this.viewRemindBg = viewRemindBg;
    this.viewShowTypeBg = viewShowTypeBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateHabitSheetContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach. The returned root therefore has no parent, and its
    // layout params are not built for any container, until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateHabitSheetContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false. With attach set to true, LayoutInflater would
    // return the parent instead of the new root, and bind would then search the wrong tree.
    // Passing parent still lets the inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.create_habit_sheet_content, parent, false);
    // When attachToParent is true, parent must be non-null. Calling addView on a null parent
    // throws NullPointerException before any lookup runs.
    if (attachToParent) {
      // addView without an index appends the root after any children the parent already holds.
      parent.addView(root);
    }
    // Lookups run after attaching. If attachToParent was true and bind then throws, the root has
    // already been added to the parent's tree.
    return bind(root);
  }

  @NonNull
  public static CreateHabitSheetContentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed. The code after the block uses it to build the message.
    int id;
    // The labeled block gives a single exit. Every failed lookup breaks out of it, skipping the
    // return, and control falls through to the error path below.
    missingId: {
      // Each step sets id before its lookup, not after. That order is what keeps id pointing at
      // the missing view at the moment of the break.
      id = R.id.bottom_const_layout;
      // findChildViewById searches the children of rootView and everything beneath them, but not
      // rootView itself, and returns null when nothing carries the id. The typed assignment casts
      // the result, so an element of another class throws ClassCastException here rather than
      // breaking out.
      ConstraintLayout bottomConstLayout = ViewBindings.findChildViewById(rootView, id);
      // If rootView is not a ViewGroup it has no children to search. This first lookup then
      // already returns null, and the exception names bottom_const_layout.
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

      id = R.id.btn_check_detail;
      MaterialButton btnCheckDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckDetail == null) {
        break missingId;
      }

      id = R.id.btn_check_quick;
      MaterialButton btnCheckQuick = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckQuick == null) {
        break missingId;
      }

      id = R.id.btn_check_timer;
      MaterialButton btnCheckTimer = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckTimer == null) {
        break missingId;
      }

      id = R.id.btn_color_type_muti;
      MaterialButton btnColorTypeMuti = ViewBindings.findChildViewById(rootView, id);
      if (btnColorTypeMuti == null) {
        break missingId;
      }

      id = R.id.btn_color_type_single;
      MaterialButton btnColorTypeSingle = ViewBindings.findChildViewById(rootView, id);
      if (btnColorTypeSingle == null) {
        break missingId;
      }

      id = R.id.btn_color_type_tag;
      MaterialButton btnColorTypeTag = ViewBindings.findChildViewById(rootView, id);
      if (btnColorTypeTag == null) {
        break missingId;
      }

      id = R.id.btn_goal_clcye_month;
      MaterialButton btnGoalClcyeMonth = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalClcyeMonth == null) {
        break missingId;
      }

      id = R.id.btn_goal_cycle_custom;
      MaterialButton btnGoalCycleCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalCycleCustom == null) {
        break missingId;
      }

      id = R.id.btn_goal_cycle_day;
      MaterialButton btnGoalCycleDay = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalCycleDay == null) {
        break missingId;
      }

      id = R.id.btn_goal_cycle_week;
      MaterialButton btnGoalCycleWeek = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalCycleWeek == null) {
        break missingId;
      }

      id = R.id.btn_goal_end_time;
      Button btnGoalEndTime = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalEndTime == null) {
        break missingId;
      }

      id = R.id.btn_goal_high;
      MaterialButton btnGoalHigh = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalHigh == null) {
        break missingId;
      }

      id = R.id.btn_goal_low;
      MaterialButton btnGoalLow = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalLow == null) {
        break missingId;
      }

      id = R.id.btn_goal_start_time;
      Button btnGoalStartTime = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalStartTime == null) {
        break missingId;
      }

      id = R.id.btn_goal_type_custom;
      MaterialButton btnGoalTypeCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalTypeCustom == null) {
        break missingId;
      }

      id = R.id.btn_goal_type_times;
      MaterialButton btnGoalTypeTimes = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalTypeTimes == null) {
        break missingId;
      }

      id = R.id.btn_goal_value;
      Button btnGoalValue = ViewBindings.findChildViewById(rootView, id);
      if (btnGoalValue == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.divider_check_color;
      MaterialDivider dividerCheckColor = ViewBindings.findChildViewById(rootView, id);
      if (dividerCheckColor == null) {
        break missingId;
      }

      id = R.id.divider_check_icon;
      MaterialDivider dividerCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (dividerCheckIcon == null) {
        break missingId;
      }

      id = R.id.divider_check_name;
      MaterialDivider dividerCheckName = ViewBindings.findChildViewById(rootView, id);
      if (dividerCheckName == null) {
        break missingId;
      }

      id = R.id.divider_remind;
      MaterialDivider dividerRemind = ViewBindings.findChildViewById(rootView, id);
      if (dividerRemind == null) {
        break missingId;
      }

      id = R.id.et_check_name;
      TextInputEditText etCheckName = ViewBindings.findChildViewById(rootView, id);
      if (etCheckName == null) {
        break missingId;
      }

      id = R.id.flow_tag;
      LabelFlowLayout flowTag = ViewBindings.findChildViewById(rootView, id);
      if (flowTag == null) {
        break missingId;
      }

      // Group is a ConstraintLayout helper that is itself a View with its own id in the tree,
      // which is why the same child search can find it.
      id = R.id.group_goal;
      Group groupGoal = ViewBindings.findChildViewById(rootView, id);
      if (groupGoal == null) {
        break missingId;
      }

      id = R.id.group_goal_custom_time;
      Group groupGoalCustomTime = ViewBindings.findChildViewById(rootView, id);
      if (groupGoalCustomTime == null) {
        break missingId;
      }

      // The cast to plain View cannot fail, so only a missing element can stop bind at this step.
      id = R.id.guide_remind;
      View guideRemind = ViewBindings.findChildViewById(rootView, id);
      if (guideRemind == null) {
        break missingId;
      }

      id = R.id.iv_color_help;
      Button ivColorHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivColorHelp == null) {
        break missingId;
      }

      id = R.id.iv_goal_help;
      Button ivGoalHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivGoalHelp == null) {
        break missingId;
      }

      id = R.id.iv_group_arrow;
      ImageView ivGroupArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupArrow == null) {
        break missingId;
      }

      id = R.id.iv_pick_color_dialog;
      ImageView ivPickColorDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivPickColorDialog == null) {
        break missingId;
      }

      id = R.id.iv_quick_help;
      MaterialButton ivQuickHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickHelp == null) {
        break missingId;
      }

      id = R.id.iv_tag_help;
      Button ivTagHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivTagHelp == null) {
        break missingId;
      }

      id = R.id.iv_tag_sort;
      ImageView ivTagSort = ViewBindings.findChildViewById(rootView, id);
      if (ivTagSort == null) {
        break missingId;
      }

      id = R.id.iv_unit_arrow;
      ImageView ivUnitArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivUnitArrow == null) {
        break missingId;
      }

      id = R.id.iv_unit_help;
      Button ivUnitHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivUnitHelp == null) {
        break missingId;
      }

      id = R.id.layout_select_show_type;
      RelativeLayout layoutSelectShowType = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectShowType == null) {
        break missingId;
      }

      id = R.id.linear_remind_custom;
      LinearLayout linearRemindCustom = ViewBindings.findChildViewById(rootView, id);
      if (linearRemindCustom == null) {
        break missingId;
      }

      id = R.id.linear_remind_times;
      LinearLayout linearRemindTimes = ViewBindings.findChildViewById(rootView, id);
      if (linearRemindTimes == null) {
        break missingId;
      }

      id = R.id.linear_remind_week;
      LinearLayout linearRemindWeek = ViewBindings.findChildViewById(rootView, id);
      if (linearRemindWeek == null) {
        break missingId;
      }

      // Views nested inside containers such as this scroll view are still found by later lookups,
      // because the search descends through every level under rootView.
      id = R.id.scroll_group;
      NestedScrollView scrollGroup = ViewBindings.findChildViewById(rootView, id);
      if (scrollGroup == null) {
        break missingId;
      }

      id = R.id.sw_goal;
      SwitchButton swGoal = ViewBindings.findChildViewById(rootView, id);
      if (swGoal == null) {
        break missingId;
      }

      id = R.id.sw_remind;
      SwitchButton swRemind = ViewBindings.findChildViewById(rootView, id);
      if (swRemind == null) {
        break missingId;
      }

      id = R.id.toggle_check_mode;
      MaterialButtonToggleGroup toggleCheckMode = ViewBindings.findChildViewById(rootView, id);
      if (toggleCheckMode == null) {
        break missingId;
      }

      id = R.id.toggle_color_type;
      MaterialButtonToggleGroup toggleColorType = ViewBindings.findChildViewById(rootView, id);
      if (toggleColorType == null) {
        break missingId;
      }

      id = R.id.toggle_goal_cycle;
      MaterialButtonToggleGroup toggleGoalCycle = ViewBindings.findChildViewById(rootView, id);
      if (toggleGoalCycle == null) {
        break missingId;
      }

      id = R.id.toggle_goal_direction;
      MaterialButtonToggleGroup toggleGoalDirection = ViewBindings.findChildViewById(rootView, id);
      if (toggleGoalDirection == null) {
        break missingId;
      }

      id = R.id.toggle_goal_type;
      MaterialButtonToggleGroup toggleGoalType = ViewBindings.findChildViewById(rootView, id);
      if (toggleGoalType == null) {
        break missingId;
      }

      // Ids are checked in alphabetical order throughout. The order decides only which id is
      // reported when several are missing, never the outcome when all are present.
      id = R.id.tv_add_tag;
      TextView tvAddTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTag == null) {
        break missingId;
      }

      id = R.id.tv_add_unit_title;
      TextView tvAddUnitTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddUnitTitle == null) {
        break missingId;
      }

      id = R.id.tv_check_color;
      TextView tvCheckColor = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckColor == null) {
        break missingId;
      }

      id = R.id.tv_check_icon;
      TextView tvCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckIcon == null) {
        break missingId;
      }

      id = R.id.tv_color_type;
      TextView tvColorType = ViewBindings.findChildViewById(rootView, id);
      if (tvColorType == null) {
        break missingId;
      }

      id = R.id.tv_goal_cycle_type;
      TextView tvGoalCycleType = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalCycleType == null) {
        break missingId;
      }

      id = R.id.tv_goal_direction;
      TextView tvGoalDirection = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalDirection == null) {
        break missingId;
      }

      id = R.id.tv_goal_end_time;
      TextView tvGoalEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalEndTime == null) {
        break missingId;
      }

      id = R.id.tv_goal_start_time;
      TextView tvGoalStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalStartTime == null) {
        break missingId;
      }

      id = R.id.tv_goal_title;
      TextView tvGoalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalTitle == null) {
        break missingId;
      }

      id = R.id.tv_goal_total_title;
      TextView tvGoalTotalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalTotalTitle == null) {
        break missingId;
      }

      id = R.id.tv_group_current;
      TextView tvGroupCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupCurrent == null) {
        break missingId;
      }

      id = R.id.tv_habit_desc;
      TextInputEditText tvHabitDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitDesc == null) {
        break missingId;
      }

      id = R.id.tv_nofity_remind;
      Button tvNofityRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvNofityRemind == null) {
        break missingId;
      }

      id = R.id.tv_quick_title;
      TextView tvQuickTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickTitle == null) {
        break missingId;
      }

      id = R.id.tv_remind_custom_desc;
      TextView tvRemindCustomDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindCustomDesc == null) {
        break missingId;
      }

      id = R.id.tv_remind_times_days;
      TextView tvRemindTimesDays = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindTimesDays == null) {
        break missingId;
      }

      id = R.id.tv_remind_title;
      TextView tvRemindTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindTitle == null) {
        break missingId;
      }

      id = R.id.tv_remind_week_days;
      TextView tvRemindWeekDays = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindWeekDays == null) {
        break missingId;
      }

      id = R.id.tv_show_type;
      TextView tvShowType = ViewBindings.findChildViewById(rootView, id);
      if (tvShowType == null) {
        break missingId;
      }

      id = R.id.tv_show_type_value;
      TextView tvShowTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvShowTypeValue == null) {
        break missingId;
      }

      id = R.id.tv_title_group;
      TextView tvTitleGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleGroup == null) {
        break missingId;
      }

      id = R.id.tv_unit_summary;
      TextView tvUnitSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitSummary == null) {
        break missingId;
      }

      id = R.id.view_add_tag_bg;
      View viewAddTagBg = ViewBindings.findChildViewById(rootView, id);
      if (viewAddTagBg == null) {
        break missingId;
      }

      id = R.id.view_add_unit;
      View viewAddUnit = ViewBindings.findChildViewById(rootView, id);
      if (viewAddUnit == null) {
        break missingId;
      }

      id = R.id.view_check_color;
      View viewCheckColor = ViewBindings.findChildViewById(rootView, id);
      if (viewCheckColor == null) {
        break missingId;
      }

      id = R.id.view_create_bg;
      View viewCreateBg = ViewBindings.findChildViewById(rootView, id);
      if (viewCreateBg == null) {
        break missingId;
      }

      id = R.id.view_divider_desc;
      View viewDividerDesc = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerDesc == null) {
        break missingId;
      }

      id = R.id.view_goal_bg;
      View viewGoalBg = ViewBindings.findChildViewById(rootView, id);
      if (viewGoalBg == null) {
        break missingId;
      }

      id = R.id.view_pick_color;
      View viewPickColor = ViewBindings.findChildViewById(rootView, id);
      if (viewPickColor == null) {
        break missingId;
      }

      // The cast to the app's IconView class happens at this assignment, so the element at
      // view_pick_icon must be that class or a subclass.
      id = R.id.view_pick_icon;
      IconView viewPickIcon = ViewBindings.findChildViewById(rootView, id);
      if (viewPickIcon == null) {
        break missingId;
      }

      id = R.id.view_quick_bg;
      View viewQuickBg = ViewBindings.findChildViewById(rootView, id);
      if (viewQuickBg == null) {
        break missingId;
      }

      id = R.id.view_remind_bg;
      RelativeLayout viewRemindBg = ViewBindings.findChildViewById(rootView, id);
      if (viewRemindBg == null) {
        break missingId;
      }

      // This is the last required lookup. Once it passes, every local above is known to be
      // non-null and the constructor can be called.
      id = R.id.view_show_type_bg;
      RelativeLayout viewShowTypeBg = ViewBindings.findChildViewById(rootView, id);
      if (viewShowTypeBg == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout happens only here, after all lookups. A root of
      // another type that still contains every id passes all the checks and then fails with
      // ClassCastException rather than the missing-view message. Arguments follow the
      // constructor's parameter order exactly.
      return new CreateHabitSheetContentBinding((LinearLayout) rootView, bottomConstLayout,
          bottomsheetTitle, btnCancle, btnCheckDetail, btnCheckQuick, btnCheckTimer,
          btnColorTypeMuti, btnColorTypeSingle, btnColorTypeTag, btnGoalClcyeMonth,
          btnGoalCycleCustom, btnGoalCycleDay, btnGoalCycleWeek, btnGoalEndTime, btnGoalHigh,
          btnGoalLow, btnGoalStartTime, btnGoalTypeCustom, btnGoalTypeTimes, btnGoalValue, btnSave,
          dividerCheckColor, dividerCheckIcon, dividerCheckName, dividerRemind, etCheckName,
          flowTag, groupGoal, groupGoalCustomTime, guideRemind, ivColorHelp, ivGoalHelp,
          ivGroupArrow, ivPickColorDialog, ivQuickHelp, ivTagHelp, ivTagSort, ivUnitArrow,
          ivUnitHelp, layoutSelectShowType, linearRemindCustom, linearRemindTimes,
          linearRemindWeek, scrollGroup, swGoal, swRemind, toggleCheckMode, toggleColorType,
          toggleGoalCycle, toggleGoalDirection, toggleGoalType, tvAddTag, tvAddUnitTitle,
          tvCheckColor, tvCheckIcon, tvColorType, tvGoalCycleType, tvGoalDirection, tvGoalEndTime,
          tvGoalStartTime, tvGoalTitle, tvGoalTotalTitle, tvGroupCurrent, tvHabitDesc,
          tvNofityRemind, tvQuickTitle, tvRemindCustomDesc, tvRemindTimesDays, tvRemindTitle,
          tvRemindWeekDays, tvShowType, tvShowTypeValue, tvTitleGroup, tvUnitSummary, viewAddTagBg,
          viewAddUnit, viewCheckColor, viewCreateBg, viewDividerDesc, viewGoalBg, viewPickColor,
          viewPickIcon, viewQuickBg, viewRemindBg, viewShowTypeBg);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full name in
    // package:type/entry form, so a missing btn_save is reported as the app package followed by
    // :id/btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with absent views. The
    // message carries the readable resource name rather than the raw number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
