/*
 * Binds recharge rebates through RebateRowAdapter, which accepts them as an AchievementRebate
 * subtype, and reports taps on pending rows through onRechargeItemClick.
 */
package com.EldaLio.module.user.adapter;

import android.view.View;

import com.EldaLio.api.model.FeedbackRebate;

import java.util.List;

/**
 * Recharge rebate rows.
 */
public class RechargeAdapter extends RebateRowAdapter {

    private RechargeListener listener;

    public RechargeAdapter(List<FeedbackRebate> rebates) {
        super(rebates);
    }

    @Override
    View.OnClickListener receiveClick(final int position) {
        // The listener is captured at bind time; a null listener leaves pending rows without a
        // handler.
        return listener == null ? null : v -> listener.onRechargeItemClick(position);
    }

    public void setListener(RechargeListener listener) {
        this.listener = listener;
    }

    public interface RechargeListener {
        void onRechargeItemClick(int position);
    }
}
