/*
 * Builds a typed holder for the settings screen layout, so callers reach its widgets through
 * fields instead of repeated id lookups. Control runs from either inflate overload, which inflates
 * R.layout.fragment_setting and hands the root to bind; bind then looks up each child by id and
 * passes them all to the private constructor. The lookups run in a fixed sequence inside a labeled
 * block, and the first one that comes back null ends the block. The id of that failed lookup then
 * goes into a NullPointerException message, so a layout that lacks any expected id fails at bind
 * time rather than later when a field is used.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.SwitchButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;

/**
 * Holds one final reference per bound child view plus the root; nothing here is ever reassigned,
 * so an instance stays tied to the single view tree it was bound from, and rebinding means calling
 * bind or inflate again to get a new instance.
 */
public final class FragmentSettingBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind fills it by casting the view it was given,
   * so the layout's top-level element must be a ScrollView or bind fails with a
   * ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as plain View, so whatever widget carries this id in the layout is accepted; callers get
   * only the View API on it and must cast themselves for anything more specific.
   */
  @NonNull
  public final View arrowFeetback;

  /**
   * First of the five MaterialCardView fields (About, Check, Common, Data, Pro); each is located
   * by id anywhere under the root, not only among its direct children.
   */
  @NonNull
  public final MaterialCardView cardAbout;

  @NonNull
  public final MaterialCardView cardCheck;

  @NonNull
  public final MaterialCardView cardCommon;

  @NonNull
  public final MaterialCardView cardData;

  @NonNull
  public final MaterialCardView cardPro;

  /**
   * The MaterialDivider fields that follow are all required: a divider missing from the layout
   * makes bind throw just as a missing row or switch would.
   */
  @NonNull
  public final MaterialDivider dividerColor;

  @NonNull
  public final MaterialDivider dividerDataCalander;

  @NonNull
  public final MaterialDivider dividerDataCloud;

  @NonNull
  public final MaterialDivider dividerDataExport;

  @NonNull
  public final MaterialDivider dividerDataImport;

  @NonNull
  public final MaterialDivider dividerFeedBack;

  @NonNull
  public final MaterialDivider dividerGuide;

  @NonNull
  public final MaterialDivider dividerImage;

  @NonNull
  public final MaterialDivider dividerKotfetti;

  @NonNull
  public final MaterialDivider dividerMonthTag;

  @NonNull
  public final MaterialDivider dividerMonthTimeline;

  @NonNull
  public final MaterialDivider dividerOwl;

  @NonNull
  public final MaterialDivider dividerPrivacyTip;

  @NonNull
  public final MaterialDivider dividerTheme;

  @NonNull
  public final MaterialDivider dividerTodo;

  @NonNull
  public final MaterialDivider dividerVibrator;

  @NonNull
  public final MaterialDivider dividerWeek;

  @NonNull
  public final MaterialDivider dividerWidget;

  @NonNull
  public final MaterialDivider dividerWidgetEdit;

  /**
   * The LinearLayout fields from here down are the row containers of the screen; because they are
   * typed as LinearLayout, changing a row's element type in the layout breaks bind with a
   * ClassCastException at the matching lookup.
   */
  @NonNull
  public final LinearLayout itemAddWidget;

  @NonNull
  public final LinearLayout itemDataArchive;

  @NonNull
  public final LinearLayout itemDataCalander;

  @NonNull
  public final LinearLayout itemDataCloud;

  @NonNull
  public final LinearLayout itemDataExport;

  @NonNull
  public final LinearLayout itemDataImport;

  @NonNull
  public final LinearLayout itemFeekback;

  @NonNull
  public final LinearLayout itemGoodReviews;

  @NonNull
  public final LinearLayout itemGuaid;

  @NonNull
  public final LinearLayout itemImage;

  @NonNull
  public final LinearLayout itemKonfetti;

  @NonNull
  public final LinearLayout itemLang;

  @NonNull
  public final LinearLayout itemMonthTag;

  @NonNull
  public final LinearLayout itemMonthTimeline;

  @NonNull
  public final LinearLayout itemNightOwl;

  @NonNull
  public final LinearLayout itemPrivacyTip;

  @NonNull
  public final LinearLayout itemTheme;

  @NonNull
  public final LinearLayout itemThemeColor;

  @NonNull
  public final LinearLayout itemTodoHide;

  @NonNull
  public final LinearLayout itemTouchAnti;

  @NonNull
  public final LinearLayout itemVibrator;

  @NonNull
  public final LinearLayout itemWeek;

  @NonNull
  public final LinearLayout itemWidgetEdit;

  /**
   * ImageView fields; as with every field here, the binding only holds the reference and sets no
   * image or state of its own.
   */
  @NonNull
  public final ImageView ivLang;

  @NonNull
  public final ImageView ivPro;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivSelectColor;

  @NonNull
  public final ImageView ivSelectLang;

  @NonNull
  public final ImageView ivSelectWeek;

  @NonNull
  public final ImageView ivTheme;

  @NonNull
  public final ImageView ivWeek;

  /**
   * TextView fields; the names proLab and the badge fields are used as they stand in the layout
   * ids.
   */
  @NonNull
  public final TextView proLab;

  /**
   * Filled from the id setting_badge_calander; keep this field and that id in step if either is
   * renamed.
   */
  @NonNull
  public final TextView settingBadgeCalander;

  @NonNull
  public final TextView settingBadgeWeight;

  /**
   * The fields from here down to swWidgetEdit are typed as the app's own SwitchButton, so the
   * matching layout elements must be that class (or a subclass) for the lookups in bind to
   * succeed.
   */
  @NonNull
  public final SwitchButton swKonfetti;

  @NonNull
  public final SwitchButton swMonthTagMode;

  @NonNull
  public final SwitchButton swMonthTimeline;

  @NonNull
  public final SwitchButton swOwlMode;

  @NonNull
  public final SwitchButton swTodoHide;

  @NonNull
  public final SwitchButton swTouchAnti;

  @NonNull
  public final SwitchButton swWidgetEdit;

  /**
   * textProSub and textProTitle are TextViews found by id anywhere under the root, like the other
   * fields.
   */
  @NonNull
  public final TextView textProSub;

  @NonNull
  public final TextView textProTitle;

  @NonNull
  public final TextView tvColorTitle;

  @NonNull
  public final TextView tvExportLast;

  /**
   * Declared as a Button even though its name starts with tv; callers get the Button API, and the
   * layout element with id tv_icp must be a Button or subclass.
   */
  @NonNull
  public final Button tvIcp;

  @NonNull
  public final TextView tvLangTitle;

  @NonNull
  public final TextView tvLangValue;

  @NonNull
  public final TextView tvOwlTime;

  @NonNull
  public final TextView tvThemeTitle;

  @NonNull
  public final TextView tvThemeValue;

  /**
   * Also a Button despite the tv prefix, matching the type required for id tv_version in bind.
   */
  @NonNull
  public final Button tvVersion;

  @NonNull
  public final TextView tvWeekTitle;

  @NonNull
  public final TextView tvWeekValue;

  private FragmentSettingBinding(@NonNull ScrollView rootView, @NonNull View arrowFeetback,
      @NonNull MaterialCardView cardAbout, @NonNull MaterialCardView cardCheck,
      @NonNull MaterialCardView cardCommon, @NonNull MaterialCardView cardData,
      @NonNull MaterialCardView cardPro, @NonNull MaterialDivider dividerColor,
      @NonNull MaterialDivider dividerDataCalander, @NonNull MaterialDivider dividerDataCloud,
      @NonNull MaterialDivider dividerDataExport, @NonNull MaterialDivider dividerDataImport,
      @NonNull MaterialDivider dividerFeedBack, @NonNull MaterialDivider dividerGuide,
      @NonNull MaterialDivider dividerImage, @NonNull MaterialDivider dividerKotfetti,
      @NonNull MaterialDivider dividerMonthTag, @NonNull MaterialDivider dividerMonthTimeline,
      @NonNull MaterialDivider dividerOwl, @NonNull MaterialDivider dividerPrivacyTip,
      @NonNull MaterialDivider dividerTheme, @NonNull MaterialDivider dividerTodo,
      @NonNull MaterialDivider dividerVibrator, @NonNull MaterialDivider dividerWeek,
      @NonNull MaterialDivider dividerWidget, @NonNull MaterialDivider dividerWidgetEdit,
      @NonNull LinearLayout itemAddWidget, @NonNull LinearLayout itemDataArchive,
      @NonNull LinearLayout itemDataCalander, @NonNull LinearLayout itemDataCloud,
      @NonNull LinearLayout itemDataExport, @NonNull LinearLayout itemDataImport,
      @NonNull LinearLayout itemFeekback, @NonNull LinearLayout itemGoodReviews,
      @NonNull LinearLayout itemGuaid, @NonNull LinearLayout itemImage,
      @NonNull LinearLayout itemKonfetti, @NonNull LinearLayout itemLang,
      @NonNull LinearLayout itemMonthTag, @NonNull LinearLayout itemMonthTimeline,
      @NonNull LinearLayout itemNightOwl, @NonNull LinearLayout itemPrivacyTip,
      @NonNull LinearLayout itemTheme, @NonNull LinearLayout itemThemeColor,
      @NonNull LinearLayout itemTodoHide, @NonNull LinearLayout itemTouchAnti,
      @NonNull LinearLayout itemVibrator, @NonNull LinearLayout itemWeek,
      @NonNull LinearLayout itemWidgetEdit, @NonNull ImageView ivLang, @NonNull ImageView ivPro,
      @NonNull ImageView ivSelect, @NonNull ImageView ivSelectColor,
      @NonNull ImageView ivSelectLang, @NonNull ImageView ivSelectWeek,
      @NonNull ImageView ivTheme, @NonNull ImageView ivWeek, @NonNull TextView proLab,
      @NonNull TextView settingBadgeCalander, @NonNull TextView settingBadgeWeight,
      @NonNull SwitchButton swKonfetti, @NonNull SwitchButton swMonthTagMode,
      @NonNull SwitchButton swMonthTimeline, @NonNull SwitchButton swOwlMode,
      @NonNull SwitchButton swTodoHide, @NonNull SwitchButton swTouchAnti,
      @NonNull SwitchButton swWidgetEdit, @NonNull TextView textProSub,
      @NonNull TextView textProTitle, @NonNull TextView tvColorTitle,
      @NonNull TextView tvExportLast, @NonNull Button tvIcp, @NonNull TextView tvLangTitle,
      @NonNull TextView tvLangValue, @NonNull TextView tvOwlTime, @NonNull TextView tvThemeTitle,
      @NonNull TextView tvThemeValue, @NonNull Button tvVersion, @NonNull TextView tvWeekTitle,
      @NonNull TextView tvWeekValue) {
    // The root is stored apart from the children because the ScrollView itself is never looked up
    // by id; it is the view bind was given.
    this.rootView = rootView;
    this.arrowFeetback = arrowFeetback;
    this.cardAbout = cardAbout;
    this.cardCheck = cardCheck;
    this.cardCommon = cardCommon;
    this.cardData = cardData;
    this.cardPro = cardPro;
    this.dividerColor = dividerColor;
    this.dividerDataCalander = dividerDataCalander;
    this.dividerDataCloud = dividerDataCloud;
    this.dividerDataExport = dividerDataExport;
    this.dividerDataImport = dividerDataImport;
    this.dividerFeedBack = dividerFeedBack;
    this.dividerGuide = dividerGuide;
    this.dividerImage = dividerImage;
    this.dividerKotfetti = dividerKotfetti;
    this.dividerMonthTag = dividerMonthTag;
    this.dividerMonthTimeline = dividerMonthTimeline;
    this.dividerOwl = dividerOwl;
    this.dividerPrivacyTip = dividerPrivacyTip;
    this.dividerTheme = dividerTheme;
    this.dividerTodo = dividerTodo;
    this.dividerVibrator = dividerVibrator;
    this.dividerWeek = dividerWeek;
    this.dividerWidget = dividerWidget;
    this.dividerWidgetEdit = dividerWidgetEdit;
    this.itemAddWidget = itemAddWidget;
    this.itemDataArchive = itemDataArchive;
    this.itemDataCalander = itemDataCalander;
    this.itemDataCloud = itemDataCloud;
    this.itemDataExport = itemDataExport;
    this.itemDataImport = itemDataImport;
    this.itemFeekback = itemFeekback;
    this.itemGoodReviews = itemGoodReviews;
    this.itemGuaid = itemGuaid;
    this.itemImage = itemImage;
    this.itemKonfetti = itemKonfetti;
    this.itemLang = itemLang;
    this.itemMonthTag = itemMonthTag;
    this.itemMonthTimeline = itemMonthTimeline;
    this.itemNightOwl = itemNightOwl;
    this.itemPrivacyTip = itemPrivacyTip;
    this.itemTheme = itemTheme;
    this.itemThemeColor = itemThemeColor;
    this.itemTodoHide = itemTodoHide;
    this.itemTouchAnti = itemTouchAnti;
    this.itemVibrator = itemVibrator;
    this.itemWeek = itemWeek;
    this.itemWidgetEdit = itemWidgetEdit;
    this.ivLang = ivLang;
    this.ivPro = ivPro;
    this.ivSelect = ivSelect;
    this.ivSelectColor = ivSelectColor;
    this.ivSelectLang = ivSelectLang;
    this.ivSelectWeek = ivSelectWeek;
    this.ivTheme = ivTheme;
    this.ivWeek = ivWeek;
    this.proLab = proLab;
    this.settingBadgeCalander = settingBadgeCalander;
    this.settingBadgeWeight = settingBadgeWeight;
    this.swKonfetti = swKonfetti;
    this.swMonthTagMode = swMonthTagMode;
    this.swMonthTimeline = swMonthTimeline;
    this.swOwlMode = swOwlMode;
    this.swTodoHide = swTodoHide;
    this.swTouchAnti = swTouchAnti;
    this.swWidgetEdit = swWidgetEdit;
    this.textProSub = textProSub;
    this.textProTitle = textProTitle;
    this.tvColorTitle = tvColorTitle;
    this.tvExportLast = tvExportLast;
    this.tvIcp = tvIcp;
    this.tvLangTitle = tvLangTitle;
    this.tvLangValue = tvLangValue;
    this.tvOwlTime = tvOwlTime;
    this.tvThemeTitle = tvThemeTitle;
    this.tvThemeValue = tvThemeValue;
    this.tvVersion = tvVersion;
    this.tvWeekTitle = tvWeekTitle;
    this.tvWeekValue = tvWeekValue;
  }

  /**
   * Narrows the ViewBinding return type from View to ScrollView, so callers can use scroll methods
   * on the root without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; with a null parent the inflater builds no
   * LayoutParams for the root, so the root element's layout_ attributes are not applied until the
   * view is added to a container.
   */
  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the three-argument form, which then calls bind, so both overloads end in the
    // same lookups and the same failure on a missing id.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it
   * directly; with attachToParent false, parent is only used to build the root's LayoutParams.
   */
  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when the caller wants attachment: inflate with
    // attachToRoot true returns the parent rather than the layout's root, and bind needs the
    // layout's own root.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    // Attaching by hand after inflation keeps the LayoutParams the inflater built from parent,
    // giving the same placement as inflating straight into it.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root goes to bind before the caller sees it, so a layout missing an id throws here and
    // no partly filled binding is ever returned.
    return bind(root);
  }

  /**
   * Public so callers can bind a view tree they inflated themselves, such as a fragment's existing
   * view; the tree must contain every id below with the matching type, and its root must be a
   * ScrollView.
   */
  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so it is still in scope after a break, where it holds the
    // id of the lookup that failed.
    int id;
    // Leaving this block early is the only path to the exception; a run that finds every view
    // returns from inside the block and never reaches the code after it.
    missingId: {
      // Each lookup sets id first and then searches, so at the moment of a break id always names
      // the view that was not found.
      id = R.id.arrow_feetback;
      // ViewBindings.findChildViewById goes through the root's children and searches their
      // subtrees, so the root's own id is never matched; its generic result is cast to the
      // variable's type, and a type mismatch throws ClassCastException here rather than returning
      // null.
      View arrowFeetback = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view with this id exists below the root; breaking out skips every
      // remaining lookup.
      if (arrowFeetback == null) {
        break missingId;
      }

      // Card lookups run in the same fixed order as the fields; the order only decides which id is
      // reported when several are missing, since the first missing one ends the search.
      id = R.id.card_about;
      MaterialCardView cardAbout = ViewBindings.findChildViewById(rootView, id);
      if (cardAbout == null) {
        break missingId;
      }

      id = R.id.card_check;
      MaterialCardView cardCheck = ViewBindings.findChildViewById(rootView, id);
      if (cardCheck == null) {
        break missingId;
      }

      id = R.id.card_common;
      MaterialCardView cardCommon = ViewBindings.findChildViewById(rootView, id);
      if (cardCommon == null) {
        break missingId;
      }

      id = R.id.card_data;
      MaterialCardView cardData = ViewBindings.findChildViewById(rootView, id);
      if (cardData == null) {
        break missingId;
      }

      id = R.id.card_pro;
      MaterialCardView cardPro = ViewBindings.findChildViewById(rootView, id);
      if (cardPro == null) {
        break missingId;
      }

      // Divider lookups start here; a layout variant that omits a divider still fails the whole
      // bind, because every lookup in this block is required.
      id = R.id.divider_color;
      MaterialDivider dividerColor = ViewBindings.findChildViewById(rootView, id);
      if (dividerColor == null) {
        break missingId;
      }

      id = R.id.divider_data_calander;
      MaterialDivider dividerDataCalander = ViewBindings.findChildViewById(rootView, id);
      if (dividerDataCalander == null) {
        break missingId;
      }

      id = R.id.divider_data_cloud;
      MaterialDivider dividerDataCloud = ViewBindings.findChildViewById(rootView, id);
      if (dividerDataCloud == null) {
        break missingId;
      }

      id = R.id.divider_data_export;
      MaterialDivider dividerDataExport = ViewBindings.findChildViewById(rootView, id);
      if (dividerDataExport == null) {
        break missingId;
      }

      id = R.id.divider_data_import;
      MaterialDivider dividerDataImport = ViewBindings.findChildViewById(rootView, id);
      if (dividerDataImport == null) {
        break missingId;
      }

      id = R.id.divider_feed_back;
      MaterialDivider dividerFeedBack = ViewBindings.findChildViewById(rootView, id);
      if (dividerFeedBack == null) {
        break missingId;
      }

      id = R.id.divider_guide;
      MaterialDivider dividerGuide = ViewBindings.findChildViewById(rootView, id);
      if (dividerGuide == null) {
        break missingId;
      }

      id = R.id.divider_image;
      MaterialDivider dividerImage = ViewBindings.findChildViewById(rootView, id);
      if (dividerImage == null) {
        break missingId;
      }

      id = R.id.divider_kotfetti;
      MaterialDivider dividerKotfetti = ViewBindings.findChildViewById(rootView, id);
      if (dividerKotfetti == null) {
        break missingId;
      }

      id = R.id.divider_month_tag;
      MaterialDivider dividerMonthTag = ViewBindings.findChildViewById(rootView, id);
      if (dividerMonthTag == null) {
        break missingId;
      }

      id = R.id.divider_month_timeline;
      MaterialDivider dividerMonthTimeline = ViewBindings.findChildViewById(rootView, id);
      if (dividerMonthTimeline == null) {
        break missingId;
      }

      id = R.id.divider_owl;
      MaterialDivider dividerOwl = ViewBindings.findChildViewById(rootView, id);
      if (dividerOwl == null) {
        break missingId;
      }

      id = R.id.divider_privacy_tip;
      MaterialDivider dividerPrivacyTip = ViewBindings.findChildViewById(rootView, id);
      if (dividerPrivacyTip == null) {
        break missingId;
      }

      id = R.id.divider_theme;
      MaterialDivider dividerTheme = ViewBindings.findChildViewById(rootView, id);
      if (dividerTheme == null) {
        break missingId;
      }

      id = R.id.divider_todo;
      MaterialDivider dividerTodo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTodo == null) {
        break missingId;
      }

      id = R.id.divider_vibrator;
      MaterialDivider dividerVibrator = ViewBindings.findChildViewById(rootView, id);
      if (dividerVibrator == null) {
        break missingId;
      }

      id = R.id.divider_week;
      MaterialDivider dividerWeek = ViewBindings.findChildViewById(rootView, id);
      if (dividerWeek == null) {
        break missingId;
      }

      id = R.id.divider_widget;
      MaterialDivider dividerWidget = ViewBindings.findChildViewById(rootView, id);
      if (dividerWidget == null) {
        break missingId;
      }

      id = R.id.divider_widget_edit;
      MaterialDivider dividerWidgetEdit = ViewBindings.findChildViewById(rootView, id);
      if (dividerWidgetEdit == null) {
        break missingId;
      }

      // Row container lookups start here; the results are cast to LinearLayout, so the layout
      // elements with these ids must be LinearLayouts or subclasses.
      id = R.id.item_add_widget;
      LinearLayout itemAddWidget = ViewBindings.findChildViewById(rootView, id);
      if (itemAddWidget == null) {
        break missingId;
      }

      id = R.id.item_data_archive;
      LinearLayout itemDataArchive = ViewBindings.findChildViewById(rootView, id);
      if (itemDataArchive == null) {
        break missingId;
      }

      id = R.id.item_data_calander;
      LinearLayout itemDataCalander = ViewBindings.findChildViewById(rootView, id);
      if (itemDataCalander == null) {
        break missingId;
      }

      id = R.id.item_data_cloud;
      LinearLayout itemDataCloud = ViewBindings.findChildViewById(rootView, id);
      if (itemDataCloud == null) {
        break missingId;
      }

      id = R.id.item_data_export;
      LinearLayout itemDataExport = ViewBindings.findChildViewById(rootView, id);
      if (itemDataExport == null) {
        break missingId;
      }

      id = R.id.item_data_import;
      LinearLayout itemDataImport = ViewBindings.findChildViewById(rootView, id);
      if (itemDataImport == null) {
        break missingId;
      }

      id = R.id.item_feekback;
      LinearLayout itemFeekback = ViewBindings.findChildViewById(rootView, id);
      if (itemFeekback == null) {
        break missingId;
      }

      id = R.id.item_good_reviews;
      LinearLayout itemGoodReviews = ViewBindings.findChildViewById(rootView, id);
      if (itemGoodReviews == null) {
        break missingId;
      }

      id = R.id.item_guaid;
      LinearLayout itemGuaid = ViewBindings.findChildViewById(rootView, id);
      if (itemGuaid == null) {
        break missingId;
      }

      id = R.id.item_image;
      LinearLayout itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_konfetti;
      LinearLayout itemKonfetti = ViewBindings.findChildViewById(rootView, id);
      if (itemKonfetti == null) {
        break missingId;
      }

      id = R.id.item_lang;
      LinearLayout itemLang = ViewBindings.findChildViewById(rootView, id);
      if (itemLang == null) {
        break missingId;
      }

      id = R.id.item_month_tag;
      LinearLayout itemMonthTag = ViewBindings.findChildViewById(rootView, id);
      if (itemMonthTag == null) {
        break missingId;
      }

      id = R.id.item_month_timeline;
      LinearLayout itemMonthTimeline = ViewBindings.findChildViewById(rootView, id);
      if (itemMonthTimeline == null) {
        break missingId;
      }

      id = R.id.item_night_owl;
      LinearLayout itemNightOwl = ViewBindings.findChildViewById(rootView, id);
      if (itemNightOwl == null) {
        break missingId;
      }

      id = R.id.item_privacy_tip;
      LinearLayout itemPrivacyTip = ViewBindings.findChildViewById(rootView, id);
      if (itemPrivacyTip == null) {
        break missingId;
      }

      id = R.id.item_theme;
      LinearLayout itemTheme = ViewBindings.findChildViewById(rootView, id);
      if (itemTheme == null) {
        break missingId;
      }

      id = R.id.item_theme_color;
      LinearLayout itemThemeColor = ViewBindings.findChildViewById(rootView, id);
      if (itemThemeColor == null) {
        break missingId;
      }

      id = R.id.item_todo_hide;
      LinearLayout itemTodoHide = ViewBindings.findChildViewById(rootView, id);
      if (itemTodoHide == null) {
        break missingId;
      }

      id = R.id.item_touch_anti;
      LinearLayout itemTouchAnti = ViewBindings.findChildViewById(rootView, id);
      if (itemTouchAnti == null) {
        break missingId;
      }

      id = R.id.item_vibrator;
      LinearLayout itemVibrator = ViewBindings.findChildViewById(rootView, id);
      if (itemVibrator == null) {
        break missingId;
      }

      id = R.id.item_week;
      LinearLayout itemWeek = ViewBindings.findChildViewById(rootView, id);
      if (itemWeek == null) {
        break missingId;
      }

      id = R.id.item_widget_edit;
      LinearLayout itemWidgetEdit = ViewBindings.findChildViewById(rootView, id);
      if (itemWidgetEdit == null) {
        break missingId;
      }

      // Image view lookups; only the presence and type of each view are checked, not its contents.
      id = R.id.iv_lang;
      ImageView ivLang = ViewBindings.findChildViewById(rootView, id);
      if (ivLang == null) {
        break missingId;
      }

      id = R.id.iv_pro;
      ImageView ivPro = ViewBindings.findChildViewById(rootView, id);
      if (ivPro == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.iv_select_color;
      ImageView ivSelectColor = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectColor == null) {
        break missingId;
      }

      id = R.id.iv_select_lang;
      ImageView ivSelectLang = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectLang == null) {
        break missingId;
      }

      id = R.id.iv_select_week;
      ImageView ivSelectWeek = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectWeek == null) {
        break missingId;
      }

      id = R.id.iv_theme;
      ImageView ivTheme = ViewBindings.findChildViewById(rootView, id);
      if (ivTheme == null) {
        break missingId;
      }

      id = R.id.iv_week;
      ImageView ivWeek = ViewBindings.findChildViewById(rootView, id);
      if (ivWeek == null) {
        break missingId;
      }

      // Plain TextView lookups; any TextView subclass in the layout, such as a Button, also
      // satisfies this type.
      id = R.id.pro_lab;
      TextView proLab = ViewBindings.findChildViewById(rootView, id);
      if (proLab == null) {
        break missingId;
      }

      id = R.id.setting_badge_calander;
      TextView settingBadgeCalander = ViewBindings.findChildViewById(rootView, id);
      if (settingBadgeCalander == null) {
        break missingId;
      }

      id = R.id.setting_badge_weight;
      TextView settingBadgeWeight = ViewBindings.findChildViewById(rootView, id);
      if (settingBadgeWeight == null) {
        break missingId;
      }

      // The assignment casts to the app's SwitchButton, so a stock switch widget in the layout
      // under this id would fail with a ClassCastException rather than break out.
      id = R.id.sw_konfetti;
      SwitchButton swKonfetti = ViewBindings.findChildViewById(rootView, id);
      if (swKonfetti == null) {
        break missingId;
      }

      id = R.id.sw_month_tag_mode;
      SwitchButton swMonthTagMode = ViewBindings.findChildViewById(rootView, id);
      if (swMonthTagMode == null) {
        break missingId;
      }

      id = R.id.sw_month_timeline;
      SwitchButton swMonthTimeline = ViewBindings.findChildViewById(rootView, id);
      if (swMonthTimeline == null) {
        break missingId;
      }

      id = R.id.sw_owl_mode;
      SwitchButton swOwlMode = ViewBindings.findChildViewById(rootView, id);
      if (swOwlMode == null) {
        break missingId;
      }

      id = R.id.sw_todo_hide;
      SwitchButton swTodoHide = ViewBindings.findChildViewById(rootView, id);
      if (swTodoHide == null) {
        break missingId;
      }

      id = R.id.sw_touch_anti;
      SwitchButton swTouchAnti = ViewBindings.findChildViewById(rootView, id);
      if (swTouchAnti == null) {
        break missingId;
      }

      id = R.id.sw_widget_edit;
      SwitchButton swWidgetEdit = ViewBindings.findChildViewById(rootView, id);
      if (swWidgetEdit == null) {
        break missingId;
      }

      id = R.id.text_pro_sub;
      TextView textProSub = ViewBindings.findChildViewById(rootView, id);
      if (textProSub == null) {
        break missingId;
      }

      id = R.id.text_pro_title;
      TextView textProTitle = ViewBindings.findChildViewById(rootView, id);
      if (textProTitle == null) {
        break missingId;
      }

      id = R.id.tv_color_title;
      TextView tvColorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvColorTitle == null) {
        break missingId;
      }

      id = R.id.tv_export_last;
      TextView tvExportLast = ViewBindings.findChildViewById(rootView, id);
      if (tvExportLast == null) {
        break missingId;
      }

      // Bound as a Button, a narrower type than the TextView used for the other tv-prefixed ids;
      // the layout element under tv_icp must be a Button or subclass.
      id = R.id.tv_icp;
      Button tvIcp = ViewBindings.findChildViewById(rootView, id);
      if (tvIcp == null) {
        break missingId;
      }

      id = R.id.tv_lang_title;
      TextView tvLangTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLangTitle == null) {
        break missingId;
      }

      id = R.id.tv_lang_value;
      TextView tvLangValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLangValue == null) {
        break missingId;
      }

      id = R.id.tv_owl_time;
      TextView tvOwlTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOwlTime == null) {
        break missingId;
      }

      id = R.id.tv_theme_title;
      TextView tvThemeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeTitle == null) {
        break missingId;
      }

      id = R.id.tv_theme_value;
      TextView tvThemeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeValue == null) {
        break missingId;
      }

      // Also bound as a Button, for the same reason as tv_icp.
      id = R.id.tv_version;
      Button tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_week_title;
      TextView tvWeekTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekTitle == null) {
        break missingId;
      }

      // Last lookup; passing it means every required view was found, so the return below is
      // reached with no null arguments.
      id = R.id.tv_week_value;
      TextView tvWeekValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekValue == null) {
        break missingId;
      }

      // The cast of rootView happens only after all children are found, so a missing id is
      // reported before any wrong root type would be; the argument order must match the
      // constructor's parameter order exactly, because several neighbouring parameters share a
      // type and a swap would still compile.
      return new FragmentSettingBinding((ScrollView) rootView, arrowFeetback, cardAbout, cardCheck,
          cardCommon, cardData, cardPro, dividerColor, dividerDataCalander, dividerDataCloud,
          dividerDataExport, dividerDataImport, dividerFeedBack, dividerGuide, dividerImage,
          dividerKotfetti, dividerMonthTag, dividerMonthTimeline, dividerOwl, dividerPrivacyTip,
          dividerTheme, dividerTodo, dividerVibrator, dividerWeek, dividerWidget, dividerWidgetEdit,
          itemAddWidget, itemDataArchive, itemDataCalander, itemDataCloud, itemDataExport,
          itemDataImport, itemFeekback, itemGoodReviews, itemGuaid, itemImage, itemKonfetti,
          itemLang, itemMonthTag, itemMonthTimeline, itemNightOwl, itemPrivacyTip, itemTheme,
          itemThemeColor, itemTodoHide, itemTouchAnti, itemVibrator, itemWeek, itemWidgetEdit,
          ivLang, ivPro, ivSelect, ivSelectColor, ivSelectLang, ivSelectWeek, ivTheme, ivWeek,
          proLab, settingBadgeCalander, settingBadgeWeight, swKonfetti, swMonthTagMode,
          swMonthTimeline, swOwlMode, swTodoHide, swTouchAnti, swWidgetEdit, textProSub,
          textProTitle, tvColorTitle, tvExportLast, tvIcp, tvLangTitle, tvLangValue, tvOwlTime,
          tvThemeTitle, tvThemeValue, tvVersion, tvWeekTitle, tvWeekValue);
    }
    // Reached only after a break. Example: if card_check is missing, arrow_feetback and card_about
    // are found, id is set to R.id.card_check, the lookup returns null and control lands here;
    // getResourceName then gives the package-qualified name in the form package:id/card_check.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries only the resource name of the first missing view; any other missing
    // ids later in the sequence are not checked or reported, so fixing one can surface the next on
    // the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
