/*
 * onListLoaded gets a non-empty list from PayRecordPagination; onLoadFailed may get an empty or
 * null message from it.
 */
package com.EldaLio.module.payment.contract.record;

import com.EldaLio.api.model.PayRecord;

import java.util.ArrayList;

/**
 * The pay-record page. The presenter hands itself over through setPresenter when it is built.
 */
public interface PayRecordView {
    void setPresenter(Object presenter);

    void onListLoaded(ArrayList<PayRecord> records);

    void onLoadFailed(String msg);
}
