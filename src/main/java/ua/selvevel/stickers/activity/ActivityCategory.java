/*
 * Shows one sticker category's list in a fragment, with a toolbar, a banner ad and an interstitial
 * ad. The category arrives as a serializable CATEGORY intent extra. Its id and a sort order build
 * the list fragment, and each sort menu item swaps in a new fragment for another order. Back and
 * home either finish the activity or pop the fragment stack. Fragments call requestAdDetail with a
 * broadcast action. When a shown interstitial is dismissed, a broadcast carrying cmd_detail is
 * sent to that action and the ad is loaded again.
 */
package ua.selvevel.stickers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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
import ua.selvevel.stickers.async.AsyncCategory;
import ua.selvevel.stickers.fragment.FragmentStickers;
import ua.selvevel.stickers.struct.str_category;
import ua.selvevel.stickers.util.Preferences;

public class ActivityCategory extends AppCompatActivity
{
    /**
     * Read from the intent in onCreate. Its title names the screen and its id is passed to every
     * list fragment this activity creates.
     */
    private str_category category;
    private Toolbar toolbar;
    /**
     * Toolbar navigation icon that starts in the ARROW state; fragmentPopBackStack animates it
     * back to ARROW before each pop.
     */
    private MaterialMenuDrawable materialMenu;

    private MoPubView moPubView;
    private MoPubInterstitial interstitialDetail;
    /**
     * Broadcast action saved by the latest requestAdDetail call and used when the interstitial is
     * dismissed. It stays null until that method is first called.
     */
    private String callbackFilterDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);

        category = (str_category) getIntent().getSerializableExtra("CATEGORY");

        MobileAds.initialize(this, getString(R.string.admob_id));

        setTitle(category.getTitle());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The drawable replaces the toolbar's default up icon, so the icon state can be animated
        // later.
        materialMenu = new MaterialMenuDrawable(this, ContextCompat.getColor(getApplicationContext(), R.color.primary_text), MaterialMenuDrawable.Stroke.THIN);
        toolbar.setNavigationIcon(materialMenu);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        // The first list is also put on the back stack, so a count of 1 means only this list is
        // showing. Back and home then finish the activity instead of popping. A recreated
        // activity gets its stack back as it was.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.CONTENT_FRAME, FragmentStickers.newInstanceCategory(category.getId(), AsyncCategory.SORT_NEW), "f_category")
                .addToBackStack("f_category")
                .commitAllowingStateLoss();


        moPubView = findViewById(R.id.MAIN_ADS);
        moPubView.setAdUnitId(getString(R.string.mopub_banner));
        // The banner view becomes visible only after an ad loads and is hidden again if loading
        // fails.
        moPubView.setBannerAdListener(new MoPubView.BannerAdListener()
        {
            @Override
            public void onBannerLoaded(MoPubView banner)
            { moPubView.setVisibility(View.VISIBLE); }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode)
            { moPubView.setVisibility(View.GONE); }

            @Override
            public void onBannerClicked(MoPubView banner)
            {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentStickers.class.getName());
                params.putString("ContentType", "Ads");
                // The replace turns the label into Banner_Click for the analytics event name,
                // while the app-events logger receives the spaced form.
                FirebaseAnalytics.getInstance(ActivityCategory.this).logEvent("Banner Click".replace(" ", "_"), params);
                AppEventsLogger.newLogger(ActivityCategory.this).logEvent("Banner Click", params);
            }

            @Override
            public void onBannerExpanded(MoPubView banner)
            { }

            @Override
            public void onBannerCollapsed(MoPubView banner)
            { }
        });
        moPubView.loadAd();


        interstitialDetail = new MoPubInterstitial(this, getString(R.string.mopub_interstitial_detail));
        interstitialDetail.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener()
        {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial)
            { }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
            { }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial)
            {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentStickers.class.getName());
                params.putString("Type", "Detail");
                params.putString("ContentType", "Ads");
                FirebaseAnalytics.getInstance(ActivityCategory.this).logEvent("Interstitial".replace(" ", "_"), params);
                AppEventsLogger.newLogger(ActivityCategory.this).logEvent("Interstitial", params);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial)
            {
                Bundle params = new Bundle();
                params.putString("Activity", FragmentStickers.class.getName());
                params.putString("Type", "Detail");
                params.putString("ContentType", "Ads");
                FirebaseAnalytics.getInstance(ActivityCategory.this).logEvent("Interstitial Click".replace(" ", "_"), params);
                AppEventsLogger.newLogger(ActivityCategory.this).logEvent("Interstitial Click", params);
                // A click on the interstitial stores the current time as the last ad moment in
                // Preferences.
                new Preferences(getApplicationContext()).setLastAds(Calendar.getInstance());
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial)
            {
                // The action is the one passed to the requestAdDetail call that showed this ad, so
                // the waiting receiver gets cmd_detail once the user closes it.
                Intent intent = new Intent(callbackFilterDetail);
                intent.putExtra("cmd", "cmd_detail");
                sendBroadcast(intent);
                // Loads the next ad so a later requestAdDetail can find one ready.
                interstitialDetail.load();
            }
        });
        // First load. Until it completes, isReady is false and requestAdDetail returns false
        // without showing anything.
        interstitialDetail.load();
    }

    @Override
    public void onDestroy()
    {
        // Both ads are destroyed before the activity's own teardown.
        if (moPubView != null)
        { moPubView.destroy(); }
        if (interstitialDetail != null)
        { interstitialDetail.destroy(); }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case android.R.id.home:
                if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                { finish(); }
                else
                { fragmentPopBackStack(); }
                break;

            case R.id.ACTION_CAT_ABC:
                // The current list entry is queued for popping before the new list is added, so a
                // sort change keeps the count at one. For example, with only the NEW list on the
                // stack, the pop empties it and the ABC list becomes the single entry, so back
                // still finishes.
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.CONTENT_FRAME, FragmentStickers.newInstanceCategory(category.getId(), AsyncCategory.SORT_ABC), "f_category")
                        .addToBackStack("f_category")
                        .commitAllowingStateLoss();
                break;

            case R.id.ACTION_CAT_NEW:
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.CONTENT_FRAME, FragmentStickers.newInstanceCategory(category.getId(), AsyncCategory.SORT_NEW), "f_category")
                        .addToBackStack("f_category")
                        .commitAllowingStateLoss();
                break;

            case R.id.ACTION_CAT_POPULAR:
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.CONTENT_FRAME, FragmentStickers.newInstanceCategory(category.getId(), AsyncCategory.SORT_POPULAR), "f_category")
                        .addToBackStack("f_category")
                        .commitAllowingStateLoss();
                break;

            default:
                break;
        }

        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
        { finish(); }
        else
        { fragmentPopBackStack(); }
    }

    public void fragmentPopBackStack()
    {
        // Every branch animates the icon to ARROW; a count of 3 also logs the back stack and
        // fragment counts.
        switch (getSupportFragmentManager().getBackStackEntryCount())
        {
            case 2:
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                break;

            case 3:
                Log.i("getBackStackEntryCount", " = " + getSupportFragmentManager().getBackStackEntryCount() + "  getFragments().size() = " + getSupportFragmentManager().getFragments().size());
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                break;

            default:
                materialMenu.animateIconState(MaterialMenuDrawable.IconState.ARROW);
                break;
        }

        // popBackStackImmediate runs the pop synchronously, and the guard skips it when the stack
        // is already empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        { getSupportFragmentManager().popBackStackImmediate(); }
    }

    public Toolbar getToolbar()
    { return toolbar; }

    /**
     * Returns true only when the interstitial is actually shown. A caller that gets false must go
     * on by itself, because the cmd_detail broadcast is sent only after a shown ad is dismissed.
     * The callback is stored even when no ad is shown.
     */
    public boolean requestAdDetail(String callback)
    {
        boolean ads = false;
        callbackFilterDetail = callback;

        if ((interstitialDetail != null) && interstitialDetail.isReady())
        {
            Preferences preferences = new Preferences(this.getApplicationContext());
            // The ad shows only while the stored view count is zero. For example, a count of 0
            // shows the ad and becomes 1, and the next call with a ready ad reads 1, shows nothing
            // and stores 2.
            if (preferences.getAdsView() == 0)
            {
                interstitialDetail.show();
                ads = true;
            }
            // The count rises on every call that finds a ready ad, whether or not it was shown.
            preferences.setAdsView(preferences.getAdsView() + 1);
        }

        return ads;
    }
}
