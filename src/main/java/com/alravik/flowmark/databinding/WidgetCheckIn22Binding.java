/*
 * Wraps the widget_check_in22 layout so callers reach its views through typed fields instead of
 * repeated id lookups. Either inflate overload builds the view tree from
 * R.layout.widget_check_in22 and hands its root to bind. bind finds each required child by id,
 * stops at the first one absent, and otherwise passes every view to the private constructor. The
 * fields hold four numbered sets of views (container, count text, icon, label text and ring
 * image), plus a background image and the root frame. Once built, the object only returns those
 * references and keeps no other state.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

/**
 * A view binding for resource layout 'widget_check_in22.xml'.
 */
public final class WidgetCheckIn22Binding implements ViewBinding {
    /**
     * Same FrameLayout instance as widgetRoot; getRoot returns it so callers can show or attach
     * the whole tree.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Resource ID: 'habit_container_1'.
     */
    @NonNull
    public final FrameLayout habitContainer1;

    /**
     * Resource ID: 'habit_container_2'.
     */
    @NonNull
    public final FrameLayout habitContainer2;

    /**
     * Resource ID: 'habit_container_3'.
     */
    @NonNull
    public final FrameLayout habitContainer3;

    /**
     * Resource ID: 'habit_container_4'.
     */
    @NonNull
    public final FrameLayout habitContainer4;

    /**
     * Resource ID: 'habit_count_1'.
     */
    @NonNull
    public final TextView habitCount1;

    /**
     * Resource ID: 'habit_count_2'.
     */
    @NonNull
    public final TextView habitCount2;

    /**
     * Resource ID: 'habit_count_3'.
     */
    @NonNull
    public final TextView habitCount3;

    /**
     * Resource ID: 'habit_count_4'.
     */
    @NonNull
    public final TextView habitCount4;

    /**
     * Resource ID: 'habit_icon_1'.
     */
    @NonNull
    public final ImageView habitIcon1;

    /**
     * Resource ID: 'habit_icon_2'.
     */
    @NonNull
    public final ImageView habitIcon2;

    /**
     * Resource ID: 'habit_icon_3'.
     */
    @NonNull
    public final ImageView habitIcon3;

    /**
     * Resource ID: 'habit_icon_4'.
     */
    @NonNull
    public final ImageView habitIcon4;

    /**
     * Resource ID: 'habit_text_1'.
     */
    @NonNull
    public final TextView habitText1;

    /**
     * Resource ID: 'habit_text_2'.
     */
    @NonNull
    public final TextView habitText2;

    /**
     * Resource ID: 'habit_text_3'.
     */
    @NonNull
    public final TextView habitText3;

    /**
     * Resource ID: 'habit_text_4'.
     */
    @NonNull
    public final TextView habitText4;

    /**
     * Resource ID: 'ring_1'.
     */
    @NonNull
    public final ImageView ring1;

    /**
     * Resource ID: 'ring_2'.
     */
    @NonNull
    public final ImageView ring2;

    /**
     * Resource ID: 'ring_3'.
     */
    @NonNull
    public final ImageView ring3;

    /**
     * Resource ID: 'ring_4'.
     */
    @NonNull
    public final ImageView ring4;

    /**
     * Resource ID: 'widget_background'.
     */
    @NonNull
    public final ImageView widgetBackground;

    /**
     * Resource ID: 'widget_root'.
     */
    @NonNull
    public final FrameLayout widgetRoot;

    /**
     * Only bind calls this, and only after every lookup has returned a non-null view, so each
     * field stays non-null for the object's life. The argument order must match the call in bind
     * exactly, because many parameters share a type and a swap would still compile.
     */
    private WidgetCheckIn22Binding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout habitContainer1, @NonNull FrameLayout habitContainer2,
            @NonNull FrameLayout habitContainer3, @NonNull FrameLayout habitContainer4,
            @NonNull TextView habitCount1, @NonNull TextView habitCount2,
            @NonNull TextView habitCount3, @NonNull TextView habitCount4,
            @NonNull ImageView habitIcon1, @NonNull ImageView habitIcon2,
            @NonNull ImageView habitIcon3, @NonNull ImageView habitIcon4,
            @NonNull TextView habitText1, @NonNull TextView habitText2, @NonNull TextView habitText3,
            @NonNull TextView habitText4, @NonNull ImageView ring1, @NonNull ImageView ring2,
            @NonNull ImageView ring3, @NonNull ImageView ring4,
            @NonNull ImageView widgetBackground, @NonNull FrameLayout widgetRoot) {
        // rootView and widgetRoot receive the same instance from bind.
        this.rootView = rootView;
        this.habitContainer1 = habitContainer1;
        this.habitContainer2 = habitContainer2;
        this.habitContainer3 = habitContainer3;
        this.habitContainer4 = habitContainer4;
        this.habitCount1 = habitCount1;
        this.habitCount2 = habitCount2;
        this.habitCount3 = habitCount3;
        this.habitCount4 = habitCount4;
        this.habitIcon1 = habitIcon1;
        this.habitIcon2 = habitIcon2;
        this.habitIcon3 = habitIcon3;
        this.habitIcon4 = habitIcon4;
        this.habitText1 = habitText1;
        this.habitText2 = habitText2;
        this.habitText3 = habitText3;
        this.habitText4 = habitText4;
        this.ring1 = ring1;
        this.ring2 = ring2;
        this.ring3 = ring3;
        this.ring4 = ring4;
        this.widgetBackground = widgetBackground;
        this.widgetRoot = widgetRoot;
    }

    /**
     * Returns the outermost view of the bound tree, typed as FrameLayout instead of the plain View
     * in ViewBinding, which the cast in bind makes valid.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static WidgetCheckIn22Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because attaching calls addView on it.
     */
    @NonNull
    public static WidgetCheckIn22Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes parent but never attaches during inflation. inflate therefore returns this
        // layout's own root rather than the parent, and still gives it layout params generated by
        // parent when parent is non-null.
        View root = inflater.inflate(R.layout.widget_check_in22, parent, false);
        // Attaching happens here by hand after inflating, so the binding is built from the
        // inflated root in both cases.
        if (attachToParent) {
            parent.addView(root);
        }
        // A layout lacking any required id fails at this point with the NullPointerException
        // thrown by bind.
        return bind(root);
    }

    /**
     * Checks the required children in a fixed order and returns as soon as all of them are found.
     * rootView must be a FrameLayout, or the later cast throws ClassCastException.
     */
    @NonNull
    public static WidgetCheckIn22Binding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Breaking out of this labeled block skips the return and falls through to the error path,
        // with id still naming the lookup that failed.
        missingId: {
            // findChildViewById searches the views below rootView, so null means no descendant
            // carries this id.
            id = R.id.habit_container_1;
            FrameLayout habitContainer1 = ViewBindings.findChildViewById(rootView, id);
            // Once a lookup fails, the later ones are skipped, so only the first missing view is
            // reported. If both habit_container_1 and ring_4 are absent, the message names
            // habit_container_1.
            if (habitContainer1 == null) {
                break missingId;
            }

            id = R.id.habit_container_2;
            FrameLayout habitContainer2 = ViewBindings.findChildViewById(rootView, id);
            if (habitContainer2 == null) {
                break missingId;
            }

            id = R.id.habit_container_3;
            FrameLayout habitContainer3 = ViewBindings.findChildViewById(rootView, id);
            if (habitContainer3 == null) {
                break missingId;
            }

            id = R.id.habit_container_4;
            FrameLayout habitContainer4 = ViewBindings.findChildViewById(rootView, id);
            if (habitContainer4 == null) {
                break missingId;
            }

            // A view of the wrong type at this id surfaces as a ClassCastException at this
            // assignment, not as a missing-view error.
            id = R.id.habit_count_1;
            TextView habitCount1 = ViewBindings.findChildViewById(rootView, id);
            if (habitCount1 == null) {
                break missingId;
            }

            id = R.id.habit_count_2;
            TextView habitCount2 = ViewBindings.findChildViewById(rootView, id);
            if (habitCount2 == null) {
                break missingId;
            }

            id = R.id.habit_count_3;
            TextView habitCount3 = ViewBindings.findChildViewById(rootView, id);
            if (habitCount3 == null) {
                break missingId;
            }

            id = R.id.habit_count_4;
            TextView habitCount4 = ViewBindings.findChildViewById(rootView, id);
            if (habitCount4 == null) {
                break missingId;
            }

            id = R.id.habit_icon_1;
            ImageView habitIcon1 = ViewBindings.findChildViewById(rootView, id);
            if (habitIcon1 == null) {
                break missingId;
            }

            id = R.id.habit_icon_2;
            ImageView habitIcon2 = ViewBindings.findChildViewById(rootView, id);
            if (habitIcon2 == null) {
                break missingId;
            }

            id = R.id.habit_icon_3;
            ImageView habitIcon3 = ViewBindings.findChildViewById(rootView, id);
            if (habitIcon3 == null) {
                break missingId;
            }

            id = R.id.habit_icon_4;
            ImageView habitIcon4 = ViewBindings.findChildViewById(rootView, id);
            if (habitIcon4 == null) {
                break missingId;
            }

            id = R.id.habit_text_1;
            TextView habitText1 = ViewBindings.findChildViewById(rootView, id);
            if (habitText1 == null) {
                break missingId;
            }

            id = R.id.habit_text_2;
            TextView habitText2 = ViewBindings.findChildViewById(rootView, id);
            if (habitText2 == null) {
                break missingId;
            }

            id = R.id.habit_text_3;
            TextView habitText3 = ViewBindings.findChildViewById(rootView, id);
            if (habitText3 == null) {
                break missingId;
            }

            id = R.id.habit_text_4;
            TextView habitText4 = ViewBindings.findChildViewById(rootView, id);
            if (habitText4 == null) {
                break missingId;
            }

            id = R.id.ring_1;
            ImageView ring1 = ViewBindings.findChildViewById(rootView, id);
            if (ring1 == null) {
                break missingId;
            }

            id = R.id.ring_2;
            ImageView ring2 = ViewBindings.findChildViewById(rootView, id);
            if (ring2 == null) {
                break missingId;
            }

            id = R.id.ring_3;
            ImageView ring3 = ViewBindings.findChildViewById(rootView, id);
            if (ring3 == null) {
                break missingId;
            }

            id = R.id.ring_4;
            ImageView ring4 = ViewBindings.findChildViewById(rootView, id);
            if (ring4 == null) {
                break missingId;
            }

            // widget_background is the last child checked; once it passes, every field except
            // widgetRoot has a view.
            id = R.id.widget_background;
            ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
            if (widgetBackground == null) {
                break missingId;
            }

            // The root carries widget_root itself, and a search among its children cannot return
            // the root. It is therefore taken from rootView directly.
            FrameLayout widgetRoot = (FrameLayout) rootView;

            // rootView is passed twice, as the private root and as widgetRoot, so both fields
            // point to one view.
            return new WidgetCheckIn22Binding((FrameLayout) rootView, habitContainer1,
                    habitContainer2, habitContainer3, habitContainer4, habitCount1, habitCount2,
                    habitCount3, habitCount4, habitIcon1, habitIcon2, habitIcon3, habitIcon4,
                    habitText1, habitText2, habitText3, habitText4, ring1, ring2, ring3, ring4,
                    widgetBackground, widgetRoot);
        }
        // Reached only through a break. getResourceName turns the numeric id into a full name such
        // as com.alravik.flowmark:id/ring_3.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers that want to handle a failed bind must catch NullPointerException, and the
        // message carries the full resource name found above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
