/*
 * Shows sticker image thumbnails from a list of links, with an optional loading row, and turns the
 * last of exactly six rows into a cell showing how many images lie beyond. Row type and binding
 * both test getItemCount() == 6, and binding also tests isLoading, so these checks must change
 * together. With six rows and no loading row, the sixth row is the count cell and the other five
 * show list entries shifted by one. Callers replace the links through updateList and toggle
 * loading through setLoading, and both redraw every row.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.ui.MemeTextView;
import ua.selvevel.stickers.util.Utils;

public class AdapterImages extends RecyclerView.Adapter<AdapterImages.ViewHolder> {

    /**
     * Third view type, distinct from TYPE_ITEM and TYPE_LOADING, used for the remaining-count
     * cell.
     */
    private static final int TYPE_COUNT = 2;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private Handler handler = new Handler();
    /**
     * Starts false, so no loading row shows until setLoading(true) is called.
     */
    private boolean isLoading = false;

    private AppCompatActivity context;

    private List<String> itemsServer;
    private int dp8;
    private int dp4;
    /**
     * Total number of images, used only to work out how many lie beyond the six shown cells.
     */
    private int count;

    /**
     * Only itemsServer and count are kept; image rows are built from itemsServer alone.
     */
    public AdapterImages(AppCompatActivity context, List<String> itemsLocal, List<String> itemsServer, int count) {
        this.context = context;

        this.count = count;
        this.itemsServer = itemsServer;

        dp8 = (int) Utils.dipToPixels(context, 8);
        dp4 = (int) Utils.dipToPixels(context, 4);
    }

    public void updateList(List<String> items) {
        this.itemsServer = items;
        notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (itemsServer == null ? 0 : itemsServer.size()) + (isLoading ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_LOADING)
            return;

        // Matches the TYPE_COUNT rule in getItemViewType, so a holder reaching here is a
        // ViewHolderCount. With count 10 the cell reads +4; with count 6 or less nothing lies
        // beyond, so the label is hidden.
        if (position >= getItemCount() - 1 && getItemCount() == 6) {
            ViewHolderCount holderCount = (ViewHolderCount) holder;
            if(count - 6 > 0)
                holderCount.title.setText("+" + (count - 6));
            else holderCount.title.setVisibility(View.GONE);
        } else {
            // With exactly six rows and no loading row, positions 0 to 4 read entries 1 to 5 while
            // the count cell takes position 5; in every other case position and index match. Each
            // link passes through Utils.checkLink before Glide loads it.
            String item = Utils.checkLink(itemsServer.get(getItemCount() == 6 && !isLoading ? position + 1 : position));
            ViewHolderApp holderApp = (ViewHolderApp) holder;

            Glide.with(context)
                    .load(Uri.parse(item))
                    .apply(RequestOptions.centerInsideTransform())
                    .apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat))
                    .into(holderApp.icon);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The loading check comes first, so with five links plus the loading row, position 5 is a
        // loading row rather than the count cell.
        if (itemsServer == null || position == itemsServer.size()) return TYPE_LOADING;
        // with six cells the last one shows how many images remain
        else if (position >= getItemCount() - 1 && getItemCount() == 6)
            return TYPE_COUNT;
        else return TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        // Each type gets its own layout and holder, and the holder class must match what
        // onBindViewHolder casts to for that type.
        if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_stickers_loading, parent, false);
            holder = new ViewHolderLoading(view, context);
        } else if (viewType == TYPE_COUNT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_count_item, parent, false);
            holder = new ViewHolderCount(view, context);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_image_item, parent, false);
            holder = new ViewHolderApp(view, context);
        }

        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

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

        public ViewHolderApp(View itemView, Context context) {
            super(itemView, context, TYPE_ITEM);

            icon = itemView.findViewById(R.id.ITEM_IMAGE);
        }
    }

    public class ViewHolderCount extends ViewHolder {
        MemeTextView title;

        public ViewHolderCount(View itemView, Activity activity) {
            super(itemView, activity,0);

            title = itemView.findViewById(R.id.ITEM_TITLE);
        }
    }
}
