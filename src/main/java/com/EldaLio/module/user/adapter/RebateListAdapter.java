/*
 * Lists power rebate rows from PowerRebate data, using the same row layout and the same
 * three-state action label as the level rebate list. getView inflates and caches the row views
 * once, keeps the parent's Context and a LayoutInflater in fields for later binds, and skips
 * binding for null elements. A rebate that can be received and has not been received gets a click
 * handler that reports its position to the RebateListActionListener. getCount and getItem accept a
 * null list, returning 0 and null.
 */
package com.EldaLio.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EldaLio.api.model.PowerRebate;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

public class RebateListAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0, so the list asks for no rows.
     */
    private List<PowerRebate> rebates = null;
    private LayoutInflater inflater;
    /**
     * Set when a row is inflated and reused to look up colours and drawables when recycled rows
     * are bound.
     */
    private Context context = null;

    public RebateListAdapter(List<PowerRebate> rebates) {
        this.rebates = rebates;
    }

    @Override
    public int getCount() {
        return rebates != null ? rebates.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rebates != null ? rebates.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Checked at bind time for attaching the handler and read again inside the handler when the
     * user clicks.
     */
    private RebateListActionListener listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RebateListViewHolder holder = null;
        // Only a new row is inflated and has its views looked up; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new RebateListViewHolder();
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtils.getId(context, "l_item_rebate", "layout"), parent, false);
            holder.moneyView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_money"));
            holder.conditionView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_condition_desc"));
            holder.actionView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_btn"));
            holder.leftOverView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_left_over"));
            convertView.setTag(holder);
        } else {
            holder = (RebateListViewHolder) convertView.getTag();
        }
        // There is no null guard on the list here; getView is reached only for positions below
        // getCount.
        PowerRebate rebate = rebates.get(position);

        // A null element leaves the recycled row showing the text and handler from its last bind.
        if (rebate != null) {
            // A flag counts as set only when it equals 1. The branches give done (greyed,
            // non-clickable), claim (black, with a handler when a listener exists) and not
            // complete (black, no handler).
            if (rebate.getIsCanReceive() == 1) {
                if (rebate.getIsAlreadyReceive() == 1) {
                    bindStatus("已完成", holder.actionView, holder.leftOverView, rebate);
                    holder.actionView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                    // The done state is made non-clickable so that taps on the greyed label do
                    // nothing.
                    holder.actionView.setClickable(false);
                    holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_done_bg"));
                } else {
                    bindStatus("待领取", holder.actionView, holder.leftOverView, rebate);
                    holder.actionView.setTextColor(context.getResources().getColor(android.R.color.black));
                    holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_receviceing_bg"));
                    // A row bound while no listener is set gets no handler until it is bound
                    // again.
                    if (listener != null) {
                        holder.actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports only the position; the PowerRebate is available through
                                // getItem(position).
                                listener.onPowerRebateClick(position);
                            }
                        });


                    }
                }
            } else {
                bindStatus("未完成", holder.actionView, holder.leftOverView, rebate);
                // The handler is cleared so that a recycled row, last bound as claimable, stops
                // reporting clicks once it shows the not-complete state.
                holder.actionView.setOnClickListener(null);
                holder.actionView.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_not_complete_bg"));
            }
            // The float is turned into text as it is: 10 shows "+ 10.0" and 12.5 shows "+ 12.5".
            float money = rebate.getMoney();
            holder.moneyView.setText("+ " + money);

            // The description is set for every non-null rebate, with no condition check.
            holder.conditionView.setText(rebate.getDescription());


        }
        return convertView;
    }

    /**
     * When getLimitType() is 1, the row shows the getLeftOver() count, and a getLeftOver() of 0 swaps
     * the label for the all-claimed text. Any other getLimitType() value hides the count line.
     */
    private void bindStatus(String firstStatus, TextView actionView, TextView leftOverView, PowerRebate rebate) {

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
     * Rows already bound while the listener was null get a handler only when they are bound again.
     */
    public void setListener(RebateListActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the power rebate whose claim button was tapped.
     */
    public interface RebateListActionListener {
        void onPowerRebateClick(int position);
    }

    /**
     * Per-row cache of the four text views, looked up once by name and stored as the row's tag.
     */
    class RebateListViewHolder {
        TextView moneyView;
        TextView conditionView;
        TextView actionView;
        TextView leftOverView;
    }
}
