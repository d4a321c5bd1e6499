/*
 * Shows the acknowledgements list in a RecyclerView. Tapping an entry opens its link through an
 * ACTION_VIEW intent. When the host is ActivityMain it also sets the menu icon to an arrow and
 * clears the subtitle.
 */
package ua.selvevel.stickers.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuDrawable;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.adapter.AdapterAcknowledgement;
import ua.selvevel.stickers.struct.str_acknowledgement;

public class FragmentCredit extends Fragment {

    public static FragmentCredit newInstance() {
        Bundle args = new Bundle();
        FragmentCredit fragment = new FragmentCredit();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acknowlegement, container, false);

        // The menu and subtitle changes apply only under ActivityMain, but the title below is set
        // for any host.
        if (getActivity() instanceof ActivityMain) {
            ((ActivityMain) getActivity()).getMaterialMenu().animateIconState(MaterialMenuDrawable.IconState.ARROW);
            ((ActivityMain) getActivity()).getToolbar().setSubtitle(null);
        }

        getActivity().setTitle(R.string.settings_other_acknowledgement);

        RecyclerView rvAcknowledgement = view.findViewById(R.id.ACKNOWLEGEMENT_RECYCLER);
        rvAcknowledgement.setLayoutManager(new LinearLayoutManager(getActivity()));
        // An anonymous subclass supplies what happens when an entry is opened.
        rvAcknowledgement.setAdapter(new AdapterAcknowledgement(getActivity()) {

            @Override
            public void onOpen(str_acknowledgement acknowledgement) {
                // The entry's link is parsed as a Uri and opened by whatever app handles
                // ACTION_VIEW for it. If none can, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(acknowledgement.getLink()));
                startActivity(intent);
            }

        });

        return view;
    }

}
