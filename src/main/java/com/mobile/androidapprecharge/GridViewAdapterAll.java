/*
 * Drives a RecyclerView grid of service tiles, each with a title and icon, and turns taps into
 * screen launches. A tap on a tile's name or icon reads "KycStatus" from "MyPrefs" at that moment.
 * "yes" in any case lets clickfn pick an activity by title; anything else opens a KYC prompt that
 * can start ActivityMyKYC. A tile titled "More" shows only tvTitleBig, and tapping it opens a
 * dialog with a nested adapter over exampleListTotal. The title filter searches a snapshot taken
 * at construction and writes its results back into the caller's list. The Context must be an
 * Activity, because several methods cast it.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalio.app.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GridViewAdapterAll extends RecyclerView.Adapter<GridViewAdapterAll.ExampleViewHolder> implements Filterable, AdapterView.OnItemClickListener {
    /**
     * This is the displayed list and also the caller's own object. publishResults clears and
     * refills it in place, so the caller sees the filter results too.
     */
    private List<GridItem> exampleList;

    /**
     * A copy taken once in the constructor, and every filter pass starts from it, so items added
     * to the caller's list later are dropped by the next filter pass.
     */
    private List<GridItem> exampleListFull;
    /**
     * Items shown in the "More" dialog, passed unchanged to the nested adapter.
     */
    private List<GridItem> exampleListTotal;

    private Context mContext;
    /**
     * The Activity-level progress bar is looked up again on every bind and hidden when filter
     * results arrive; it stays null until the first bind.
     */
    ProgressBar mProgressBar;

    SharedPreferences SharedPrefs;
    SharedPreferences SharedPrefs2;
    AlertDialog alertDialog,alertDialog3 ;
    /**
     * Only handed on to the nested adapter in showCustomDialogAmenities.
     */
    HomeFragment myFragmentNew;

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView amenitiesName;
        LinearLayout tvTitleBig;
        ImageView amenitiesImage;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            amenitiesName = itemView.findViewById(R.id.tvTitle);
            tvTitleBig = itemView.findViewById(R.id.tvTitleBig);

            amenitiesImage = itemView.findViewById(R.id.tvPhoto);

        }
    }

    public GridViewAdapterAll(Context context, List<GridItem> exampleList,List<GridItem> exampleListTotal,HomeFragment myFragmentNew) {
        this.exampleList = exampleList;
        this.exampleListTotal = exampleListTotal;
        // Copied before any filtering, so an empty constraint restores the full starting contents.
        exampleListFull = new ArrayList<>(exampleList);
        this.mContext = context;
        this.myFragmentNew = myFragmentNew;

    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType uses this one layout. Each row carries all three views, and bind decides
        // which of them are visible.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout7, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ExampleViewHolder holder, int position) {

        // This may be null if the Activity's layout has no progressBar; publishResults checks for
        // that.
        mProgressBar = (ProgressBar) ((Activity) mContext).findViewById(R.id.progressBar);
        SharedPrefs = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPrefs2 = mContext.getSharedPreferences("MyPrefs2", Context.MODE_PRIVATE);

        final GridItem currentItem = exampleList.get(position);

        // A null title throws NullPointerException at trim(). The icon is a drawable resource id
        // taken from the item.
        holder.amenitiesName.setText(Html.fromHtml("" + currentItem.getTitle().trim()));
        holder.amenitiesImage.setImageResource(currentItem.getOpimage());
        // The title is trimmed and compared ignoring case. A "More" tile hides its name and image
        // and shows tvTitleBig instead; any other tile shows them again, as a recycled holder may
        // have been a "More" tile.
        if("More".equalsIgnoreCase(currentItem.getTitle().trim())){
            holder.amenitiesName.setVisibility(View.GONE);
            holder.amenitiesImage.setVisibility(View.GONE);
            holder.tvTitleBig.setVisibility(View.VISIBLE);
        } else {
            holder.amenitiesName.setVisibility(View.VISIBLE);
            holder.amenitiesImage.setVisibility(View.VISIBLE);
            holder.tvTitleBig.setVisibility(View.GONE);
        }

        // Preferences are read inside the click, not at bind time, so a KYC status saved after
        // binding already counts on the next tap.
        holder.amenitiesName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing key yields null, and equalsIgnoreCase(null) is false, so an unset
                // status also opens the KYC dialog.
                if("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))){

                    clickfn(currentItem, holder);

                }else{
                    showCustomDialogKyc();

                }



            }
        });

        holder.amenitiesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))){

                    clickfn(currentItem, holder);

                }else{
                    showCustomDialogKyc();

                }

            }
        });

        // Unlike the name and icon, the "More" tile opens its dialog without the KYC check.
        holder.tvTitleBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               showCustomDialogAmenities();



            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public int getItemCount() {
        // Follows exampleList, so the count changes after each published filter result.
        return exampleList.size();
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread, so only publishResults touches exampleList.
     */
    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<GridItem> filteredList = new ArrayList<>();

            // A null or empty constraint returns the whole snapshot. A blank one like "  " trims
            // to "", which every title contains, so the result is the same.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // This is a substring match on lowercased text: "  dth " becomes "dth" and matches
                // both "DTH" and "DTH Connection". The titles themselves are not trimmed here.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (GridItem item : exampleListFull) {
                    if (item.getTitle().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            // Clearing and then adding on the same object keeps the caller's reference valid, and
            // notifyDataSetChanged then rebinds every row.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
     * has no children. If no element has that tag, item(0) is null and the call throws
     * NullPointerException.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodes.item(0) != null)
            return nodes.item(0).getNodeValue();
        else
            return "";
    }

    private void showCustomDialogAmenities(){

        // The content view is used only for layout params during inflation. attachToRoot is false,
        // so the dialog owns the view.
        final ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_light, viewGroup, false);
        final ImageButton icon_close = dialogView.findViewById(R.id.bt_close);
        final ProgressBar loadingPB2 = dialogView.findViewById(R.id.pBar2);
        final RecyclerView rvAmenities = dialogView.findViewById(R.id.rvAmenities2);
        // Lays the nested tiles out three per row. Fixed size tells RecyclerView that adapter
        // changes don't alter its own size.
        rvAmenities.setLayoutManager(new GridLayoutManager(mContext, 3));
        rvAmenities.setHasFixedSize(true);



        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.NewDialog);
        builder.setCancelable(true);
        builder.setView(dialogView);

        // The field keeps only the latest dialog. The close listener reads it at click time, so it
        // dismisses whichever dialog was created last.
        alertDialog = builder.create();
        alertDialog.show();

        // The nested adapter gets exampleListTotal as both its displayed list and its total. Its
        // taps run the same KYC check and clickfn, and filtering it would change exampleListTotal
        // in place.
        rvAmenities.setAdapter(new GridViewAdapterAll(mContext, exampleListTotal, exampleListTotal,myFragmentNew));
        // The list is already in memory, so the spinner is hidden straight after the adapter is
        // set.
        loadingPB2.setVisibility(View.GONE);
        icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    private void showCustomDialogKyc() {

        final ViewGroup viewGroup = ((Activity) mContext).findViewById(android.R.id.content);
        Rect displayRectangle=new Rect();
        Window window=((Activity) mContext).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        View dialogView = LayoutInflater.from((Activity) mContext).inflate(R.layout.custom_kyc_dialog, viewGroup, false);

        Button buttonPositive = (Button) dialogView.findViewById(R.id.button_positive);
        TextView buttonLater = (TextView) dialogView.findViewById(R.id.button_later);

        // Cancelable, so the back button closes the prompt just as "later" does.
        AlertDialog.Builder builder = new AlertDialog.Builder((Activity) mContext, R.style.NewDialog);
        builder.setCancelable(true);
        builder.setView(dialogView);

        alertDialog3 = builder.create();
        alertDialog3.show();

        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is dismissed before ActivityMyKYC starts, so it is gone when the user
                // returns.
                alertDialog3.dismiss();
                Intent intent= new Intent(mContext, ActivityMyKYC.class);
                mContext.startActivity(intent);

            }


        });
        buttonLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog3.dismiss();

            }
        });

    }

    /**
     * Compares the untrimmed title with each name, ignoring case, and the first match wins;
     * equality rather than substring keeps "DTH" and "DTH Connection" apart. Most routes pass the
     * title as the "rechargetype" extra, but "LIC/Insurance" sends "Insurance" and "Loan
     * Repayment" sends "Loan". Credit Card and Google Play open their own activities with no
     * extra. Prepaid goes to Prepaid, DTH, Postpaid, Data Card and DTH Connection go to
     * SelectOperator, and the rest go to SelectOperatorFilter.
     */
    public void clickfn(GridItem currentItem, ExampleViewHolder holder){


        if(currentItem.getTitle().equalsIgnoreCase("Prepaid")) {
            Intent intent = new Intent(mContext, Prepaid.class);
            intent.putExtra("rechargetype", "Prepaid");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("DTH")) {
            Intent intent = new Intent(mContext, SelectOperator.class);
            intent.putExtra("rechargetype", "DTH");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("Postpaid")) {
            Intent intent = new Intent(mContext, SelectOperator.class);
            intent.putExtra("rechargetype", "Postpaid");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("Data Card")) {
            Intent intent = new Intent(mContext, SelectOperator.class);
            intent.putExtra("rechargetype", "Data Card");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("DTH Connection")) {
            Intent intent = new Intent(mContext, SelectOperator.class);
            intent.putExtra("rechargetype", "DTH Connection");
            mContext.startActivity(intent);

        }else if(currentItem.getTitle().equalsIgnoreCase("Electricity")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Electricity");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("FASTag")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "FASTag");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("Landline")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Landline");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("Broadband")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Broadband");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("Piped Gas")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Piped Gas");
            mContext.startActivity(intent);

        } else if(currentItem.getTitle().equalsIgnoreCase("Book A Cylinder")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Book A Cylinder");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("LIC/Insurance")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Insurance");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("Water")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Water");
            mContext.startActivity(intent);

        }
        else if(currentItem.getTitle().equalsIgnoreCase("Loan Repayment")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Loan");
            mContext.startActivity(intent);

        }else if(currentItem.getTitle().equalsIgnoreCase("Credit Card")) {
            Intent intent = new Intent(mContext, ActivityCreditCard.class);
            mContext.startActivity(intent);

        }else if(currentItem.getTitle().equalsIgnoreCase("Google Play")) {
            Intent intent = new Intent(mContext, ActivityGooglePlay.class);
            mContext.startActivity(intent);

        }else if(currentItem.getTitle().equalsIgnoreCase("Cable TV")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Cable TV");
            mContext.startActivity(intent);

        }else if(currentItem.getTitle().equalsIgnoreCase("Municipal Tax")) {
            Intent intent = new Intent(mContext, SelectOperatorFilter.class);
            intent.putExtra("rechargetype", "Municipal Tax");
            mContext.startActivity(intent);

        }

        else {

            // Any title not listed above lands here, such as " Prepaid" with a leading space,
            // since titles are compared untrimmed.
            Toast.makeText(mContext, "Coming soon", Toast.LENGTH_LONG).show();
        }


    }

}
