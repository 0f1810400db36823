/*
 * Presenter for the gift-bag screens: it fetches the gift-bag list, the roles a gift can go to and
 * the user's own gift bags, and it claims a gift for a server and role. Every request signs its
 * parameters against userUrl plus urlSuffix and passes the current user id to ApiService, and the
 * responses go to the view field, which GiftBagCallback also reads. getGiftBag leaves parsing to
 * GiftBagCallback. The other three requests use GiftAnswer subclasses that share one failure path
 * and pull a single field out of the JSON body. All subscriptions go into one composite that
 * unsubscribe clears.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.api.model.MyGiftBag;
import com.EldaLio.api.model.ServerInfo;
import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.net.callback.ResponseCallback;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.GiftBagContract;
import com.EldaLio.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import java.util.List;

public class GiftBagPresenter3 implements GiftBagContract.GiftBagContractPresenter {

    /**
     * Package-private so that GiftBagCallback, in the same package, can call the view.
     */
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
        // clear() cancels pending calls but keeps the composite accepting new ones.
        subscriptions.clear();
    }

    @Override
    public void getGiftBag(Context context, int giftBagType) {
        String userId = UserManager.getInstance().getUser().getUid();
        String orderDataJson = RequestParams.giftBagParams(context, userId, giftBagType);
        String url = AppConfig.userUrl + AppConfig.urlSuffix;
        String encryptData = RequestSigner.sign(orderDataJson, url);
        subscription = ApiService.getInstance().getGiftBag( encryptData,userId,
                new CallbackRequest(true, context, new GiftBagCallback(this)));
        subscriptions.add(subscription);
    }

    @Override
    public void getGiftRoles(Context context) {
        String userId = UserManager.getInstance().getUser().getUid();
        subscriptions.add(ApiService.getInstance().getGiftRoles(sign(RequestParams.giftUserParams(context, userId)),
                userId, new CallbackRequest(true, context, new GiftAnswer() {
                    @Override
                    public void onSuccess(String s) {
                        // The TypeToken is needed because a generic List type is erased at
                        // runtime; without it Gson would fill the list with maps instead of
                        // ServerInfo objects.
                        view.showGiftRoles(new Gson().<List<ServerInfo>>fromJson(field(s, "list"),
                                new TypeToken<List<ServerInfo>>() {}.getType()));
                    }
                })));
    }

    @Override
    public void receiveGiftBag(Context context, String gift, String serverId, String roleId) {
        String userId = UserManager.getInstance().getUser().getUid();
        // The chosen gift, server id and role id all go into the signed parameters; the gift
        // object in the response is shown as a MyGiftBag.
        String data = RequestParams.receiveGiftBagParams(context, userId, gift, serverId, roleId);
        subscriptions.add(ApiService.getInstance().receiveGiftBag(sign(data), userId,
                new CallbackRequest(true, context, new GiftAnswer() {
                    @Override
                    public void onSuccess(String s) {
                        view.showGiftBagDetail(new Gson().fromJson(field(s, "gift"), MyGiftBag.class));
                    }
                })));
    }

    @Override
    public void getMyGiftBag(Context context) {
        String userId = UserManager.getInstance().getUser().getUid();
        subscriptions.add(ApiService.getInstance().getMyGiftBag(sign(RequestParams.giftUserParams(context, userId)),
                userId, new CallbackRequest(true, context, new GiftAnswer() {
                    @Override
                    public void onSuccess(String s) {
                        List<MyGiftBag> list = new Gson().fromJson(field(s, "list"),
                                new TypeToken<List<MyGiftBag>>() {}.getType());
                        // A missing list field gives null from fromJson, so both a null and an
                        // empty list show the status noData rather than an empty list.
                        if (list != null && list.size() > 0) {
                            view.showMyGiftBags(list);
                        } else {
                            view.showStatus("noData");
                        }
                    }
                })));
    }

    /**
     * Every call here signs against the same user URL, so this helper keeps that base URL in one
     * place.
     */
    private static String sign(String data) {
        return RequestSigner.sign(data, AppConfig.userUrl + AppConfig.urlSuffix);
    }

    /**
     * Gson throws if the body is not valid JSON or is not an object; a missing name returns null
     * rather than throwing.
     */
    private static JsonElement field(String body, String name) {
        return JsonParser.parseString(body).getAsJsonObject().get(name);
    }

    /** A refused gift-bag call (HTTP status not 200) shows the server's message. */
    private abstract class GiftAnswer implements ResponseCallback<String> {
        @Override
        public void onFailure(String msg) {
            view.showStatus(msg);
        }
    }
}
