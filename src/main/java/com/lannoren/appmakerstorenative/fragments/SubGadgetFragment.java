package com.lannoren.appmakerstorenative.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * The sub-gadget area below the main gadget. It gets the gadget's arguments and shows one button
 * per stored sub-gadget of that gadget, in their order; a tap opens the sub-gadget through the
 * host. Without sub-gadgets it shows nothing.
 */
public class SubGadgetFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        long gadgetId = new GadgetParamBundle(getArguments()).getGadgetId();
        Cursor cursor = getActivity().getContentResolver().query(AppProvider.contentUri("subgadget_with_gadget"),
                new String[]{"sub_gadget_id", "key", "title"}, "gadget_id=?",
                new String[]{String.valueOf(gadgetId)}, "position");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                layout.addView(newSubGadgetButton(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return layout;
    }

    private Button newSubGadgetButton(final long subGadgetId, final String key, String title) {
        Button button = new Button(getActivity());
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnGadgetFragmentInteractionListener) getActivity()).onNewGadgetSelected(key, subGadgetId);
            }
        });
        return button;
    }
}
