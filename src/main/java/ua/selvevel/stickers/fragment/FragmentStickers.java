/*
 * Shows a paged, scrollable list of stickers for one of five list kinds (top, hot, category,
 * favorites or search), chosen by the "TYPE" argument that the static factories put in the
 * fragment's arguments. `onCreateView` reads the arguments, sets up the host toolbar, wraps
 * `AdapterStickersV2` in a `MoPubRecyclerAdapter` that places native ads, and starts the first
 * load. Scrolling near the end, swipe refresh and search-text changes call `getStickers` again;
 * each loader runs an async task whose answer goes to `responseStickers`, which appends to the
 * shared `list`, advances `page` and clears `is_update`, or shows a retry snackbar. Detail and
 * install taps first ask the host activity for an ad, and a `CommandReceiver` then waits for a
 * broadcast command before acting. Sharing renders the row view to a PNG on a worker thread and
 * offers it through a `FileProvider` URI.
 */
package ua.selvevel.stickers.fragment;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.activity.ActivityCategory;
import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.activity.ActivitySearch;
import ua.selvevel.stickers.activity.ActivitySplash;
import ua.selvevel.stickers.activity.ActivityStickerDetail;
import ua.selvevel.stickers.adapter.AdapterStickersV2;
import ua.selvevel.stickers.async.AsyncCategory;
import ua.selvevel.stickers.async.AsyncDownload;
import ua.selvevel.stickers.async.AsyncFavorites;
import ua.selvevel.stickers.async.AsyncHots;
import ua.selvevel.stickers.async.AsyncSearch;
import ua.selvevel.stickers.async.AsyncSetLike;
import ua.selvevel.stickers.async.AsyncTop;
import ua.selvevel.stickers.struct.str_api_promo;
import ua.selvevel.stickers.struct.str_api_stickers;
import ua.selvevel.stickers.struct.str_sticker;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Preferences;
import ua.selvevel.stickers.util.Utils;

public class FragmentStickers extends Fragment {

    /**
     * One of the `Common.STICKER_*` kinds. Every branch in `onCreateView`, `getStickers` and
     * `cacheList` switches on it.
     */
    private int list_type;
    /**
     * Category id from the "ID" argument. It stays -1 when the argument is absent and is used only
     * by `getCategory` and the category cache file name.
     */
    private int cat_id;
    private int sort;

    /**
     * Seconds since the epoch, taken in `onCreateView` and again in `refresh`. Only `getHots`
     * sends it, so every page of one hot listing carries the same time value.
     */
    private int unixtime;
    /**
     * Number of pages received so far, and so the page number of the next request. Only a
     * `RESPONSE_OK` answer raises it, and only `refresh` sets it back to 0.
     */
    private int page = 0;
    /**
     * How close to the end of the list, in items, an idle scroll must reach before the next page
     * is requested.
     */
    private int threshold = 6;
    /**
     * True while a page request is pending, so the scroll listener starts no second one. Loaders
     * set it in `onPreExecute`. `responseStickers` clears it on an error or on a non-empty page;
     * after an empty page it stays true.
     */
    private boolean is_update = false;

    private RecyclerView rv_list;
    /**
     * Shared with `adapterStickers`: it is cleared and appended to in place, then handed back
     * through `updateList`.
     */
    private List<str_sticker> list;
    /**
     * Promo entries for the top list, filled only from its first page.
     */
    private List<str_api_promo> promo;
    private AdapterStickersV2 adapterStickers;
    /**
     * Wraps `adapterStickers` and is the adapter that `rv_list` actually shows. It loads ads in
     * `onResume` and is destroyed in `onDestroyView`.
     */
    private MoPubRecyclerAdapter mAdAdapter;

    private LinearLayout ll_content;
    /**
     * The one error snackbar shown at a time. Each new error dismisses the previous one first.
     */
    private Snackbar snackbar;

    /**
     * The receiver most recently registered by `showAdDetail` or `showAdInstall`. `onDestroyView`
     * unregisters it.
     */
    private BroadcastReceiver commandReceiver;

    /**
     * Current trimmed search text. An empty value makes `search()` skip the request. Answers for
     * any other text are dropped.
     */
    private String search = "";
    /**
     * Bound to the looper of the thread that constructs the fragment. It runs the search debounce,
     * the delayed search-field focus and the UI steps of `shareFile`.
     */
    private Handler handler = new Handler();
    /**
     * The pending debounced reload, kept so that the next keystroke can cancel it.
     */
    private Runnable searchRunnable;

    /**
     * Sticker whose detail screen waits for the host's ad to finish. `CommandReceiver` reads it on
     * "cmd_detail".
     */
    private str_sticker detail;
    /**
     * Sticker whose install waits for the host's ad. `CommandReceiver` reads it on "cmd_install".
     */
    private str_sticker install;

    /**
     * Each factory stores only "TYPE" (plus its own extras), so the list kind survives fragment
     * re-creation through the arguments bundle.
     */
    public static FragmentStickers newInstanceTop() {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", Common.STICKER_TOP);
        FragmentStickers fragmentStickers = new FragmentStickers();
        fragmentStickers.setArguments(bundle);
        return fragmentStickers;
    }

    public static FragmentStickers newInstanceHot() {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", Common.STICKER_HOT);
        FragmentStickers fragmentStickers = new FragmentStickers();
        fragmentStickers.setArguments(bundle);
        return fragmentStickers;
    }

    public static FragmentStickers newInstanceFavorites() {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", Common.STICKER_FAVORITES);
        FragmentStickers fragmentStickers = new FragmentStickers();
        fragmentStickers.setArguments(bundle);
        return fragmentStickers;
    }

    /**
     * Adds "ID" and "SORT". When these are missing, `onCreateView` falls back to -1 and
     * `AsyncCategory.SORT_ABC`.
     */
    public static FragmentStickers newInstanceCategory(int cat_id, int sort) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", Common.STICKER_CATEGORY);
        bundle.putInt("ID", cat_id);
        bundle.putInt("SORT", sort);
        FragmentStickers fragmentStickers = new FragmentStickers();
        fragmentStickers.setArguments(bundle);
        return fragmentStickers;
    }

    /**
     * A null query leaves `search` empty. `onCreateOptionsMenu` then opens the search field with
     * the keyboard instead of loading.
     */
    public static FragmentStickers newInstanceSearch(String query) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", Common.STICKER_SEARCH);
        bundle.putString("QUERY", query);
        FragmentStickers fragmentStickers = new FragmentStickers();
        fragmentStickers.setArguments(bundle);
        return fragmentStickers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers, container, false);
        ll_content = view.findViewById(R.id.CONTENT);

        rv_list = view.findViewById(R.id.STICKERS_RECYCLER);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rv_list.setLayoutManager(llm);

        SwipeRefreshLayout refresh = view.findViewById(R.id.STICKERS_REFRESH);
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once. Progress is signalled instead through
                // `adapterStickers.setLoading`, which the loaders call.
                refresh.setRefreshing(false);
                refresh();
            }
        });

        // The type defaults to the top list when the arguments lack "TYPE".
        list_type = getArguments().getInt("TYPE", Common.STICKER_TOP);
        cat_id = getArguments().getInt("ID", -1);
        sort = getArguments().getInt("SORT", AsyncCategory.SORT_ABC);
        // Whole seconds since the epoch, narrowed to `int`.
        unixtime = (int) (System.currentTimeMillis() / 1000);

        // The favorites, top and hot branches cast the host to `ActivityMain`, the search branch
        // to `ActivitySearch` and the category branch to `ActivityCategory`. A fragment of that
        // kind placed in any other host fails with a `ClassCastException`.
        if (list_type == Common.STICKER_FAVORITES) {
            getActivity().setTitle(R.string.menu_favorites);
            ((ActivityMain) getActivity()).getToolbar().setSubtitle(null);

            AppBarLayout offset = view.findViewById(R.id.STICKERS_OFFSET);
            offset.setVisibility(View.VISIBLE);
        } else if (list_type == Common.STICKER_SEARCH) {
            // Only the search list asks for an options menu, so `onCreateOptionsMenu` builds the
            // search field for that kind alone.
            setHasOptionsMenu(true);
            getActivity().setTitle(R.string.menu_search);
            ((ActivitySearch) getActivity()).getToolbar().setSubtitle(null);

            AppBarLayout offset = view.findViewById(R.id.STICKERS_OFFSET);
            offset.setVisibility(View.VISIBLE);

            String query = getArguments().getString("QUERY");
            // A null "QUERY" keeps `search` at its initial empty string.
            if (query != null) {
                search = query;
            }
        } else {
            if (list_type == Common.STICKER_TOP) {
                getActivity().setTitle(getString(R.string.main_title));
                ((ActivityMain) getActivity()).getToolbar().setSubtitle(getString(R.string.main_subtitle));
                ((ActivityMain) getActivity()).getToolbar().setSubtitleTextAppearance(getActivity(), R.style.SubtitleStyle);
                ((ActivityMain) getActivity()).getMaterialMenu().animateIconState(MaterialMenuDrawable.IconState.BURGER);
            } else if (list_type == Common.STICKER_HOT) {
                getActivity().setTitle(getString(R.string.main_hot));
                ((ActivityMain) getActivity()).getToolbar().setSubtitle(null);
                ((ActivityMain) getActivity()).getToolbar().setSubtitleTextAppearance(getActivity(), R.style.SubtitleStyle);
                ((ActivityMain) getActivity()).getMaterialMenu().animateIconState(MaterialMenuDrawable.IconState.ARROW);
            } else if (list_type == Common.STICKER_CATEGORY) {
                ((ActivityCategory) getActivity()).getToolbar().setSubtitleTextAppearance(getActivity(), R.style.SubtitleStyle);
                // A sort value other than these three leaves the toolbar subtitle as it was.
                switch (sort) {
                    case AsyncCategory.SORT_ABC:
                        ((ActivityCategory) getActivity()).getToolbar().setSubtitle(getString(R.string.category_abc));
                        break;
                    case AsyncCategory.SORT_POPULAR:
                        ((ActivityCategory) getActivity()).getToolbar().setSubtitle(getString(R.string.category_popular));
                        break;
                    case AsyncCategory.SORT_NEW:
                        ((ActivityCategory) getActivity()).getToolbar().setSubtitle(getString(R.string.category_new));
                        break;
                }
            }
            AppBarLayout offset = view.findViewById(R.id.STICKERS_OFFSET);
            offset.setVisibility(View.VISIBLE);
        }

        // The first request below is page 0 on lists that start empty.
        page = 0;
        list = new ArrayList<>();
        promo = new ArrayList<>();
        // The second argument is true only for the top list. The overrides below route each row
        // action back into this fragment.
        adapterStickers = new AdapterStickersV2((AppCompatActivity) getActivity(), list_type == Common.STICKER_TOP, list, promo) {
            @Override
            public void onRestart() {
                // Restarts the app at the splash screen and closes the current host.
                startActivity(new Intent(getActivity(), ActivitySplash.class));
                getActivity().finish();
            }

            @Override
            public void onStickerClick(str_sticker sticker) {
                showAdDetail(sticker);
            }

            @Override
            public void onReport(final str_sticker sticker) {
                // A dialog cannot be built on a detached or finishing activity, so the report is
                // dropped then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
                builder.setTitle(getString(R.string.dialog_report_title));

                final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item);
                adapter.add(getString(R.string.dialog_report_no_work));
                adapter.add(getString(R.string.dialog_report_copyright));

                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // `ACTION_SENDTO` with a mailto URI limits the chooser to mail
                                // apps. The body opens with "[id] title" so the sticker can be
                                // identified.
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("mailto:" + getString(R.string.email_me)));
                                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.email_title_not_work));
                                intent.putExtra(Intent.EXTRA_TEXT, "[" + sticker.getId() + "] " + sticker.getTitle() + "\n\n");
                                startActivity(intent);
                                break;
                            case 1:
                                new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme).setCancelable(false)
                                        .setTitle(getString(R.string.dialog_report_copyright_title))
                                        .setMessage(getString(R.string.dialog_report_copyright_message))
                                        .setPositiveButton(getString(R.string.dialog_report_copyright_next), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                                intent.setData(Uri.parse("mailto:" + getString(R.string.email_me)));
                                                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.email_title_copyright));
                                                intent.putExtra(Intent.EXTRA_TEXT, "[" + sticker.getId() + "] " + sticker.getTitle() + "\n\n" + "Представьтесь");
                                                startActivity(intent);
                                            }
                                        }).setNeutralButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                                break;
                        }
                    }
                });

                builder.show();
            }

            @Override
            public void onInstall(str_sticker sticker) {
                showAdInstall(sticker);
            }

            @Override
            public void onShare(str_sticker sticker, View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentStickers.class.getName());
                bundle.putString("id", "Sticker" + sticker.getId());

                // Firebase gets the event name with spaces replaced by underscores, because its
                // event names may not contain spaces. The Facebook logger gets the original name.
                FirebaseAnalytics.getInstance(getActivity()).logEvent("Sticker Share".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(getActivity()).logEvent("Sticker Share", bundle);

                shareFile(sticker, view);
            }

            @Override
            public void onLike(str_sticker sticker) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", FragmentStickers.class.getName());
                bundle.putString("id", "Sticker" + sticker.getId());

                FirebaseAnalytics.getInstance(getActivity()).logEvent("Sticker Like".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(getActivity()).logEvent("Sticker Like", bundle);

                setLike(sticker);
            }

            @Override
            public void onPromo(str_api_promo promo) {
                // Type 1 opens the in-app search with the promo link as the query ("p_query").
                // Type 2 opens the link with any viewer. Other types do nothing and log nothing.
                switch (promo.getType()) {
                    case 1:
                        startActivity(new Intent(getActivity(), ActivitySearch.class).putExtra("p_query", promo.getLink()));

                        Bundle bundle = new Bundle();
                        bundle.putString("Activity", FragmentStickers.class.getName());

                        FirebaseAnalytics.getInstance(getActivity()).logEvent(("PROMO " + promo.getName()).replace(" ", "_"), bundle);
                        AppEventsLogger.newLogger(getActivity()).logEvent("PROMO " + promo.getName(), bundle);
                        break;
                    case 2:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promo.getLink())));

                        Bundle bundle2 = new Bundle();
                        bundle2.putString("Activity", FragmentStickers.class.getName());

                        FirebaseAnalytics.getInstance(getActivity()).logEvent(("PROMO " + promo.getName()).replace(" ", "_"), bundle2);
                        AppEventsLogger.newLogger(getActivity()).logEvent("PROMO " + promo.getName(), bundle2);
                        break;
                }
            }

            @Override
            public void onCategory() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Replaces the host's content frame with the category list under tag "f_main" and
                // adds it to the back stack. `commitAllowingStateLoss` lets it run even after the
                // host has saved its state.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.CONTENT_FRAME, FragmentCategories.newInstance(), "f_main").addToBackStack("f_main").commitAllowingStateLoss();
            }

            @Override
            public void onHots() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // Same transaction as `onCategory`, with a new hot-list instance of this fragment.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.CONTENT_FRAME, FragmentStickers.newInstanceHot(), "f_main").addToBackStack("f_main").commitAllowingStateLoss();
            }
        };

        // Each renderer maps one ad network's native ad fields to view ids in its own row layout.
        // Both are registered, so either network's ads can be drawn.
        GooglePlayServicesAdRenderer googleAdMobRenderer = new GooglePlayServicesAdRenderer(new MediaViewBinder.Builder(R.layout.admob_unified_native)
                .mediaLayoutId(R.id.native_media_layout)
                .iconImageId(R.id.ad_app_icon)
                .titleId(R.id.ad_headline)
                .textId(R.id.ad_body)
                .callToActionId(R.id.ad_call_to_action)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build());

        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.mopub_native)
                .titleId(R.id.AD_TITLE)
                .textId(R.id.AD_SUB)
                .mediaViewId(R.id.AD_IMAGE)
                .adIconViewId(R.id.AD_ICON)
                .adChoicesRelativeLayoutId(R.id.native_ad_choices_relative_layout)
                .advertiserNameId(R.id.AD_TITLE)
                .callToActionId(R.id.AD_BUTTON)
                .addExtra("sponsoredtext", R.id.AD_SUBTITLE)
                .build());

        // Where ads are inserted among the sticker rows is decided by the ad server, not by this
        // code.
        MoPubNativeAdPositioning.MoPubServerPositioning serverPositioning = MoPubNativeAdPositioning.serverPositioning();

        // The list view gets the wrapping adapter, so its positions include ad rows while
        // `adapterStickers` holds only stickers.
        mAdAdapter = new MoPubRecyclerAdapter(getActivity(), adapterStickers, serverPositioning);
        mAdAdapter.registerAdRenderer(facebookAdRenderer);
        mAdAdapter.registerAdRenderer(googleAdMobRenderer);
        rv_list.setAdapter(mAdAdapter);
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state is checked, so a load starts when scrolling stops, not on
                // every frame.
                int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = adapterStickers.getItemCount();

                // Example: first visible position 10, 5 children on screen, 20 items in the
                // adapter and `threshold` 6 give 15 >= 14, so the next page is requested unless
                // one is already pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItemPosition + visibleItemCount >= totalItemCount - threshold && !is_update) {
                    // Set before `getStickers` so that another idle event arriving before the
                    // task's `onPreExecute` cannot start a second request.
                    is_update = true;
                    getStickers();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Loads page 0. For a search opened with no query this returns at once, because `search`
        // is empty.
        getStickers();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // `menu.clear` drops the host's own items, so only the search menu is shown.
        if (list_type == Common.STICKER_SEARCH) {
            menu.clear();
            inflater.inflate(R.menu.menu_search, menu);

            final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            final SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ACTION_SEARCH));

            // Uses the host activity's searchable configuration, so submitted searches are handled
            // as that activity declares.
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            mSearchView.setIconifiedByDefault(false);
            mSearchView.setQueryHint(getString(R.string.menu_search));

            final EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);
            searchEditText.setHintTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));

            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Log.i("search", "onQueryTextSubmit: " + query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Log.i("search", "onQueryTextChange: " + newText);

                    // Text equal to the current query after trimming, such as an added trailing
                    // space, causes no reload.
                    if (newText.trim().equals(search)) {
                        return true;
                    }

                    // Cancels the reload scheduled by the previous keystroke, so only the last
                    // change in a burst takes effect.
                    if (handler != null && searchRunnable != null) {
                        handler.removeCallbacks(searchRunnable);
                    }
                    search = newText.trim();

                    // debounce: reload only after typing pauses
                    searchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    };
                    // Example: typing "c", "ca", "cat" within a second each cancels the earlier
                    // task, so one refresh runs for "cat" a second after the last key.
                    handler.postDelayed(searchRunnable, 1000);

                    return true;
                }
            });

            // Runs 400 ms later and returns early if the activity is gone by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    String query = getArguments().getString("QUERY");
                    // The field is expanded and given the keyboard only when the search was opened
                    // without a query. Otherwise the query already loaded in `onCreateView`.
                    if (query == null) {
                        MenuItemCompat.expandActionView(menu.findItem(R.id.ACTION_SEARCH));
                        searchEditText.requestFocus();
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEditText, 0);
                    }
                }
            }, 400);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdAdapter != null) {
            // Ads are requested on every resume, using the ad unit id from the resources.
            mAdAdapter.loadAds(getString(R.string.mopub_native));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mAdAdapter != null) {
            // Releases the ad adapter together with the view that showed it.
            mAdAdapter.destroy();
        }

        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }

        // Unregistering fails when no receiver was set or when a `CommandReceiver` already
        // unregistered itself. Both failures are ignored here.
        try {
            getActivity().unregisterReceiver(commandReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Starts the listing over from page 0 with a new time value. The swipe gesture and the search
     * debounce both call it.
     */
    private void refresh() {
        // A top list that holds exactly 4 stickers is not reloaded.
        if (list_type == Common.STICKER_TOP && list.size() == 4) {
            return;
        }

        unixtime = (int) (System.currentTimeMillis() / 1000);
        page = 0;
        // The lists are cleared in place and the empty state is pushed to the adapter before the
        // new page arrives.
        list.clear();
        promo.clear();
        adapterStickers.updateList(list, promo);
        getStickers();
    }

    private void getStickers() {
        switch (list_type) {
            case Common.STICKER_TOP:
                // A top list stops loading further pages when it holds exactly 4 stickers, `page`
                // is past 0 and the local file "json_0.json" does not exist.
                if (!Common.getLocalPathFolder(getActivity(), "json_0.json").exists() &&
                        page > 0 && list.size() == 4) {
                    return;
                }

                getTop();
                break;
            case Common.STICKER_HOT:
                getHots();
                break;
            case Common.STICKER_CATEGORY:
                getCategory();
                break;
            case Common.STICKER_FAVORITES:
                getFavorites();
                break;
            case Common.STICKER_SEARCH:
                search();
                break;
        }
    }

    private void getTop() {
        // An answer for another page than the one now due (a refresh started over) is dropped.
        final int requested = page;
        // The task calls `onPreExecute` and `onPostExecute` back; only the second one changes the
        // list.
        new AsyncTop(getActivity(), page, new AsyncTop.AsyncInterface() {
            @Override
            public void onPreExecute() {
                adapterStickers.setLoading(true);
                is_update = true;
            }

            @Override
            public void onPostExecute(str_api_stickers response) {
                // Example: page 2 is pending when a refresh sets `page` to 0. The late page-2
                // answer has `requested` 2, which is not 0, so it is ignored.
                if (getActivity() == null || getActivity().isFinishing() || requested != page) {
                    return;
                }

                responseStickers(response, getString(R.string.url_top));
            }
        });
    }

    private void getHots() {
        final int requested = page;
        // Sends `unixtime` along with the page number, so all pages of one listing share one time
        // value until `refresh`.
        new AsyncHots(getActivity(), page, unixtime, new AsyncHots.AsyncInterface() {
            @Override
            public void onPreExecute() {
                adapterStickers.setLoading(true);
                is_update = true;
            }

            @Override
            public void onPostExecute(str_api_stickers response) {
                // Same staleness check as in `getTop`.
                if (getActivity() == null || getActivity().isFinishing() || requested != page) {
                    return;
                }

                responseStickers(response, getString(R.string.url_hots));
            }
        });
    }

    private void search() {
        // An empty query clears the loading state and sends no request.
        if (search.length() == 0) {
            adapterStickers.setLoading(false);
            return;
        }

        // An answer for an older query or page than the one now due is dropped.
        final int requested = page;
        final String query = search;
        new AsyncSearch(getActivity(), page, search, new AsyncSearch.AsyncInterface() {
            @Override
            public void onPreExecute() {
                adapterStickers.setLoading(true);
                is_update = true;
            }

            @Override
            public void onPostExecute(str_api_stickers response) {
                // Example: the user types "cat", then "dog" before the answer arrives. The "cat"
                // answer fails `query.equals(search)` and is dropped, even when its page number
                // still matches.
                if (getActivity() == null || getActivity().isFinishing() || requested != page || !query.equals(search)) {
                    return;
                }

                responseStickers(response, getString(R.string.url_search));
            }
        });
    }

    private void getFavorites() {
        final int requested = page;
        new AsyncFavorites(getActivity(), page, new AsyncFavorites.AsyncInterface() {
            @Override
            public void onPreExecute() {
                adapterStickers.setLoading(true);
                is_update = true;
            }

            @Override
            public void onPostExecute(str_api_stickers response) {
                // Same staleness check as in `getTop`.
                if (getActivity() == null || getActivity().isFinishing() || requested != page) {
                    return;
                }

                responseStickers(response, getString(R.string.url_favorites));
            }
        });
    }

    private void getCategory() {
        final int requested = page;
        // Sends the category id and sort order read from the arguments.
        new AsyncCategory(getActivity(), page, cat_id, sort, new AsyncCategory.AsyncInterface() {
            @Override
            public void onPreExecute() {
                adapterStickers.setLoading(true);
                is_update = true;
            }

            @Override
            public void onPostExecute(str_api_stickers response) {
                // Same staleness check as in `getTop`.
                if (getActivity() == null || getActivity().isFinishing() || requested != page) {
                    return;
                }

                responseStickers(response, getString(R.string.url_category));
            }
        });
    }

    /**
     * Applies one page answer to the shared state. `link` only labels analytics events. Any
     * exception, including one from a null `items`, is printed, and the changes made up to that
     * point stay.
     */
    private void responseStickers(str_api_stickers items, String link) {
        try {
            switch (items.getResponse()) {
                case Common.RESPONSE_OK:
                    // The first page is written to a local file on a background thread, unless it
                    // holds exactly 4 stickers.
                    if (page == 0 && items.getStickers().size() != 4) {
                        cacheList(items, list_type);
                    }

                    // `page` is raised before the stickers are appended, so after the first good
                    // answer it is 1, and the next request asks for page 1.
                    ++page;
                    list.addAll(items.getStickers());

                    // Only on the top list's first non-empty page: the first sticker's id is saved
                    // to preferences and the promo list is replaced with this answer's promos.
                    if (page == 1 && list_type == Common.STICKER_TOP && items.getStickers().size() != 0) {
                        new Preferences(getActivity()).setTopId(items.getStickers().get(0).getId());

                        promo.clear();
                        promo.addAll(items.getPromo());
                    }

                    // The third argument tells the adapter whether this page held 10 or more
                    // stickers.
                    adapterStickers.updateList(list, promo, items.getStickers().size() >= 10);

                    // An empty page leaves `is_update` true, so the scroll listener asks for no
                    // more pages until a new load starts.
                    if (items.getStickers().size() != 0) {
                        is_update = false;
                    }
                    break;
                case Common.ERROR_INTERNET:
                    // Dismisses any earlier snackbar so that only one error bar is shown.
                    if (snackbar != null && snackbar.isShown()) {
                        snackbar.dismiss();
                        snackbar = null;
                    }

                    // The bar stays until its action is used. Retry calls `getStickers` with the
                    // unchanged `page`, so the same page is asked for again.
                    snackbar = Snackbar.make(rv_list, getString(R.string.error_internet), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(getString(R.string.splash_refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getStickers();
                            if (snackbar != null) {
                                snackbar.dismiss();
                            }
                        }
                    });
                    snackbar.show();

                    adapterStickers.setLoading(false);
                    is_update = false;
                    break;
                // Format errors are also sent to both analytics loggers, with the endpoint
                // resource and the response code.
                case Common.ERROR_FORMAT:
                    if (snackbar != null && snackbar.isShown()) {
                        snackbar.dismiss();
                        snackbar = null;
                    }

                    snackbar = Snackbar.make(rv_list, getString(R.string.error_format), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(getString(R.string.splash_refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getStickers();
                            if (snackbar != null) {
                                snackbar.dismiss();
                            }
                        }
                    });
                    snackbar.show();

                    adapterStickers.setLoading(false);
                    is_update = false;

                    Bundle bundle = new Bundle();
                    bundle.putString("Activity", FragmentStickers.class.getName());
                    bundle.putString("Function", link + ": " + items.getResponse());
                    bundle.putString("Error", String.valueOf(items.getResponse()));

                    FirebaseAnalytics.getInstance(getActivity()).logEvent("Api Error".replace(" ", "_"), bundle);
                    AppEventsLogger.newLogger(getActivity()).logEvent("Api Error", bundle);
                    break;
                // Any other code is shown in the message and logged like a format error.
                default:
                    if (snackbar != null && snackbar.isShown()) {
                        snackbar.dismiss();
                        snackbar = null;
                    }

                    snackbar = Snackbar.make(rv_list, getString(R.string.error_unknown, String.valueOf(items.getResponse())), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction(getString(R.string.splash_refresh), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getStickers();
                            snackbar.dismiss();
                        }
                    });
                    snackbar.show();

                    adapterStickers.setLoading(false);
                    is_update = false;

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("Activity", FragmentStickers.class.getName());
                    bundle2.putString("Function", link + ": " + items.getResponse());
                    bundle2.putString("Error", String.valueOf(items.getResponse()));

                    FirebaseAnalytics.getInstance(getActivity()).logEvent("Api Error".replace(" ", "_"), bundle2);
                    AppEventsLogger.newLogger(getActivity()).logEvent("Api Error", bundle2);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like for the sticker id. A good answer carries the updated sticker as its first
     * entry.
     */
    private void setLike(final str_sticker item) {
        new AsyncSetLike(getActivity(), item.getId(), new AsyncSetLike.AsyncInterface() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(str_api_stickers response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                switch (response.getResponse()) {

                    case Common.RESPONSE_OK:
                        // Every list entry whose id matches the returned sticker is replaced by
                        // it, so the row shows the new data.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId() == response.getStickers().get(0).getId()) {
                                list.set(i, response.getStickers().get(0));
                            }
                        }
                        adapterStickers.updateList(list);
                        break;
                    // Like errors show a short toast and leave the list and snackbar untouched.
                    case Common.ERROR_INTERNET:
                        Toast.makeText(getActivity(), getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
                        break;
                    case Common.ERROR_FORMAT:
                        Toast.makeText(getActivity(), getString(R.string.error_format), Toast.LENGTH_SHORT).show();

                        Bundle bundle = new Bundle();
                        bundle.putString("Activity", FragmentStickers.class.getName());
                        bundle.putString("Function", getString(R.string.url_setlike) + ": " + response.getResponse());
                        bundle.putString("Error", String.valueOf(response.getResponse()));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("Api Error".replace(" ", "_"), bundle);
                        AppEventsLogger.newLogger(getActivity()).logEvent("Api Error", bundle);
                        break;
                    default:
                        Toast.makeText(getActivity(), getString(R.string.error_unknown, String.valueOf(response.getResponse())), Toast.LENGTH_SHORT).show();

                        Bundle bundle2 = new Bundle();
                        bundle2.putString("Activity", FragmentStickers.class.getName());
                        bundle2.putString("Function", getString(R.string.url_setlike) + ": " + response.getResponse());
                        bundle2.putString("Error", String.valueOf(response.getResponse()));

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("Api Error".replace(" ", "_"), bundle2);
                        AppEventsLogger.newLogger(getActivity()).logEvent("Api Error", bundle2);
                        break;
                }
            }
        });
    }

    /**
     * Captures `viewShare` as a bitmap on the calling thread, writes it to a file on a new thread,
     * then goes back through `handler` to open the share chooser.
     */
    private void shareFile(final str_sticker item, final View viewShare) {
        // The drawing cache must be built here, before the worker starts, so the bitmap exists
        // when the thread compresses it. It is disabled again in the `finally` post.
        viewShare.setDrawingCacheEnabled(true);
        viewShare.buildDrawingCache();

        final Bitmap bitmap = viewShare.getDrawingCache();
        // A non-cancelable wait dialog covers the file write and is dismissed in the `finally`
        // post.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread thread = new Thread() {
            public void run() {
                super.run();
                try {
                    // Writes to "share/share.png" under the app's private files folder. Each share
                    // overwrites the previous image.
                    File shareDirectory = new File(getActivity().getFilesDir(), "share");
                    shareDirectory.mkdirs();

                    File file = new File(shareDirectory, "share" + ".png");
                    if (file.exists()) {
                        file.delete();
                    }

                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 80 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);

                    out.flush();
                    out.close();
                    bitmap.recycle();

                    final String shareLink = file.getAbsolutePath();

                    // The intent and chooser are created back on the handler's thread, after the
                    // file is closed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");

                            File fileWithinMyDir = new File(shareLink);
                            // `getUriForFile` throws `IllegalArgumentException` unless a provider
                            // with this authority covers the file's folder. The read and write
                            // flags let the chosen app open the URI.
                            Uri fileUri = FileProvider.getUriForFile(getActivity(), "ua.selvevel.stickers.provider", fileWithinMyDir);

                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            share.putExtra(Intent.EXTRA_STREAM, fileUri);
                            // The text is `share_text` filled with `telegram_add_link`, built from
                            // the sticker URL minus the `telegram_add_app` prefix, followed by the
                            // website string.
                            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text,
                                    getString(R.string.telegram_add_link,
                                            item.getUrl().replace(getString(R.string.telegram_add_app), "")) + "\n" + getString(R.string.website)));

                            startActivity(Intent.createChooser(share, getString(R.string.menu_share)));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posted from `finally`, so the wait dialog closes whether or not the write
                    // and share succeeded.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            viewShare.setDrawingCacheEnabled(false);
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Logs the install, opens the sticker URL with `ACTION_VIEW` and reports the download. A null
     * sticker does nothing.
     */
    private void installSticker(str_sticker item) {
        if (item == null) {
            return;
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("Activity", FragmentStickers.class.getName());
            bundle.putString("id", "Sticker" + item.getId());

            FirebaseAnalytics.getInstance(getActivity()).logEvent("Sticker Install".replace(" ", "_"), bundle);
            AppEventsLogger.newLogger(getActivity()).logEvent("Sticker Install", bundle);

            // When no app handles the URL, this throws `ActivityNotFoundException`, the download
            // report below is skipped, and the catch shows the install dialog.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
            // Reports the download for this sticker id. Both callbacks are empty, so the result is
            // not used.
            new AsyncDownload(getActivity(), item.getId(), new AsyncDownload.AsyncInterface() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onPostExecute(str_api_stickers status) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme).setCancelable(false)
                    .setTitle(getString(R.string.dialog_telegram_title))
                    .setMessage(getString(R.string.dialog_telegram_message))
                    .setPositiveButton(getString(R.string.dialog_install), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Tries the store-app URI first and falls back to the web URI when
                                // no app handles it.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_market_app) + getString(R.string.google_play_package_telegram))));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_web_app) + getString(R.string.google_play_package_telegram))));
                            }
                        }
                    }).setNeutralButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    /**
     * Opens the detail screen with the whole sticker in the "p_sticker" extra. A null sticker does
     * nothing.
     */
    private void openDetail(str_sticker item) {
        if (item == null) {
            return;
        }

        startActivity(new Intent(getActivity(), ActivityStickerDetail.class).putExtra("p_sticker", item));
    }

    private void showAdDetail(str_sticker item) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Kept in a field because the detail may open later from `CommandReceiver`, after the ad.
        detail = item;
        // The action name ends in a random number from 0 to 999, so receivers from separate taps
        // usually listen on different actions.
        String filterAction = getActivity().getPackageName() + "_d_" + (int) (Math.random() * 1000);

        // the detail opens right away only if the host activity declined the ad request
        boolean isLoaded = true;
        if (getActivity() instanceof ActivityMain) {
            isLoaded = ((ActivityMain) getActivity()).requestAdDetail(filterAction);
        } else if (getActivity() instanceof ActivitySearch) {
            isLoaded = ((ActivitySearch) getActivity()).requestAdDetail(filterAction);
        } else if (getActivity() instanceof ActivityCategory) {
            isLoaded = ((ActivityCategory) getActivity()).requestAdDetail(filterAction);
        }

        if (!isLoaded) {
            openDetail(item);
        } else {
            // A null `item` registers no receiver, so a tap with no sticker waits on nothing.
            if (detail == null) {
                return;
            }

            // Each call replaces `commandReceiver`, which `onDestroyView` unregisters. A
            // `CommandReceiver` unregisters itself.
            commandReceiver = new CommandReceiver();
            getActivity().registerReceiver(commandReceiver, new IntentFilter(filterAction));
        }
    }

    /**
     * Install counterpart of `showAdDetail`: the link opens at once unless the host showed an
     * install ad, whose dismiss broadcast then brings "cmd_install".
     */
    private void showAdInstall(str_sticker item) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Kept in a field because the install may run later from `CommandReceiver`, after the ad.
        install = item;
        String filterAction = getActivity().getPackageName() + "_d_" + (int) (Math.random() * 1000);

        // Starts false, unlike the detail flow, so on any host other than `ActivityMain` or
        // `ActivitySearch` the install runs at once.
        boolean isLoaded = false;
        if (getActivity() instanceof ActivityMain) {
            isLoaded = ((ActivityMain) getActivity()).requestAdInstall(filterAction);
        } else if (getActivity() instanceof ActivitySearch) {
            isLoaded = ((ActivitySearch) getActivity()).requestAdInstall(filterAction);
        }

        if (!isLoaded) {
            installSticker(item);
        } else {
            // Replaces `commandReceiver`, as in `showAdDetail`.
            commandReceiver = new CommandReceiver();
            getActivity().registerReceiver(commandReceiver, new IntentFilter(filterAction));
        }
    }

    /**
     * Receives the command broadcast on the action built in `showAdDetail` or `showAdInstall`. It
     * unregisters itself after "cmd_install" or "cmd_detail". Any other command leaves it
     * registered.
     */
    public class CommandReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The command arrives as the "cmd" string extra. A broadcast without it is ignored
                // and leaves the receiver registered.
                String cmd = intent.getStringExtra("cmd");

                if (cmd == null) {
                    return;
                }

                if (cmd.equals("cmd_install")) {
                    if (install != null) {
                        // Uses the sticker saved by the most recent `showAdInstall`, which may
                        // differ from the tap that registered this receiver.
                        installSticker(install);
                    }

                    try {
                        // The receiver removes itself once it has acted. If the fragment is
                        // detached, `getActivity()` is null, and the resulting exception is
                        // printed.
                        getActivity().unregisterReceiver(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (cmd.equals("cmd_detail")) {
                    if (detail != null) {
                        // Uses the sticker saved by the most recent `showAdDetail`.
                        openDetail(detail);
                    }

                    try {
                        getActivity().unregisterReceiver(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Serialises the whole first-page answer with Gson on a new thread. The parameters shadow the
     * fields `list` and `list_type`; `cat_id` and `search` are read from the fields when the
     * thread runs.
     */
    private void cacheList(final str_api_stickers list, final int list_type) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();

                    switch (list_type) {
                        case Common.STICKER_TOP:
                        case Common.STICKER_HOT:
                        case Common.STICKER_FAVORITES:
                            // Top, hot and favorites each use one file named after the type:
                            // "json_<type>.json".
                            Utils.writeToFile(Common.getLocalPathFolder(getActivity(), "json_" + list_type + ".json"), gson.toJson(list));
                            break;
                        case Common.STICKER_CATEGORY:
                            // Each category gets its own file: "json_<type>_<cat_id>.json".
                            Utils.writeToFile(Common.getLocalPathFolder(getActivity(), "json_" + list_type + "_" + cat_id + ".json"), gson.toJson(list));
                            break;
                        case Common.STICKER_SEARCH:
                            // The search text becomes part of the file name, so the write is
                            // allowed only when the resolved file still lies directly in the cache
                            // folder.
                            File searchFile = Common.getLocalPathFolder(getActivity(), "json_" + list_type + "_" + search + ".json");
                            if (isInCacheFolder(searchFile)) {
                                Utils.writeToFile(searchFile, gson.toJson(list));
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Compares the canonical parent of `file` with the canonical folder of "json_0.json".
     * Canonical paths resolve ".." and symbolic links, so example: a search for "a/b" gives parent
     * "json_N_a" and returns false, and "../x" resolves outside and returns false. An
     * `IOException` goes to `cacheList`'s catch.
     */
    private boolean isInCacheFolder(File file) throws IOException {
        File base = Common.getLocalPathFolder(getActivity(), "json_0.json").getCanonicalFile().getParentFile();
        File parent = file.getCanonicalFile().getParentFile();
        // Two null parents count as equal, so a file with no parent is accepted only when the base
        // folder has none either.
        return base == null ? parent == null : base.equals(parent);
    }
}
