/*
 * Feeds an ExpandableListView with category groups and their subcategory rows. A group's title
 * comes from the header list by position, and that title is the key into the child map, so every
 * title needs an entry in the map or child lookups and counts throw. Group rows are inflated from
 * list_category and restyled on every call according to whether the group is expanded. Child rows
 * are inflated from list_subcategory and show a name and a count parsed from a comma-separated
 * string.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melsalio.app.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter1 extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;

    public ExpandableListAdapter1(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // This is a two-step lookup: the position picks the title, and the title picks the child
        // list, so duplicate titles in the header list share one child list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled convertView is reused as is, and only a null one is inflated; with no parent
        // given, the layout root's own layout params are not applied.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_subcategory, null);
        }

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.txtSubCategory);
        TextView txtSubCategoryCount = (TextView) convertView
                .findViewById(R.id.txtSubCategoryCount);

        // child text is comma separated: name first, count third
        String[] separated = childText.split(",");

        // The string needs at least three fields or separated[2] throws; for "Recharge, 4, 12" the
        // row shows "Recharge" and count "12", trim drops the spaces after the commas, and the
        // middle field is ignored.
        txtListChild.setText(separated[0].trim());
        txtSubCategoryCount.setText("" + separated[2].trim());

        // The fade-in runs every time a child view is returned, including when a recycled view is
        // rebound during scrolling.
        Animation animation = AnimationUtils.loadAnimation(_context,   android.R.anim.fade_in);
        convertView.startAnimation(animation);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_category, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.txtCategory);
        LinearLayout ll_main = (LinearLayout) convertView.findViewById(R.id.ll_main);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.ivarrow);

        // Both branches set the arrow image, tint, background, text colour and weight, so a
        // recycled group view never keeps the look of the group it showed before.
        if (isExpanded){
            imageView.setColorFilter(ContextCompat.getColor(_context, R.color.white));
            imageView.setImageResource(R.drawable.up_arrow);
            ll_main.setBackgroundColor(_context.getResources().getColor(R.color.colorPrimary));
            lblListHeader.setTextColor(_context.getResources().getColor(R.color.white));
            lblListHeader.setTypeface(null, Typeface.BOLD);
        }
        else {
            imageView.setColorFilter(ContextCompat.getColor(_context, R.color.grey_60));
            imageView.setImageResource(R.drawable.down_arrow);
            ll_main.setBackgroundColor(_context.getResources().getColor(R.color.transparent));
            lblListHeader.setTextColor(_context.getResources().getColor(R.color.black));
            lblListHeader.setTypeface(null, Typeface.NORMAL);
        }
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take click events from the list.
        return true;
    }
}
