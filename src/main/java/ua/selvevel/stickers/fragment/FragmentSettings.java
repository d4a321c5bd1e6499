/*
 * Builds the settings screen as a fixed list of str_settings rows and routes each row tap by its
 * id. The language row opens a bottom sheet and sends the choice through AsyncSettings. While that
 * request runs, an indefinite snackbar with a spinner is shown; on success the returned language
 * goes into Preferences and the adapter is refreshed. Other rows store a notification level
 * locally, open store, website or credits screens, start the about activity, or clear Glide's disk
 * cache on a background thread. The snackbar field is shared by the async callbacks and
 * onDestroyView, so whichever runs first dismisses it and clears the reference.
 */
package ua.selvevel.stickers.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.bumptech.glide.Glide;
import com.cocosw.bottomsheet.BottomSheet;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.activity.ActivityAbout;
import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.adapter.AdapterSettings;
import ua.selvevel.stickers.async.AsyncSettings;
import ua.selvevel.stickers.struct.str_api_start;
import ua.selvevel.stickers.struct.str_settings;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Preferences;
import ua.selvevel.stickers.util.Utils;

public class FragmentSettings extends Fragment {

    /**
     * Anchor view for the progress snackbar shown during the language request.
     */
    private LinearLayout llContent;
    /**
     * Kept as a field so the click callbacks can call notifyDataSetChanged after a preference
     * changes.
     */
    private AdapterSettings adapterSettings;
    /**
     * Non-null only from onPreExecute until it is dismissed in onPostExecute or onDestroyView.
     */
    private Snackbar snackbar;

    public static FragmentSettings newInstance() {
        final Bundle args = new Bundle();
        final FragmentSettings fragment = new FragmentSettings();
        fragment.setArguments(args);
        return fragment;
    }

    /* Life cycle */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // The host may be another activity; toolbar and menu-icon changes apply only under
        // ActivityMain, and the language row below is added only in that case too.
        if (getActivity() instanceof ActivityMain) {
            ((ActivityMain) getActivity()).getMaterialMenu().animateIconState(MaterialMenuDrawable.IconState.BURGER);
            ((ActivityMain) getActivity()).getToolbar().setSubtitle(null);
        }
        getActivity().setTitle(R.string.menu_settings);

        final List<str_settings> listSettings = new ArrayList<>();
        // Insertion order is display order; ID_GENERAL and ID_OTHER are the only entries built
        // with true.
        listSettings.add(new str_settings(str_settings.ID_GENERAL, true));
        // Language
        if(getActivity() instanceof ActivityMain)
            listSettings.add(new str_settings(str_settings.ID_LANG, false));
        // Notifications
        listSettings.add(new str_settings(str_settings.ID_NOTIFICATIONS, false));
        // Clear cache
        listSettings.add(new str_settings(str_settings.ID_CACHE, false));
        listSettings.add(new str_settings(str_settings.ID_OTHER, true));
        // App page on Google Play
        listSettings.add(new str_settings(str_settings.ID_RATE, false));
        // Website
        listSettings.add(new str_settings(str_settings.ID_WEBSITE, false));
        // Acknowledgment
        listSettings.add(new str_settings(str_settings.ID_ACKNOWLEDGEMENT, false));
        // Info
        listSettings.add(new str_settings(str_settings.ID_ABOUT, false));

        llContent = rootView.findViewById(R.id.SETTINGS_CONTENT);
        final RecyclerView rvSettings = rootView.findViewById(R.id.SETTINGS_RECYCLER);
        rvSettings.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Dispatches on the row id; ids with no case here, such as ID_GENERAL and ID_OTHER, do
        // nothing when tapped.
        adapterSettings = new AdapterSettings(getActivity(), listSettings, new AdapterSettings.AdapterInterface() {
            @Override
            public void onClick(final str_settings item) {
                switch (item.getId()) {
                    case str_settings.ID_LANG:
                    {
                        // Each sheet item is registered with a Common.LANG_* id, and the library
                        // hands that id to the listener as num.
                        new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                                .title(R.string.settings_general_lang)
                                .sheet(Common.LANG_ALL, R.string.settings_general_lang_any)
                                .sheet(Common.LANG_EN, R.string.settings_general_lang_en)
                                .sheet(Common.LANG_RU, R.string.settings_general_lang_ru)
                                .listener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int num) {
                                        // The chosen language constant num is passed to the
                                        // request; the value that gets stored comes from the
                                        // server reply, not from num.
                                        new AsyncSettings(getActivity(), num, new AsyncSettings.AsyncInterface() {
                                            @Override
                                            public void onPreExecute() {
                                                // LENGTH_INDEFINITE keeps the snackbar up until
                                                // onPostExecute or onDestroyView dismisses it.
                                                snackbar = Snackbar.make(llContent, getString(R.string.wait), Snackbar.LENGTH_INDEFINITE);
                                                final Snackbar.SnackbarLayout group = (Snackbar.SnackbarLayout) snackbar.getView();
                                                // The spinner is a 16dp square with 16dp margins on
                                                // every side; each dipToPixels result is truncated
                                                // to an int for the layout params.
                                                final ProgressBar bar = new ProgressBar(getActivity());

                                                bar.setLayoutParams(new FrameLayout.LayoutParams((int) Utils.dipToPixels(getActivity(), 16),
                                                        (int) Utils.dipToPixels(getActivity(), 16)));
                                                ((FrameLayout.LayoutParams) bar.getLayoutParams()).setMargins(
                                                        (int) Utils.dipToPixels(getActivity(), 16),
                                                        (int) Utils.dipToPixels(getActivity(), 16),
                                                        (int) Utils.dipToPixels(getActivity(), 16),
                                                        (int) Utils.dipToPixels(getActivity(), 16));
                                                // The spinner is added into the snackbar's own
                                                // layout, so it appears and disappears with the
                                                // message.
                                                group.addView(bar);
                                                snackbar.show();
                                            }

                                            @Override
                                            public void onPostExecute(final str_api_start result) {
                                                // Skips the reply entirely if the fragment has been
                                                // detached or the activity is finishing, since every
                                                // branch needs a live activity.
                                                if (getActivity() != null && !getActivity().isFinishing()) {
                                                    // Nulling after dismissal stops onDestroyView from
                                                    // trying to dismiss the same snackbar again.
                                                    if (snackbar != null && snackbar.isShown()) {
                                                        snackbar.dismiss();
                                                        snackbar = null;
                                                    }

                                                    switch (result.getResponse()) {
                                                        // Successful
                                                        case Common.RESPONSE_OK:
                                                        {
                                                            // Saves the language returned by the server;
                                                            // notifyDataSetChanged makes the row show the new
                                                            // value.
                                                            new Preferences(getActivity()).setLanguages(result.getLang());
                                                            adapterSettings.notifyDataSetChanged();
                                                            break;
                                                        }
                                                        // Incorrect fields
                                                        case Common.ERROR_FORMAT:
                                                        {
                                                            // A format error shows a toast and logs an API error
                                                            // carrying the response code.
                                                            Toast.makeText(getActivity(), getString(R.string.error_format), Toast.LENGTH_SHORT).show();
                                                            final Bundle bundle = new Bundle();
                                                            bundle.putString("Activity", FragmentSettings.class.getName());
                                                            // Combines the settings endpoint string and the
                                                            // code, e.g. code 5 yields the url_settings text
                                                            // followed by ": 5".
                                                            bundle.putString("Function", getString(R.string.url_settings) + ": " + String.valueOf(result.getResponse()));
                                                            bundle.putString("Error", String.valueOf(result.getResponse()));
                                                            // Firebase receives the event name with its space
                                                            // replaced by an underscore, as "Api_Error", while
                                                            // Facebook receives "Api Error" unchanged.
                                                            FirebaseAnalytics.getInstance(getActivity()).logEvent("Api Error".replace(" ", "_"), bundle);
                                                            AppEventsLogger.newLogger(getActivity()).logEvent("Api Error", bundle);
                                                            break;
                                                        }
                                                        // Other error
                                                        default:
                                                        {
                                                            // The unknown-error message is formatted with the
                                                            // numeric response code.
                                                            Toast.makeText(getActivity(), getString(R.string.error_unknown, String.valueOf(result.getResponse())), Toast.LENGTH_SHORT).show();
                                                            final Bundle bundle = new Bundle();
                                                            bundle.putString("Activity", FragmentSettings.class.getName());
                                                            bundle.putString("Function", getString(R.string.url_settings) + ": " + String.valueOf(result.getResponse()));
                                                            bundle.putString("Error", String.valueOf(result.getResponse()));
                                                            FirebaseAnalytics.getInstance(getActivity()).logEvent("Api Error".replace(" ", "_"), bundle);
                                                            AppEventsLogger.newLogger(getActivity()).logEvent("Api Error", bundle);
                                                            break;
                                                        }
                                                        // Internet error
                                                        case Common.ERROR_INTERNET:
                                                        {
                                                            // A connection error shows only a toast and logs no
                                                            // analytics event.
                                                            Toast.makeText(getActivity(), getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                })
                                .show();
                        break;
                    }
                    // App page on Google Play
                    case str_settings.ID_RATE:
                    {
                        // Tries the store app URI first; if no activity can handle it,
                        // ActivityNotFoundException falls through to the web URL.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_market_app) + getActivity().getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_web_app) + getActivity().getPackageName())));
                        }
                        break;
                    }
                    case str_settings.ID_GROUP:
                    {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.telegram_group)));
                        startActivity(intent);
                        break;
                    }
                    case str_settings.ID_WEBSITE:
                    {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website)));
                        startActivity(intent);
                        break;
                    }
                    case str_settings.ID_ACKNOWLEDGEMENT:
                    {
                        // Requires the host to contain CONTENT_FRAME. The back-stack entry lets
                        // Back return to settings, and commitAllowingStateLoss avoids an exception
                        // if the state is already saved.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.CONTENT_FRAME, FragmentCredit.newInstance(), "f_acknown")
                                .addToBackStack("f_acknown")
                                .commitAllowingStateLoss();
                        break;
                    }
                    case str_settings.ID_NOTIFICATIONS:
                    {
                        // The notification level is saved locally right away with no network call;
                        // num is the chosen Common.NOTIFICATION_* id.
                        new BottomSheet.Builder(getActivity(), R.style.BottomSheet_StyleDialog)
                                .title(R.string.settings_general_notifications)
                                .sheet(Common.NOTIFICATION_OFTEN, R.string.settings_general_notifications_often)
                                .sheet(Common.NOTIFICATION_MODERATELY, R.string.settings_general_notifications_moderately)
                                .sheet(Common.NOTIFICATION_RARELY, R.string.settings_general_notifications_rarely)
                                .listener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int num) {
                                        new Preferences(getActivity()).setNotitfications(num);
                                        adapterSettings.notifyDataSetChanged();
                                    }
                                })
                                .show();
                        break;
                    }
                    case str_settings.ID_ABOUT:
                    {
                        startActivity(new Intent(getActivity(), ActivityAbout.class));
                        break;
                    }
                    case str_settings.ID_CACHE:
                    {
                        // Glide's clearDiskCache must not run on the main thread, so it runs on a
                        // new thread; a failure is only printed and the user gets no feedback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Glide.get(getActivity()).clearDiskCache();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    }
                }
            }
        });
        rvSettings.setAdapter(adapterSettings);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismisses a snackbar still showing when the view goes away, and nulls it so a late
        // onPostExecute skips the dismissal.
        super.onDestroyView();
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }
}
