// Stand-in for the MaterialMenu library's MaterialMenuDrawable: a small drawable that draws the
// burger, arrow, X and check navigation icons in one colour; state changes are not animated.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum Stroke {
        THIN(2f), REGULAR(3f), EXTRA_THIN(1f);

        final float widthDp;

        Stroke(float widthDp) {
            this.widthDp = widthDp;
        }
    }

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    private static final float SIZE_DP = 24f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int sizePx;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        sizePx = Math.round(SIZE_DP * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(stroke.widthDp * density);
    }

    public void setIconState(IconState state) {
        iconState = state;
        invalidateSelf();
    }

    /** Switches to the new state at once (no animation). */
    public void animateIconState(IconState state) {
        // The MaterialMenu library plays a transition between the two icons here; in this stub the
        // new icon simply appears on the next draw.
        setIconState(state);
    }

    public IconState getIconState() {
        return iconState;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float side = Math.min(b.width(), b.height());
        if (side <= 0) {
            return;
        }
        canvas.save();
        // Draw on a 24 x 24 grid centred in the bounds.
        canvas.translate(b.exactCenterX() - side / 2f, b.exactCenterY() - side / 2f);
        float u = side / SIZE_DP;
        switch (iconState) {
            case BURGER:
                line(canvas, u, 3, 6, 21, 6);
                line(canvas, u, 3, 12, 21, 12);
                line(canvas, u, 3, 18, 21, 18);
                break;
            case ARROW:
                line(canvas, u, 4, 12, 20, 12);
                line(canvas, u, 4, 12, 11, 5);
                line(canvas, u, 4, 12, 11, 19);
                break;
            case X:
                line(canvas, u, 5, 5, 19, 19);
                line(canvas, u, 5, 19, 19, 5);
                break;
            case CHECK:
                line(canvas, u, 4, 12, 9, 17);
                line(canvas, u, 9, 17, 20, 6);
                break;
        }
        canvas.restore();
    }

    private void line(Canvas canvas, float u, float x1, float y1, float x2, float y2) {
        canvas.drawLine(x1 * u, y1 * u, x2 * u, y2 * u, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return sizePx;
    }

    @Override
    public int getIntrinsicHeight() {
        return sizePx;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
