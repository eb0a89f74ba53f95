package com.lannoren.appmakerstorenative.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.realm.Points;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;

/**
 * The stored user's points, one row with title and amount each, under their total. No stored user
 * shows a total of 0 and no rows.
 */
public class LoginPointsListFragment extends BaseAppFragment {

    public static LoginPointsListFragment newInstance() {
        return new LoginPointsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_points_list, container, false);
        LinearLayout llPoints = (LinearLayout) view.findViewById(R.id.llPoints);

        int totalPoints = 0;
        RealmUser realmUser = getRealm().where(RealmUser.class).findFirst();
        if (realmUser != null) {
            totalPoints = realmUser.getTotalPoints();
            if (realmUser.getPoints() != null) {
                for (Points points : realmUser.getPoints()) {
                    View row = inflater.inflate(R.layout.list_item_login_points, llPoints, false);
                    ((TextView) row.findViewById(R.id.tvPointsTitle)).setText(points.getTitle());
                    ((TextView) row.findViewById(R.id.tvPointsAmount)).setText(String.valueOf(points.getAmount()));
                    llPoints.addView(row);
                }
            }
        }
        ((TextView) view.findViewById(R.id.tvTotalPoints)).setText(getString(R.string.login_points_total, totalPoints));
        return view;
    }
}
