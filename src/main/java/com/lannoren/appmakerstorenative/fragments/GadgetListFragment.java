package com.lannoren.appmakerstorenative.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.adapters.SlidingMenuAdapter;
import com.lannoren.appmakerstorenative.adapters.gadget_list.OnGadgetItemClickListener;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * The main list: the finished, top-level gadgets by title, kept up to date with Realm. A tap asks
 * the host to open the gadget.
 */
public class GadgetListFragment extends BaseAppFragment implements OnGadgetItemClickListener,
        RealmChangeListener<RealmResults<RealmGadget>> {

    private RealmResults<RealmGadget> mGadgets;
    private SlidingMenuAdapter mAdapter;

    public static GadgetListFragment newInstance() {
        return new GadgetListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGadgets = getRealm().where(RealmGadget.class).equalTo("isSub", false).equalTo("isFinished", true).findAll();
        mGadgets.addChangeListener(this);

        mAdapter = new SlidingMenuAdapter(getActivity());
        mAdapter.setData(mGadgets);
        mAdapter.setOnGadgetItemClickListener(this);
        ((RecyclerView) view).setAdapter(mAdapter);
    }

    @Override
    public void onChange(RealmResults<RealmGadget> gadgets) {
        mAdapter.setData(gadgets);
    }

    @Override
    public void onGadgetClicked(RealmGadget gadget) {
        if (getActivity() instanceof OnGadgetFragmentInteractionListener) {
            ((OnGadgetFragmentInteractionListener) getActivity()).onNewGadgetSelected(gadget.getKey(), gadget.getId());
        }
    }

    @Override
    public void onDestroyView() {
        mGadgets.removeChangeListener(this);
        super.onDestroyView();
    }
}
