/*
 * Hosts a sticker search screen: it reads a query from the launching intent, shows a search
 * fragment under a toolbar with a back arrow, and runs one banner and two interstitial ads.
 * Callers ask for an interstitial through requestAdInstall or requestAdDetail, which remember a
 * broadcast action and show the ad only when a counter shared through Preferences is zero. When
 * that interstitial is dismissed, the listener broadcasts the remembered action with a cmd extra
 * and loads the next ad. Back navigation pops fragments until one back stack entry remains, then
 * finishes the activity.
 */
package ua.selvevel.stickers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.Calendar;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.fragment.FragmentStickers;
import ua.selvevel.stickers.util.Preferences;

public class ActivitySearch extends AppCompatActivity {

    /**
     * Intent extra key under which the launching code passes the search text to onCreate.
     */
    public static final String QUERY = "p_query";
    private MaterialMenuDrawable materialMenu;
    private MoPubView moPubView;
    private MoPubInterstitial interstitialInstall, interstitialDetail;
    /**
     * Broadcast actions stored by the requestAd methods and used when the matching interstitial is
     * dismissed; they stay null until the first request.
     */
    private String callbackFilterInstall, callbackFilterDetail;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The ad SDK is initialized before any ad view below loads.
        MobileAds.initialize(this, getString(R.string.admob_id));

        String query = getIntent().getStringExtra(QUERY);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The drawable is tinted with the primary text colour and starts as an arrow, so the
        // navigation icon reads as back from the start.
        materialMenu = new MaterialMenuDrawable(this, ContextCompat.getColor(getApplicationContext(), R.color.primary_text), MaterialMenuDrawable.Stroke.THIN);
        toolbar.setNavigationIcon(materialMenu);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        // The search fragment goes on the back stack, so the stack count starts at 1.
        // onBackPressed relies on that count. A recreated activity gets its stack back as it was.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.CONTENT_FRAME, FragmentStickers.newInstanceSearch(query), "f_category").addToBackStack("f_category").commitAllowingStateLoss();

        moPubView = findViewById(R.id.MAIN_ADS);
        moPubView.setAdUnitId(getString(R.string.mopub_banner));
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
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentStickers.class.getName());
                bundle.putString("ContentType", "Ads");
                // Firebase gets the name with spaces turned to underscores ("Banner Click" becomes
                // "Banner_Click") because its event names may not contain spaces; the Facebook
                // logger gets the original name.
                FirebaseAnalytics.getInstance(ActivitySearch.this).logEvent("Banner Click".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(ActivitySearch.this).logEvent("Banner Click", bundle);
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }
        });
        moPubView.loadAd();

        interstitialInstall = new MoPubInterstitial(this, getString(R.string.mopub_interstitial_install));
        interstitialInstall.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentStickers.class.getName());
                bundle.putString("Type", "Install");
                bundle.putString("ContentType", "Ads");
                FirebaseAnalytics.getInstance(ActivitySearch.this).logEvent("Interstitial".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(ActivitySearch.this).logEvent("Interstitial", bundle);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentStickers.class.getName());
                bundle.putString("Type", "Install");
                bundle.putString("ContentType", "Ads");
                FirebaseAnalytics.getInstance(ActivitySearch.this).logEvent("Interstitial Click".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(ActivitySearch.this).logEvent("Interstitial Click", bundle);
                // A click on an interstitial records the current time in Preferences as the last
                // ad time.
                new Preferences(getApplicationContext()).setLastAds(Calendar.getInstance());
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Dismissal tells the requester to carry on through a broadcast whose action is
                // the filter stored by requestAdInstall, with cmd set to cmd_install.
                Intent resultIntent = new Intent(callbackFilterInstall);
                resultIntent.putExtra("cmd", "cmd_install");
                sendBroadcast(resultIntent);
                // An interstitial can be shown only once per load, so the next one is fetched
                // right away so that isReady can be true at the next request.
                interstitialInstall.load();
            }

        });
        interstitialInstall.load();

        interstitialDetail = new MoPubInterstitial(this, getString(R.string.mopub_interstitial_detail));
        interstitialDetail.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentStickers.class.getName());
                bundle.putString("Type", "Detail");
                bundle.putString("ContentType", "Ads");
                FirebaseAnalytics.getInstance(ActivitySearch.this).logEvent("Interstitial".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(ActivitySearch.this).logEvent("Interstitial", bundle);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentStickers.class.getName());
                bundle.putString("Type", "Detail");
                bundle.putString("ContentType", "Ads");
                FirebaseAnalytics.getInstance(ActivitySearch.this).logEvent("Interstitial Click".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(ActivitySearch.this).logEvent("Interstitial Click", bundle);
                new Preferences(getApplicationContext()).setLastAds(Calendar.getInstance());
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Same handoff as for the install ad, using the filter from requestAdDetail and
                // cmd set to cmd_detail.
                Intent resultIntent = new Intent(callbackFilterDetail);
                resultIntent.putExtra("cmd", "cmd_detail");
                sendBroadcast(resultIntent);

                interstitialDetail.load();
            }

        });
        interstitialDetail.load();

    }

    @Override
    public void onDestroy() {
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
    public void onBackPressed() {
        // A count of 1 means only the initial search fragment is left, so back leaves the screen
        // instead of emptying the container.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else {
            fragmentPopBackStack();
        }
    }

    public void fragmentPopBackStack() {
        // The icon is chosen from the count before the pop: with 2 entries the pop leaves only the
        // search fragment and the icon turns into the burger, and with 3 or more the icon stays an
        // arrow because deeper fragments remain.
        switch (getSupportFragmentManager().getBackStackEntryCount()) {
            case 2:
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.BURGER);
                break;
            case 3:
                Log.i("getBackStackEntryCount", " = " + getSupportFragmentManager().getBackStackEntryCount() + "  getFragments().size() = " + getSupportFragmentManager().getFragments().size());

                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
            default:
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
        }

        // popBackStackImmediate runs the pop now, so the count read by the next back press is
        // already current.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the whole activity, whatever the stack depth, and the item is
        // still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the toolbar set in onCreate, or null if called before onCreate.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Returns true only when the install interstitial was shown. The filter is stored even when no
     * ad is ready, so a later dismissal always has an action to send.
     */
    public boolean requestAdInstall(String callbackFilterInstall) {
        boolean result = false;
        this.callbackFilterInstall = callbackFilterInstall;
        if (interstitialInstall != null && interstitialInstall.isReady()) {
            Preferences preferences = new Preferences(getApplicationContext());
            // An ad is shown only when the shared view counter is zero. Once an ad is ready, the
            // counter grows by 2 whether or not the ad was shown: from 0 this request shows the ad
            // and sets 2, and a later request sees 2, shows nothing and sets 4.
            if (preferences.getAdsView() == 0) {
                interstitialInstall.show();
                result = true;
            }
            preferences.setAdsView(preferences.getAdsView() + 2);
        }
        return result;
    }

    /**
     * Works like requestAdInstall but adds 1 instead of 2. Starting at 0, one detail request shows
     * the ad and sets 1, and the next one finds 1 and shows nothing. Both methods share one
     * counter, so each also blocks the other's ads.
     */
    public boolean requestAdDetail(String callbackFilterDetail) {
        boolean result = false;
        this.callbackFilterDetail = callbackFilterDetail;
        if (interstitialDetail != null && interstitialDetail.isReady()) {
            Preferences preferences = new Preferences(getApplicationContext());
            if (preferences.getAdsView() == 0) {
                interstitialDetail.show();
                result = true;
            }
            preferences.setAdsView(preferences.getAdsView() + 1);
        }
        return result;
    }
}
