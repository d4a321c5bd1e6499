/*
 * Loads two typefaces from the app's assets on first request and caches each in a field, so later
 * calls reuse the same Typeface object.
 */
package ua.selvevel.stickers.util;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

    private Context context;
    private Typeface sfRegular;
    private Typeface impact;

    /**
     * The context is kept for asset access on later getter calls.
     */
    public Fonts(Context c) {
        context = c;
    }

    public Typeface getSfRegular() {
        if (sfRegular == null)
            return sfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Display-Regular.otf");
        else
            return sfRegular;
    }

    public Typeface getImpact() {
        if (impact == null)
            return impact = Typeface.createFromAsset(context.getAssets(), "fonts/impact.otf");
        else
            return impact;
    }
}
