/*
 * Shows a list of other apps and opens the one the user taps. onCreateView builds an empty list
 * that the adapter and the AsyncGetApps callback share. The callback fills that list from the
 * server result, or from the bundled json/our_app.json asset when the result is missing or not OK.
 * In both cases it drops the entry pointing at this app's own store page and appends a final
 * developer-page link before giving the list to the adapter. Each tap starts an ACTION_VIEW intent
 * and logs one view-item bundle to both Firebase and Facebook analytics.
 */
package ua.selvevel.stickers.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.adapter.AdapterApps;
import ua.selvevel.stickers.async.AsyncGetApps;
import ua.selvevel.stickers.struct.str_api_apps;
import ua.selvevel.stickers.struct.str_struct_app;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Utils;

public class FragmentOurApps extends Fragment {

    /**
     * Attaches an empty argument bundle; nothing in this fragment reads arguments back.
     */
    public static FragmentOurApps newInstance() {
        final Bundle args = new Bundle();
        final FragmentOurApps fragment = new FragmentOurApps();
        fragment.setArguments(args);
        return fragment;
    }

    /* Life cycle */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_our_apps, container, false);

        ((ActivityMain) getActivity()).getToolbar().setSubtitle(null);
        getActivity().setTitle(R.string.menu_our_apps);

        final RecyclerView rvList = rootView.findViewById(R.id.APPS_RECYCLER);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // This same list object is captured by the callback below, which clears and refills it
        // before every updateList call.
        final List<str_struct_app> listApps = new ArrayList<>();
        final AdapterApps listAdapter = new AdapterApps(getActivity(), listApps) {
            @Override
            public void onAppClick(final str_struct_app app) {
                // Opens whatever app handles the entry's URL, then logs the tap.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));

                // Event view item
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, app.getName());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "App");
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, app.getUrl());
                bundle.putString("App", app.getName());
                bundle.putString("Url", app.getUrl());

                // Firebase Analytics
                final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

                //  Facebook Analytics
                final AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
                logger.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            }
        };
        rvList.setAdapter(listAdapter);

        // The callback switches the adapter into its loading state first and then fills the list
        // when the result arrives.
        new AsyncGetApps(getActivity(), new AsyncGetApps.AsyncInterface() {
            @Override
            public void onPreExecute() {
                listAdapter.setLoading(true);
            }

            @Override
            public void onPostExecute(final str_api_apps result) {
                // Skips all work once the fragment is detached or the activity is finishing,
                // because getString and getPackageName below need a live activity.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Server data is used only for a non-null result whose response equals
                    // RESPONSE_OK; any other outcome falls back to the bundled asset.
                    if (result != null && result.getResponse() == Common.RESPONSE_OK) {
                        listApps.clear();
                        for (int i = 0; i < result.getApps().size(); i++) {
                            // Leaves out this app itself: an entry is skipped when its URL equals
                            // the google_play_web_app string followed by this package name.
                            if (!result.getApps().get(i).getUrl().equals(getString(R.string.google_play_web_app) + getActivity().getPackageName()))
                                listApps.add(result.getApps().get(i));
                        }
                        final String url = "https://play.google.com/store/apps/developer?id="
                                + "example_developer";
                        // Added after the filtered entries, so the developer-page link is always
                        // the last row in either branch.
                        listApps.add(new str_struct_app(-1, "Get more of our apps on Google Play", url, 100, "", "Open now"));

                        // Loading is switched off before the new list is pushed, so the adapter
                        // shows rows rather than the loading state.
                        listAdapter.setLoading(false);
                        listAdapter.updateList(listApps);
                    } else {
                        // The fallback parses the bundled JSON with Gson into the same
                        // str_api_apps shape that the server path uses.
                        final String strJson = Utils.loadJSONFromAsset(getActivity(), "json/our_app.json");
                        final str_api_apps apps = new Gson().fromJson(strJson, str_api_apps.class);

                        listApps.clear();
                        for (int i = 0; i < apps.getApps().size(); i++) {
                            // Same self-filter as above, but here the prefix is a literal store
                            // URL rather than the resource string.
                            if (!apps.getApps().get(i).getUrl().equals("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()))
                                listApps.add(apps.getApps().get(i));
                        }
                        final String url = "https://play.google.com/store/apps/developer?id="
                                + "example_developer";
                        listApps.add(new str_struct_app(-1, "Get more of our apps on Google Play", url, 100, "", "Open now"));

                        listAdapter.setLoading(false);
                        listAdapter.updateList(listApps);
                    }
                }
            }
        });

        return rootView;
    }
}
