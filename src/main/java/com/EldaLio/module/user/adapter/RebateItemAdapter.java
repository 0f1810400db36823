/*
 * Adapts a list of ResultData amounts. Each row view inflates the exchange item layout once and is
 * then reused, writing the amount followed by 元 and switching background and text colour according
 * to isSuccess.
 */
package com.EldaLio.module.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EldaLio.api.model.ResultData;
import com.EldaLio.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * Rows of the red-bag exchange dialog: one amount per row ("N元"); the row whose ResultData is
 * marked success is drawn as selected.
 */
public class RebateItemAdapter extends BaseAdapter {
    private final ArrayList<ResultData> items;

    public RebateItemAdapter(ArrayList<ResultData> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView index the list directly, which holds
        // because the adapter contract calls them only for positions below getCount.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtils.getLayoutId(context, "l_item_exchange"), parent, false);
        }
        // The view is looked up on every bind, with no holder, so each recycled row costs one
        // findViewById.
        TextView moneyView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_exchange_money"));
        ResultData item = items.get(position);
        moneyView.setText(item.getData() + "元");
        // Both branches set the background and the colour, so a recycled selected row never
        // carries its look onto an unselected one; for example, data 10 with success true shows a
        // white "10元" on the selected background.
        boolean selected = item.isSuccess();
        moneyView.setBackgroundResource(ResourceUtils.getDrawableId(context,
                selected ? "l_item_exchange_selected_bg" : "l_item_exchange_normal_bg"));
        moneyView.setTextColor(selected ? Color.WHITE : Color.BLACK);
        return convertView;
    }
}
