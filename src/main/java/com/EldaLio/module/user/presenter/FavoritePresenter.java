/*
 * Presenter for a real-name validation view: it submits a name and an identity number, and it
 * fetches the stored certification info, both for the current user. Each method builds parameters
 * with RequestParams, signs them against userUrl plus urlSuffix, and passes them to ApiService
 * with a callback object constructed with this presenter. All subscriptions are gathered in one
 * composite so that unsubscribe cancels every pending call.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.RealNameValidateContract;
import com.EldaLio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FavoritePresenter implements RealNameValidateContract.RealNameValidatePresenter {

    RealNameValidateContract.RealNameValidateView view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public FavoritePresenter(RealNameValidateContract.RealNameValidateView view){
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear() rather than unsubscribe() keeps the composite open, so requests made after this
        // are still collected and cancellable.
        subscriptions.clear();
    }

    @Override
    public void validateRealName(Context context, String realname, String identityNo) {
        String userId = UserManager.getInstance().getUser().getUid();
        // The name and identity number are signed together with the user id; the id is also passed
        // to ApiService separately.
        String orderDataJson = RequestParams.realNameParams(context, realname, identityNo, userId);
        String url = AppConfig.userUrl + AppConfig.urlSuffix;
        String encryptData = RequestSigner.sign(orderDataJson, url);
        subscription = ApiService.getInstance().validateRealName(encryptData, userId,
                new CallbackRequest(true, context, new RealNameValidateCallback(this)));
        subscriptions.add(subscription);
    }

    @Override
    public void getCertificationInfo(Context context) {
        String userId = UserManager.getInstance().getUser().getUid();
        // Only the user id goes into these parameters, since the certification lookup takes no
        // other input here.
        String orderDataJson = RequestParams.certificationInfoParams(context,userId);
        String url = AppConfig.userUrl + AppConfig.urlSuffix;
        String encryptData = RequestSigner.sign(orderDataJson, url);
        subscription = ApiService.getInstance().getCertificationInfo( encryptData,userId,
                new CallbackRequest(true, context, new CertificationInfoCallback(this)));
        subscriptions.add(subscription);
    }
}
