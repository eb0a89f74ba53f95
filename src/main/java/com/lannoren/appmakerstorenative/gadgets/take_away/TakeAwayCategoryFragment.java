/*
 * Lists by name the stored PromoItem rows whose categoryId equals the id of the category parcel in
 * "arg_product", in a ListView built in code. A tap copies the product's id, type and name into a
 * new TakeAwayGadgetItem, puts it under the same key in a copy of the arguments, and asks the
 * hosting activity to show the product screen with it.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.PromoItem;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;

import io.realm.RealmResults;

/**
 * A category named by "arg_product": the stored products whose categoryId is its id. A tap opens
 * the product's screen on the back stack.
 */
public class TakeAwayCategoryFragment extends TakeAwayBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Kept so a tap's position maps back to its product; positions match because names are added
     * in the same iteration order.
     */
    private RealmResults<PromoItem> mProducts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DataStore.TakeAwayGadgetItem category = getArguments().getParcelable("arg_product");
        getActivity().setTitle(category.getName());
        mProducts = getRealm().where(PromoItem.class).equalTo("categoryId", category.getId()).findAll();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        for (PromoItem product : mProducts) {
            adapter.add(product.getName());
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the same index in mProducts as in the name adapter.
        PromoItem product = mProducts.get(position);
        DataStore.TakeAwayGadgetItem item = new DataStore.TakeAwayGadgetItem();
        item.setId(product.getId());
        item.setType(product.getType());
        item.setName(product.getName());
        // Copying keeps the gadget id and other parameters while only the "arg_product" entry is
        // replaced.
        Bundle args = new Bundle(getArguments());
        args.putParcelable("arg_product", item);
        ((OnGadgetChildFragmentInteractionListener) getActivity()).onGadgetChildSelected(TakeAwayProductFragment.class, args, true);
    }
}
