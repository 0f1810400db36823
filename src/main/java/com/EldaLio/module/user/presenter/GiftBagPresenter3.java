package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.GiftBagContract;
import com.EldaLio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Gift-bag presenter. GiftBagCallback reads the package-private view field, so both classes must
 * stay in this package.
 */
public class GiftBagPresenter3 implements GiftBagContract.GiftBagContractPresenter {

    GiftBagContract.GiftBagContractView view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public GiftBagPresenter3(GiftBagContract.GiftBagContractView view){
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getGiftBag(Context context, int giftBagType) {
        String userId = UserManager.getInstance().getUser().getUid();
        // giftBagType is passed unchanged into the payload, which is then encoded together with
        // userUrl.
        String orderDataJson = RequestParams.giftBagParams(context, userId, giftBagType);
        String url = AppConfig.userUrl + AppConfig.urlSuffix;
        String encryptData = RequestSigner.sign(orderDataJson, url);
        subscription = ApiService.getInstance().getGiftBag( encryptData,userId,
                new CallbackRequest(true, context, new GiftBagCallback(this)));
        // Tracked so that unsubscribe cancels a pending request and its result no longer reaches
        // the view.
        subscriptions.add(subscription);
    }

}
