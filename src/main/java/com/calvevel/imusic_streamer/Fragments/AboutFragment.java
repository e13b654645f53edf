/*
 * Shows the About page with its own back and drawer buttons, drawn in the ButtonImages typeface,
 * and passes their taps to the host activity through FragmentToActivityCall. The host is captured
 * in onAttach, which runs before onCreateView sets up the buttons, so callBack is already set when
 * the click handlers are created.
 */
package com.calvevel.imusic_streamer.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvevel.imusic_streamer.Interfaces.FragmentToActivityCall;
import com.calvevel.imusic_streamer.R;
import com.calvevel.imusic_streamer.Utils.ButtonImages;

/**
 * The About page. The host hides its search bar here, so the page has its own back and drawer
 * buttons, handed to the host through FragmentToActivityCall.
 */
public class AboutFragment extends Fragment {

    private FragmentToActivityCall callBack;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the hosting activity does not implement
        // FragmentToActivityCall, so every host of this fragment must implement it.
        callBack = (FragmentToActivityCall) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView btnBack = (TextView) view.findViewById(R.id.about_back_btn);
        TextView btnDrawer = (TextView) view.findViewById(R.id.about_drawer_btn);
        // The labels below come from ButtonImages and are meant to be shown in its typeface, so
        // the typeface and the text are set together on each button.
        btnBack.setTypeface(ButtonImages.getButtonsTypeface(getContext()));
        btnDrawer.setTypeface(ButtonImages.getButtonsTypeface(getContext()));
        btnBack.setText(ButtonImages.BACK_BTN());
        btnDrawer.setText(ButtonImages.NAVIGATION_DRAWER());
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onFragmentBackButtonPress();
            }
        });
        btnDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onFragmentDrawerBtnClicked();
            }
        });
        return view;
    }
}
