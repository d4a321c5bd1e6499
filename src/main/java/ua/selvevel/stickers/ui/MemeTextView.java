/*
 * Draws outlined text by rendering the same TextView twice per frame, first as a thick stroke in
 * strokeColor and then as a normal fill in the view's own text colors. The constructors set the
 * stroke color, the stroke width and an Impact typeface loaded from assets. The XML constructors
 * read strokeColor and strokeWidth from the TextViewMeme styleable. onDraw changes the shared
 * TextPaint and the text color for the stroke pass, then restores them before the fill pass.
 */
package ua.selvevel.stickers.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ua.selvevel.stickers.R;

public class MemeTextView extends TextView {
    private int strokeColor;
    private int strokeWidth;
    private Typeface fontImpact;

    public MemeTextView(Context context) {
        super(context);
        this.strokeColor = ContextCompat.getColor(context, R.color.colorAccent);
        // Converts 4 dp into pixels for this screen, truncated by the int cast; at density 2.0
        // that gives 8 px.
        this.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, this.getResources()
                        .getDisplayMetrics());
        this.fontImpact = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.otf");
    }

    public MemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.TextViewMeme);
        // Attribute values override the fields, and the TypedArray is recycled once both have been
        // read.
        this.strokeColor = styledAttrs.getColor(R.styleable.TextViewMeme_strokeColor,
                this.strokeColor);
        this.strokeWidth = styledAttrs.getDimensionPixelSize(
                R.styleable.TextViewMeme_strokeWidth, this.strokeWidth);
        styledAttrs.recycle();
        fontImpact = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.otf");
    }

    public MemeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.TextViewMeme);
        this.strokeColor = styledAttrs.getColor(R.styleable.TextViewMeme_strokeColor,
                this.strokeColor);
        this.strokeWidth = styledAttrs.getDimensionPixelSize(
                R.styleable.TextViewMeme_strokeWidth, this.strokeWidth);
        styledAttrs.recycle();
        fontImpact = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.otf");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saves the real text colors before they are replaced by the stroke color, so the fill
        // pass can put them back.
        ColorStateList textColor = this.getTextColors();
        TextPaint paint = this.getPaint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeMiter(10);
        paint.setTypeface(fontImpact);
        // setFlags replaces the whole flag set, so anti-aliasing is the only paint flag left on.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.setTextColor(this.strokeColor);
        paint.setStrokeWidth(this.strokeWidth);
        super.onDraw(canvas);
        // The fill is drawn second so it sits on top of the stroke; drawing in the other order
        // would hide the inner half of the outline.
        paint.setStyle(Paint.Style.FILL);
        this.setTextColor(textColor);

        super.onDraw(canvas);
    }
}
