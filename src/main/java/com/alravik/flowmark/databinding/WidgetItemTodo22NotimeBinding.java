/*
 * Binds the views of the widget_item_todo_22_notime layout to typed fields. Both inflate overloads
 * inflate the layout and pass its root to bind. bind looks up each required child by id and either
 * builds the binding or throws, naming the first view it could not find. The root must be a
 * LinearLayout, and getRoot and the itemRoot field hold the same object.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetItemTodo22NotimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView habitName;

  @NonNull
  public final LinearLayout itemRoot;

  @NonNull
  public final ImageView ivTodoState;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvCountdown;

  /**
   * Private, so instances come only from bind, which has already found every view and cast it to
   * its field's type.
   */
  private WidgetItemTodo22NotimeBinding(@NonNull LinearLayout rootView, @NonNull TextView habitName,
      @NonNull LinearLayout itemRoot, @NonNull ImageView ivTodoState, @NonNull TextView tvContent,
      @NonNull TextView tvCountdown) {
    this.rootView = rootView;
    this.habitName = habitName;
    this.itemRoot = itemRoot;
    this.ivTodoState = ivTodoState;
    this.tvContent = tvContent;
    this.tvCountdown = tvCountdown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetItemTodo22NotimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws NullPointerException.
   * When it is false, parent may be null.
   */
  @NonNull
  public static WidgetItemTodo22NotimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent but never attaches to it, so the root can take layout params from
    // the parent; adding it is a separate step below, done only on request.
    View root = inflater.inflate(R.layout.widget_item_todo_22_notime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetItemTodo22NotimeBinding bind(@NonNull View rootView) {
    // The last id looked up is kept so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id it was looking for,
    // which sends control to the throw. For example, if tv_content is absent, habit_name and
    // iv_todo_state are found first, and the message names tv_content.
    missingId: {
      id = R.id.habit_name;
      TextView habitName = ViewBindings.findChildViewById(rootView, id);
      if (habitName == null) {
        break missingId;
      }

      // itemRoot is the root cast directly, not a lookup, so it is the same object as rootView. A
      // root that is not a LinearLayout throws ClassCastException here, once habit_name has been
      // found.
      LinearLayout itemRoot = (LinearLayout) rootView;

      id = R.id.iv_todo_state;
      ImageView ivTodoState = ViewBindings.findChildViewById(rootView, id);
      if (ivTodoState == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      return new WidgetItemTodo22NotimeBinding((LinearLayout) rootView, habitName, itemRoot,
          ivTodoState, tvContent, tvCountdown);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
