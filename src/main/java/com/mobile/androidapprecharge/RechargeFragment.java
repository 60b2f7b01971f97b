/*
 * Builds the home grid of services. onCreateView reads "color", "news", "EnableGateway2" and
 * "Usertype" from "MyPrefs" SharedPreferences. From them it picks a parallel pair of label and
 * icon arrays and hands both to CustomGridViewActivity2. A tap is routed by the tapped label's
 * text, not its position: most labels open SelectOperator with a "rechargetype" extra, a few open
 * their own screens, and the rest show "Coming soon". The arrays are fields because the click
 * listener reads gridViewString when the tap happens.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melsalio.app.R;

public class RechargeFragment extends Fragment {
    TextView tvTitle;
    String[] gridViewString;
    int[] gridViewImageId;
    TextView tvNews;
    SharedPreferences SharedPrefs;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recharge_fragment, container, false);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("Welcome to "+getString(R.string.app_name));

        SharedPrefs = getActivity(). getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


        tvNews = view.findViewById(R.id.tvNews);
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on text it cannot parse, so the stored "color" must be in one
        // of them.
        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
        tvNews.setText(SharedPrefs.getString("news", null));
        // Selecting the TextView lets a marquee-ellipsized ticker scroll without holding focus.
        tvNews.setSelected(true);



        // The comparison ignores case, so "YES" or "Yes" also adds "Add Money" at position 0,
        // giving 13 tiles; any other value gives the 12-tile list below.
        if (SharedPrefs.getString("EnableGateway2", null).equalsIgnoreCase("yes")) {
            gridViewString = new String[]{
                    "Add Money",
                    "Prepaid",
                    "DTH",
                    "Postpaid",
                    "Data Card",
                    "DTH Connection",
                    "Electricity",
                    "Landline",
                    "Gas",
                    "Insurance",
                    "Pan Card",
                    "Bus",
                    "JIO Phone Booking",
            };
            // Icons follow the same order as the labels (index 0 "Add Money" pairs with upi). Both
            // arrays are passed together, so they must keep the same length and order.
            gridViewImageId = new int[]{
                    R.drawable.upi,
                    R.drawable.prepaid,
                    R.drawable.dth,
                    R.drawable.postpaid,
                    R.drawable.datacard,
                    R.drawable.dthconn,
                    R.drawable.electricity,
                    R.drawable.landline2,
                    R.drawable.gas,
                    R.drawable.insurance,
                    R.drawable.pancard,
                    R.drawable.bus,
                    R.drawable.jio,
            };
        }else {
            // Same services as above without "Add Money": 12 labels, with 12 icons below in
            // matching order.
            gridViewString = new String[]{
                    "Prepaid",
                    "DTH",
                    "Postpaid",
                    "Data Card",
                    "DTH Connection",
                    "Electricity",
                    "Landline",
                    "Gas",
                    "Insurance",
                    "Pan Card",
                    "Bus",
                    "JIO Phone Booking",
            };
            gridViewImageId = new int[]{

                    R.drawable.prepaid,
                    R.drawable.dth,
                    R.drawable.postpaid,
                    R.drawable.datacard,
                    R.drawable.dthconn,
                    R.drawable.electricity,
                    R.drawable.landline2,
                    R.drawable.gas,
                    R.drawable.insurance,
                    R.drawable.pancard,
                    R.drawable.bus,
                    R.drawable.jio,
            };
        }


        // Runs after the gateway choice and replaces it, so a "User2" account sees only Prepaid
        // and DTH even when EnableGateway2 is "yes". equals is case-sensitive here, unlike the
        // gateway check.
        if (SharedPrefs.getString("Usertype", null).equals("User2")){

            gridViewString = new String[]{

                    "Prepaid",
                    "DTH"
            };
            gridViewImageId = new int[]{
                    R.drawable.prepaid,
                    R.drawable.dth

            };
        }




        CustomGridViewActivity2 adapterViewAndroid = new CustomGridViewActivity2(getActivity(), gridViewString, gridViewImageId);
        GridView androidGridView = view.findViewById(R.id.grid_view_image_text);
        androidGridView.setAdapter(adapterViewAndroid);
        // The listener reads the gridViewString field at tap time, which holds whichever array
        // this onCreateView assigned last.
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Routing uses the label text, so reordering the arrays keeps each target.
                // Renaming a label without renaming it here sends that tile to "Coming soon".
                if (gridViewString[position].equals("Prepaid")){
                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype","Mobile");
                    // Every launch from this grid uses request code 2000, so a returning result
                    // cannot be told apart by its code.
                    startActivityForResult(intent,2000);
                }else if (gridViewString[position].equals("DTH")){
                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype","DTH");
                    startActivityForResult(intent,2000);
                }
                else if (gridViewString[position].equals("Add Money")){
                    // "Add Money" only exists in the 13-tile list, so this branch is reached only
                    // when EnableGateway2 is "yes".
                    Intent intent = new Intent(getActivity(), Addmoney.class);
                    intent.putExtra("rechargetype","Add Money");
                    startActivityForResult(intent,2000);
                }
                else if (gridViewString[position].equals("Data Card")){
                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype","Data Card");
                    startActivityForResult(intent,2000);
                }
                else if (gridViewString[position].equals("Postpaid")){
                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype","Postpaid");
                    startActivityForResult(intent,2000);
                }
                else if (gridViewString[position].equals("Electricity")){
                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype","Electricity");
                    startActivityForResult(intent,2000);
                }
                else if (gridViewString[position].equals("Gas")){
                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype","Gas");
                    startActivityForResult(intent,2000);
                }

                else if (gridViewString[position].equals("Insurance")){
                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype","Insurance");
                    startActivityForResult(intent,2000);
                }

                else if (gridViewString[position].equals("DTH Connection")){
                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype","DTH Connection");
                    startActivityForResult(intent,2000);
                }
                else if (gridViewString[position].equals("Send Money")){
                    Intent intent = new Intent(getActivity(), SendMoney.class);
                    intent.putExtra("rechargetype","Insurance");
                    startActivityForResult(intent,2000);
                } else if (gridViewString[position].equals("Landline")){
                    Intent intent = new Intent(getActivity(), SelectOperator.class);
                    intent.putExtra("rechargetype","Landline");
                    startActivityForResult(intent,2000);
                }
                else if (gridViewString[position].equals("JIO Phone Booking")){
                    // JIO Phone Booking skips operator selection and opens JioPhoneBooking
                    // directly.
                    Intent intent = new Intent(getActivity(), JioPhoneBooking.class);
                    intent.putExtra("rechargetype","JIO Phone Booking");
                    startActivityForResult(intent,2000);
                }

                else {
                    // Labels with no branch above, such as "Pan Card" and "Bus" in both full
                    // lists, show this toast instead of opening a screen.
                    Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The inflated view is returned unattached, since inflate was called with attachToRoot
        // false; the fragment manager adds it to the container.
        return view;
    }
}
