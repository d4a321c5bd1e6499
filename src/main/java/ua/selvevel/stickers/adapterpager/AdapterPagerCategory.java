/*
 * Builds a three-tab pager for one category, where each tab shows a FragmentStickers list for the
 * same category id with a different sort order. Tab titles come from string resources through the
 * stored Context. Positions 0, 1 and 2 map to sort codes SORT_ABC, SORT_POPULAR and SORT_NEW, and
 * getCount fixes the number of tabs at three.
 */
package ua.selvevel.stickers.adapterpager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.async.AsyncCategory;
import ua.selvevel.stickers.fragment.FragmentStickers;

public class AdapterPagerCategory extends FragmentPagerAdapter {

    private int cat_id;
    private Context context;

    public AdapterPagerCategory(FragmentManager fm, Context context, int cat_id) {
        super(fm);
        this.context = context;
        this.cat_id = cat_id;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Every tab gets the same cat_id, so the tabs differ only in the sort code.
                return FragmentStickers.newInstanceCategory(this.cat_id, AsyncCategory.SORT_ABC);
            case 1:
                return FragmentStickers.newInstanceCategory(this.cat_id, AsyncCategory.SORT_POPULAR);
            default:
                // Covers position 2, and any other position past 1, so the third tab sorts by
                // SORT_NEW.
                return FragmentStickers.newInstanceCategory(this.cat_id, AsyncCategory.SORT_NEW);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.category_abc);
            case 1:
                return context.getString(R.string.category_popular);
            case 2:
                return context.getString(R.string.category_new);
            default:
                // Fallback title for positions beyond the three that getCount reports.
                return "xyz";
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

}
