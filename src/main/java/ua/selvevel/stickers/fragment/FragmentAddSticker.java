/*
 * Shows a form for a new sticker with title, subtitle and link fields. On submit it checks that
 * each field is non-empty, puts a fixed prefix before the link, and passes the values to
 * AsyncAddSticker. While the request runs, the button is disabled and a waiting snackbar with a
 * small spinner is shown. When the result arrives, the snackbar is dismissed, the button is
 * re-enabled and the code branches on the response: a toast for errors (with analytics events for
 * format and unknown codes), or a return to the previous screen on success. The snackbar field is
 * shared by the request callback and onDestroyView, and whichever runs first dismisses it.
 */
package ua.selvevel.stickers.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import ua.selvevel.stickers.Application;
import ua.selvevel.stickers.R;
import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.activity.ActivityStickerDetail;
import ua.selvevel.stickers.async.AsyncAddSticker;
import ua.selvevel.stickers.struct.str_api_stickers;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Utils;

public class FragmentAddSticker extends Fragment {

    /**
     * Anchor view for the waiting snackbar.
     */
    private LinearLayout llContent;
    /**
     * Kept so the callback or onDestroyView can dismiss it; null when nothing is showing.
     */
    private Snackbar snackbar;
    /**
     * A field rather than a local so the request callback can disable and re-enable it.
     */
    private AppCompatButton btnSubmit;

    /**
     * Takes no parameters, so the arguments bundle stays empty.
     */
    public static FragmentAddSticker newInstance() {
        Bundle args = new Bundle();
        FragmentAddSticker fragment = new FragmentAddSticker();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_sticker, container, false);

        // The cast requires the host to be ActivityMain; any other host fails here with a
        // ClassCastException.
        getActivity().setTitle(R.string.menu_add_sticker);
        ((ActivityMain) getActivity()).getToolbar().setSubtitle(null);

        llContent = view.findViewById(R.id.STICKER_CONTENT);

        TextInputLayout tiTitle = view.findViewById(R.id.ADD_STICKER_TITLE_LAYOUT);
        TextInputLayout tiSubtitle = view.findViewById(R.id.ADD_STICKER_SUBTITLE_LAYOUT);
        TextInputLayout tiLink = view.findViewById(R.id.ADD_STICKER_LINK_LAYOUT);
        EditText etTitle = view.findViewById(R.id.ADD_STICKER_TITLE);
        EditText etSubtitle = view.findViewById(R.id.ADD_STICKER_SUBTITLE);
        EditText etLink = view.findViewById(R.id.ADD_STICKER_LINK);
        TextView tvLinkStart = view.findViewById(R.id.ADD_STICKER_LINK_START);
        btnSubmit = view.findViewById(R.id.ADD_STICKER_SUBMIT);

        // The same regular typeface from the Application's font holder is applied to all five text
        // views.
        etTitle.setTypeface(((Application) getActivity().getApplication()).getFonts().getSfRegular());
        etSubtitle.setTypeface(((Application) getActivity().getApplication()).getFonts().getSfRegular());
        etLink.setTypeface(((Application) getActivity().getApplication()).getFonts().getSfRegular());
        tvLinkStart.setTypeface(((Application) getActivity().getApplication()).getFonts().getSfRegular());
        btnSubmit.setTypeface(((Application) getActivity().getApplication()).getFonts().getSfRegular());

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Errors left from an earlier tap are cleared first, so at most one field shows an
                // error after this pass.
                tiTitle.setErrorEnabled(false);
                tiSubtitle.setErrorEnabled(false);
                tiLink.setErrorEnabled(false);

                String title = etTitle.getText().toString();
                String subtitle = etSubtitle.getText().toString();
                String link = etLink.getText().toString();

                // Fields are checked in order: title, then subtitle, then link. The first empty
                // one gets the error and focus, and the return skips the rest. Only length is
                // tested, so a value of spaces passes.
                if (title.length() == 0) {
                    tiTitle.setError(FragmentAddSticker.this.getString(R.string.sticker_field_required));
                    etTitle.requestFocus();
                    return;
                }

                if (subtitle.length() == 0) {
                    tiSubtitle.setError(FragmentAddSticker.this.getString(R.string.sticker_field_required));
                    etSubtitle.requestFocus();
                    return;
                }

                if (link.length() == 0) {
                    tiLink.setError(FragmentAddSticker.this.getString(R.string.sticker_field_required));
                    etLink.requestFocus();
                    return;
                }

                // The sent link is the sticker_link_start string followed by the typed text, so
                // the user types only the part after that prefix.
                addSticker(title, subtitle, FragmentAddSticker.this.getString(R.string.sticker_link_start) + link);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a waiting snackbar that is still up when the view goes away, so it does not
        // outlive the fragment's views.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    private void addSticker(String title, String subtitle, String link) {
        // The callback is invoked with onPreExecute before the request and onPostExecute with the
        // parsed response.
        new AsyncAddSticker(getActivity(), title, subtitle, link, new AsyncAddSticker.AsyncInterface() {
            @Override
            public void onPreExecute() {
                // Disabling the button stops a second tap from starting a duplicate request until
                // onPostExecute re-enables it.
                btnSubmit.setEnabled(false);

                // The indefinite length keeps it visible until onPostExecute or onDestroyView
                // dismisses it.
                snackbar = Snackbar.make(llContent, getString(R.string.wait), Snackbar.LENGTH_INDEFINITE);
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
                ProgressBar pb = new ProgressBar(getActivity());
                // The spinner is 16dp square with 16dp margins on every side, each converted to
                // pixels for the current screen density.
                pb.setLayoutParams(new FrameLayout.LayoutParams((int) Utils.dipToPixels(getActivity(), 16), (int) Utils.dipToPixels(getActivity(), 16)));
                ((FrameLayout.LayoutParams) pb.getLayoutParams()).setMargins((int) Utils.dipToPixels(getActivity(), 16), (int) Utils.dipToPixels(getActivity(), 16), (int) Utils.dipToPixels(getActivity(), 16), (int) Utils.dipToPixels(getActivity(), 16));
                layout.addView(pb);
                snackbar.show();
            }

            @Override
            public void onPostExecute(str_api_stickers apiResponse) {
                // Returns without touching views once the activity is gone or finishing; in that
                // case the button and snackbar are left as they were.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                if (snackbar != null && snackbar.isShown()) {
                    snackbar.dismiss();
                    snackbar = null;
                }
                btnSubmit.setEnabled(true);

                switch (apiResponse.getResponse()) {
                    case Common.ERROR_INTERNET:
                        Toast.makeText(getActivity(), FragmentAddSticker.this.getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
                        break;
                    // A format error shows a toast and logs one "Api Error" event to both Firebase
                    // (as "Api_Error", since spaces become underscores) and the Facebook logger.
                    // The bundle holds the class name, the endpoint string with the code, and the
                    // code itself.
                    case Common.ERROR_FORMAT:
                        Toast.makeText(getActivity(), FragmentAddSticker.this.getString(R.string.error_format), Toast.LENGTH_SHORT).show();

                        Bundle bundle = new Bundle();
                        bundle.putString("Activity", FragmentAddSticker.class.getName());
                        bundle.putString("Function", FragmentAddSticker.this.getString(R.string.url_addsticker) + ": " + String.valueOf(apiResponse.getResponse()));
                        bundle.putString("Error", String.valueOf(apiResponse.getResponse()));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("Api Error".replace(" ", "_"), bundle);
                        AppEventsLogger.newLogger(getActivity()).logEvent("Api Error", bundle);
                        break;
                    case Common.RESPONSE_OK:
                        // An empty sticker list shows the "done" toast. Otherwise the first
                        // returned sticker is opened in ActivityStickerDetail under the
                        // "p_sticker" extra. Both paths pop this fragment off the back stack.
                        if (apiResponse.getStickers().size() == 0) {
                            Toast.makeText(getActivity(), R.string.sticker_add_done, Toast.LENGTH_LONG).show();
                            ((ActivityMain) getActivity()).fragmentPopBackStack();
                        } else {
                            Toast.makeText(getActivity(), R.string.sticker_add_exist, Toast.LENGTH_LONG).show();
                            startActivity(new Intent(getActivity(), ActivityStickerDetail.class).putExtra("p_sticker", apiResponse.getStickers().get(0)));
                            ((ActivityMain) getActivity()).fragmentPopBackStack();
                        }
                        break;
                    default:
                        // Any other code is formatted into error_unknown and logged the same way
                        // as a format error.
                        Toast.makeText(getActivity(), FragmentAddSticker.this.getString(R.string.error_unknown, String.valueOf(apiResponse.getResponse())), Toast.LENGTH_SHORT).show();

                        bundle = new Bundle();
                        bundle.putString("Activity", FragmentAddSticker.class.getName());
                        bundle.putString("Function", FragmentAddSticker.this.getString(R.string.url_addsticker) + ": " + String.valueOf(apiResponse.getResponse()));
                        bundle.putString("Error", String.valueOf(apiResponse.getResponse()));
                        FirebaseAnalytics.getInstance(getActivity()).logEvent("Api Error".replace(" ", "_"), bundle);
                        AppEventsLogger.newLogger(getActivity()).logEvent("Api Error", bundle);
                        break;
                }
            }
        });
    }
}
