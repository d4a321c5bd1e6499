/*
 * Feeds a RecyclerView with sticker packs mixed with extra rows: an optional main-screen header or
 * offline row, a horizontal promo strip, a social-links row, large promo rows placed at positions
 * read from Preferences, and a trailing loading row. generateList flattens the current stickers
 * and promo lists into items. getItemCount, getItemViewType and onBindViewHolder all read that
 * list, so every data change goes through an updateList overload that rebuilds it before
 * notifying. onCreateViewHolder picks a holder subclass per view type, and the holders forward
 * user actions to abstract callbacks that the concrete subclass supplies.
 */
package ua.selvevel.stickers.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import ua.selvevel.stickers.Application;
import ua.selvevel.stickers.R;
import ua.selvevel.stickers.struct.str_api_promo;
import ua.selvevel.stickers.struct.str_sticker;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Preferences;
import ua.selvevel.stickers.util.Utils;

@SuppressWarnings("ALL")
public abstract class AdapterStickersV2 extends RecyclerView.Adapter<AdapterStickersV2.ViewHolder> {
    //Constant
    private final static int TYPE_ITEM = 0;
    /**
     * View-type codes returned by getItemViewType; every one except TYPE_LOADING comes from an
     * entry built in generateList, while TYPE_LOADING is produced only for the extra trailing
     * position.
     */
    private final static int TYPE_PROMO = 1;
    private final static int TYPE_CATEGORY = 2;
    private final static int TYPE_AD_MY_APPS = 6;
    private final static int TYPE_LOADING = 7;
    private final static int TYPE_SOCIAL = 8;
    private final static int TYPE_PROMO_BIG = 9;
    private final static int TYPE_PROMO_OFFLINE = 10;
    private String TAG = "AdapterStickers";

    private Handler handler = new Handler();
    //Var
    private AppCompatActivity context;
    /**
     * Flattened row model rebuilt by generateList; adapter positions index it directly, and a
     * position at or beyond its size is the loading row.
     */
    private List<AdapterItem> items;
    private List<str_sticker> stickers;
    private List<str_api_promo> promo;
    private AdapterPromo adapterPromo;
    /**
     * Only when true are the header/offline row and the large promo rows inserted.
     */
    private boolean isMain;
    /**
     * Starts true, so a freshly built adapter shows a trailing loading row until an updateList
     * overload or setLoading clears it.
     */
    private boolean isLoading = true;
    /**
     * Screen width in pixels, read once in the constructor and used to size the sticker previews.
     */
    private int width;
    //Res
    private Preferences preferences;
    private int dp32;
    private int dp8;
    private int dp4;

    /**
     * Pixel sizes, preferences and the promo strip adapter are all set up before generateList runs
     * at the end, because generateList reads preferences and stickers; stickers must be non-null
     * here.
     */
    public AdapterStickersV2(AppCompatActivity context, boolean isMain, List<str_sticker> stickers, List<str_api_promo> promo) {
        this.context = context;
        this.stickers = stickers;
        this.isMain = isMain;
        this.promo = promo;
        this.dp8 = (int) Utils.dipToPixels(context, 8);
        this.dp4 = (int) Utils.dipToPixels(context, 4);
        this.preferences = new Preferences(context);
        // One shared horizontal promo adapter is created here and attached by every
        // ViewHolderPromo; its item clicks are forwarded to the abstract onPromo.
        this.adapterPromo = new AdapterPromo(context, promo, new AdapterPromo.AdapterInterface() {
            @Override
            public void onClick(str_api_promo item) {
                onPromo(item);
            }
        });
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.width = displaymetrics.widthPixels;
        this.dp32 = (int) Utils.dipToPixels(context, 32);

        generateList();
    }

    //========================================================   Update   ========================================================================

    public void updateList(List<str_sticker> stickers) {
        // Each updateList overload replaces the data, rebuilds items and then notifies the whole
        // adapter, because the positions of the extra rows shift with the sticker count.
        this.stickers = stickers;
        generateList();
        notifyDataSetChanged();
    }

    public void updateList(List<str_sticker> stickers, List<str_api_promo> promo) {
        this.stickers = stickers;
        this.promo = promo;
        // Only the overloads that take promo refresh the nested strip; this.promo decides whether
        // the strip row is included at all.
        adapterPromo.notifyDataSetChanged();
        generateList();
        notifyDataSetChanged();
    }

    public void updateList(List<str_sticker> stickers, List<str_api_promo> promo, boolean isLoading) {
        this.stickers = stickers;
        this.promo = promo;
        adapterPromo.notifyDataSetChanged();
        this.isLoading = isLoading;
        generateList();
        notifyDataSetChanged();
    }

    public void updateList(List<str_sticker> stickers, boolean isLoading) {
        this.stickers = stickers;
        this.isLoading = isLoading;
        generateList();
        notifyDataSetChanged();
    }

    //========================================================   Generate List   ========================================================================

    private void generateList() {
        // Rebuilds the same list object in place. Order: the main-screen header or offline row,
        // the first sticker, the promo strip (only if promo is non-empty), then the remaining
        // stickers with extra rows slotted after certain indexes.
        if (items == null) items = new ArrayList<>();
        items.clear();
        if (isMain) {
            // The offline row replaces the header only when the local file json_0.json is absent
            // and exactly 4 stickers are present; if either condition fails, the category header
            // is used.
            if (Common.getLocalPathFolder(context, "json_0.json").exists() || stickers.size() != 4) {
                items.add(new AdapterItem(TYPE_CATEGORY));
            } else {
                items.add(new AdapterItem(TYPE_PROMO_OFFLINE));
            }
        }
        // With an empty stickers list no sticker rows appear, but the header and the promo strip
        // can still be added.
        if (stickers.size() > 0) items.add(new AdapterItem(stickers.get(0)));
        if (promo != null && promo.size() != 0) items.add(new AdapterItem(TYPE_PROMO));
        // Starts at 1 because sticker 0 was already placed before the promo strip. With header and
        // promo present, stickers 1 and 2 land at indexes 3 and 4 and the social row at 5, so
        // sticker k for k of 3 or more sits at k+3.
        for (int i = 1; i < stickers.size(); i++) {
            items.add(new AdapterItem(stickers.get(i)));
            // The social row is added once, after the third sticker, so it appears only when there
            // are at least three stickers.
            if (i == 2) items.add(new AdapterItem(TYPE_SOCIAL));
            // A large promo row follows the sticker whose index equals the stored position; if
            // both flags are on and point to the same index, two rows are added, the crazy one
            // first.
            if (isMain && preferences.getMenuAppCrazy() && i == preferences.getMenuAppCrazyPos())
                items.add(new AdapterItem(TYPE_PROMO_BIG));
            if (isMain && preferences.getMenuAppGames() && i == preferences.getMenuAppGamePos())
                items.add(new AdapterItem(TYPE_PROMO_BIG));
        }
    }

    /**
     * Row model holding a view type and, for TYPE_ITEM rows only, the sticker; every other row
     * leaves sticker null.
     */
    private class AdapterItem {
        private int type;
        private str_sticker sticker;

        public AdapterItem(int type) {
            this.type = type;
        }

        public AdapterItem(str_sticker sticker) {
            this.type = TYPE_ITEM;
            this.sticker = sticker;
        }

        public int getType() {
            return type;
        }

        public str_sticker getSticker() {
            return sticker;
        }
    }

    /**
     * Toggles only the trailing loading row, without rebuilding items.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports one extra position while loading; getItemViewType maps that position to
        // TYPE_LOADING.
        return (items == null ? 0 : items.size()) + (isLoading ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // TYPE_PROMO and TYPE_LOADING have no case: the promo holder gets its adapter at creation
        // and the loading row is static. Listeners are set again on each bind because holders are
        // recycled between rows.
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                viewSticker((ViewHolderSticker) holder, position);
                break;
            case TYPE_CATEGORY:
                viewHeader((ViewHolderHeader) holder);
                break;
            case TYPE_SOCIAL:
                viewSocial((ViewHolderSocial) holder);
                break;
            case TYPE_PROMO_BIG:
                ((ViewHolderPromoBig) holder).bindView(position);
                break;
            case TYPE_PROMO_OFFLINE:
                ((ViewHolderOffline) holder).bindView();
        }
    }

    /**
     * Routes the two header buttons to the subclass callbacks onCategory and onHots.
     */
    private void viewHeader(ViewHolderHeader holder) {
        holder.category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategory();
            }
        });
        holder.hots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHots();
            }
        });
    }

    private void viewSocial(ViewHolderSocial holder) {

        holder.facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Firebase receives the event name with spaces replaced by underscores, since its
                // event names allow only letters, digits and underscores. The Facebook logger gets
                // the original name, and then the group link from string resources opens through
                // ACTION_VIEW.
                Bundle bundle = new Bundle();
                FirebaseAnalytics.getInstance(context).logEvent("Facebook Click".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(context).logEvent("Facebook Click", bundle);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.facebook_group))));
            }
        });
        holder.vk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                FirebaseAnalytics.getInstance(context).logEvent("VK Click".replace(" ", "_"), bundle);
                AppEventsLogger.newLogger(context).logEvent("VK Click", bundle);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.vk_group))));
            }
        });
    }

    /**
     * Position indexes items directly; this holds because the only position past items is the
     * loading row, which never reaches this method.
     */
    private void viewSticker(ViewHolderSticker holder, final int position) {
        str_sticker st = items.get(position).getSticker();

        // Six preview images get center-crop and any other count gets center-inside; indexes 0 to
        // 2 are read unconditionally, so each sticker needs at least three images.
        RequestOptions scaleOptions = st.getImages_server_list().size() == 6 ? RequestOptions.centerCropTransform() : RequestOptions.centerInsideTransform();
        Glide.with(context).load(Uri.parse(Utils.checkLink(st.getImages_server_list().get(0)))).apply(scaleOptions).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat)).into(holder.icon1);
        Glide.with(context).load(Uri.parse(Utils.checkLink(st.getImages_server_list().get(1)))).apply(scaleOptions).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat)).into(holder.icon2);
        Glide.with(context).load(Uri.parse(Utils.checkLink(st.getImages_server_list().get(2)))).apply(scaleOptions).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat)).into(holder.icon3);
        if (st.is_like()) {
            holder.like.setImageResource(R.drawable.ic_like_on_24dp);
        } else {
            holder.like.setImageResource(R.drawable.ic_like_off_24dp);
        }
        holder.title.setText(st.getTitle());
        // The description is hidden when the subtitle is null or empty, so an empty line takes no
        // space.
        if (st.getSubtitle() != null && st.getSubtitle().length() != 0) {
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }
        holder.description.setText(st.getSubtitle());
        holder.tvLike.setText(String.valueOf(st.getLikes()));
        holder.tvCount.setText(String.valueOf(st.getCount()));
        // The lambdas capture this row's sticker, so each callback receives the sticker that was
        // bound when the row was last shown.
        holder.layout.setOnClickListener(view -> onStickerClick(st));
        holder.llReport.setOnClickListener(view -> onReport(st));
        holder.llInstall.setOnClickListener(view -> onInstall(st));
        holder.llShare.setOnClickListener(view -> onShare(st, holder.layout));
        holder.like.setOnClickListener(view -> onLike(st));
        // Horizontal padding is two dp4 on both sides. Only position 0 gets top padding and only
        // the last entry of items gets bottom padding; for example, dp4 = 12 px gives 24 px sides
        // and a 12 px top on position 0.
        holder.layout.setPadding(dp4 * 2, position == 0 ? dp4 : 0, dp4 * 2, position == items.size() - 1 ? dp4 : 0);
    }

    public class ViewHolderLoading extends ViewHolder {
        ViewHolderLoading(View view, Context context) {
            super(view, context, TYPE_LOADING);
        }
    }

    /**
     * Header row with the category and hot buttons; the font and left icons are applied once at
     * creation because they do not change between binds.
     */
    public class ViewHolderHeader extends ViewHolder {
        AppCompatButton category;
        AppCompatButton hots;

        public ViewHolderHeader(View view, Activity activity) {
            super(view, activity, TYPE_CATEGORY);
            category = view.findViewById(R.id.ITEM_TITLE_1);
            hots = view.findViewById(R.id.ITEM_TITLE_2);
            category.setTypeface(((Application) activity.getApplication()).getFonts().getSfRegular());
            hots.setTypeface(((Application) activity.getApplication()).getFonts().getSfRegular());
            hots.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, R.drawable.ic_fire_24dp), null, null, null);
            category.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, R.drawable.ic_category_24dp), null, null, null);
        }
    }

    /**
     * Social row that reuses the header's button ids; each button gets the app's regular font and
     * its own left icon.
     */
    public class ViewHolderSocial extends ViewHolder {
        AppCompatButton facebook;
        AppCompatButton vk;

        public ViewHolderSocial(View view, Activity activity) {
            super(view, activity, TYPE_CATEGORY);
            facebook = view.findViewById(R.id.ITEM_TITLE_1);
            vk = view.findViewById(R.id.ITEM_TITLE_2);
            facebook.setTypeface(((Application) activity.getApplication()).getFonts().getSfRegular());
            vk.setTypeface(((Application) activity.getApplication()).getFonts().getSfRegular());
            facebook.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, R.drawable.ic_fb_36dp), null, null, null);
            vk.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(activity, R.drawable.ic_vk_36dp), null, null, null);
        }
    }

    public class ViewHolderSticker extends ViewHolder {
        TextView title;
        LinearLayout layout;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView like;
        TextView description;
        LinearLayout llReport;
        TextView tvReport;
        LinearLayout llInstall;
        TextView tvInstall;
        LinearLayout llShare;
        TextView tvShare;
        RelativeLayout llLike;
        TextView tvLike;
        TextView tvCount;

        /**
         * Finds all row views, then sizes the three previews as equal squares from the screen
         * width minus dp32 and four dp4 gaps. At 1080 px wide and density 3, dp32 = 96 and dp4 =
         * 12, so each side is (1080 - 96 - 48) / 3 = 312 px.
         */
        public ViewHolderSticker(View view, Activity activity) {
            super(view, activity, TYPE_ITEM);
            //Find
            icon1 = view.findViewById(R.id.ITEM_PREVIEW_1);
            icon2 = view.findViewById(R.id.ITEM_PREVIEW_2);
            icon3 = view.findViewById(R.id.ITEM_PREVIEW_3);
            like = view.findViewById(R.id.ITEM_LIKE);
            title = view.findViewById(R.id.ITEM_TITLE);
            description = view.findViewById(R.id.ITEM_DESCRIPTION);
            layout = view.findViewById(R.id.ITEM_LAYOUT);
            llReport = view.findViewById(R.id.ITEM_REPORT);
            llInstall = view.findViewById(R.id.ITEM_INSTALL);
            llShare = view.findViewById(R.id.ITEM_SHARE);
            tvReport = view.findViewById(R.id.ITEM_REPORT_TEXT);
            tvInstall = view.findViewById(R.id.ITEM_INSTALL_TEXT);
            tvShare = view.findViewById(R.id.ITEM_SHARE_TEXT);
            tvLike = view.findViewById(R.id.ITEM_LIKE_COUNT);
            tvCount = view.findViewById(R.id.ITEM_STICKER_COUNT);

            //Set icon size
            icon1.getLayoutParams().height = (width - dp32 - dp4 * 4) / 3;
            icon1.getLayoutParams().width = (width - dp32 - dp4 * 4) / 3;
            icon2.getLayoutParams().height = (width - dp32 - dp4 * 4) / 3;
            icon2.getLayoutParams().width = (width - dp32 - dp4 * 4) / 3;
            icon3.getLayoutParams().height = (width - dp32 - dp4 * 4) / 3;
            icon3.getLayoutParams().width = (width - dp32 - dp4 * 4) / 3;
        }
    }

    /**
     * Large promo card whose content comes from Preferences rather than from the row model.
     */
    public class ViewHolderPromoBig extends ViewHolder {

        ImageView ivIcon;
        TextView tvTitle;
        TextView tvSubtitle;
        Button btnOpen;
        ImageView ivImage;
        TextView tvText;

        ViewHolderPromoBig(View view, Context context) {
            super(view, context, TYPE_PROMO_BIG);
            ivIcon = view.findViewById(R.id.AD_ICON);
            tvTitle = view.findViewById(R.id.AD_TITLE);
            tvSubtitle = view.findViewById(R.id.AD_SUBTITLE);
            btnOpen = view.findViewById(R.id.AD_BUTTON);
            ivImage = view.findViewById(R.id.AD_IMAGE);
            tvText = view.findViewById(R.id.AD_SUB);
        }

        public void bindView(int position) {
            // Chooses the configured promo by matching position. 4 plus the crazy position is the
            // row right after sticker crazyPos when the header, promo strip and social row are all
            // above it; for crazyPos 5 the sticker sits at 8 and the promo at 9. The game row is
            // one further along when the crazy row is enabled.
            if (position == 4 + preferences.getMenuAppCrazyPos()) {
                Glide.with(context).load(Uri.parse(Utils.checkLink(preferences.getMenuAppCrazyIcon()))).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat)).into(ivIcon);
                Glide.with(context).load(Uri.parse(Utils.checkLink(preferences.getMenuAppCrazyCover()))).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat)).into(ivImage);
                tvTitle.setText(preferences.getMenuAppCrazyTitle());
                // The subtitle is hidden, and the promo text goes to tvText instead.
                tvSubtitle.setVisibility(View.GONE);
                tvText.setText(preferences.getMenuAppCrazyText());
                btnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getMenuAppCrazyLink())));
                    }
                });
            }
            if (position == 4 + preferences.getMenuAppGamePos() + (preferences.getMenuAppCrazy() ? 1 : 0)) {
                Glide.with(context).load(Uri.parse(Utils.checkLink(preferences.getMenuAppGameIcon()))).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat)).into(ivIcon);
                Glide.with(context).load(Uri.parse(Utils.checkLink(preferences.getMenuAppGameCover()))).apply(RequestOptions.centerCropTransform()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat)).into(ivImage);
                tvTitle.setText(preferences.getMenuAppGameTitle());
                tvSubtitle.setVisibility(View.GONE);
                tvText.setText(preferences.getMenuAppGameText());
                btnOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getMenuAppGamesLink())));
                    }
                });
            }
        }
    }

    /**
     * Offline row whose button calls onRestart; the listener is set at bind time.
     */
    public class ViewHolderOffline extends ViewHolder {

        Button btnOpen;

        ViewHolderOffline(View view, Context context) {
            super(view, context, TYPE_PROMO_OFFLINE);
            btnOpen = view.findViewById(R.id.ITEM_OFFLINE);
        }

        public void bindView() {
            btnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRestart();
                }
            });
        }
    }

    /**
     * Hosts the shared adapterPromo in a horizontal RecyclerView. Nothing is bound per position,
     * so data changes reach it only through adapterPromo.notifyDataSetChanged in updateList.
     */
    public class ViewHolderPromo extends ViewHolder {
        private RecyclerView promo;

        ViewHolderPromo(View view, Context context) {
            super(view, context, TYPE_PROMO);
            this.promo = view.findViewById(R.id.ITEM_RECYCLER);
            this.promo.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            this.promo.setAdapter(adapterPromo);
        }
    }

    /**
     * Base holder that records the view type it was created for; the context argument is accepted
     * but not stored.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private int type;

        public ViewHolder(View view, Context context, int type) {
            super(view);
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past items occur only for the loading row counted by getItemCount.
        if (position >= items.size()) {
            return TYPE_LOADING;
        }
        return items.get(position).type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout with attachToRoot false, because RecyclerView attaches
        // the view itself; any unknown type falls back to the sticker layout.
        switch (viewType) {
            case TYPE_PROMO:
                View promoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_recyler_promo_item, parent, false);
                return new ViewHolderPromo(promoView, context);
            case TYPE_SOCIAL:
                View vSocial = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_social_item, parent, false);
                return new ViewHolderSocial(vSocial, context);
            case TYPE_LOADING:
                View vLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_stickers_loading, parent, false);
                return new ViewHolderLoading(vLoading, context);
            case TYPE_CATEGORY:
                View vCategory = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_item, parent, false);
                return new ViewHolderHeader(vCategory, context);
            case TYPE_PROMO_BIG:
                View vPromoBig = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_promo_big_item, parent, false);
                return new ViewHolderPromoBig(vPromoBig, context);
            case TYPE_PROMO_OFFLINE:
                View vPromoOffline = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_offline_item, parent, false);
                return new ViewHolderOffline(vPromoOffline, context);
            case TYPE_ITEM:
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_stickers_item, parent, false);
                return new ViewHolderSticker(view, context);
        }
    }


    /**
     * Callbacks the subclass implements. Sticker rows call the first five with their bound
     * sticker, the header calls onCategory and onHots, the offline row calls onRestart, and promo
     * strip clicks call onPromo.
     */
    public abstract void onStickerClick(str_sticker sticker);

    public abstract void onReport(str_sticker sticker);

    public abstract void onInstall(str_sticker sticker);

    public abstract void onShare(str_sticker sticker, View view);

    public abstract void onLike(str_sticker sticker);

    public abstract void onCategory();

    public abstract void onHots();

    public abstract void onRestart();

    public abstract void onPromo(str_api_promo promo);
}
