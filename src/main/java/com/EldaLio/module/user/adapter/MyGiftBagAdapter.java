/*
 * Lists the user's MyGiftBag entries. getView inflates a row only for a new view, caches the name,
 * progress, operate and pick-time text views in a MyGiftBagViewHolder tag, and sets each field as
 * text. Each non-null row gets an operate-button handler that passes its MyGiftBag to the
 * OnGiftBagOperateListener registered through setListener. The handler reads that field only when
 * the button is pressed.
 */
package com.EldaLio.module.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EldaLio.api.model.MyGiftBag;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

public class MyGiftBagAdapter extends BaseAdapter {


    /**
     * Kept as the given reference with no null check; getCount and getItem read it directly.
     */
    private List<MyGiftBag> items;

    public MyGiftBagAdapter(List<MyGiftBag> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the ID, so the ID is not stable when items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation and the view lookups by name run only for new rows; recycled rows reuse the
        // tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(parent.getContext(), "l_item_my_gift_bag_k"), parent, false);
            final MyGiftBagViewHolder holder = new MyGiftBagViewHolder();
            holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_my_gift_bag_name"));
            holder.progressView = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_my_gift_bag_progress"));
            holder.operateView = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_my_gift_bag_operate"));
            holder.pickTimeView = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_my_gift_bag_pick_time"));
            convertView.setTag(holder);
        }
        MyGiftBagViewHolder holder = (MyGiftBagViewHolder) convertView.getTag();
        final MyGiftBag giftBag = items.get(position);
        // A null element skips binding, so the row keeps its text and the button handler from its
        // last bind.
        if (giftBag != null) {
            holder.nameView.setText(giftBag.getName());
            holder.progressView.setText(giftBag.getProgress());
            // The button is wired for each non-null item with no state check, and a new handler
            // replaces the one a recycled view held for an earlier item.
            holder.operateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check happens at press time, so presses made before setListener is
                    // called do nothing.
                    if (listener != null) {
                        listener.onOperateGiftBagClick(giftBag);
                    }
                }
            });
            holder.pickTimeView.setText(giftBag.getPickTime());
        }
        return convertView;
    }

    /**
     * Per-row cache of the four text views, stored as the row's tag.
     */
    class MyGiftBagViewHolder {
        TextView nameView;
        TextView progressView;
        TextView operateView;
        TextView pickTimeView;

    }

    /**
     * Affects rows that are already bound, since their handlers read this field when pressed.
     */
    public void setListener(OnGiftBagOperateListener listener) {
        this.listener = listener;
    }

    private OnGiftBagOperateListener listener;

    /**
     * Receives the MyGiftBag of the row whose operate button was pressed.
     */
    public interface OnGiftBagOperateListener {
        void onOperateGiftBagClick(MyGiftBag giftBag);
    }
}
