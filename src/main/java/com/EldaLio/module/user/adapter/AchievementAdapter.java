/*
 * Binds achievement rebates through RebateRowAdapter and turns a tap on a pending row into
 * onAchievementClick with that row's position.
 */
package com.EldaLio.module.user.adapter;

import android.view.View;

import com.EldaLio.api.model.AchievementRebate;

import java.util.List;

/**
 * Achievement rebate rows.
 */
public class AchievementAdapter extends RebateRowAdapter {

    private AchievementListener listener;

    public AchievementAdapter(List<AchievementRebate> rebates) {
        super(rebates);
    }

    @Override
    View.OnClickListener receiveClick(final int position) {
        // The listener is read when the row is bound, so rows bound before setListener keep no
        // handler until the list is redrawn.
        return listener == null ? null : v -> listener.onAchievementClick(position);
    }

    public void setListener(AchievementListener listener) {
        this.listener = listener;
    }

    public interface AchievementListener {
        void onAchievementClick(int position);
    }
}
