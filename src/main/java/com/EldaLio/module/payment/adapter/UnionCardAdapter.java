/*
 * ListView adapter for saved bank cards. Each row is inflated once from l_item_unioninfo and
 * cached in a UnionCardViewHolder, then shows the card kind and a masked number. Its click
 * handlers pass the row position to a UnionCardActionListener. The swipe menu's delete action
 * calls onDelete and closes the menu, and tapping the item calls onItemClick.
 */
package com.EldaLio.module.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EldaLio.api.model.UnionCard;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.PullToRefresh.SwipeMenuLayout;

import java.util.ArrayList;

public class UnionCardAdapter extends BaseAdapter {
    /**
     * Read directly by index; null means zero rows.
     */
    private ArrayList<UnionCard> cards;
    /**
     * Captured from the parent on first inflation and used for resource id lookups.
     */
    private Context context;
    private LayoutInflater inflater;
    private UnionCardActionListener listener;

    public UnionCardAdapter(ArrayList<UnionCard> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UnionCardViewHolder holder;
        if (convertView == null) {
            holder = new UnionCardViewHolder();
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtils.getResourceId(context,
                    "l_item_unioninfo", "layout"), parent, false);
            holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "unionNameTV"));
            holder.numberText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "unionNumberTV"));
            holder.itemLayout = (LinearLayout) convertView.findViewById(ResourceUtils.getId(context, "union_item_layout"));
            holder.swipeMenu = (SwipeMenuLayout) convertView.findViewById(ResourceUtils.getId(context, "union_swipe_menu_layout"));
            holder.deleteText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "deleteUnionInfo"));
            convertView.setTag(holder);
        } else {
            holder = (UnionCardViewHolder) convertView.getTag();
        }

        // Type 1 is labelled as a debit card, and every other type as a credit card.
        if(cards.get(position).getType()==1){
            holder.nameText.setText("储蓄卡");
        }else {
            holder.nameText.setText("信用卡");
        }
        String cardNo = cards.get(position).getCard();
        // Keeps only the last four characters, so "123456789012" shows as "****    ****    ****
        // 9012". The number needs at least four characters.
        String lastFour = cardNo.substring(cardNo.length() - 4);
        holder.numberText.setText("****    ****    ****    "+lastFour);

        // Both listeners are set again on each bind, so they capture this call's position rather
        // than that of the item the reused row last showed.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onDelete(position);
                }
                // The menu closes whether or not a listener is set.
                holder.swipeMenu.close();
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    public void setListener(UnionCardActionListener listener){
        this.listener = listener;
    }

    class UnionCardViewHolder {

        TextView nameText;

        TextView numberText;

        LinearLayout itemLayout;

        SwipeMenuLayout swipeMenu;

        TextView deleteText;
    }

    /**
     * The index passed is the adapter position captured when the row was bound.
     */
    public interface UnionCardActionListener{
        void onDelete(int index);

        void onItemClick(int index);
    }
}
