/*
 * Shows DetailItem entries as key and value rows. getView inflates a row only for a new view,
 * keeps its two text views in a DetailViewHolder tag, and writes the key with a " : " suffix
 * beside the value. getItemAt returns the element as a DetailItem, and getItem delegates to it.
 */
package com.EldaLio.module.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EldaLio.api.model.DetailItem;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

public class GiftBagDetailAdapter extends BaseAdapter {

    private List<DetailItem> items;

    public GiftBagDetailAdapter(List<DetailItem> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        // No null check: a null list fails here on the first count request.
        return items.size();
    }

    public DetailItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so it changes when earlier entries are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(parent.getContext(), "l_item_gift_bag_show_detail_k"), parent, false);
            final DetailViewHolder holder = new DetailViewHolder();
            holder.keyView = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_gift_bag_show_detail_key"));
            holder.valueView = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_gift_bag_show_detail_value"));
            convertView.setTag(holder);
        }
        // The holder comes from the tag whether the row was just inflated or recycled.
        DetailViewHolder holder = (DetailViewHolder) convertView.getTag();
        DetailItem item = items.get(position);
        // A null element skips binding, leaving a recycled row's previous key and value on screen.
        if (item != null) {
            // For the key Code and the value X1, the row reads "Code : " next to "X1".
            holder.keyView.setText(item.getKey() + " : ");
            holder.valueView.setText(item.getValue());

        }
        return convertView;
    }

    /**
     * Child-view cache stored as the row's tag so a recycled row needs no findViewById.
     */
    class DetailViewHolder {
        TextView keyView;
        TextView valueView;
    }
}
