/*
 * Lists app cards with an optional loading row after the last app. getItemCount adds one row while
 * isLoading is true, and getItemViewType marks the row at index items.size() as the loading type,
 * so the two must stay in step. onCreateViewHolder picks the layout and holder class by that type,
 * and onBindViewHolder skips loading rows and fills app cards with icon, rating, name and
 * description. Callers swap data through updateList or setLoading, each of which redraws every
 * row, and taps on a card go to the subclass through onAppClick.
 */
package ua.selvevel.stickers.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ua.selvevel.stickers.Application;
import ua.selvevel.stickers.R;
import ua.selvevel.stickers.struct.str_struct_app;
import ua.selvevel.stickers.util.Utils;

public abstract class AdapterApps extends RecyclerView.Adapter<AdapterApps.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Starts true, so a freshly built adapter already shows the loading row until a caller turns
     * it off.
     */
    private boolean isLoading = true;

    private Activity context;
    private List<str_struct_app> items;
    private int dp8;
    private int dp4;

    /**
     * Keeps the list reference it is given, so later changes to that list appear only after one of
     * the update methods or another notify call.
     */
    public AdapterApps(Activity context, List<str_struct_app> items) {
        this.context = context;
        this.items = items;

        dp8 = (int) Utils.dipToPixels(context, 8);
        dp4 = (int) Utils.dipToPixels(context, 4);
    }

    public void updateList(List<str_struct_app> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Sets both the list and the loading flag before a single redraw, so the row count and the
     * footer change together.
     */
    public void updateList(List<str_struct_app> items, boolean isLoading) {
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
        // Example: four apps while loading give five rows, positions 0 to 3 for apps and 4 for the
        // loading row; a null list while loading gives one row, the loading row.
        return (items == null ? 0 : items.size()) + (isLoading ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_LOADING)
            return;

        final str_struct_app item = items.get(position);
        ViewHolderApp holderApp = (ViewHolderApp) holder;

        // An empty image string means there is no icon link, so a fixed store icon is shown and
        // the rating bar is hidden; getImage must not return null or length() throws.
        if (item.getImage().length() == 0) {
            holderApp.icon.setImageResource(R.mipmap.ic_google_play);
            holderApp.rating.setVisibility(View.GONE);
        } else {
            // Glide loads the icon from the link into the view, showing the launcher icon until
            // the image arrives.
            Glide.with(context)
                    .load(Uri.parse(item.getImage()))
                    .apply(RequestOptions.centerInsideTransform())
                    .apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher_compat))
                    .into(holderApp.icon);

            // Visibility is set in both branches because a recycled holder may still carry GONE
            // from an earlier row that had no image.
            holderApp.rating.setVisibility(View.VISIBLE);
            // The stored rating is divided by 20 to get stars, so a rating of 90 shows as 4.5.
            holderApp.rating.setRating((item.getRating() / 20f));
        }

        holderApp.title.setText(item.getName());
        holderApp.description.setText(item.getDescription());

        holderApp.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppClick(item);
            }
        });

        LinearLayout.LayoutParams card = (LinearLayout.LayoutParams) holderApp.cardView.getLayoutParams();
        // getItemCount includes the loading row, so while loading the last app card keeps a 4dp
        // bottom margin and gets 8dp only once loading ends; with three apps and isLoading true,
        // position 2 is compared with 3.
        card.setMargins(dp8, position == 0 ? dp8 : dp4, dp8, position == getItemCount() - 1 ? dp8 : dp4);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list maps every position to the loading type; otherwise only the position just
        // past the last app does, and that row exists only while isLoading is true.
        return items == null || position == items.size() ? TYPE_LOADING : TYPE_ITEM;
    }

    public abstract void onAppClick(str_struct_app item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        if (viewType != TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_apps_item, parent, false);
            holder = new ViewHolderApp(view, context);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_apps_loading, parent, false);
            holder = new ViewHolderLoading(view);
        }

        return holder;
    }

    /**
     * Base holder that records its row type; onBindViewHolder checks RecyclerView's
     * getItemViewType rather than getType.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private int type;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public class ViewHolderLoading extends ViewHolder {
        ViewHolderLoading(View itemView) {
            super(itemView, TYPE_LOADING);
        }
    }

    public class ViewHolderApp extends ViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
        LinearLayout layout;
        CardView cardView;
        RatingBar rating;

        public ViewHolderApp(View itemView, Activity activity) {
            super(itemView, TYPE_ITEM);

            cardView = itemView.findViewById(R.id.ITEM_CARD);
            icon = itemView.findViewById(R.id.ITEM_IMAGE);
            title = itemView.findViewById(R.id.ITEM_TITLE);
            description = itemView.findViewById(R.id.ITEM_DESCRIPTION);
            layout = itemView.findViewById(R.id.ITEM_LAYOUT);
            rating = itemView.findViewById(R.id.ITEM_RATING);

            // The passed Activity's application must be this app's Application class for the cast
            // that fetches the shared regular typeface to succeed.
            title.setTypeface(((Application)activity.getApplication()).getFonts().getSfRegular());
            description.setTypeface(((Application)activity.getApplication()).getFonts().getSfRegular());
        }
    }
}
