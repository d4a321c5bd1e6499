/*
 * Hosts the app's main screen: a toolbar with an animated burger/arrow icon, a navigation drawer,
 * a MoPub banner, two MoPub interstitials and a content frame. Screens are swapped in that frame
 * as back-stack entries stacked above the root "f_main" entry, each named after its tag. Drawer
 * choices, the toolbar home button and Back all read the top entry's name or the stack depth, and
 * remove screens through fragmentPopBackStack, which sets the icon state and then pops at once.
 * Callers ask for an interstitial with a broadcast action; when the ad is dismissed the activity
 * broadcasts to that action and loads the ad again. Menu picks and ad events are logged to both
 * Firebase Analytics and the Facebook app-events logger.
 */
package ua.selvevel.stickers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.Calendar;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.fragment.FragmentAddSticker;
import ua.selvevel.stickers.fragment.FragmentOurApps;
import ua.selvevel.stickers.fragment.FragmentSettings;
import ua.selvevel.stickers.fragment.FragmentStickers;
import ua.selvevel.stickers.util.Preferences;

/**
 * onCreate registers the activity as the drawer's item listener, so every drawer tap lands in
 * onNavigationItemSelected.
 */
public class ActivityMain extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    //Лог
    private final String TAG = "ActivityMain";


    /**
     * Banner view, kept hidden or shown by its listener and released in onDestroy.
     */
    private MoPubView moPubView;
    public static final String PARAM_OFFLINE = "p_offline";
    /**
     * Loaded in onCreate and loaded again after each dismissal, so it can be ready for the next
     * request.
     */
    private MoPubInterstitial interstitialInstall;
    private MoPubInterstitial interstitialDetail;
    /**
     * Broadcast action saved by the latest requestAdDetail call; the detail interstitial's
     * dismissal sends an intent to it.
     */
    private String callbackFilterDetail;
    /**
     * Broadcast action saved by the latest requestAdInstall call; the install interstitial's
     * dismissal sends an intent to it.
     */
    private String callbackFilterInstall;

    private DrawerLayout drawer;
    private Toolbar toolbar;
    /**
     * Toolbar navigation icon, also handed out through getMaterialMenu; fragmentPopBackStack
     * switches it between BURGER and ARROW.
     */
    private MaterialMenuDrawable materialMenu;

    /**
     * Drawer-entry frames and their inner layouts, read only by updateMenuUI; each frame and
     * layout pair stands for one menu entry.
     */
    private FrameLayout fHome;
    private FrameLayout fFavorites;
    private FrameLayout fAddSticker;
    private FrameLayout fSettings;
    private FrameLayout fApps;
    private LinearLayout llHome;
    private LinearLayout llFavorites;
    private LinearLayout llAddSticker;
    private LinearLayout llSettings;
    private LinearLayout llApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this);

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // With the toolbar as the support action bar, a tap on its navigation icon reaches
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        materialMenu = new MaterialMenuDrawable(this,
                ContextCompat.getColor(getApplicationContext(), R.color.primary_text),
                MaterialMenuDrawable.Stroke.THIN);
        toolbar.setNavigationIcon(materialMenu);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        //MoPub banner
        moPubView = findViewById(R.id.MAIN_ADS);
        moPubView.setAdUnitId(getString(R.string.mopub_banner));

        // The banner shows only after a successful load, and a failed load sets it to GONE so it
        // takes no layout space.
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                moPubView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                moPubView.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentStickers.class.getName());
                params.putString("ContentType", "Ads");
                // Firebase gets the event name with underscores in place of spaces, as Firebase
                // event names allow no spaces; the Facebook logger gets the spaced name.
                FirebaseAnalytics.getInstance(ActivityMain.this)
                        .logEvent("Banner Click".replace(" ", "_"), params);

                AppEventsLogger.newLogger(ActivityMain.this)
                        .logEvent("Banner Click", params);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });


        // The listener is attached before this call, so the result of the first load reaches it.
        moPubView.loadAd();


        // Install interstitial: each show and each click is logged with Type "Install", and
        // dismissal reports back to the requester.
        interstitialInstall = new MoPubInterstitial(this, getString(R.string.mopub_interstitial_install));
        // Set interstitial ad listeners
        interstitialInstall.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial,
                                             MoPubErrorCode errorCode) {
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentStickers.class.getName());
                params.putString("Type", "Install");
                params.putString("ContentType", "Ads");
                FirebaseAnalytics.getInstance(ActivityMain.this)
                        .logEvent("Interstitial".replace(" ", "_"), params);

                AppEventsLogger.newLogger(ActivityMain.this)
                        .logEvent("Interstitial", params);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentStickers.class.getName());
                params.putString("Type", "Install");
                params.putString("ContentType", "Ads");
                FirebaseAnalytics.getInstance(ActivityMain.this)
                        .logEvent("Interstitial Click".replace(" ", "_"), params);

                AppEventsLogger.newLogger(ActivityMain.this)
                        .logEvent("Interstitial Click", params);
                // Saves the click moment in Preferences as the time of the last ad interaction.
                Preferences preferences = new Preferences(getApplicationContext());
                preferences.setLastAds(Calendar.getInstance());
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {

                // Sends an intent to the action the requester passed to requestAdInstall, with cmd
                // "cmd_install", so the requester learns that the ad is closed.
                Intent intent = new Intent(callbackFilterInstall);
                intent.putExtra("cmd", "cmd_install");
                sendBroadcast(intent);

                // Reloads right after dismissal, because the next show needs isReady() to be true
                // again.
                interstitialInstall.load();
            }
        });

        interstitialInstall.load();

        // Detail interstitial, built the same way as the install one but with Type "Detail", cmd
        // "cmd_detail" and the detail callback action.
        interstitialDetail = new MoPubInterstitial(this, getString(R.string.mopub_interstitial_detail));
        // Set interstitial ad listeners
        interstitialDetail.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial,
                                             MoPubErrorCode errorCode) {
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentStickers.class.getName());
                params.putString("Type", "Detail");
                params.putString("ContentType", "Ads");
                FirebaseAnalytics.getInstance(ActivityMain.this)
                        .logEvent("Interstitial".replace(" ", "_"), params);

                AppEventsLogger.newLogger(ActivityMain.this)
                        .logEvent("Interstitial", params);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentStickers.class.getName());
                params.putString("Type", "Detail");
                params.putString("ContentType", "Ads");
                FirebaseAnalytics.getInstance(ActivityMain.this)
                        .logEvent("Interstitial Click".replace(" ", "_"), params);

                AppEventsLogger.newLogger(ActivityMain.this)
                        .logEvent("Interstitial Click", params);
                Preferences preferences = new Preferences(getApplicationContext());
                preferences.setLastAds(Calendar.getInstance());
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {

                Intent intent = new Intent(callbackFilterDetail);
                intent.putExtra("cmd", "cmd_detail");
                sendBroadcast(intent);

                interstitialDetail.load();
            }
        });
        interstitialDetail.load();

        // The root entry. Back, home and the drawer logic below all rely on it being the bottom of
        // the stack under the name "f_main". A recreated activity gets its stack back as it was.
        if (savedInstanceState == null)
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.CONTENT_FRAME, FragmentStickers.newInstanceTop(), "f_main")
                .addToBackStack("f_main")
                .commitAllowingStateLoss();

        /* GDPR */
        /* Find out if the GDPR consent dialog should be presented to the user. */
        final PersonalInfoManager mPersonalInfoManager = MoPub.getPersonalInformationManager();
        // The consent flow runs only when MoPub has a personal-info manager and reports that the
        // dialog is needed.
        if (mPersonalInfoManager != null && mPersonalInfoManager.shouldShowConsentDialog()) {
            ConsentDialogListener consentDialogListener = new ConsentDialogListener() {
                @Override
                public void onConsentDialogLoaded() {
                    if (mPersonalInfoManager != null) {
                        //показать GDPR дилог
                        mPersonalInfoManager.showConsentDialog();
                    }
                }

                @Override
                public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                    MoPubLog.i("Consent dialog failed to load.");
                }
            };
            // Loading is asynchronous: the dialog is shown from onConsentDialogLoaded, and a
            // failed load is only logged.
            mPersonalInfoManager.loadConsentDialog(consentDialogListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // To count with Launches Times
        RateMeDialogTimer.onStart(this);
        // If the condition is satisfied, "Rate dialog" will be shown
        boolean rateDialogFlag = RateMeDialogTimer.shouldShowRateDialog(this, 3, 20);
        // Checked on each start, right after the launch has been counted.
        if (rateDialogFlag) {
            showCustomRateMeDialog();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        // A screen opened from the drawer over favorites, settings or apps first removes that
        // screen, so a new choice replaces it instead of stacking on it. The add screen and the
        // root are not removed here, and Share skips this step so the current screen stays.
        if (id != R.id.NAV_SHARE) {
            String topTag
                    = getSupportFragmentManager()
                    .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                    .getName();

            switch (topTag) {
                case "f_fav":

                case "f_settings":

                case "f_apps":

                    fragmentPopBackStack();

                    break;

                default:
                    break;
            }
        }

        switch (id) {
            case R.id.NAV_HOME:
                // The top tag is read again because the step above may already have popped.
                // Example: with [f_main, f_fav] the first pop leaves f_main on top, so nothing
                // more is popped; with [f_main, f_add_stick] this pop removes the add screen.
                String topTag
                        = getSupportFragmentManager()
                        .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1)
                        .getName();
                if (!topTag.equals("f_main")) fragmentPopBackStack();
                break;
            case R.id.NAV_FAVORITE:
                Bundle params = new Bundle();
                params.putString("Activity", ActivityMain.class.getName());
                FirebaseAnalytics.getInstance(this)
                        .logEvent("Menu Favorite Open".replace(" ", "_"), params);

                AppEventsLogger.newLogger(this)
                        .logEvent("Menu Favorite Open", params);
                // The entry's back-stack name is the same as its fragment tag, which is what the
                // tag checks in this class compare against.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.CONTENT_FRAME, FragmentStickers.newInstanceFavorites(), "f_fav")
                        .addToBackStack("f_fav")
                        .commitAllowingStateLoss();
                break;
            case R.id.NAV_ADD:
                Bundle paramsAdd = new Bundle();
                paramsAdd.putString("Activity", ActivityMain.class.getName());
                FirebaseAnalytics.getInstance(this)
                        .logEvent("Menu Add Open".replace(" ", "_"), paramsAdd);

                AppEventsLogger.newLogger(this)
                        .logEvent("Menu Add Open", paramsAdd);
                // The add screen uses custom enter, exit, pop-enter and pop-exit animations, so it
                // slides vertically when it opens and when it is popped.
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom)
                        .replace(R.id.CONTENT_FRAME, FragmentAddSticker.newInstance(), "f_add_stick")
                        .addToBackStack("f_add_stick")
                        .commitAllowingStateLoss();
                break;
            case R.id.NAV_SETTINGS:
                Bundle paramsSettings = new Bundle();
                paramsSettings.putString("Activity", ActivityMain.class.getName());
                FirebaseAnalytics.getInstance(this)
                        .logEvent("Menu Settings Open".replace(" ", "_"), paramsSettings);

                AppEventsLogger.newLogger(this)
                        .logEvent("Menu Settings Open", paramsSettings);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.CONTENT_FRAME, FragmentSettings.newInstance(), "f_settings")
                        .addToBackStack("f_settings")
                        .commitAllowingStateLoss();
                break;
            case R.id.NAV_APPS:
                Bundle paramsApps = new Bundle();
                paramsApps.putString("Activity", ActivityMain.class.getName());
                FirebaseAnalytics.getInstance(this)
                        .logEvent("Menu Apps Open".replace(" ", "_"), paramsApps);

                AppEventsLogger.newLogger(this)
                        .logEvent("Menu Apps Open", paramsApps);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.CONTENT_FRAME, FragmentOurApps.newInstance(), "f_apps")
                        .addToBackStack("f_apps")
                        .commitAllowingStateLoss();
                break;
            case R.id.NAV_SHARE:
                Bundle paramsShare = new Bundle();
                paramsShare.putString("Activity", ActivityMain.class.getName());
                FirebaseAnalytics.getInstance(this)
                        .logEvent("Menu Share".replace(" ", "_"), paramsShare);

                AppEventsLogger.newLogger(this)
                        .logEvent("Menu Share", paramsShare);
                // Opens a plain-text share chooser whose text carries the store link, built from
                // google_play_web_app followed by the package name.
                ShareCompat.IntentBuilder.from(ActivityMain.this)
                        .setChooserTitle(getString(R.string.menu_share))
                        .setType("text/plain")
                        .setText(getString(R.string.share_text, getString(R.string.google_play_web_app) + getPackageName()))
                        .startChooser();
                break;
            default:
                break;
        }

        // The drawer closes after every choice, including Share and unknown ids, and returning
        // true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the rate dialog with the app's colours, icon, feedback address and share text.
     */
    private void showCustomRateMeDialog() {
        // Create an instance of the dialog fragment and show it
        RateMeDialog dlg = new RateMeDialog
                .Builder(getPackageName(), getString(R.string.app_name))
                .setHeaderBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setBodyBackgroundColor(Color.WHITE)
                .setBodyTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primary_text))
                .enableFeedbackByEmail(getString(R.string.email_me))
                .showAppIcon(R.mipmap.ic_launcher_compat)
                .setShowShareButton(true)
                .setRateButtonBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setRateButtonPressedBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark))
                .setShareText(getString(R.string.share_text, getString(R.string.google_play_web_app) + getPackageName()))
                .setOnRatingListener(new OnRatingListener() {
                    @Override
                    public void onRating(OnRatingListener.RatingAction ratingAction, float rating) {

                        //Отключить рейтинг диалог
                        if (rating >= 4) {

                            RateMeDialogTimer.setOptOut(ActivityMain.this, true);
                        }
                    }

                    // OnRatingListener needs these Parcelable methods; this listener writes
                    // nothing to the parcel.
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                })
                .build();
        // Shown through the platform fragment manager, not the support one used for the content
        // screens.
        dlg.show(getFragmentManager(), "custom-dialog");
    }

    @Override
    public void onDestroy() {
        // Releases the banner and both interstitials before the activity's own teardown.
        if (moPubView != null) {
            moPubView.destroy();
        }

        if (interstitialInstall != null) {
            interstitialInstall.destroy();
        }

        if (interstitialDetail != null) {
            interstitialDetail.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.ACTION_SEARCH:
                // Search runs in a separate activity and leaves this back stack unchanged.
                Intent intent = new Intent(getApplicationContext(), ActivitySearch.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                String topTag
                        = getSupportFragmentManager()
                        .getBackStackEntryAt(
                                getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                // Opens the drawer when only the root is on the stack, or when there are exactly
                // two entries and the top one is a drawer screen sitting right on the root.
                // Example: [f_main, f_settings] opens the drawer; any deeper stack pops one entry
                // instead.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1
                        | (getSupportFragmentManager().getBackStackEntryCount() == 2
                        && (topTag != null
                        && (topTag.equals("f_apps")
                        || topTag.equals("f_settings")
                        || topTag.equals("f_fav")
                        || topTag.equals("f_add_stick"))))) {

                    drawer.openDrawer(GravityCompat.START);
                } else {
                    fragmentPopBackStack();
                }
                break;
            default:
                break;

        }

        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With only the root left, Back finishes the activity instead of popping the root and
            // leaving the content frame empty.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                fragmentPopBackStack();
            }
        }
    }

    /**
     * The icon state is chosen from the depth before the pop. With 2 entries only the root will
     * remain, so the icon goes to BURGER; with 3 or more a non-root screen stays on top, so it
     * stays ARROW. The pop is immediate, so a caller that reads the top entry right after sees the
     * new stack.
     */
    public void fragmentPopBackStack() {

        switch (getSupportFragmentManager().getBackStackEntryCount()) {
            case 2:
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                break;
            case 3:
                Log.i("getBackStackEntryCount", " = "
                        + getSupportFragmentManager().getBackStackEntryCount()
                        + "  getFragments().size() = "
                        + getSupportFragmentManager().getFragments().size()
                );

                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
            default:
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
        }
        // Popping is skipped on an empty stack.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Dims all five drawer entries (layouts to 0.5 alpha, frames white at 0.6), then marks the
     * entry matching tag with full alpha and the accent background. A tag that matches no case
     * leaves all five dimmed.
     */
    public void updateMenuUI(String tag) {
        //wipe all menu item
        llHome.setAlpha(0.5f);
        llFavorites.setAlpha(0.5f);
        llAddSticker.setAlpha(0.5f);
        llSettings.setAlpha(0.5f);
        llApps.setAlpha(0.5f);

        fHome.setBackgroundColor(Color.WHITE);
        fFavorites.setBackgroundColor(Color.WHITE);
        fAddSticker.setBackgroundColor(Color.WHITE);
        fSettings.setBackgroundColor(Color.WHITE);
        fApps.setBackgroundColor(Color.WHITE);

        fHome.setAlpha(0.6f);
        fFavorites.setAlpha(0.6f);
        fAddSticker.setAlpha(0.6f);
        fSettings.setAlpha(0.6f);
        fApps.setAlpha(0.6f);

        //Mark currently active
        switch (tag) {
            case "f_main":
                llHome.setAlpha(1f);
                fHome.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                fHome.setAlpha(1f);
                break;
            case "f_fav":
                llFavorites.setAlpha(1f);
                fFavorites.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                fFavorites.setAlpha(1f);
                break;
            case "f_add_stick":
                llAddSticker.setAlpha(1f);
                fAddSticker.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                fAddSticker.setAlpha(1f);
                break;
            case "f_settings":
                llSettings.setAlpha(1f);
                fSettings.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                fSettings.setAlpha(1f);
                break;
            case "f_apps":
                llApps.setAlpha(1f);
                fApps.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                fApps.setAlpha(1f);
                break;
        }
    }

    public MaterialMenuDrawable getMaterialMenu() {
        return materialMenu;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Saves filter for the dismissal broadcast, then shows the install ad only if it is loaded and
     * the stored ad-view count is 0. Returns true only when the ad is shown, so the caller knows
     * whether to wait for the broadcast.
     */
    public boolean requestAdInstall(String filter) {
        callbackFilterInstall = filter;
        boolean result = false;
        if (interstitialInstall != null && interstitialInstall.isReady()) {
            Preferences preferences = new Preferences(getApplicationContext());

            if (preferences.getAdsView() == 0) {
                interstitialInstall.show();
                result = true;
            }
            // When the ad is ready the count rises by 2 whether or not the ad was shown. Example:
            // count 0, the ad is shown and the count becomes 2; a later request sees 2, shows
            // nothing and makes it 4. If the ad is not ready the count stays the same.
            preferences.setAdsView(preferences.getAdsView() + 2);
        }
        return result;
    }

    /**
     * Same flow as requestAdInstall for the detail ad: the filter is saved for the dismissal
     * broadcast, and true is returned only when the ad is shown.
     */
    public boolean requestAdDetail(String filter) {
        callbackFilterDetail = filter;
        boolean result = false;
        if (interstitialDetail != null && interstitialDetail.isReady()) {
            Preferences preferences = new Preferences(getApplicationContext());

            if (preferences.getAdsView() == 0) {
                interstitialDetail.show();
                result = true;
            }
            // The detail request raises the shared count by only 1, half the weight of an install
            // request. Example: count 0, the ad is shown and the count becomes 1.
            preferences.setAdsView(preferences.getAdsView() + 1);
        }
        return result;
    }
}
