/*
 * Shows the gadget list from a live Realm query. onViewCreated queries gadgets with isSub false
 * and isFinished true, gives the results to a SlidingMenuAdapter and registers this fragment as
 * the change listener, so each change reaches the adapter through onChange. A gadget tap is
 * forwarded to the host activity only if it implements OnGadgetFragmentInteractionListener.
 * onDestroyView removes the listener so that no change is delivered after the view is gone.
 */
package com.lannoren.appmakerstorenative.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.adapters.SlidingMenuAdapter;
import com.lannoren.appmakerstorenative.adapters.gadget_list.OnGadgetItemClickListener;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * The main list: the finished, top-level gadgets by title, kept up to date with Realm. A tap asks
 * the host to open the gadget. My profile opens the user's profile, or login first.
 */
public class GadgetListFragment extends BaseAppFragment implements OnGadgetItemClickListener,
        RealmChangeListener<RealmResults<RealmGadget>>, View.OnClickListener {

    private RealmResults<RealmGadget> mGadgets;
    private SlidingMenuAdapter mAdapter;

    public static GadgetListFragment newInstance() {
        return new GadgetListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gadget_list, container, false);
        view.findViewById(R.id.btnProfile).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findAll returns live results that Realm updates in place; the listener is what tells the
        // adapter to rebind.
        mGadgets = getRealm().where(RealmGadget.class).equalTo("isSub", false).equalTo("isFinished", true).findAll();
        mGadgets.addChangeListener(this);

        mAdapter = new SlidingMenuAdapter(getActivity());
        mAdapter.setData(mGadgets);
        mAdapter.setOnGadgetItemClickListener(this);
        RecyclerView rvGadgets = (RecyclerView) view.findViewById(R.id.rvGadgets);
        rvGadgets.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvGadgets.setAdapter(mAdapter);
    }

    /**
     * My profile: the profile menu when a login token is stored, otherwise login.
     */
    @Override
    public void onClick(View v) {
        // An empty or null token counts as logged out, since TextUtils.isEmpty is true for both.
        if (TextUtils.isEmpty(DataStore.LoginUser.getToken())) {
            ShowUserActivity.startWithLogin(getActivity());
        } else {
            ShowUserActivity.startShowProfile(getActivity());
        }
    }

    @Override
    public void onChange(RealmResults<RealmGadget> gadgets) {
        mAdapter.setData(gadgets);
    }

    @Override
    public void onGadgetClicked(RealmGadget gadget) {
        // The instanceof check makes a host that does not implement the interface ignore the tap
        // instead of failing with a ClassCastException.
        if (getActivity() instanceof OnGadgetFragmentInteractionListener) {
            ((OnGadgetFragmentInteractionListener) getActivity()).onNewGadgetSelected(gadget.getKey(), gadget.getId());
        }
    }

    @Override
    public void onDestroyView() {
        // This pairs with the addChangeListener in onViewCreated. A recreated view adds a new
        // listener, so each one must be removed here.
        mGadgets.removeChangeListener(this);
        super.onDestroyView();
    }
}
