/*
 * A shared adapter for achievement and recharge rebates. getView inflates the rebate row once per
 * view, caches its four text views in a holder, and rebinds them for each position. Status follows
 * two flags: isCanReceive 1 with isAlreadyReceive 1 gives 已完成, isCanReceive 1 alone gives 待领取 with
 * the subclass's receiveClick handler, and anything else gives 未完成. bindStatus then replaces the
 * label with 已领完 when a limited rebate has none left.
 */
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
 * Rebate rows of the achievement and recharge kinds, on the same row layout and status rules as
 * RebateListAdapter; each kind tells its own listener of a 待领取 tap.
 */
abstract class RebateRowAdapter extends BaseAdapter {

    /**
     * The list is kept as given, not copied, so changes to it show on the next refresh of the
     * list.
     */
    private List<? extends AchievementRebate> rebates = null;
    private LayoutInflater inflater;
    /**
     * Taken from the parent only when a row is inflated, which always happens on the first bind,
     * and then reused for colours and drawables on every later bind.
     */
    private Context context = null;

    RebateRowAdapter(List<? extends AchievementRebate> rebates) {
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
     * The tap on a 待领取 row, or null when nobody listens.
     */
    abstract View.OnClickListener receiveClick(int position);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RebateViewHolder holder = null;
        if (convertView == null) {
            holder = new RebateViewHolder();
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "l_item_rebate"), parent, false);
            holder.moneyView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_money"));
            holder.conditionView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_condition_desc"));
            holder.actionView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_btn"));
            holder.leftOverView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_rebate_left_over"));
            convertView.setTag(holder);
        } else {
            holder = (RebateViewHolder) convertView.getTag();
        }
        // A null entry skips all binding for that row.
        AchievementRebate rebate = rebates.get(position);

        if (rebate != null) {
            // A recycled row may carry the handler of a pending-claim row; only that status keeps one.
            holder.actionView.setOnClickListener(null);
            if (rebate.getIsCanReceive() == 1) {
                if (rebate.getIsAlreadyReceive() == 1) {
                    bindStatus("已完成", holder.actionView, holder.leftOverView, rebate);
                    // Grey text and the done background mark the finished state.
                    holder.actionView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                    holder.actionView.setClickable(false);
                    holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_done_bg"));
                } else {
                    bindStatus("待领取", holder.actionView, holder.leftOverView, rebate);
                    holder.actionView.setTextColor(context.getResources().getColor(android.R.color.black));
                    holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_receviceing_bg"));
                    // receiveClick may return null, in which case a pending row gets no handler.
                    holder.actionView.setOnClickListener(receiveClick(position));
                }
            } else {
                bindStatus("未完成", holder.actionView, holder.leftOverView, rebate);
                holder.actionView.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.actionView.setBackgroundResource(ResourceUtils.getDrawableId(context, "l_item_rebate_action_not_complete_bg"));
            }
            // The amount is prefixed with "+ ", so 5 shows as "+ 5".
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
        // Example: limit type 1 with leftOver 3 on a pending row shows 待领取 and 剩余 3; with leftOver
        // 0 it shows 已领完 and 剩余 0, and the click handler set afterwards is still attached.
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
            // Hidden so that the count from a recycled limited row does not linger.
            leftOverView.setVisibility(View.GONE);
        }
    }

    /**
     * This cache is stored as the view's tag, so recycled rows skip the four findViewById calls.
     */
    class RebateViewHolder {
        TextView moneyView;
        TextView conditionView;
        TextView actionView;
        TextView leftOverView;
    }
}
