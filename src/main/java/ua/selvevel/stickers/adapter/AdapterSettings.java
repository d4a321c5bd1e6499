/*
 * Renders a settings list mixing section headers and tappable entries, picking a layout per row
 * from each entry's header flag. Entry rows get an icon chosen by the entry's id, and the language
 * and notification entries also get a subtitle read from Preferences at bind time, so it shows the
 * stored value whenever the row is rebound. Tapping an entry row passes that entry to the
 * callback; header rows get no listener. Both holder kinds take their font from the Application
 * when created.
 */
package ua.selvevel.stickers.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ua.selvevel.stickers.Application;
import ua.selvevel.stickers.R;
import ua.selvevel.stickers.struct.str_settings;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Preferences;

public class AdapterSettings extends RecyclerView.Adapter<AdapterSettings.ViewHolder> {

    public interface AdapterInterface {
        void onClick(str_settings item);
    }

    /**
     * May be null; getItemCount then reports 0, so no other method reads it.
     */
    private List<str_settings> items;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private Activity context;

    private AdapterInterface adapterInterface;

    public AdapterSettings(Activity context, List<str_settings> items, AdapterInterface adapterInterface) {
        this.context = context;
        this.items = items;
        this.adapterInterface = adapterInterface;
    }

    public void updateList(List<str_settings> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The flag is not used; this only rebinds every row, which also re-reads the subtitle values
     * from Preferences.
     */
    public void setLoading(boolean loading) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Called only for positions below getItemCount, so the list is non-null here.
        return items.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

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

    @Override
    public void onBindViewHolder(AdapterSettings.ViewHolder holder, int position) {
        // The casts match because onCreateViewHolder builds a ViewHolderHeader exactly for
        // TYPE_HEADER and a ViewHolderItem otherwise.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                viewHeader((ViewHolderHeader) holder, position);
                break;
            case TYPE_ITEM:
                viewItem((ViewHolderItem) holder, position);
                break;
        }
    }

    private void viewHeader(ViewHolderHeader holder, final int position) {
        holder.title.setText(items.get(position).getTitle());
    }

    private void viewItem(ViewHolderItem holder, final int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is looked up when the tap happens, at the position captured during
                // this bind.
                adapterInterface.onClick(items.get(position));
            }
        });
        // The id picks the icon; only the language and notification entries show a subtitle, and
        // every other case hides it so a recycled row does not keep an old one.
        switch (items.get(position).getId()) {
            case str_settings.ID_LANG:
                holder.icon.setImageResource(R.drawable.ic_settings_lang_24dp);
                holder.subtitle.setVisibility(View.VISIBLE);
                // A new Preferences is built on each bind, so the text follows the stored setting
                // without extra notification.
                int languages = new Preferences(context).getLanguages();
                switch (languages) {
                    case Common.LANG_ALL:
                        holder.subtitle.setText(context.getString(R.string.settings_general_lang_any));
                        break;
                    case Common.LANG_EN:
                        holder.subtitle.setText(context.getString(R.string.settings_general_lang_en));
                        break;
                    case Common.LANG_RU:
                        holder.subtitle.setText(context.getString(R.string.settings_general_lang_ru));
                        break;
                }
                break;
            case str_settings.ID_RATE:
                holder.icon.setImageResource(R.drawable.ic_settings_rate_24dp);
                holder.subtitle.setVisibility(View.GONE);
                break;
            case str_settings.ID_GROUP:
                holder.icon.setImageResource(R.drawable.ic_settings_telegram_24dp);
                holder.subtitle.setVisibility(View.GONE);
                break;
            case str_settings.ID_WEBSITE:
                holder.icon.setImageResource(R.drawable.ic_settings_web_24dp);
                holder.subtitle.setVisibility(View.GONE);
                break;
            case str_settings.ID_ACKNOWLEDGEMENT:
                holder.icon.setImageResource(R.drawable.ic_settings_acknowledgement_24dp);
                holder.subtitle.setVisibility(View.GONE);
                break;
            case str_settings.ID_NOTIFICATIONS:
                holder.icon.setImageResource(R.drawable.ic_settings_notification_24dp);
                holder.subtitle.setVisibility(View.VISIBLE);
                int notification = new Preferences(context).getNotifications();
                switch (notification) {
                    case Common.NOTIFICATION_OFTEN:
                        holder.subtitle.setText(context.getString(R.string.settings_general_notifications_often));
                        break;
                    case Common.NOTIFICATION_MODERATELY:
                        holder.subtitle.setText(context.getString(R.string.settings_general_notifications_moderately));
                        break;
                    case Common.NOTIFICATION_RARELY:
                        holder.subtitle.setText(context.getString(R.string.settings_general_notifications_rarely));
                        break;
                }
                break;
            case str_settings.ID_ABOUT:
                holder.icon.setImageResource(R.drawable.ic_settings_about_24dp);
                holder.subtitle.setVisibility(View.GONE);
                break;
            case str_settings.ID_CACHE:
                holder.icon.setImageResource(R.drawable.ic_settings_cache);
                holder.subtitle.setVisibility(View.GONE);
                break;
        }
        // Divider only shows before a following header, never on the last row
        if (position == items.size() - 1 || items.get(position + 1).isHeader()) {
            // The outer check is also true on the last row, so this splits the two cases. Example
            // with header H and entries [H, A, B, H, C]: A hides its divider, B shows it because a
            // header follows, and C hides it as the last row.
            if (position == items.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType for the same position.
        switch (viewType) {
            case TYPE_HEADER:
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_settings_header, parent, false);
                return new ViewHolderHeader(header, context);
            case TYPE_ITEM:
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_settings_item, parent, false);
                return new ViewHolderItem(item, context);
        }
        // Any other view type falls back to an entry row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_settings_item, parent, false);
        return new ViewHolderItem(view, context);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolderHeader extends ViewHolder {
        TextView title;

        ViewHolderHeader(View view, Activity context) {
            super(view, TYPE_HEADER);
            title = view.findViewById(R.id.ITEM_TITLE);
            // The cast needs the Activity's application object to be this app's Application class.
            title.setTypeface(((Application) context.getApplication()).getFonts().getSfRegular());
        }
    }

    public class ViewHolderItem extends ViewHolder {
        ImageView icon;

        TextView title;
        TextView subtitle;

        /**
         * The whole row's clickable area; the tap listener is set on it rather than on the
         * holder's root view.
         */
        LinearLayout layout;

        /**
         * Shown only on an entry directly followed by a header.
         */
        FrameLayout divider;

        public ViewHolderItem(View view, Activity context) {
            super(view, TYPE_ITEM);
            icon = view.findViewById(R.id.ITEM_IMAGE);
            title = view.findViewById(R.id.ITEM_TITLE);
            subtitle = view.findViewById(R.id.ITEM_SUBTITLE);
            layout = view.findViewById(R.id.ITEM_LAYOUT);
            divider = view.findViewById(R.id.ITEM_DIVIDER);
            title.setTypeface(((Application) context.getApplication()).getFonts().getSfRegular());
            subtitle.setTypeface(((Application) context.getApplication()).getFonts().getSfRegular());
        }
    }
}
