/*
 * Implemented by PayRecordPagination: loadPayRecords fetches the newest pageSize records, and
 * detach drops requests still running.
 */
package com.EldaLio.module.payment.contract.record;

import android.content.Context;

/**
 * Loads the current user's pay records for PayRecordFragment. The list is reloaded with a larger
 * count each time the fragment loads more.
 */
public interface PayRecordPresenter {
    void loadPayRecords(Context context, int pageSize);

    void start();

    void detach();
}
