/*
 * Handles the response of the gift-bag list request from GiftBagPresenter3.getGiftBag, reaching
 * the view through the presenter's package-private view field.
 */
package com.EldaLio.module.user.presenter;

import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.model.ServerList;
import com.EldaLio.utils.LogUtils;
import com.google.gson.Gson;

import java.util.List;

class GiftBagCallback implements ResponseCallback<String> {
    final GiftBagPresenter3 presenter;

    GiftBagCallback(GiftBagPresenter3 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String s) {
        presenter.view.showStatus(s);
    }

    @Override
    public void onSuccess(String s) {
        ServerList data = new Gson().fromJson(s, ServerList.class);
        // A code of 1 shows the server message instead of a list. Any other code is treated as
        // data, and a null or empty list becomes the status noData. The raw body is logged after
        // it is handled.
        if (data.getCode() == 1) {
            presenter.view.showStatus(data.getMsg());
        } else {
            List list = data.getList();
            if (list != null && list.size() > 0) {
                presenter.view.showGiftList(list);
            } else {
                presenter.view.showStatus("noData");
            }
        }
        LogUtils.log("获取礼包数据  ------->    " + s);
    }
}
