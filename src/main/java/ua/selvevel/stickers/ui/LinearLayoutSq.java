/*
 * Makes a RelativeLayout square: the width spec is passed as the height spec too, so the layout
 * and its children are sized against the same constraint in both directions.
 */
package ua.selvevel.stickers.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LinearLayoutSq extends RelativeLayout {

    public LinearLayoutSq(Context context) {
        super(context);
    }

    public LinearLayoutSq(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearLayoutSq(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, an exact width of 300 px yields a 300 px tall layout, whatever height the
        // parent asked for.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
