/*
 * Shows one sticker pack passed in through the launching Intent, and lets the user install it,
 * share a rendered image of it, or report it by email. onCreate reads the pack, fills the views
 * and wires the share, report and grid handlers. The toolbar's install action and the grid both
 * lead to installSticker. shareFile captures the share view on the main thread, writes it to a PNG
 * on a worker thread, then posts back to the main thread to open the share chooser and undo the
 * temporary UI changes.
 */
package ua.selvevel.stickers.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;

import ua.selvevel.stickers.Application;
import ua.selvevel.stickers.R;
import ua.selvevel.stickers.adapter.AdapterImages;
import ua.selvevel.stickers.async.AsyncDownload;
import ua.selvevel.stickers.struct.str_api_stickers;
import ua.selvevel.stickers.struct.str_sticker;
import ua.selvevel.stickers.util.Fonts;
import ua.selvevel.stickers.util.Utils;

public class ActivityStickerDetail extends AppCompatActivity {

    /**
     * Pack being shown; set once in onCreate and read by every handler afterwards.
     */
    private str_sticker sticker;

    /**
     * Intent extra key under which callers must put a Serializable str_sticker.
     */
    public static final String STICKER = "p_sticker";

    /**
     * llShareView is the area drawn into the shared image; llHeader is made visible only while
     * that capture is running.
     */
    private LinearLayout llShareView, llHeader;
    /**
     * Created with the no-argument constructor while the activity is built, so it is tied to the
     * main thread's Looper and every runnable posted to it runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_detail);
        // The extra is required: without it sticker is null and the getId call below throws.
        sticker = (str_sticker) getIntent().getSerializableExtra(STICKER);
        setTitle("");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setSubtitle("");
        Bundle bundle = new Bundle();
        bundle.putString("Activity", ActivityStickerDetail.class.getName());
        bundle.putString("id", "Sticker" + String.valueOf(sticker.getId()));
        // The same event is sent to two analytics services. Firebase gets a name with spaces
        // turned into underscores ("Sticker Detail View" becomes "Sticker_Detail_View") because
        // Firebase event names may not contain spaces; the Facebook logger gets the name
        // unchanged.
        FirebaseAnalytics.getInstance(this).logEvent("Sticker Detail View".replace(" ", "_"), bundle);
        AppEventsLogger.newLogger(this).logEvent("Sticker Detail View", bundle);
        MaterialMenuDrawable mMaterialMenuIcon = new MaterialMenuDrawable(this, ContextCompat.getColor(getApplicationContext(), R.color.primary_text), MaterialMenuDrawable.Stroke.THIN);
        toolbar.setNavigationIcon(mMaterialMenuIcon);
        // The X state makes the navigation icon look like a close button; a tap on it reaches
        // onOptionsItemSelected as android.R.id.home.
        mMaterialMenuIcon.setIconState(MaterialMenuDrawable.IconState.X);
        FrameLayout flShare = findViewById(R.id.DETAIL_SHARE);
        FrameLayout flReport = findViewById(R.id.DETAIL_REPORT);
        llShareView = findViewById(R.id.DETAIL_SHARE_VIEW);
        llHeader = findViewById(R.id.DETAIL_HEADER_VIEW);
        ImageView image = findViewById(R.id.DETAIL_IMAGE);
        TextView title = findViewById(R.id.DETAIL_TITLE);
        TextView subtitle = findViewById(R.id.DETAIL_SUBTITLE);
        TextView share = findViewById(R.id.DETAIL_SHARE_TEXT);
        TextView report = findViewById(R.id.DETAIL_REPORT_TEXT);
        TextView titleHeader = findViewById(R.id.DETAIL_HEADER_TITLE);
        TextView subtitleHeader = findViewById(R.id.DETAIL_HEADER_SUBTITLE);
        title.setTypeface(((Application) getApplication()).getFonts().getSfRegular());
        subtitle.setTypeface(((Application) getApplication()).getFonts().getSfRegular());
        share.setTypeface(((Application) getApplication()).getFonts().getSfRegular());
        report.setTypeface(((Application) getApplication()).getFonts().getSfRegular());
        titleHeader.setTypeface(((Application) getApplication()).getFonts().getSfRegular());
        subtitleHeader.setTypeface(((Application) getApplication()).getFonts().getSfRegular());
        title.setText(sticker.getTitle());
        subtitle.setText(sticker.getSubtitle());
        // An empty subtitle is hidden instead of left as a blank line.
        if (sticker.getSubtitle() == null || sticker.getSubtitle().length() == 0) {
            subtitle.setVisibility(View.GONE);
        }
        // The header image is the first server image, so the list must not be empty;
        // Utils.checkLink adjusts the link before Glide loads it, with the launcher icon as
        // placeholder.
        Glide.with(this).load(Utils.checkLink(sticker.getImages_server_list().get(0))).apply(RequestOptions.centerInsideTransform()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat)).into(image);
        flShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Activity", ActivityStickerDetail.class.getName());
                bundle.putString("id", "Sticker" + String.valueOf(sticker.getId()));
                FirebaseAnalytics.getInstance(ActivityStickerDetail.this).logEvent("Sticker Share".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(ActivityStickerDetail.this).logEvent("Sticker Share", bundle);
                // The view to capture is passed in explicitly; shareFile also uses the llHeader
                // field.
                shareFile(llShareView);
            }
        });
        flReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStickerDetail.this, R.style.AlertDialogTheme);
                builder.setTitle(getString(R.string.dialog_report_title));
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ActivityStickerDetail.this, android.R.layout.select_dialog_item);
                arrayAdapter.add(getString(R.string.dialog_report_no_work));
                arrayAdapter.add(getString(R.string.dialog_report_copyright));
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // ACTION_SENDTO with a mailto URI limits the choice to email apps.
                                // The body starts with the pack id in brackets and its title, for
                                // example "[42] Cats" followed by two newlines.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse("mailto:" + getString(R.string.email_me)));
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.email_title_not_work));
                                emailIntent.putExtra(Intent.EXTRA_TEXT, "[" + sticker.getId() + "] " + sticker.getTitle() + "\n\n");
                                startActivity(emailIntent);
                                break;
                            case 1:
                                new AlertDialog.Builder(ActivityStickerDetail.this, R.style.AlertDialogTheme).setCancelable(false)
                                        .setTitle(getString(R.string.dialog_report_copyright_title))
                                        .setMessage(getString(R.string.dialog_report_copyright_message))
                                        .setPositiveButton(getString(R.string.dialog_report_copyright_next), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                                emailIntent.setData(Uri.parse("mailto:" + getString(R.string.email_me)));
                                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.email_title_copyright));
                                                // Same body layout as the first report, with a fixed
                                                // prompt line added after the blank line.
                                                emailIntent.putExtra(Intent.EXTRA_TEXT, "[" + sticker.getId() + "] " + sticker.getTitle() + "\n\nПредставьтесь");
                                                startActivity(emailIntent);
                                            }
                                        }).setNeutralButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        }).show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
            }
        });
        RecyclerView mRecyclerView = findViewById(R.id.DETAIL_RECYCLER);
        // Three columns. AdapterImages gets both image lists and the pack count and decides on its
        // own what each cell shows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(new AdapterImages(this, sticker.getImages_vk_list(), sticker.getImages_server_list(), sticker.getCount()));
        mRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installSticker();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The install item uses a custom action view, so its click is handled by a listener on the
        // view inside it and not by onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        MenuItem item = menu.findItem(R.id.ACTION_INSTALL);
        // A fresh Fonts instance is built here, while onCreate uses the one held by the
        // Application.
        Fonts fonts = new Fonts(this);
        FrameLayout flInstall = item.getActionView().findViewById(R.id.ITEM_INSTALL);
        TextView tvInstall = item.getActionView().findViewById(R.id.ITEM_INSTALL_TEXT);
        tvInstall.setTypeface(fonts.getSfRegular());
        flInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installSticker();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up/close simply finishes the activity; the call to super still runs after that.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the pack URL with ACTION_VIEW. The analytics event is logged before startActivity, so
     * it is recorded even when no app can open the link.
     */
    private void installSticker() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("Activity", ActivityStickerDetail.class.getName());
            bundle.putString("id", "Sticker" + String.valueOf(sticker.getId()));
            FirebaseAnalytics.getInstance(ActivityStickerDetail.this).logEvent("Sticker Install".replace(" ", "_"), bundle);
            AppEventsLogger.newLogger(ActivityStickerDetail.this).logEvent("Sticker Install", bundle);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sticker.getUrl())));
            // The AsyncDownload is built with the pack id and empty callbacks, so nothing here
            // reacts to when it starts or to its response.
            new AsyncDownload(this, sticker.getId(), new AsyncDownload.AsyncInterface() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onPostExecute(str_api_stickers response) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(ActivityStickerDetail.this, R.style.AlertDialogTheme).setCancelable(false)
                    .setTitle(getString(R.string.dialog_telegram_title))
                    .setMessage(getString(R.string.dialog_telegram_message))
                    .setPositiveButton(getString(R.string.dialog_install), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Tries the store app's URI scheme first; if no activity handles
                                // it, the catch opens the same package page through the web URL
                                // prefix.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_market_app) + getString(R.string.google_play_package_telegram))));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_web_app) + getString(R.string.google_play_package_telegram))));
                            }
                        }
                    }).setNeutralButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).show();
        }
    }

    /**
     * Must be called on the main thread, since it changes view visibility straight away and uses
     * the main-thread handler.
     */
    private void shareFile(final View viewShare) {
        llHeader.setVisibility(View.VISIBLE);
        // The capture is posted and not done inline, so it runs on a later pass of the main loop
        // after the header was made visible. The isFinishing check skips the whole capture if the
        // activity is closing by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                viewShare.setDrawingCacheEnabled(true);
                viewShare.buildDrawingCache();
                // The drawing cache is read on the UI thread; only compressing and writing the
                // file are moved to the worker thread.
                final Bitmap bm = viewShare.getDrawingCache();
                final ProgressDialog progressDialog = new ProgressDialog(ActivityStickerDetail.this);
                progressDialog.setMessage(getString(R.string.wait));
                // The progress dialog cannot be cancelled, so the user cannot start a second share
                // while this one is running; the finally block always dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // Every share writes the same path, filesDir/share/share.png. Any old
                            // file is deleted first, and mkdirs creates the folder the first time.
                            File file = new File(new File(getFilesDir(), "share"), "share.png");
                            File dir = new File(getFilesDir(), "share");
                            dir.mkdirs();
                            if (file.exists())
                                file.delete();
                            FileOutputStream fos = new FileOutputStream(file);
                            // For PNG the quality argument (80 here) has no effect, since PNG
                            // compression is lossless.
                            bm.compress(Bitmap.CompressFormat.PNG, 80, fos);
                            fos.flush();
                            fos.close();
                            bm.recycle();
                            final String imagePath = file.getAbsolutePath();
                            // The chooser must be started from the main thread, so it is posted
                            // back. This runnable is queued before the cleanup posted in finally,
                            // so on success the chooser opens first and the header is hidden
                            // afterwards.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("image/*");
                                    // The authority is the package name plus ".provider". It must
                                    // match a FileProvider declared for the app, and the file must
                                    // lie under one of its configured paths; otherwise
                                    // getUriForFile throws IllegalArgumentException.
                                    Uri uri = FileProvider.getUriForFile(ActivityStickerDetail.this, getPackageName() + ".provider", new File(imagePath));
                                    // Without the grant flags the receiving app could not open the
                                    // content URI.
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    // The prefix held in telegram_add_app is removed from the pack
                                    // URL, and the rest is put into the telegram_add_link format,
                                    // then the website string is added on a new line. For example,
                                    // a URL made of that prefix plus "cats" passes only "cats" to
                                    // the format.
                                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, getString(R.string.telegram_add_link, sticker.getUrl().replace(getString(R.string.telegram_add_app), "")) + "\n" + getString(R.string.website)));
                                    startActivity(Intent.createChooser(share, getString(R.string.menu_share)));
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Cleanup is posted to the main thread because this code runs on the
                            // worker thread. It runs after both success and failure, turns the
                            // drawing cache off again and hides the header that was shown only for
                            // the capture.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    viewShare.setDrawingCacheEnabled(false);
                                    llHeader.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                };
                thread.start();
            }
        });
    }

}
