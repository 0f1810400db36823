/*
 * Lists level rebate rows from LevelItem data. Each row shows an amount, a condition description
 * and one action label whose text, colour, background and clickability follow two flags. getView
 * inflates and caches the row views on first use and keeps the parent's Context and a
 * LayoutInflater in fields that later binds reuse. bindStatus chooses the label text and the
 * remaining-count line from getLimitType() and getLeftOver(). A row attaches a handler only when
 * the rebate can be received, has not been received yet, and a listener is set at bind time; the
 * handler reports the row position.
 */
package com.EldaLio.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EldaLio.api.model.LevelItem;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

public class RebateAdapter extends BaseAdapter {

    /**
     * Kept as the given reference with no null check, so the list must exist before the adapter is
     * attached.
     */
    private List<LevelItem> rebates = null;
    private LayoutInflater inflater;
    /**
     * Set when a row is inflated, then reused to look up colours and drawables when recycled rows
     * are bound.
     */
    private Context context = null;

    public RebateAdapter(List<LevelItem> rebates) {
        this.rebates = rebates;
    }

    @Override
    public int getCount() {
        return rebates.size();
    }

    @Override
    public Object getItem(int position) {
        return rebates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Checked when a row is bound: a row bound while this is null gets no handler, but a handler
     * that was attached reads the field again on each click.
     */
    private RebateActionListener listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RebateViewHolder holder = null;
        if (convertView == null) {
            holder = new RebateViewHolder();
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            // The layout is found by name with an explicit "layout" resource type.
            convertView = inflater.inflate(ResourceUtils.getId(context, "l_item_rebate", "layout"), parent, false);
            holder.moneyView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_money"));
            holder.conditionView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_condition_desc"));
            holder.actionView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_btn"));
            holder.leftOverView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_left_over"));
            convertView.setTag(holder);
        } else {
            holder = (RebateViewHolder) convertView.getTag();
        }
        LevelItem rebate = rebates.get(position);

        // The flags are compared with 1, so any other value counts as false. Can-receive and
        // already-received gives the greyed, non-clickable done state; can-receive alone gives the
        // black, clickable claim state; anything else gives the not-complete state.
        if (rebate.getIsCanReceive() == 1) {
            if (rebate.getIsAlreadyReceive() == 1) {
                // bindStatus may still replace this label with 已领完 when a limited rebate has none
                // left.
                bindStatus("已完成", holder.actionView, holder.leftOverView, rebate);
                holder.actionView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                // Clickability is set explicitly in both can-receive branches, because a recycled
                // row may carry the other branch's setting.
                holder.actionView.setClickable(false);
                holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_done_bg"));
            } else {
                bindStatus("待领取", holder.actionView, holder.leftOverView, rebate);
                holder.actionView.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.actionView.setClickable(true);
                holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_receviceing_bg"));
                if (listener != null) {
                    holder.actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the position is reported; the caller can get the LevelItem
                            // through getItem(position).
                            listener.onLevelRebateClick(position);
                        }
                    });
                }
            }
        } else {
            bindStatus("未完成", holder.actionView, holder.leftOverView, rebate);
            // The handler is cleared so that a recycled row, last bound as claimable, no longer
            // reports clicks.
            holder.actionView.setOnClickListener(null);
            holder.actionView.setTextColor(context.getResources().getColor(android.R.color.black));
            holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_not_complete_bg"));
        }
        // The float is joined as text as it is, so an amount of 5 shows as "+ 5.0" and 12.5 as "+
        // 12.5".
        float money = rebate.getMoney();
        holder.moneyView.setText("+ " + money);
        // Condition text is shown only when the condition is positive.
        if (rebate.getCondition() > 0) {
            holder.conditionView.setText(rebate.getDescription());
        } else {
            holder.conditionView.setText("");
        }


        return convertView;
    }

    /**
     * Writes the action label and the remaining line. For getLimitType() 1 with getLeftOver() 3,
     * the label keeps firstStatus and the line shows 剩余 3. With getLeftOver() 0, the label becomes
     * 已领完 whatever firstStatus was. Any other limit type keeps firstStatus and sets the line to
     * GONE so that it takes no space.
     */
    private void bindStatus(String firstStatus, TextView actionView, TextView leftOverView, LevelItem rebate) {
        if (rebate.getLimitType() == 1) {
            if (rebate.getLeftOver() == 0) {
                actionView.setText("已领完");
            } else {
                actionView.setText(firstStatus);
            }
            leftOverView.setVisibility(View.VISIBLE);
            leftOverView.setText("剩余 " + rebate.getLeftOver());
        } else {
            actionView.setText(firstStatus);
            leftOverView.setVisibility(View.GONE);
        }
    }

    /**
     * Only rows bound after this call get handlers if earlier rows were bound while the listener
     * was null.
     */
    public void setListener(RebateActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the rebate whose claim button was tapped.
     */
    public interface RebateActionListener {
        void onLevelRebateClick(int position);
    }

    /**
     * Child-view cache stored as the row's tag; it shares its view IDs with the power rebate
     * list's holder.
     */
    class RebateViewHolder {
        TextView moneyView;
        TextView conditionView;
        TextView actionView;
        TextView leftOverView;
    }
}
