// Stand-in for PhotoView: an ImageView whose image can be zoomed and panned through its image matrix.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attacher = new PhotoViewAttacher(this);
        attacher.update();
    }

    public PhotoViewAttacher getAttacher() { return attacher; }

    public float getScale() { return attacher.getScale(); }

    public void setScale(float scale) { attacher.setScale(scale); }

    public RectF getDisplayRect() { return attacher.getDisplayRect(); }

    /** The image is always placed by the attacher's matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Every requested scale type is dropped here, unlike PhotoView, which fits the image by
        // it; this stub always fits the image centred within the padding.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) attacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) attacher.update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (attacher != null) attacher.update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }
}
