/*
 * Runs the launch screen: it schedules alarms, starts the ad SDKs, then fetches Firebase Remote
 * Config and copies its values into Preferences before calling getApiMain. getApiMain starts two
 * flows side by side: an interstitial ad through showAds and the start request through start. Each
 * flow ends by calling startApp or startAppFirebase. Those launchers open ActivityMain only when
 * isAds is false and isData is true, so whichever flow ends last opens the main screen, with the
 * offline extra when isFirebase is set. A ten-second timer calls getApiMain if Remote Config has
 * not answered, and the isRemoteConfig and isRemoteTimeout flags stop the fetch and the timer from
 * both starting the flows.
 */
package ua.selvevel.stickers.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import ua.selvevel.stickers.Application;
import ua.selvevel.stickers.BuildConfig;
import ua.selvevel.stickers.R;
import ua.selvevel.stickers.async.AsyncStar;
import ua.selvevel.stickers.receiver.TimeAlarm;
import ua.selvevel.stickers.struct.str_api_start;
import ua.selvevel.stickers.ui.MemeTextView;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.InternetConnection;
import ua.selvevel.stickers.util.Preferences;
import ua.selvevel.stickers.util.Utils;

/**
 * Holds the boolean flags that the Remote Config callbacks, the timeout, the ad listener and the
 * start request share; these flags decide who calls getApiMain and when ActivityMain opens.
 */
public class ActivitySplash extends AppCompatActivity {

    //Handler
    private Handler handler;

    //Ads
    private MoPubInterstitial interstitial;
    /**
     * True from getApiMain until the interstitial fails, is dismissed or no connection is found;
     * while it is true, startApp and startAppFirebase return without launching.
     */
    private boolean isAds;
    /**
     * Reset to false by getApiMain and set true once start() gets a format error, an internet
     * error or an OK response; any other code leaves it false, so nothing launches until a retry
     * gets one of those three.
     */
    private boolean isData;
    /**
     * Chooses the launcher: true after a format or internet error, so ActivityMain gets p_offline,
     * and false after an OK response. Before the first response it is false, so ad callbacks call
     * startApp, which still waits on isData.
     */
    private boolean isFirebase;
    /**
     * Set when the fetch completes or fails; the timeout does nothing once it is true.
     */
    private boolean isRemoteConfig;
    /**
     * Set when the ten-second timer fires before the fetch answers; fetch callbacks that arrive
     * later then return, so this path calls getApiMain only once.
     */
    private boolean isRemoteTimeout;

    //View
    private RelativeLayout llContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it posts to the main thread's looper; it runs the Remote Config
        // timeout and the delayed finish of both launchers.
        handler = new Handler();
        setContentView(R.layout.activity_start);
        // On API 19 and above the status bar is made translucent so the layout can draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Both flags start false on each creation; the fetch callbacks and the timeout below read
        // them.
        this.isRemoteConfig = false;
        this.isRemoteTimeout = false;
        //SetAlarm
        Utils mUtils = new Utils(getApplicationContext());
        // Three alarms are registered through Utils, each with a time string and its own TimeAlarm
        // id so they stay distinct.
        mUtils.setRepeatingAlarm("10:00", TimeAlarm.ID_ALARM_CHECK_UPD_10_00);
        mUtils.setRepeatingAlarm("15:00", TimeAlarm.ID_ALARM_CHECK_UPD_15_00);
        mUtils.setRepeatingAlarm("20:00", TimeAlarm.ID_ALARM_CHECK_UPD_20_00);
        //Hash
        try {
            // Reads the signing certificates of this package; each one is hashed below and logged
            // in Base64 under the KeyHash tag.
            @SuppressLint("PackageManagerGetSignatures") Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                // A fresh digest is taken for each signature, so each logged hash covers one
                // certificate only.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package or digest algorithm is only printed; onCreate carries on with the
            // ad and config setup.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        //AdsDevice
        AdSettings.addTestDevice("40f3784217f7117186be802988314546");
        AdSettings.addTestDevice("0E1E3E71229CF3F1D2FD2EFB40AF596E");
        AdSettings.addTestDevice("DA2325D05CB3FFBC3D9DF29E4396C101");
        //Start Ads
        MobileAds.initialize(this);
        // Carries the npa flag, set to "1" only when the stored consent status is
        // NON_PERSONALIZED.
        Bundle extras = new Bundle();
        //AdMob Non-Personal Ads
        if (ConsentInformation.getInstance(this).getConsentStatus() == ConsentStatus.NON_PERSONALIZED)
            extras.putString("npa", "1");
        //Config
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(getString(R.string.mopub_banner)).build(), null);
        // Each call builds a SdkConfiguration from an ad unit id string resource and passes no
        // completion listener.
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(getString(R.string.mopub_interstitial_start)).build(), null);
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(getString(R.string.mopub_interstitial_start)).build(), null);
        MoPub.initializeSdk(this, new SdkConfiguration.Builder(getString(R.string.mopub_interstitial_start)).build(), null);
        //Title Font
        MemeTextView tvTitle = findViewById(R.id.SPLASH_TITLE);
        // The title typeface comes from the font holder kept on the Application object.
        tvTitle.setTypeface(((Application) getApplication()).getFonts().getImpact());
        //Content
        llContent = findViewById(R.id.SPLASH_CONTENT);
        //Footer
        TextView tvFooterTitle = findViewById(R.id.SPLASH_FOOTER);
        // The footer shows a year span from 2016: in 2016 the argument is "2016", and in any later
        // year Y it becomes "2016 - Y", formatted into splash_company.
        Calendar c = Calendar.getInstance();
        int year_current = c.get(Calendar.YEAR);
        if (2016 == year_current) {
            tvFooterTitle.setText(getString(R.string.splash_company, String.valueOf(year_current)));
        } else {
            tvFooterTitle.setText(getString(R.string.splash_company, String.valueOf(2016) + " - " + String.valueOf(year_current)));
        }
        //Firebase Remote Config
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Values from the XML defaults are returned by the getters until a fetch is activated.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // fetch(3600) treats cached values younger than 3600 seconds as fresh, so a relaunch
        // within the hour needs no network fetch. The completion listener is bound to this
        // activity and is removed when it stops.
        firebaseRemoteConfig.fetch(3600).addOnCompleteListener(this, task -> {
            Log.e("FirebaseRemoteConfig", "onComplete");
            // Only a successful fetch is activated; otherwise the getters keep the last active or
            // default values.
            if (task.isSuccessful())
                firebaseRemoteConfig.activateFetched();
            // Set before the early return, so a timeout that fires later finds it true and does
            // nothing.
            isRemoteConfig = true;
            // The timeout has already called getApiMain(), or the fetch failed and the failure
            // listener below goes on. Going on here would start the ad and data flow a second
            // time. The fetched values are still activated above for later reads.
            if (isRemoteTimeout || !task.isSuccessful())
                return;
            //Values
            String api_domain = firebaseRemoteConfig.getString("api_url_base");
            // The API base URL and salt are written to Preferences together below.
            String api_salt = firebaseRemoteConfig.getString("api_salt");

            long android_lang = firebaseRemoteConfig.getLong("android_language");
            long android_ads_count = firebaseRemoteConfig.getLong("android_ads_filter");
            long android_ads_user = firebaseRemoteConfig.getLong("android_ads_user");
            long android_ads_view = firebaseRemoteConfig.getLong("android_ads_view");

            String android_crazy_title = firebaseRemoteConfig.getString("android_crazy_title");
            boolean android_crazy_view = firebaseRemoteConfig.getBoolean("android_crazy_view");
            String android_crazy_url = firebaseRemoteConfig.getString("android_crazy_link");
            String android_crazy_icon = firebaseRemoteConfig.getString("android_crazy_icon");
            String android_crazy_image = firebaseRemoteConfig.getString("android_crazy_cover");
            String android_crazy_text = firebaseRemoteConfig.getString("android_crazy_text");
            long android_crazy_position = firebaseRemoteConfig.getLong("android_crazy_pos");

            String android_game_title = firebaseRemoteConfig.getString("android_game_title");
            boolean android_game_view = firebaseRemoteConfig.getBoolean("android_game_view");
            String android_game_url = firebaseRemoteConfig.getString("android_game_link");
            String android_game_text = firebaseRemoteConfig.getString("android_game_text");
            String android_game_icon = firebaseRemoteConfig.getString("android_game_icon");
            String android_game_image = firebaseRemoteConfig.getString("android_game_cover");
            long android_game_position = firebaseRemoteConfig.getLong("android_game_pos");

            boolean android_update_required = firebaseRemoteConfig.getBoolean("android_update_required");

            long android_stickers_limit = firebaseRemoteConfig.getLong("android_sticker_limit");
            long android_categories_limit = firebaseRemoteConfig.getLong("android_categories_limit");

            long android_app_version = firebaseRemoteConfig.getLong("android_app_version");
            String android_app_url = firebaseRemoteConfig.getString("android_app_url");
            //MainConfig
            Preferences prefs = new Preferences(getApplicationContext());
            prefs.setApiConfug(api_domain, api_salt);
            // Each long value is cast to int; a value above Integer.MAX_VALUE wraps, so 2147483648
            // would be stored as -2147483648.
            prefs.setLanguages((int) android_lang);
            prefs.setAdsCount((int) android_ads_count);
            prefs.setAdsViewPosition((int) android_ads_view);
            prefs.setAdsUser((int) android_ads_user);
            // Each of the two promo entries is passed as title, visibility flag, link, icon,
            // cover, text and position, in that order.
            prefs.setMenuPromo(
                    android_crazy_title, android_crazy_view, android_crazy_url, android_crazy_icon, android_crazy_image,
                    android_crazy_text, android_crazy_position,
                    android_game_title, android_game_view, android_game_url, android_game_icon, android_game_image,
                    android_game_text, android_game_position
            );
            //Firebase Limit
            prefs.setFirebaseLimCategories((int) android_categories_limit);
            // The sticker and category limits from Remote Config are stored for later reads.
            prefs.setFirebaseLimStikers((int) android_stickers_limit);
            //Update App
            if (android_app_version > BuildConfig.VERSION_CODE) {
                // Shown when the remote android_app_version is above this build's version code. It
                // cannot be cancelled, so back does not skip it.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySplash.this, R.style.AlertDialogTheme)
                        .setCancelable(false)
                        .setTitle(getString(R.string.dialog_update_title))
                        .setMessage(getString(R.string.dialog_update_text))
                        .setPositiveButton(getString(R.string.dialog_update), (dialog, which) -> {
                            // Opens android_app_url for viewing and closes the splash, so
                            // getApiMain is never called on this path.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(android_app_url));
                            startActivity(intent);
                            finish();
                        })
                        .setNeutralButton(getString(R.string.dialog_cancel), (dialog, which) -> {
                            // When android_update_required is true this button starts nothing, and
                            // since isRemoteConfig is already set, the timeout does not call
                            // getApiMain either.
                            if (!android_update_required) {
                                getApiMain();
                            }
                        });
                //Show
                alertDialog.show();
            } else {
                // The remote version is not above this build, so the flows start at once.
                getApiMain();
            }
        }).addOnFailureListener(e -> {
            Log.e("FirebaseRemoteConfig", "onFailure", e);
            // Marks the fetch as answered so the ten-second timeout does nothing later.
            isRemoteConfig = true;
            // The timeout has already called getApiMain, so calling it again would start a second
            // ad and data flow.
            if (isRemoteTimeout) {
                return;
            }
            // Waits 1500 ms on the content view's queue and then goes on with the last active or
            // default values. The isFinishing check skips this if the activity is closing by then.
            llContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    getApiMain();
                }
            }, 1500);
        });
        //Remote Config Timeout
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A splash that is already closing must not start the ad and data flows.
                if (isFinishing()) {
                    return;
                }
                // The fetch has already answered, and its own callbacks go on from there.
                if (isRemoteConfig) {
                    return;
                }
                // The flag is set before getApiMain so that a fetch answer arriving later returns
                // early.
                isRemoteTimeout = true;
                getApiMain();
            }
        }, 10000);
    }

    /**
     * Entry point for both flows. Resetting isData here matters: with no connection, showAds sets
     * isAds false and calls startApp, which returns because isData is still false, and the launch
     * then happens when start() sets isData.
     */
    public void getApiMain() {
        Log.i("DEBUG", "ADS");
        isAds = true;
        isData = false;
        // showAds runs before start; its no-connection branch relies on isData still being false.
        showAds();
        openMain();
    }

    private void openMain() {
        //Async Start
        start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // interstitial stays null when showAds found no connection, hence the null check.
        if (interstitial != null) {
            interstitial.destroy();
        }
    }

    private void showAds() {
        //Check Connected
        if (!InternetConnection.checkConnection(this)) {
            isAds = false;
            //Start App
            if (isFirebase) {
                startAppFirebase();
            } else {
                startApp();
            }
            return;
        }
        //Show Ads
        new Preferences(getApplicationContext());
        // The start ad unit's interstitial; the listener callbacks below end the ad flow or log
        // events.
        interstitial = new MoPubInterstitial(ActivitySplash.this, getString(R.string.mopub_interstitial_start));
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                // A load that finishes after the splash has started closing is not shown.
                if (isFinishing()) {
                    return;
                }
                // The ad is shown only if it reports ready; if not, the flow waits for another
                // callback.
                if (interstitial.isReady()) {
                    interstitial.show();
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                if (isFinishing()) {
                    return;
                }
                // A failed load ends the ad flow, so the launcher now waits only on isData.
                isAds = false;
                //Start App
                if (isFirebase) {
                    startAppFirebase();
                } else {
                    startApp();
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                //FirebaseEvent
                Bundle bundle = new Bundle();
                bundle.putString("Activity", ActivitySplash.class.getName());
                bundle.putString("Type", "Start");
                bundle.putString("ContentType", "Ads");
                // Firebase event names cannot contain spaces, so the Firebase name has underscores
                // while the Facebook logger gets the name as written; "Interstitial" has no spaces
                // and stays the same.
                FirebaseAnalytics.getInstance(ActivitySplash.this).logEvent("Interstitial".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(ActivitySplash.this).logEvent("Interstitial", bundle);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                //FirebaseEvent
                Bundle bundle = new Bundle();
                bundle.putString("Activity", ActivitySplash.class.getName());
                bundle.putString("Type", "Start");
                bundle.putString("ContentType", "Ads");
                // Here the replace turns "Interstitial Click" into "Interstitial_Click" for
                // Firebase.
                FirebaseAnalytics.getInstance(ActivitySplash.this).logEvent("Interstitial Click".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(ActivitySplash.this).logEvent("Interstitial Click", bundle);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                if (isFinishing()) {
                    return;
                }
                // Closing the ad ends the ad flow; if the data has already arrived, this call is
                // the one that opens ActivityMain.
                isAds = false;
                //Start App
                if (isFirebase) {
                    startAppFirebase();
                } else {
                    startApp();
                }
            }
        });
        interstitial.load();
    }

    private void start() {
        // AsyncStar runs the start request, and the response code in onPostExecute decides which
        // launcher runs or whether a retry is offered.
        new AsyncStar(this, new AsyncStar.AsyncInterface() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(str_api_start result) {
                // A result arriving after the splash has started closing is ignored.
                if (isFinishing()) {
                    return;
                }
                switch (result.getResponse()) {
                    // Format error: an Api_Error event with the response code is logged, then the
                    // data flow ends in offline mode.
                    case Common.ERROR_FORMAT:
                        //FirebaseEvent
                        Bundle bundleFirebase = new Bundle();
                        bundleFirebase.putString("Activity", ActivitySplash.class.getName());
                        bundleFirebase.putString("Function", getString(R.string.url_start) + ": " + String.valueOf(result.getResponse()));
                        bundleFirebase.putString("Error", "code: " + String.valueOf(result.getResponse()));
                        FirebaseAnalytics.getInstance(ActivitySplash.this).logEvent("Api Error".replace(" ", "_"), bundleFirebase);
                        AppEventsLogger.newLogger(ActivitySplash.this).logEvent("Api Error", bundleFirebase);
                        //Start App
                        isFirebase = true;
                        isData = true;
                        startAppFirebase();
                        break;
                    // No internet: the data flow ends in offline mode without logging an event.
                    case Common.ERROR_INTERNET:
                        isFirebase = true;
                        isData = true;
                        //Start App
                        startAppFirebase();
                        break;
                    case Common.RESPONSE_OK:
                        //Set
                        Preferences prefs = new Preferences(getApplicationContext());
                        prefs.setLanguages(result.getLang());
                        prefs.setAdsCount(result.getAds_filter());
                        prefs.setAdsViewPosition(result.getAds_view());
                        prefs.setAdsUser(result.getAds_user());
                        prefs.setMenuPromo(
                                result.getCrazy_title(),
                                result.isCrazy_view(),
                                result.getCrazy_link(),
                                result.getCrazy_icon(),
                                result.getCrazy_cover(),
                                result.getCrazy_text(),
                                result.getCrazy_pos(),
                                result.getGame_title(),
                                result.isGame_view(),
                                result.getGame_link(),
                                result.getGame_icon(),
                                result.getGame_cover(),
                                result.getGame_text(),
                                result.getGame_pos()
                        );
                        // An OK response selects the plain launcher, which opens ActivityMain
                        // without p_offline.
                        isFirebase = false;
                        isData = true;
                        //Start App
                        startApp();
                        break;
                    // Any other code shows an indefinite snackbar with a refresh action and leaves
                    // isData false, so nothing launches. Refresh calls start() again and dismisses
                    // this snackbar, while isAds keeps its current value.
                    default:
                        //Error Snackbar
                        final Snackbar snackbar = Snackbar.make(llContent,
                                getString(R.string.error_unknown, String.valueOf(result.getResponse())),
                                Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction(getString(R.string.splash_refresh), view -> {
                            //Reload Start
                            start();
                            //Hide Snackbar
                            snackbar.dismiss();
                        });
                        snackbar.show();
                        //FirebaseEvent
                        Bundle bundleError = new Bundle();
                        bundleError.putString("Activity", ActivitySplash.class.getName());
                        bundleError.putString("Function", getString(R.string.url_start) + ": " + String.valueOf(result.getResponse()));
                        bundleError.putString("Error", "code: " + String.valueOf(result.getResponse()));
                        FirebaseAnalytics.getInstance(ActivitySplash.this).logEvent("Api Error".replace(" ", "_"), bundleError);
                        AppEventsLogger.newLogger(ActivitySplash.this).logEvent("Api Error", bundleError);
                        break;
                }
            }
        });
    }

    /**
     * Called by the ad callbacks and by start(), so it runs once the ad flow ends and once the
     * data flow ends. Only the later call passes both checks: for example, data OK while the ad is
     * shown returns here, and the dismiss callback then launches.
     */
    private void startApp() {
        if (isAds) {
            return;
        }
        if (!isData) {
            return;
        }
        // Opens ActivityMain without the offline extra because the start request answered OK.
        startActivity(new Intent(getApplicationContext(), ActivityMain.class));
        // finish runs 400 ms after the launch and is skipped if the activity is already closing.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }
                finish();
            }
        }, 400);
    }

    /**
     * Same gate as startApp, but used after a format or internet error.
     */
    private void startAppFirebase() {
        if (isAds) {
            return;
        }
        if (!isData) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        // p_offline true tells ActivityMain that the start request did not return OK data.
        intent.putExtra("p_offline", true);
        startActivity(intent);
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) {
                    return;
                }
                finish();
            }
        }, 400);
    }


}
