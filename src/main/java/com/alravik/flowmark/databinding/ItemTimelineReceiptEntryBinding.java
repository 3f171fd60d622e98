/*
 * Gives typed access to the views of the item_timeline_receipt_entry layout. The inflate methods
 * build that layout and delegate to bind, which looks up eight child views by id, one of them a
 * ReceiptDottedLineView. bind constructs the binding only when all eight are found; otherwise it
 * throws and no instance is created. The root is returned by getRoot as a LinearLayout.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.view.ReceiptDottedLineView;

/**
 * 表示收据风格记录条目项目视图的视图绑定类。
 * 
 */
public final class ItemTimelineReceiptEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ReceiptDottedLineView dividerEntry;

  @NonNull
  public final LinearLayout layoutSecondary;

  @NonNull
  public final TextView tvEntryName;

  @NonNull
  public final TextView tvEntryNote;

  @NonNull
  public final TextView tvEntryStatus;

  @NonNull
  public final TextView tvEntryTags;

  @NonNull
  public final TextView tvEntryTimeValue;

  @NonNull
  public final TextView tvEntryTimer;

  /**
   * Private; bind is its only caller and passes nothing until every lookup has succeeded, so none
   * of these fields is null.
   */
  private ItemTimelineReceiptEntryBinding(@NonNull LinearLayout rootView,
      @NonNull ReceiptDottedLineView dividerEntry, @NonNull LinearLayout layoutSecondary,
      @NonNull TextView tvEntryName, @NonNull TextView tvEntryNote, @NonNull TextView tvEntryStatus,
      @NonNull TextView tvEntryTags, @NonNull TextView tvEntryTimeValue,
      @NonNull TextView tvEntryTimer) {
    this.rootView = rootView;
    this.dividerEntry = dividerEntry;
    this.layoutSecondary = layoutSecondary;
    this.tvEntryName = tvEntryName;
    this.tvEntryNote = tvEntryNote;
    this.tvEntryStatus = tvEntryStatus;
    this.tvEntryTags = tvEntryTags;
    this.tvEntryTimeValue = tvEntryTimeValue;
    this.tvEntryTimer = tvEntryTimer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimelineReceiptEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and the root's layout_ attributes get no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineReceiptEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned view is the layout root; attaching happens
    // through addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_timeline_receipt_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineReceiptEntryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id first, so a break leaves id at the child that was not found, and later
    // children are not searched.
    missingId: {
      id = R.id.divider_entry;
      // Assigning the lookup result to this custom type casts it, so a view of any other class
      // under divider_entry makes bind throw ClassCastException rather than the missing-view
      // exception.
      ReceiptDottedLineView dividerEntry = ViewBindings.findChildViewById(rootView, id);
      if (dividerEntry == null) {
        break missingId;
      }

      id = R.id.layout_secondary;
      LinearLayout layoutSecondary = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecondary == null) {
        break missingId;
      }

      id = R.id.tv_entry_name;
      TextView tvEntryName = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryName == null) {
        break missingId;
      }

      id = R.id.tv_entry_note;
      TextView tvEntryNote = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryNote == null) {
        break missingId;
      }

      id = R.id.tv_entry_status;
      TextView tvEntryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryStatus == null) {
        break missingId;
      }

      id = R.id.tv_entry_tags;
      TextView tvEntryTags = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryTags == null) {
        break missingId;
      }

      id = R.id.tv_entry_time_value;
      TextView tvEntryTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryTimeValue == null) {
        break missingId;
      }

      id = R.id.tv_entry_timer;
      TextView tvEntryTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryTimer == null) {
        break missingId;
      }

      return new ItemTimelineReceiptEntryBinding((LinearLayout) rootView, dividerEntry,
          layoutSecondary, tvEntryName, tvEntryNote, tvEntryStatus, tvEntryTags, tvEntryTimeValue,
          tvEntryTimer);
    }
    // The resource name, for example one ending in id/tv_entry_timer, makes the exception say
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
