// Stand-in for MoPub's MoPubRecyclerAdapter: no ad network here, so no ad rows are ever
// inserted; it shows the wrapped adapter's rows unchanged and forwards its change notifications.
package com.mopub.nativeads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> original;
    private boolean observing;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView only reports single-item moves.
            notifyItemMoved(fromPosition, toPosition);
        }
    };

    @SuppressWarnings("unchecked")
    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                MoPubNativeAdPositioning.MoPubServerPositioning positioning) {
        original = (RecyclerView.Adapter<RecyclerView.ViewHolder>) originalAdapter;
        setHasStableIds(original.hasStableIds());
        original.registerAdapterDataObserver(observer);
        observing = true;
    }

    /** No ad row is ever added, so the renderer is not kept. */
    public void registerAdRenderer(MoPubAdRenderer renderer) {
    }

    /** No ad server here: nothing is requested and no ad row is added. */
    public void loadAds(String adUnitId) {
    }

    /** Stops forwarding the wrapped adapter's notifications. */
    public void destroy() {
        if (observing) {
            original.unregisterAdapterDataObserver(observer);
            observing = false;
        }
    }

    @Override
    public int getItemCount() {
        // Positions here match the wrapped adapter's one for one; MoPub's adapter shifts them by
        // the ad rows it inserts.
        return original.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return original.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return original.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return original.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        original.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        original.onBindViewHolder(holder, position, payloads);
    }
}
