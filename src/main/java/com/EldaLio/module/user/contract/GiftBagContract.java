package com.EldaLio.module.user.contract;

import android.content.Context;

import com.EldaLio.api.model.GiftItem;

import java.util.List;

/**
 * The gift-bag list: GiftBagFragment2 (and its copy GiftBagFragment3) is the view, GiftBagPresenter3
 * the presenter and GiftBagCallback hands it the answer.
 */
public interface GiftBagContract {

    interface GiftBagContractView {
        void setPresenter(GiftBagContractPresenter presenter);

        void showGiftList(List<GiftItem> list);

        /**
         * A message to show, or "noData" when there is no gift to list.
         */
        void showStatus(String msg);
    }

    interface GiftBagContractPresenter {
        void subscribe();

        void unsubscribe();

        void getGiftBag(Context context, int giftBagType);
    }
}
