package com.EldaLio.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EldaLio.api.model.AchievementRebate;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

/**
 * Achievement rebate rows, on the same row layout and status rules as RebateListAdapter.
 */
public class AchievementAdapter extends BaseAdapter {

    private List<AchievementRebate> rebates = null;
    private LayoutInflater inflater;
    private Context context = null;

    public AchievementAdapter(List<AchievementRebate> rebates) {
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

    private AchievementListener listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AchievementViewHolder holder = null;
        if (convertView == null) {
            holder = new AchievementViewHolder();
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "l_item_rebate"), parent, false);
            holder.moneyView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_money"));
            holder.conditionView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_condition_desc"));
            holder.actionView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_btn"));
            holder.leftOverView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_left_over"));
            convertView.setTag(holder);
        } else {
            holder = (AchievementViewHolder) convertView.getTag();
        }
        AchievementRebate rebate = rebates.get(position);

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
                                listener.onAchievementClick(position);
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
     * For limit type 1 the row shows the count left, and 0 left shows the all-claimed text.
     * Otherwise the count line is hidden.
     */
    private void bindStatus(String firstStatus, TextView actionView, TextView leftOverView, AchievementRebate rebate) {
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

    public void setListener(AchievementListener listener) {

        this.listener = listener;
    }

    public interface AchievementListener {
        void onAchievementClick(int position);
    }

    class AchievementViewHolder {
        TextView moneyView;
        TextView conditionView;
        TextView actionView;
        TextView leftOverView;
    }
}
