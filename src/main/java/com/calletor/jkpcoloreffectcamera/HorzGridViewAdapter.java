/*
 * Supplies the horizontal filter strip with one view per map in the list. Each view shows a
 * drawable looked up by name at run time and gets a yellow background when its position is the
 * activity's current filter. Views are inflated once and reused through convertView.
 */
package com.calletor.jkpcoloreffectcamera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The filter strip's items: each shows its filter's fimg_<position>_<filter_name> sample, and the
 * item at MainActivity.m_curPhotoFilterPosition is framed as the selected one.
 */
public class HorzGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HashMap<String, String>> mPhotoFilterImgAry;

    public HorzGridViewAdapter(Context context, ArrayList<HashMap<String, String>> photoFilterImgAry) {
        mContext = context;
        mPhotoFilterImgAry = photoFilterImgAry;
    }

    @Override
    public int getCount() {
        return mPhotoFilterImgAry.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotoFilterImgAry.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.horz_gridview_child_layout, parent, false);
        }
        ImageView horz_gv_iv = (ImageView) convertView.findViewById(R.id.horz_gv_iv);
        // The drawable name comes from the position and the map's "filter_name" value. For
        // position 3 and name "sketch" it is fimg_3_sketch, and getIdentifier gives 0 when no such
        // drawable exists.
        String name = "fimg_" + position + "_" + mPhotoFilterImgAry.get(position).get("filter_name");
        horz_gv_iv.setImageResource(mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));
        // The background is set in both branches because a recycled view may still carry the
        // yellow of an earlier position.
        horz_gv_iv.setBackgroundColor(position == MainActivity.m_curPhotoFilterPosition ? Color.YELLOW : Color.TRANSPARENT);
        return convertView;
    }
}
