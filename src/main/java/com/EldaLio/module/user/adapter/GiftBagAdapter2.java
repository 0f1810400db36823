/*
 * Backs a list of GiftItem rows. getView inflates a row only for a new view, keeps its five child
 * views in a GiftBagViewHolder stored as the view's tag, and binds the gift name, content and
 * surplus percentage, the percentage shown both as text and on a read-only seek bar. Rows whose
 * getStock() is 0 pass clicks on the whole row and on the operate button to the
 * GiftBagOperateListener given to setListener; other rows grey the button. The handlers read the
 * listener field when the click happens, so setListener may be called before or after rows are
 * bound.
 */
package com.EldaLio.module.user.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.EldaLio.api.model.GiftItem;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

public class GiftBagAdapter2 extends BaseAdapter {


    /**
     * Kept as the given reference with no null check, so a null list fails on the first getCount
     * call, and later changes made by the caller are seen on the next getCount or getView.
     */
    private List<GiftItem> items;

    public GiftBagAdapter2(List<GiftItem> items) {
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
        // The position is used as the ID, so an item's ID changes when an earlier item is inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflation and the findViewById lookups run only for a new row; a recycled row reuses the
        // holder already stored in its tag.
        if (convertView == null) {
            // The layout and child IDs are looked up by name at runtime through ResourceUtils.
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(parent.getContext(), "l_item_gift_bag_k"), parent, false);
            final GiftBagViewHolder holder = new GiftBagViewHolder();
            holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_gift_bag_name"));
            holder.descriptionView = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_gift_bag_description"));
            holder.progressView = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_gift_bag_progress"));
            holder.operateView = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_gift_bag_operate"));
            holder.seekBar = (SeekBar) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_gift_bag_seekBar"));
            convertView.setTag(holder);
        }
        // The holder is read back from the tag on both paths, so a freshly built row and a
        // recycled one are bound the same way.
        GiftBagViewHolder holder = (GiftBagViewHolder) convertView.getTag();
        final GiftItem item = items.get(position);
        // A null element skips all binding, so the row keeps the text, progress and handlers from
        // its last bind.
        if (item != null) {
            holder.nameView.setText(item.getGift());
            holder.descriptionView.setText(item.getContent());
            // The same surplus number drives the text and the seek bar below; for example, a
            // surplus of 40 shows 剩余40% and sets the bar's progress to 40.
            holder.progressView.setText("剩余" + item.getSurplus() + "%");
            holder.seekBar.setProgress(item.getSurplus());
            // The seek bar only displays progress; swallow touches so the user cannot drag it
            holder.seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes each touch before the SeekBar handles it, which
                    // keeps the thumb where setProgress put it.
                    return true;
                }
            });
            // A stock of 0 wires both the whole row and the operate button to the listener. Any
            // other stock greys the operate button and clears the handlers of a recycled row.
            if (item.getStock() == 0) {
                // A recycled row greyed for another stock gets the button's own colour back.
                holder.operateView.setBackgroundColor(parent.getContext().getResources().getColor(ResourceUtils.getColorId(parent.getContext(), "l_user_button")));


                // Each bind creates new handlers that capture this row's item, replacing the
                // handlers the recycled view held for an earlier item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked at click time: while no listener has been set, a click does
                        // nothing.
                        if (listener != null) {
                            listener.onOperateGiftBagClick(item);
                        }
                    }
                });
                holder.operateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOperateGiftBagClick(item);
                        }
                    }
                });
            } else {
                // Handlers are cleared so that a recycled row last bound for a zero-stock item
                // stops reporting clicks.
                convertView.setOnClickListener(null);
                holder.operateView.setOnClickListener(null);
                holder.operateView.setBackgroundColor(parent.getContext().getResources().getColor(ResourceUtils.getColorId(parent.getContext(), "okgame_high_light_grey")));
            }

        }
        return convertView;
    }

    /**
     * Per-row cache of child views, created once per inflated row and stored as that row's tag.
     */
    class GiftBagViewHolder {
        TextView nameView;
        TextView descriptionView;
        TextView progressView;
        SeekBar seekBar;
        TextView operateView;

    }

    /**
     * Takes effect for rows that are already bound, because their click handlers read this field
     * on each click.
     */
    public void setListener(GiftBagOperateListener listener) {
        this.listener = listener;
    }

    private GiftBagOperateListener listener;

    /**
     * Called with the bound GiftItem when the user taps the operate button or the whole row of a
     * zero-stock item.
     */
    public interface GiftBagOperateListener {
        void onOperateGiftBagClick(GiftItem item);
    }
}
