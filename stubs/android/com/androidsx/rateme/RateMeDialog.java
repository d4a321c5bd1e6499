// Stand-in for the RateMe library's rate dialog: a framework DialogFragment built in code that
// shows the app icon and name, a 5-star RatingBar and rate / share / feedback buttons.
package com.androidsx.rateme;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Builder puts each option in a Bundle and keeps the listener apart; build gives the dialog a copy
 * of that Bundle as its arguments and sets the listener field directly. onCreateDialog builds the
 * view tree in code, using default colours for unset options and adding the icon, share and
 * feedback buttons only when they are set. Rate stays disabled until a star is picked; its click
 * opens the store page for 4 or more stars and reports the action. The cross reports before
 * dismiss, and cancelling reports in onCancel, both with rating 0; dismiss does not call onCancel.
 */
public class RateMeDialog extends DialogFragment {
    private static final String ARG_PACKAGE = "package";
    private static final String ARG_APP_NAME = "app_name";
    private static final String ARG_HEADER_BG = "header_bg";
    private static final String ARG_BODY_BG = "body_bg";
    private static final String ARG_BODY_TEXT = "body_text";
    private static final String ARG_EMAIL = "email";
    private static final String ARG_ICON = "icon";
    private static final String ARG_SHOW_SHARE = "show_share";
    private static final String ARG_RATE_BG = "rate_bg";
    private static final String ARG_RATE_PRESSED_BG = "rate_pressed_bg";
    private static final String ARG_SHARE_TEXT = "share_text";

    /** Kept in a field: the app's listener is Parcelable but cannot be read back from a parcel. */
    private OnRatingListener listener;

    public RateMeDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final Bundle a = getArguments() != null ? getArguments() : new Bundle();
        final String appName = a.getString(ARG_APP_NAME, "");
        final String email = a.getString(ARG_EMAIL);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        // Header: icon, app name, close cross.
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(a.getInt(ARG_HEADER_BG, Color.DKGRAY));
        header.setPadding(dp(16), dp(16), dp(16), dp(16));
        int icon = a.getInt(ARG_ICON, 0);
        if (icon != 0) {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(icon);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(48), dp(48));
            lp.rightMargin = dp(16);
            header.addView(iv, lp);
        }
        TextView title = new TextView(activity);
        title.setText(appName);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(20);
        close.setPadding(dp(8), 0, 0, 0);
        close.setOnClickListener(v -> {
            report(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS, 0f);
            dismiss();
        });
        header.addView(close);
        root.addView(header);

        // Body: message, stars, buttons.
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setBackgroundColor(a.getInt(ARG_BODY_BG, Color.WHITE));
        body.setPadding(dp(16), dp(16), dp(16), dp(16));
        TextView message = new TextView(activity);
        message.setText("If you enjoy " + appName + ", please rate it.");
        message.setTextColor(a.getInt(ARG_BODY_TEXT, Color.BLACK));
        message.setGravity(Gravity.CENTER);
        body.addView(message);

        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        body.addView(ratingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Button rate = new Button(activity);
        rate.setText("Rate");
        rate.setTextColor(Color.WHITE);
        StateListDrawable rateBg = new StateListDrawable();
        rateBg.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(a.getInt(ARG_RATE_PRESSED_BG, Color.BLACK)));
        rateBg.addState(new int[0], new ColorDrawable(a.getInt(ARG_RATE_BG, Color.DKGRAY)));
        rate.setBackground(rateBg);
        rate.setEnabled(false);
        ratingBar.setOnRatingBarChangeListener((bar, value, fromUser) -> rate.setEnabled(value > 0));
        rate.setOnClickListener(v -> {
            float rating = ratingBar.getRating();
            if (rating >= 4) {
                openStore(a.getString(ARG_PACKAGE, activity.getPackageName()));
                report(OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY, rating);
            } else {
                report(OnRatingListener.RatingAction.LOW_RATING, rating);
            }
            dismiss();
        });
        body.addView(rate, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (a.getBoolean(ARG_SHOW_SHARE, false)) {
            Button share = new Button(activity);
            share.setText("Share");
            share.setOnClickListener(v -> {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, a.getString(ARG_SHARE_TEXT, ""));
                startActivity(Intent.createChooser(send, null));
            });
            row.addView(share, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (email != null) {
            Button feedback = new Button(activity);
            feedback.setText("Feedback");
            feedback.setOnClickListener(v -> {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                mail.putExtra(Intent.EXTRA_SUBJECT, appName);
                try {
                    startActivity(mail);
                } catch (ActivityNotFoundException ignored) {
                    // no mail app
                }
            });
            row.addView(feedback, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (row.getChildCount() > 0) {
            body.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(body);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        report(OnRatingListener.RatingAction.DISMISSED_WITH_CROSS, 0f);
    }

    private void openStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private void report(OnRatingListener.RatingAction action, float rating) {
        if (listener != null) {
            listener.onRating(action, rating);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final Bundle args = new Bundle();
        private OnRatingListener listener;

        public Builder(String appPackageName, String appName) {
            args.putString(ARG_PACKAGE, appPackageName);
            args.putString(ARG_APP_NAME, appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt(ARG_HEADER_BG, color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt(ARG_BODY_BG, color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt(ARG_BODY_TEXT, color);
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            args.putString(ARG_EMAIL, email);
            return this;
        }

        public Builder showAppIcon(int iconResId) {
            args.putInt(ARG_ICON, iconResId);
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            args.putBoolean(ARG_SHOW_SHARE, show);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt(ARG_RATE_BG, color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt(ARG_RATE_PRESSED_BG, color);
            return this;
        }

        public Builder setShareText(String text) {
            args.putString(ARG_SHARE_TEXT, text);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            this.listener = listener;
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(new Bundle(args));
            dialog.listener = listener;
            return dialog;
        }
    }
}
