/*
 * Binds one item_timeline_new_checkin row, whose root is a ConstraintLayout holding a FrameLayout,
 * three LinearLayouts, two plain Views, a NineGridPhotoLayout, a TextView and an
 * ExpandableTextView. inflate creates the tree, optionally adds it to a parent, and delegates to
 * bind. bind finds each required child by ID in a fixed sequence, then either constructs the
 * binding with all fields filled or throws naming the first ID it could not find.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.ExpandableTextView;
import com.alravik.flowmark.ui.view.NineGridPhotoLayout;

/**
 * View binding for the "item_timeline_new_checkin" layout. Provides access to
 * each view with an ID in that layout, as well as methods to inflate new
 * instances of the binding class or bind it to an existing root view.
 */
public final class ItemTimelineNewCheckinBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to it; a layout with a different root
   * type fails that cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout axisCheckinContainer;

  @NonNull
  public final LinearLayout cardCheckinContent;

  @NonNull
  public final LinearLayout containerBottomRows;

  @NonNull
  public final LinearLayout containerTags;

  /**
   * Declared as plain View, so only View methods are available on this field without a cast.
   */
  @NonNull
  public final View lineCheckinVertical;

  @NonNull
  public final NineGridPhotoLayout nineGridPhotos;

  @NonNull
  public final TextView tvCheckinTime;

  @NonNull
  public final ExpandableTextView tvNote;

  /**
   * Also a plain View; bind performs no narrower type check for this ID.
   */
  @NonNull
  public final View viewDotCheckin;

  /**
   * Only bind calls this, and only after all nine lookups have returned non-null views.
   */
  private ItemTimelineNewCheckinBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout axisCheckinContainer, @NonNull LinearLayout cardCheckinContent,
      @NonNull LinearLayout containerBottomRows, @NonNull LinearLayout containerTags,
      @NonNull View lineCheckinVertical, @NonNull NineGridPhotoLayout nineGridPhotos,
      @NonNull TextView tvCheckinTime, @NonNull ExpandableTextView tvNote,
      @NonNull View viewDotCheckin) {
    this.rootView = rootView;
    this.axisCheckinContainer = axisCheckinContainer;
    this.cardCheckinContent = cardCheckinContent;
    this.containerBottomRows = containerBottomRows;
    this.containerTags = containerTags;
    this.lineCheckinVertical = lineCheckinVertical;
    this.nineGridPhotos = nineGridPhotos;
    this.tvCheckinTime = tvCheckinTime;
    this.tvNote = tvNote;
    this.viewDotCheckin = viewDotCheckin;
  }

  /**
   * Returns the root as ConstraintLayout, narrower than the View that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the row must be added to a container by the
   * caller.
   */
  @NonNull
  public static ItemTimelineNewCheckinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineNewCheckinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the inflater create matching layout params for the root;
    // attachToRoot stays false so the flag below decides attaching, and it needs a non-null parent
    // when true.
    View root = inflater.inflate(R.layout.item_timeline_new_checkin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so on a missing view the root has already been added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static ItemTimelineNewCheckinBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Each failed lookup breaks to the error path with id holding its ID, and the constructor is
    // never reached. view_dot_checkin is checked last, so it is reported only when the eight
    // lookups before it all succeed; a missing axis_checkin_container is reported before any other
    // lookup runs.
    missingId: {
      id = R.id.axis_checkin_container;
      FrameLayout axisCheckinContainer = ViewBindings.findChildViewById(rootView, id);
      if (axisCheckinContainer == null) {
        break missingId;
      }

      id = R.id.card_checkin_content;
      LinearLayout cardCheckinContent = ViewBindings.findChildViewById(rootView, id);
      if (cardCheckinContent == null) {
        break missingId;
      }

      id = R.id.container_bottom_rows;
      LinearLayout containerBottomRows = ViewBindings.findChildViewById(rootView, id);
      if (containerBottomRows == null) {
        break missingId;
      }

      id = R.id.container_tags;
      LinearLayout containerTags = ViewBindings.findChildViewById(rootView, id);
      if (containerTags == null) {
        break missingId;
      }

      id = R.id.line_checkin_vertical;
      View lineCheckinVertical = ViewBindings.findChildViewById(rootView, id);
      if (lineCheckinVertical == null) {
        break missingId;
      }

      id = R.id.nine_grid_photos;
      NineGridPhotoLayout nineGridPhotos = ViewBindings.findChildViewById(rootView, id);
      if (nineGridPhotos == null) {
        break missingId;
      }

      id = R.id.tv_checkin_time;
      TextView tvCheckinTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinTime == null) {
        break missingId;
      }

      id = R.id.tv_note;
      ExpandableTextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      id = R.id.view_dot_checkin;
      View viewDotCheckin = ViewBindings.findChildViewById(rootView, id);
      if (viewDotCheckin == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the view given to bind is not a ConstraintLayout,
      // even though all children were found.
      return new ItemTimelineNewCheckinBinding((ConstraintLayout) rootView, axisCheckinContainer,
          cardCheckinContent, containerBottomRows, containerTags, lineCheckinVertical,
          nineGridPhotos, tvCheckinTime, tvNote, viewDotCheckin);
    }
    // Maps the integer ID to its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
