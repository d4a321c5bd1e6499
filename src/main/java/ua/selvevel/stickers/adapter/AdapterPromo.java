/*
 * Lays out a flat list of promos two per row, each shown as a button that reports its promo to the
 * supplied callback when tapped. The constructor records the screen width in pixels and a 4dp
 * padding unit once. Binding reads them to size each row as a fraction of that width, chosen by
 * how many promos the whole list holds. updateList swaps the backing list and rebinds every row.
 */
package ua.selvevel.stickers.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.struct.str_api_promo;
import ua.selvevel.stickers.util.Utils;

public class AdapterPromo extends RecyclerView.Adapter<AdapterPromo.ViewHolder> {

    /**
     * Receives the promo behind whichever of the row's two buttons was tapped.
     */
    public interface AdapterInterface {
        void onClick(str_api_promo item);
    }

    private List<str_api_promo> items;
    private Activity context;
    private AdapterInterface adapterInterface;

    private static final int TYPE_ITEM = 0;

    /**
     * Screen width in pixels, read once in the constructor, so rows are sized against the width at
     * that moment.
     */
    private int width;
    /**
     * 4dp converted to pixels; every row padding is a multiple of it.
     */
    private int dp4;

    public AdapterPromo(Activity context, List<str_api_promo> items, AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        dp4 = (int) Utils.dipToPixels(context, 4f);
    }

    /**
     * Keeps the given list as is and rebinds all rows, since no per-item change is reported.
     */
    public void updateList(List<str_api_promo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    // Each row shows two promos, so an odd count leaves a last row with one
    @Override
    public int getItemCount() {
        // Worked example: 5 promos give 5 / 2 = 2 full rows plus 1, so 3 rows; a null list gives
        // 0.
        return items != null ? (items.size() / 2) + (items.size() % 2 != 0 ? 1 : 0) : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private int type;

        private ViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    @Override
    public void onBindViewHolder(AdapterPromo.ViewHolder holder, final int position) {
        // Row p shows the promos at indexes 2p and 2p + 1, so row 2 shows indexes 4 and 5, and the
        // second is null when the list has only 5.
        final str_api_promo item1 = items.get(position * 2);
        final str_api_promo item2 = items.size() > (position * 2 + 1) ? items.get(position * 2 + 1) : null;

        // The cast holds because onCreateViewHolder only ever creates ViewHolderItem.
        ViewHolderItem holderItem = (ViewHolderItem) holder;

        holderItem.promo1.setText(item1.getName());
        holderItem.promo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterInterface.onClick(item1);
            }
        });

        // Type 1 puts the tag icon at the button's start and type 2 clears it; the clear matters
        // because holders are recycled between rows.
        switch (item1.getType()) {
            case 1:
                holderItem.promo1.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_tag_16dp), null, null, null);
                break;
            case 2:
                holderItem.promo1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
        }

        // More than 4 promos (3 or more rows) makes each row a third of the screen wide; 3 or 4
        // promos (2 rows) makes it half. The first row gets 12dp on its left and the last 12dp on
        // its right, so the outer edges of the list are wider than the 4dp between rows; bottom
        // padding is always 8dp.
        if (items.size() > 4) {
            holderItem.content.getLayoutParams().width = width / 3;
            if (position == 0) {
                holderItem.content.setPadding(dp4 * 3, dp4, dp4, dp4 * 2);
            } else if (position == getItemCount() - 1) {
                holderItem.content.setPadding(dp4, dp4, dp4 * 3, dp4 * 2);
            } else {
                holderItem.content.setPadding(dp4, dp4, dp4, dp4 * 2);
            }
        } else if (items.size() > 2) {
            holderItem.content.getLayoutParams().width = width / 2;
            if (position == 0) {
                holderItem.content.setPadding(dp4 * 3, dp4, dp4, dp4 * 2);
            } else if (position == getItemCount() - 1) {
                holderItem.content.setPadding(dp4, dp4, dp4 * 3, dp4 * 2);
            } else {
                holderItem.content.setPadding(dp4, dp4, dp4, dp4 * 2);
            }
        } else {
            // With 1 or 2 promos there is only one row, so it fills the width with 12dp on both
            // sides.
            holderItem.content.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holderItem.content.setPadding(dp4 * 3, dp4, dp4 * 3, dp4 * 2);
        }

        if (item2 != null) {
            switch (item2.getType()) {
                case 1:
                    holderItem.promo2.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_tag_16dp), null, null, null);
                    break;
                case 2:
                    holderItem.promo2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    break;
            }
            // Must be set back to visible because a recycled holder may come from a last row that
            // hid this button.
            holderItem.promo2.setVisibility(View.VISIBLE);
            holderItem.promo2.setText(item2.getName());
            holderItem.promo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterInterface.onClick(item2);
                }
            });
        } else {
            // Only the last row of an odd-sized list reaches here, and its single promo takes the
            // row alone.
            holderItem.promo2.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_promo_item, parent, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolderItem extends ViewHolder {
        LinearLayout content;
        Button promo1;
        Button promo2;

        private ViewHolderItem(View view) {
            super(view, TYPE_ITEM);
            content = view.findViewById(R.id.ITEM_CONTENT);
            promo1 = view.findViewById(R.id.ITEM_TITLE_1);
            promo2 = view.findViewById(R.id.ITEM_TITLE_2);
        }
    }
}
