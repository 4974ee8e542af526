/*
 * Feeds an expandable list from a list of header strings and a map from each header to its
 * PromoteItem list. Group rows show the header, and child rows show an item's icon and app name.
 * Group and child ids are plain positions and are reported as unstable.
 */
package com.calletor.jkpcoloreffectcamera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The "my apps" dialog's list: one group a category, its header text the key of its apps.
 */
public class PromoteExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> mListDataHeader;
    private HashMap<String, List<PromoteItem>> mListDataChild;

    public PromoteExpandableListAdapter(Context context, List<String> listDataHeader,
            HashMap<String, List<PromoteItem>> listDataChild) {
        mContext = context;
        mListDataHeader = listDataHeader;
        mListDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return mListDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every header must be a key of the map. For a missing key, get returns null and the size
        // call throws NullPointerException.
        return mListDataChild.get(mListDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mListDataChild.get(mListDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is only its position within its group, so children of different groups
        // share ids. hasStableIds returning false keeps the list from relying on these ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.explv_promote_list_group, parent, false);
        }
        TextView tv_list_group = (TextView) convertView.findViewById(R.id.tv_list_group);
        // getGroup returns the header string itself, which is also the map key.
        tv_list_group.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.explv_promote_list_item, parent, false);
        }
        PromoteItem promoteItem = (PromoteItem) getChild(groupPosition, childPosition);
        ImageView iv_list_item = (ImageView) convertView.findViewById(R.id.iv_list_item);
        TextView tv_list_item = (TextView) convertView.findViewById(R.id.tv_list_item);
        // Both the icon and the name are set every time, because a recycled row still shows its
        // previous item.
        iv_list_item.setImageResource(promoteItem.getDrawableId());
        tv_list_item.setText(promoteItem.getAppName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list delivers clicks on child rows.
        return true;
    }
}
