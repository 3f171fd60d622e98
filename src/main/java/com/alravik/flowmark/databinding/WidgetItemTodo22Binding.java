/*
 * Binds the widget_item_todo_22 layout, a LinearLayout root holding a state image and four text
 * views, to typed final fields. The inflate methods build the tree from the layout resource and
 * pass it to bind. bind checks each child in order and only then constructs the binding, so an
 * instance always has every field set.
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

public final class WidgetItemTodo22Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView habitName;

    /**
     * This is the same object as rootView, since bind casts the root rather than searching for a
     * child.
     */
    @NonNull
    public final LinearLayout itemRoot;

    @NonNull
    public final ImageView ivTodoState;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final TextView tvTime;

    private WidgetItemTodo22Binding(@NonNull LinearLayout rootView, @NonNull TextView habitName,
            @NonNull LinearLayout itemRoot, @NonNull ImageView ivTodoState,
            @NonNull TextView tvContent, @NonNull TextView tvCountdown, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.habitName = habitName;
        this.itemRoot = itemRoot;
        this.ivTodoState = ivTodoState;
        this.tvContent = tvContent;
        this.tvCountdown = tvCountdown;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetItemTodo22Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetItemTodo22Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed so that attaching happens only through addView below. attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.widget_item_todo_22, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetItemTodo22Binding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves the first absent child's id. habit_name
        // is reported before the later ids if several are absent.
        missingId: {
            id = R.id.habit_name;
            TextView habitName = ViewBindings.findChildViewById(rootView, id);
            if (habitName == null) {
                break missingId;
            }

            // The cast happens between the habit_name and iv_todo_state lookups. A root that is
            // not a LinearLayout throws ClassCastException before the remaining ids are checked.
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

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            return new WidgetItemTodo22Binding((LinearLayout) rootView, habitName, itemRoot,
                    ivTodoState, tvContent, tvCountdown, tvTime);
        }
        // The absent id is turned into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
