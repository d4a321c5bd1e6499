/*
 * Makes an ImageView square: it measures with the width spec in both directions, so its height
 * always follows whatever width the parent gives it.
 */
package ua.selvevel.stickers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewSq extends ImageView {

    public ImageViewSq(Context context) {
        super(context);
    }

    public ImageViewSq(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageViewSq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is dropped, so a fixed or wrap_content height from layout XML has no
        // effect here.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
