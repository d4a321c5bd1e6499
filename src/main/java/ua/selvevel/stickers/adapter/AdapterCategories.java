/*
 * Lists sticker categories as cards showing a cover image, a title and a sticker count, with an
 * optional loading row after the last category. The row count and the row type follow one rule
 * together: while isLoading is true there is one extra row, at index items.size(), and it is the
 * loading type. Taps on a card are passed to the AdapterInterface given to the constructor rather
 * than to an abstract method. Callers change what is shown through updateList and setLoading, each
 * of which redraws every row.
 */
package ua.selvevel.stickers.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ua.selvevel.stickers.Application;
import ua.selvevel.stickers.R;
import ua.selvevel.stickers.struct.str_category;
import ua.selvevel.stickers.util.Utils;

public class AdapterCategories extends RecyclerView.Adapter<AdapterCategories.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private Handler handler = new Handler();
    /**
     * Starts true, so the loading row shows until setLoading(false) or updateList with false is
     * called.
     */
    private boolean isLoading = true;

    private Activity context;
    private List<str_category> items;
    private int dp8;
    private int dp4;

    /**
     * Must be non-null, since every card tap calls it without a check.
     */
    private AdapterInterface adapterInterface;

    public interface AdapterInterface {
        void onClick(str_category item);
    }

    public AdapterCategories(Activity context, List<str_category> items, AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;

        dp8 = (int) Utils.dipToPixels(context, 8);
        dp4 = (int) Utils.dipToPixels(context, 4);
    }

    public void updateList(List<str_category> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Sets the list and the loading flag before one redraw, so the row count and the footer change
     * together.
     */
    public void updateList(List<str_category> items, boolean isLoading) {
        this.isLoading = isLoading;

        this.items = items;
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: ten categories while loading give eleven rows, the eleventh being the loading
        // row; a null list while loading gives just the loading row.
        return (items == null ? 0 : items.size()) + (isLoading ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_LOADING)
            return;

        // The cast holds because onCreateViewHolder builds ViewHolderApp for every non-loading
        // type.
        final str_category item = items.get(position);
        ViewHolderApp holderApp = (ViewHolderApp) holder;

        // Only the first server image is used as the cover, after passing through Utils.checkLink,
        // so getImages_server must return an array with at least one element or this throws.
        Glide.with(context)
                .load(Uri.parse(Utils.checkLink(item.getImages_server()[0])))
                .apply(RequestOptions.centerInsideTransform())
                .apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat))
                .into(holderApp.icon);

        holderApp.title.setText(item.getTitle());
        // String.valueOf is needed because setText with a plain int would look the number up as a
        // string resource id.
        holderApp.tvCount.setText(String.valueOf(item.getCount()));

        holderApp.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onClick(item);
            }
        });

        LinearLayout.LayoutParams card = (LinearLayout.LayoutParams) holderApp.cardView.getLayoutParams();
        // Every card gets an 8dp bottom margin and only the first gets an 8dp top, so in a
        // vertical list neighbouring cards sit 8 + 4 = 12dp apart: position 0 gets top 8 and
        // bottom 8, position 1 gets top 4 and bottom 8.
        card.setMargins(dp8, position == 0 ? dp8 : dp4, dp8, dp8);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list makes every position a loading row; otherwise only the position one past the
        // last category is.
        return items == null || position == items.size() ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        if (viewType != TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_category_item, parent, false);
            holder = new ViewHolderApp(view, context);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_stickers_loading, parent, false);
            holder = new ViewHolderLoading(view, context);
        }

        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Base holder that stores its row type; binding checks getItemViewType instead of getType.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private int type;

        public ViewHolder(View itemView, Context context, int type) {
            super(itemView);

            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public class ViewHolderLoading extends ViewHolder {
        ViewHolderLoading(View itemView, Context context) {
            super(itemView, context, TYPE_LOADING);
        }
    }

    public class ViewHolderApp extends ViewHolder {
        ImageView icon;
        TextView title;
        RelativeLayout llCount;
        LinearLayout layout;
        CardView cardView;
        TextView tvCount;

        public ViewHolderApp(View itemView, Activity activity) {
            super(itemView, activity, TYPE_ITEM);

            cardView = itemView.findViewById(R.id.ITEM_CARD);
            icon = itemView.findViewById(R.id.ITEM_ICON);
            title = itemView.findViewById(R.id.ITEM_TITLE);
            layout = itemView.findViewById(R.id.ITEM_CONTENT);
            tvCount = itemView.findViewById(R.id.ITEM_STICKER_COUNT);

            // The Activity's application must be this app's Application class for the cast that
            // fetches the shared regular typeface to succeed.
            title.setTypeface(((Application)activity.getApplication()).getFonts().getSfRegular());
            tvCount.setTypeface(((Application)activity.getApplication()).getFonts().getSfRegular());
        }
    }
}
