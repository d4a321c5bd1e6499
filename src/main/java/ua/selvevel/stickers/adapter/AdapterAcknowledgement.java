/*
 * Shows a list of acknowledgement cards, each pairing a title with a link read from two parallel
 * string-array resources. The constructor converts the card spacing to pixels and builds the list
 * at once, so the adapter already holds its rows when it is first attached. Binding fills each
 * card and passes taps to onOpen, which a subclass must implement to decide what opening an entry
 * does. onCreateViewHolder only ever creates ViewHolderItem, which is what lets onBindViewHolder
 * cast every holder to that subclass.
 */
package ua.selvevel.stickers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ua.selvevel.stickers.Application;
import ua.selvevel.stickers.R;
import ua.selvevel.stickers.struct.str_acknowledgement;
import ua.selvevel.stickers.util.Utils;

public abstract class AdapterAcknowledgement extends RecyclerView.Adapter<AdapterAcknowledgement.ViewHolder> {

    private List<str_acknowledgement> items;
    private Activity context;
    /**
     * Card margins in pixels, converted once from 8 and 4 density-independent pixels so that
     * binding does no conversion.
     */
    private int dp8;
    private int dp4;

    public AdapterAcknowledgement(Activity context) {
        this.context = context;

        dp8 = (int) Utils.dipToPixels(context, 8);
        dp4 = (int) Utils.dipToPixels(context, 4);

        generateList();
    }

    /**
     * Rebuilds items from the two resource arrays and redraws every row.
     */
    public void generateList() {
        if(items != null) items.clear();
        items = new ArrayList<>();

        String[] titles = context.getResources().getStringArray(R.array.acknowlegement_title);
        String[] links = context.getResources().getStringArray(R.array.acknowlegement_link);

        // Entries are paired by index, so the link array must have at least as many entries as the
        // title array or links[i] throws; extra links are ignored.
        for (int i = 0; i < titles.length; i++)
            items.add(new str_acknowledgement(titles[i], links[i]));

        notifyDataSetChanged();
    }

    public abstract void onOpen(str_acknowledgement item);

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final str_acknowledgement item = items.get(position);
        ViewHolderItem holderItem = (ViewHolderItem) holder;

        holder.title.setText(item.getTitle());
        holderItem.subtitle.setText(item.getLink());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpen(item);
            }
        });

        LinearLayout.LayoutParams card = (LinearLayout.LayoutParams) holderItem.cardView.getLayoutParams();
        // Outer edges of the first and last cards get 8dp and inner edges get 4dp, so two
        // neighbouring cards sit 8dp apart, matching the sides. With three items, position 0 gets
        // top 8 and bottom 4, position 1 gets 4 and 4, and position 2 gets 4 and 8.
        card.setMargins(dp8, position == 0 ? dp8 : dp4, dp8, position == getItemCount() - 1 ? dp8 : dp4);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_acknowledgement_item, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        CardView cardView;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.ITEM_CARD);
            layout = itemView.findViewById(R.id.ITEM_LAYOUT);
            title = itemView.findViewById(R.id.ITEM_TITLE);
            // Both holder classes take the shared regular typeface from the outer adapter's
            // Activity, so that Activity's application must be this app's Application class for
            // the cast to succeed.
            title.setTypeface(((Application) context.getApplication()).getFonts().getSfRegular());
        }
    }

    public class ViewHolderItem extends ViewHolder {
        TextView subtitle;

        public ViewHolderItem(View itemView) {
            super(itemView);

            subtitle = itemView.findViewById(R.id.ITEM_SUB);
            subtitle.setTypeface(((Application) context.getApplication()).getFonts().getSfRegular());
        }
    }
}
