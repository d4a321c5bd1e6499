/*
 * Gives the app one Fonts object, created on the first getFonts call and returned on every later
 * call.
 */
package ua.selvevel.stickers;

import ua.selvevel.stickers.util.Fonts;

/**
 * Holds the one Fonts instance of the app, so each typeface is loaded only once.
 */
public class Application extends android.app.Application {

    private Fonts fonts;

    public Fonts getFonts() {
        if (fonts == null)
            fonts = new Fonts(this);
        return fonts;
    }
}
