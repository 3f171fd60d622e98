/*
 * Gives typed, non-null references to the views of the sheet_create_sub_todo layout, so callers
 * avoid repeated id lookups. Control enters through either inflate overload, which inflates the
 * layout and hands its root to bind, or through bind directly on a root inflated elsewhere. bind
 * looks up twenty-six views by id in a fixed order and stops at the first one that is absent. Only
 * when every lookup succeeds does it build an instance holding them all. The result is immutable:
 * each reference is a final field set once in the private constructor, and getRoot returns the
 * layout's top-level LinearLayout.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.SwitchButton;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing this
 * concrete type.
 */
public final class SheetCreateSubTodoBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which narrows the return type from View to
     * LinearLayout; it holds the same object bind received, after the cast.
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
    public final BottomSheetDragHandleView dragHandle;

    @NonNull
    public final EditText etName;

    @NonNull
    public final TextInputEditText etNote;

    /**
     * A ConstraintLayout Group has no children of its own; changing its visibility applies to the
     * views it references. It is looked up like any other view, but it is not a container.
     */
    @NonNull
    public final Group groupCheckTime;

    @NonNull
    public final MaterialButton ivAddDay;

    @NonNull
    public final MaterialButton ivDateYestoday;

    @NonNull
    public final RecyclerView rvHabits;

    @NonNull
    public final RecyclerView rvPreviewList;

    @NonNull
    public final SwitchButton swTodoRemind;

    @NonNull
    public final SwitchButton swTodoTime;

    @NonNull
    public final TextView tvLinkHabitTitle;

    @NonNull
    public final TextView tvTitleNote;

    @NonNull
    public final TextView tvTodoCreate;

    @NonNull
    public final ImageView tvTodoRemind;

    @NonNull
    public final TextView tvTodoTime;

    @NonNull
    public final View viewColor;

    @NonNull
    public final View viewDateBg;

    @NonNull
    public final View viewHabitBg;

    @NonNull
    public final View viewNoteBg;

    @NonNull
    public final View viewTitleBg;

    private SheetCreateSubTodoBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout bottomConstLayout, @NonNull TextView bottomsheetTitle,
            @NonNull Button btnCancle, @NonNull Button btnDate, @NonNull Button btnSave,
            @NonNull Button btnTime, @NonNull BottomSheetDragHandleView dragHandle,
            @NonNull EditText etName, @NonNull TextInputEditText etNote,
            @NonNull Group groupCheckTime, @NonNull MaterialButton ivAddDay,
            @NonNull MaterialButton ivDateYestoday, @NonNull RecyclerView rvHabits,
            @NonNull RecyclerView rvPreviewList, @NonNull SwitchButton swTodoRemind,
            @NonNull SwitchButton swTodoTime, @NonNull TextView tvLinkHabitTitle,
            @NonNull TextView tvTitleNote, @NonNull TextView tvTodoCreate,
            @NonNull ImageView tvTodoRemind, @NonNull TextView tvTodoTime, @NonNull View viewColor,
            @NonNull View viewDateBg, @NonNull View viewHabitBg, @NonNull View viewNoteBg,
            @NonNull View viewTitleBg) {
        this.rootView = rootView;
        this.bottomConstLayout = bottomConstLayout;
        this.bottomsheetTitle = bottomsheetTitle;
        this.btnCancle = btnCancle;
        this.btnDate = btnDate;
        this.btnSave = btnSave;
        this.btnTime = btnTime;
        this.dragHandle = dragHandle;
        this.etName = etName;
        this.etNote = etNote;
        this.groupCheckTime = groupCheckTime;
        this.ivAddDay = ivAddDay;
        this.ivDateYestoday = ivDateYestoday;
        this.rvHabits = rvHabits;
        this.rvPreviewList = rvPreviewList;
        this.swTodoRemind = swTodoRemind;
        this.swTodoTime = swTodoTime;
        this.tvLinkHabitTitle = tvLinkHabitTitle;
        this.tvTitleNote = tvTitleNote;
        this.tvTodoCreate = tvTodoCreate;
        this.tvTodoRemind = tvTodoRemind;
        this.tvTodoTime = tvTodoTime;
        this.viewColor = viewColor;
        this.viewDateBg = viewDateBg;
        this.viewHabitBg = viewHabitBg;
        this.viewNoteBg = viewNoteBg;
        this.viewTitleBg = viewTitleBg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the view given to bind, not a copy; on the inflate path this is the freshly
        // inflated layout root.
        return rootView;
    }

    @NonNull
    public static SheetCreateSubTodoBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout_ attributes have no parent to turn them into
        // LayoutParams until the view is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SheetCreateSubTodoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so the returned View is the layout's own root
        // rather than the parent, which is what bind needs. A non-null parent is still used to
        // build matching LayoutParams for that root.
        View root = inflater.inflate(R.layout.sheet_create_sub_todo, parent, false);
        // Adding the root here gives the same hierarchy as attaching during inflation, while root
        // keeps pointing at the layout's top view rather than at the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a root inflated elsewhere. It must be the layout's top LinearLayout, because the
     * cast before construction rejects any other view type even when all child lookups succeed.
     */
    @NonNull
    public static SheetCreateSubTodoBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // The labeled block lets each failed lookup jump straight to the error code below without
        // deep nesting; reaching the return inside it means all twenty-six views were found.
        missingId: {
            id = R.id.bottom_const_layout;
            // findChildViewById searches the views under rootView by id. Its generic result is
            // cast to the variable's type, so a view of another class under this id fails with a
            // ClassCastException here rather than being treated as missing.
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

            id = R.id.tv_link_habit_title;
            TextView tvLinkHabitTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLinkHabitTitle == null) {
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

            id = R.id.view_title_bg;
            View viewTitleBg = ViewBindings.findChildViewById(rootView, id);
            // Last lookup. If any earlier one had failed, control would already be past the
            // return, with id still holding that earlier view's id.
            if (viewTitleBg == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter order. Several parameters
            // share a type (four Buttons, five plain Views, two RecyclerViews), so swapping two of
            // them still compiles but silently binds the wrong fields.
            return new SheetCreateSubTodoBinding((LinearLayout) rootView, bottomConstLayout,
                    bottomsheetTitle, btnCancle, btnDate, btnSave, btnTime, dragHandle, etName,
                    etNote, groupCheckTime, ivAddDay, ivDateYestoday, rvHabits, rvPreviewList,
                    swTodoRemind, swTodoTime, tvLinkHabitTitle, tvTitleNote, tvTodoCreate,
                    tvTodoRemind, tvTodoTime, viewColor, viewDateBg, viewHabitBg, viewNoteBg,
                    viewTitleBg);
        }
        // Reached only through a break, so id is the id whose lookup returned null.
        // getResourceName turns it into a full name of the form package:id/entry; for example, a
        // missing et_name yields a name ending in id/et_name.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing view is reported, since the lookups after it never run. The
        // exception is unchecked, so neither bind nor the inflate overloads declare it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
