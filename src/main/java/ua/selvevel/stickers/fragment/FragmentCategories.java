/*
 * Shows a paged list of categories that loads more items as the user scrolls. page holds the next
 * page to request, and list is the one collection the adapter displays. When the list comes to
 * rest near its end, or on first show, getCategories runs, and isUpdate keeps a second load from
 * starting while one is pending. Pull-to-refresh empties the list and restarts from page 0, and
 * any answer for a page other than the one now due is dropped. The first page's response is also
 * written to a JSON file on a background thread. Errors show an indefinite snackbar with a retry
 * action and, for format and unknown codes, log analytics events.
 */
package ua.selvevel.stickers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import java.util.ArrayList;
import java.util.List;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.activity.ActivityCategory;
import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.adapter.AdapterCategories;
import ua.selvevel.stickers.async.AsyncCategories;
import ua.selvevel.stickers.struct.str_api_categories;
import ua.selvevel.stickers.struct.str_category;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Utils;

public class FragmentCategories extends Fragment {

    private LinearLayout llContent;
    private Snackbar snackbar;

    /**
     * page is the index of the next page to fetch. threshold is how many items from the end the
     * view may be before the next load starts.
     */
    private int page = 0, threshold = 10;
    /**
     * True while a load is pending. It also stays true after an empty page arrives, which stops
     * further scroll loads until a refresh.
     */
    private boolean isUpdate = false;

    /**
     * This same list instance is handed to the adapter and changed in place.
     */
    private List<str_category> list;
    private AdapterCategories adapterCategories;

    public static FragmentCategories newInstance() {
        Bundle args = new Bundle();
        FragmentCategories fragment = new FragmentCategories();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers, container, false);

        llContent = view.findViewById(R.id.CONTENT);

        AppBarLayout abLayout = view.findViewById(R.id.STICKERS_OFFSET);
        abLayout.setVisibility(View.VISIBLE);

        // The casts require the host to be ActivityMain.
        getActivity().setTitle(getString(R.string.main_categories));
        ((ActivityMain) getActivity()).getToolbar().setSubtitle(null);
        ((ActivityMain) getActivity()).getToolbar().setSubtitleTextAppearance(getActivity(), R.style.SubtitleStyle);

        ((ActivityMain) getActivity()).getMaterialMenu().animateIconState(MaterialMenuDrawable.IconState.ARROW);

        RecyclerView rvCategories = view.findViewById(R.id.STICKERS_RECYCLER);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvCategories.setLayoutManager(linearLayoutManager);

        final SwipeRefreshLayout sRefresh = view.findViewById(R.id.STICKERS_REFRESH);
        sRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; the load itself is flagged through the
                // adapter's loading state instead.
                sRefresh.setRefreshing(false);
                FragmentCategories.this.refresh();
            }
        });

        // Each new view starts over at page 0 with a fresh list, since getCategories below fetches
        // from page.
        page = 0;
        list = new ArrayList<>();
        rvCategories.setAdapter(adapterCategories = new AdapterCategories(getActivity(), list, new AdapterCategories.AdapterInterface() {
            @Override
            public void onClick(str_category category) {
                // A tapped category opens ActivityCategory with the category under the "CATEGORY"
                // extra.
                startActivity(new Intent(getActivity(), ActivityCategory.class).putExtra("CATEGORY", category));
            }
        }));

        rvCategories.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();

                int childCount = recyclerView.getChildCount();
                int itemCount = adapterCategories.getItemCount();

                // A load starts only once scrolling has stopped. Example: first visible item 25, 6
                // children, 40 items; 25+6=31 is at least 40-10=30, so the next page is fetched.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisiblePosition + childCount >= itemCount - threshold) {
                    // isUpdate is set here and again in onPreExecute, so a second idle event
                    // before the request starts cannot launch another.
                    if (isUpdate == false) {
                        isUpdate = true;
                        getCategories();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        // Initial load of page 0.
        getCategories();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * The refresh ignores isUpdate. A request still pending for an older page number will then
     * fail the requested != page check and be dropped.
     */
    private void refresh() {
        page = 0;
        list.clear();
        adapterCategories.updateList(list);
        getCategories();
    }

    private void getCategories() {
        // Captures the page number this request is for, so onPostExecute can tell whether it is
        // still the one due.
        final int requested = page;
        new AsyncCategories(getActivity(), page, new AsyncCategories.AsyncInterface() {
            @Override
            public void onPreExecute() {
                adapterCategories.setLoading(true);
                isUpdate = true;
            }

            @Override
            public void onPostExecute(str_api_categories apiResponse) {
                // getContext() is null once detached, and getString() would throw. An answer for
                // another page than the one now due (a refresh started over meanwhile) is dropped.
                if (getActivity() == null || getActivity().isFinishing() || getContext() == null || requested != page)
                    return;

                // Any exception while handling the response is printed and swallowed, so a bad
                // response does not crash the screen.
                try {
                    switch (apiResponse.getResponse()) {
                        case Common.ERROR_INTERNET:
                            // Dismisses any earlier snackbar first, so only one error bar is
                            // shown.
                            if (snackbar != null && snackbar.isShown()) {
                                snackbar.dismiss();
                                snackbar = null;
                            }

                            snackbar = Snackbar.make(llContent, FragmentCategories.this.getString(R.string.error_internet), Snackbar.LENGTH_INDEFINITE);
                            // page is not advanced on errors, so Retry fetches the same page
                            // again.
                            snackbar.setAction(FragmentCategories.this.getString(R.string.splash_refresh), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getCategories();
                                    snackbar.dismiss();
                                }
                            });
                            snackbar.show();

                            // Clearing both the loading state and isUpdate lets a later scroll
                            // also retry the load.
                            adapterCategories.setLoading(false);
                            isUpdate = false;
                            break;
                        case Common.ERROR_FORMAT:
                            if (snackbar != null && snackbar.isShown()) {
                                snackbar.dismiss();
                                snackbar = null;
                            }

                            snackbar = Snackbar.make(llContent, FragmentCategories.this.getString(R.string.error_format), Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction(FragmentCategories.this.getString(R.string.splash_refresh), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getCategories();
                                    snackbar.dismiss();
                                }
                            });
                            snackbar.show();

                            adapterCategories.setLoading(false);
                            isUpdate = false;

                            Bundle bundle = new Bundle();
                            bundle.putString("Activity", FragmentCategories.class.getName());
                            bundle.putString("Function", FragmentCategories.this.getString(R.string.url_categories) + ": " + String.valueOf(apiResponse.getResponse()));
                            bundle.putString("Error", String.valueOf(apiResponse.getResponse()));
                            FirebaseAnalytics.getInstance(getActivity()).logEvent("Api Error".replace(" ", "_"), bundle);
                            AppEventsLogger.newLogger(getActivity()).logEvent("Api Error", bundle);
                            break;
                        case Common.RESPONSE_OK:
                            // Only page 0 is cached, checked before page is incremented.
                            if (page == 0) cacheList(apiResponse);

                            // page advances before items are appended. The adapter is then given
                            // the same list instance with the new items.
                            page++;
                            list.addAll(apiResponse.getCategories());

                            adapterCategories.updateList(list);
                            // A page shorter than 10 is taken as the last page, so the loading
                            // state is cleared. With 7 items, isUpdate also becomes false, so a
                            // later idle scroll near the end can still request the next page.
                            if (apiResponse.getCategories().size() < 10) {
                                adapterCategories.setLoading(false);
                            }

                            // An empty page leaves isUpdate true, which blocks all further scroll
                            // loads until refresh.
                            if (apiResponse.getCategories().size() != 0)
                                isUpdate = false;
                            break;
                        default:
                            if (snackbar != null && snackbar.isShown()) {
                                snackbar.dismiss();
                                snackbar = null;
                            }

                            // The unknown response code is placed into the message text.
                            snackbar = Snackbar.make(llContent, FragmentCategories.this.getString(R.string.error_unknown, String.valueOf(apiResponse.getResponse())), Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction(FragmentCategories.this.getString(R.string.splash_refresh), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getCategories();
                                    snackbar.dismiss();
                                }
                            });
                            snackbar.show();

                            adapterCategories.setLoading(false);
                            isUpdate = false;

                            bundle = new Bundle();
                            bundle.putString("Activity", FragmentCategories.class.getName());
                            bundle.putString("Function", FragmentCategories.this.getString(R.string.url_categories) + ": " + String.valueOf(apiResponse.getResponse()));
                            bundle.putString("Error", String.valueOf(apiResponse.getResponse()));
                            FirebaseAnalytics.getInstance(getActivity()).logEvent("Api Error".replace(" ", "_"), bundle);
                            AppEventsLogger.newLogger(getActivity()).logEvent("Api Error", bundle);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serialises the whole response with Gson and writes it to "json_2_list.json" under
     * Common.getLocalPathFolder, off the main thread. Failures are only printed.
     */
    private void cacheList(final str_api_categories response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    Utils.writeToFile(Common.getLocalPathFolder(getActivity(), "json_2_list.json"), gson.toJson(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
