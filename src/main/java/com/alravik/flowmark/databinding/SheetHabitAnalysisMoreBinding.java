/*
 * Binds the habit analysis "more" sheet, whose root is a NestedScrollView holding LinearLayout
 * menu rows, a divider View and two TextViews. The inflate overloads create the layout and defer
 * to bind, which runs thirteen child lookups in a fixed order. bind builds the binding once all of
 * them succeed and otherwise throws naming the first missing id. scrollView is not looked up by
 * id: it is the root itself, so scrollView and getRoot() return the same object.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class SheetHabitAnalysisMoreBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Held as plain View, so the id may belong to a widget of any class.
   */
  @NonNull
  public final View dividerNfc;

  @NonNull
  public final LinearLayout itemArchive;

  @NonNull
  public final LinearLayout itemBatchCheckin;

  @NonNull
  public final LinearLayout itemBindNfc;

  @NonNull
  public final LinearLayout itemDelete;

  @NonNull
  public final LinearLayout itemExportTemplate;

  @NonNull
  public final LinearLayout itemNumberMode;

  @NonNull
  public final LinearLayout itemPersonalize;

  @NonNull
  public final LinearLayout itemPhotoWall;

  @NonNull
  public final LinearLayout itemTagColorMode;

  @NonNull
  public final LinearLayout itemTagDisplay;

  /**
   * Same object as rootView; bind assigns it from the root rather than by id lookup, so no
   * missing-view check applies to it.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvNfcProBadge;

  @NonNull
  public final TextView tvNumberModeSummary;

  /**
   * Takes fifteen arguments in the order bind passes them; the constructor is private, so
   * instances come only from bind.
   */
  private SheetHabitAnalysisMoreBinding(@NonNull NestedScrollView rootView,
      @NonNull View dividerNfc, @NonNull LinearLayout itemArchive,
      @NonNull LinearLayout itemBatchCheckin, @NonNull LinearLayout itemBindNfc,
      @NonNull LinearLayout itemDelete, @NonNull LinearLayout itemExportTemplate,
      @NonNull LinearLayout itemNumberMode, @NonNull LinearLayout itemPersonalize,
      @NonNull LinearLayout itemPhotoWall, @NonNull LinearLayout itemTagColorMode,
      @NonNull LinearLayout itemTagDisplay, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvNfcProBadge, @NonNull TextView tvNumberModeSummary) {
    this.rootView = rootView;
    this.dividerNfc = dividerNfc;
    this.itemArchive = itemArchive;
    this.itemBatchCheckin = itemBatchCheckin;
    this.itemBindNfc = itemBindNfc;
    this.itemDelete = itemDelete;
    this.itemExportTemplate = itemExportTemplate;
    this.itemNumberMode = itemNumberMode;
    this.itemPersonalize = itemPersonalize;
    this.itemPhotoWall = itemPhotoWall;
    this.itemTagColorMode = itemTagColorMode;
    this.itemTagDisplay = itemTagDisplay;
    this.scrollView = scrollView;
    this.tvNfcProBadge = tvNfcProBadge;
    this.tvNumberModeSummary = tvNumberModeSummary;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetHabitAnalysisMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetHabitAnalysisMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so inflation only borrows the parent's layout parameters;
    // attaching happens in the addView below.
    View root = inflater.inflate(R.layout.sheet_habit_analysis_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetHabitAnalysisMoreBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id so it can be reported.
    int id;
    missingId: {
      // Each step stores the id before its lookup so that, after a break, id still names the view
      // that failed.
      id = R.id.divider_nfc;
      View dividerNfc = ViewBindings.findChildViewById(rootView, id);
      if (dividerNfc == null) {
        break missingId;
      }

      id = R.id.item_archive;
      LinearLayout itemArchive = ViewBindings.findChildViewById(rootView, id);
      if (itemArchive == null) {
        break missingId;
      }

      id = R.id.item_batch_checkin;
      LinearLayout itemBatchCheckin = ViewBindings.findChildViewById(rootView, id);
      if (itemBatchCheckin == null) {
        break missingId;
      }

      id = R.id.item_bind_nfc;
      LinearLayout itemBindNfc = ViewBindings.findChildViewById(rootView, id);
      if (itemBindNfc == null) {
        break missingId;
      }

      id = R.id.item_delete;
      LinearLayout itemDelete = ViewBindings.findChildViewById(rootView, id);
      if (itemDelete == null) {
        break missingId;
      }

      id = R.id.item_export_template;
      LinearLayout itemExportTemplate = ViewBindings.findChildViewById(rootView, id);
      if (itemExportTemplate == null) {
        break missingId;
      }

      id = R.id.item_number_mode;
      LinearLayout itemNumberMode = ViewBindings.findChildViewById(rootView, id);
      if (itemNumberMode == null) {
        break missingId;
      }

      id = R.id.item_personalize;
      LinearLayout itemPersonalize = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalize == null) {
        break missingId;
      }

      id = R.id.item_photo_wall;
      LinearLayout itemPhotoWall = ViewBindings.findChildViewById(rootView, id);
      if (itemPhotoWall == null) {
        break missingId;
      }

      id = R.id.item_tag_color_mode;
      LinearLayout itemTagColorMode = ViewBindings.findChildViewById(rootView, id);
      if (itemTagColorMode == null) {
        break missingId;
      }

      id = R.id.item_tag_display;
      LinearLayout itemTagDisplay = ViewBindings.findChildViewById(rootView, id);
      if (itemTagDisplay == null) {
        break missingId;
      }

      // The root is cast directly; a layout whose root is not a NestedScrollView fails here with
      // ClassCastException before the two remaining lookups run.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      // Lookups resume after the cast; these two ids are checked last, so they are reported only
      // when every earlier view was found.
      id = R.id.tv_nfc_pro_badge;
      TextView tvNfcProBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvNfcProBadge == null) {
        break missingId;
      }

      id = R.id.tv_number_mode_summary;
      TextView tvNumberModeSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberModeSummary == null) {
        break missingId;
      }

      // rootView and scrollView are passed as the same reference, once as the root and once as the
      // public field.
      return new SheetHabitAnalysisMoreBinding((NestedScrollView) rootView, dividerNfc, itemArchive,
          itemBatchCheckin, itemBindNfc, itemDelete, itemExportTemplate, itemNumberMode,
          itemPersonalize, itemPhotoWall, itemTagColorMode, itemTagDisplay, scrollView,
          tvNfcProBadge, tvNumberModeSummary);
    }
    // Example: if item_delete is absent, the four earlier lookups pass, the fifth breaks with id =
    // R.id.item_delete, and the exception message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
