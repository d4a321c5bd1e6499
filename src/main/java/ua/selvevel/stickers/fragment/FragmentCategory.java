/*
 * Shows the pages of one category as tabs over a ViewPager. AdapterPagerCategory supplies the
 * pages for the id taken from the arguments. The view opens on the page at index 1, and each page
 * change expands the app bar again.
 */
package ua.selvevel.stickers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.adapterpager.AdapterPagerCategory;

public class FragmentCategory extends Fragment {

    public static FragmentCategory newInstance(int categoryId) {
        Bundle args = new Bundle();
        args.putInt("CAT_ID", categoryId);
        FragmentCategory fragment = new FragmentCategory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // Falls back to -1 when no "CAT_ID" argument was set.
        int categoryId = getArguments().getInt("CAT_ID", -1);

        final AppBarLayout abLayout = view.findViewById(R.id.MAIN_APPBAR);
        SmartTabLayout indicator = view.findViewById(R.id.MAIN_PAGE_INDICATOR);
        ViewPager pager = view.findViewById(R.id.MAIN_PAGER);

        // The child fragment manager nests the page fragments inside this fragment.
        AdapterPagerCategory adapterPager = new AdapterPagerCategory(getChildFragmentManager(), getActivity(), categoryId);

        pager.setAdapter(adapterPager);
        indicator.setViewPager(pager);
        // Opens on the second page (index 1) without a scroll animation.
        pager.setCurrentItem(1, false);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-expands the app bar so the toolbar comes back into view on the newly selected
                // page.
                abLayout.setExpanded(true, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        return view;
    }

}
