/*
 * Hosts the promo screen: a horizontal tab strip above a child container holding the main promo
 * list of type TYPE_PROMO with the limit flag on. The gadget id and child list are set up in
 * onActivityCreated, after onViewCreated has found the tab view. Tapping a tab opens a limited
 * list whose type is the tab's menuId, shown through the activity's listener.
 */
package com.lannoren.appmakerstorenative.gadgets.promo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

public class PromoMainFragment extends BaseAppFragment implements PromoTabsAdapter.OnItemClickListener {
    private RecyclerView rvTabs;
    private long mGadgetId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gadget_promo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvTabs = (RecyclerView) view.findViewById(R.id.rvTabs);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read here rather than in onViewCreated, though only onItemClicked's arguments use the
        // gadget bundle further.
        mGadgetId = new GadgetParamBundle(getArguments()).getGadgetId();

        initTabs();

        initPromoFragment();
    }

    private void initPromoFragment() {
        // The list gets this fragment's own arguments, so it sees the same gadget id.
        Fragment fragment = PromoListFragment.newInstance(getArguments(), PromoListFragment.TYPE_PROMO, true);

        // replace rather than add, so a second onActivityCreated does not stack two lists in the
        // container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment)
                .commit();
    }

    private void initTabs() {
        rvTabs.setNestedScrollingEnabled(false);
        rvTabs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        PromoTabsAdapter adapter = new PromoTabsAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        rvTabs.setAdapter(adapter);
    }

    @Override
    public void onItemClicked(int menuId) {
        if (getActivity() instanceof OnGadgetChildFragmentInteractionListener) {
            // The tab's menuId is used directly as the list type, so tab ids must equal the
            // PromoListFragment type constants. Nothing opens if the activity lacks the listener.
            Fragment fragment = PromoListFragment.newInstance(getArguments(), menuId, true);
            OnGadgetChildFragmentInteractionListener listener = (OnGadgetChildFragmentInteractionListener) getActivity();
            listener.onGadgetChildSelected(fragment.getClass(), fragment.getArguments(), true);
        }
    }
}
