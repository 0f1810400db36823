package com.EldaLio.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EldaLio.api.model.FeedbackRebate;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

/**
 * Recharge rebate rows, on the same row layout and status rules as RebateListAdapter.
 */
public class RechargeAdapter extends BaseAdapter {

    private List<FeedbackRebate> rebates = null;
    private LayoutInflater inflater;
    private Context context = null;

    public RechargeAdapter(List<FeedbackRebate> rebates) {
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

    private RechargeListener listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RechargeViewHolder holder = null;
        if (convertView == null) {
            holder = new RechargeViewHolder();
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "l_item_rebate"), parent, false);
            holder.moneyView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_money"));
            holder.conditionView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_condition_desc"));
            holder.actionView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_btn"));
            holder.leftOverView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_left_over"));
            convertView.setTag(holder);
        } else {
            holder = (RechargeViewHolder) convertView.getTag();
        }
        FeedbackRebate rebate = rebates.get(position);

        if (rebate != null) {
            // A recycled row may carry the handler of a pending-claim row; only that status keeps one.
            holder.actionView.setOnClickListener(null);
            if (rebate.getIsCanReceive() == 1) {
                if (rebate.getIsAlreadyReceive() == 1) {
                    bindStatus("已完成", holder.actionView, holder.leftOverView, rebate);
                    holder.actionView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                    holder.actionView.setClickable(false);
                    holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_done_bg"));
                } else {
                    bindStatus("待领取", holder.actionView, holder.leftOverView, rebate);
                    holder.actionView.setTextColor(context.getResources().getColor(android.R.color.black));
                    holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_receviceing_bg"));
                    if (listener != null) {
                        holder.actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onRechargeItemClick(position);
                            }
                        });
                    }
                }
            } else {
                bindStatus("未完成", holder.actionView, holder.leftOverView, rebate);
                holder.actionView.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_not_complete_bg"));
            }
            holder.moneyView.setText("+ " + rebate.getMoney());
            holder.conditionView.setText(rebate.getDescription());
        }
        return convertView;
    }

    /**
     * When getSound() is 1 the row shows the getVibrate() count left, and 0 left shows the
     * all-claimed text. Otherwise the count line is hidden.
     */
    private void bindStatus(String firstStatus, TextView actionView, TextView leftOverView, FeedbackRebate rebate) {
        if (rebate.getSound() == 1) {
            if (rebate.getVibrate() == 0) {
                actionView.setText("已领完");
            } else {
                actionView.setText(firstStatus);
            }
            leftOverView.setVisibility(View.VISIBLE);
            leftOverView.setText("剩余 " + rebate.getVibrate());
        } else {
            actionView.setText(firstStatus);
            leftOverView.setVisibility(View.GONE);
        }
    }

    public void setListener(RechargeListener listener) {
        this.listener = listener;
    }

    public interface RechargeListener {
        void onRechargeItemClick(int position);
    }

    class RechargeViewHolder {
        TextView moneyView;
        TextView conditionView;
        TextView actionView;
        TextView leftOverView;
    }
}
