/*
 * Binds the timer floating window, whose root is a MaterialCardView holding an icon and a time
 * text. inflate builds layout_timer_floating_window and passes its root to bind. bind casts the
 * root first, then requires both children, and either returns a binding that exposes the card
 * twice or throws, naming the missing id.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;
import com.google.android.material.card.MaterialCardView;

/**
 * 计时器悬浮窗 (layout_timer_floating_window.xml) 的 ViewBinding 类。
 */
public final class LayoutTimerFloatingWindowBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * 悬浮窗根卡片实例
     */
    @NonNull
    public final MaterialCardView cardRoot;

    /**
     * 悬浮窗中的图标
     */
    @NonNull
    public final IconView ivIcon;

    /**
     * 计时的时间显示文字
     */
    @NonNull
    public final TextView tvTime;

    private LayoutTimerFloatingWindowBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView cardRoot,
                                             @NonNull IconView ivIcon, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.cardRoot = cardRoot;
        this.ivIcon = ivIcon;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTimerFloatingWindowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTimerFloatingWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters; attaching by hand keeps the card as the view
        // passed to bind. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_timer_floating_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTimerFloatingWindowBinding bind(@NonNull View rootView) {
        // The cast sits outside the labeled block, so a root of another type fails with a
        // ClassCastException before any id is checked.
        MaterialCardView cardRoot = (MaterialCardView) rootView;
        int id;
        missingId:
        {
            // A failed lookup breaks out with id still naming that view; if tv_time is missing, id
            // holds R.id.tv_time when the throw runs.
            id = R.id.iv_icon;
            IconView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            // The same card is passed twice, so cardRoot and getRoot() return one object.
            return new LayoutTimerFloatingWindowBinding(cardRoot, cardRoot, ivIcon, tvTime);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
