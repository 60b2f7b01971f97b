/*
 * Turns each pager position into a PlanPage fragment whose only argument is a category index taken
 * from subname. The page parses the plan reply stored in shared preferences, takes that category's
 * subplan array and lists it through ListViewAdapter. The state pager destroys and recreates
 * off-screen pages, and only the visible one is resumed.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melsalio.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The plan browser's pages: one a plan category of the getplan.aspx reply kept in MyPrefs "opData". */
public class OfferAdapter extends FragmentStatePagerAdapter {
    private final int tabCount;
    /**
     * Maps a page position to an index into the reply's plans array; for example, subname [3, 0]
     * makes page 0 show plans[3]. tabCount must not exceed its size, or getItem fails on
     * get(position).
     */
    private final ArrayList<Integer> subname;

    public OfferAdapter(FragmentManager fm, int tabCount, ArrayList<Integer> subname) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
        this.subname = subname;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Passed in an argument Bundle so the index is restored when the system recreates the
        // fragment.
        args.putInt("category", subname.get(position));
        Fragment page = new PlanPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /** The plans of one category, through ListViewAdapter. */
    public static class PlanPage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_offerfragment, container, false);
            ArrayList<GridItem> plans = new ArrayList<GridItem>();
            try {
                String opData = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("opData", "");
                JSONArray subplans = new JSONObject(opData).getJSONArray("plans")
                        .getJSONObject(requireArguments().getInt("category")).getJSONArray("subplan");
                for (int i = 0; i < subplans.length(); i++) {
                    JSONObject subplan = subplans.getJSONObject(i);
                    GridItem plan = new GridItem();
                    plan.setTitle(subplan.optString("desc"));
                    plan.setAmount(subplan.optString("rs"));
                    // The opcode field carries the validity, and optString returns an empty string
                    // for any missing key.
                    plan.setOpcode(subplan.optString("validity"));
                    plan.setPlanType(subplan.optString("type"));
                    plan.setData(subplan.optString("data"));
                    plans.add(plan);
                }
            } catch (Exception e) {
                // Any JSON failure, including an empty stored reply, stops the loop. The page then
                // lists whatever plans were read before it, possibly none.
                e.printStackTrace();
            }
            ((ListView) rootView.findViewById(R.id.listView)).setAdapter(new ListViewAdapter(requireActivity(), R.layout.row_layout_offer, plans));
            return rootView;
        }
    }
}
