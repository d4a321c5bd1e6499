// Stand-in for FirebaseApp: only holds the application context, for FirebaseRemoteConfig
// .getInstance(), which takes no Context. FirebaseInitProvider hands it over at start-up; where
// providers are not started (Robolectric does not install manifest providers by default) the
// running process's Application is used instead.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Called by FirebaseInitProvider; a later call replaces the earlier context. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /** The app with the current Application's context (a new Application replaces an old one). */
    public static synchronized FirebaseApp getInstance() {
        Context current = currentApplication();
        if (current != null && (instance == null || instance.applicationContext != current)) {
            instance = new FirebaseApp(current);
        }
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized (FirebaseInitProvider did not run)");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
