/*
 * base adds appId, gameId and the current time in seconds; base(context) also adds deviceId; each
 * builder then chains with calls and encodes the result. encode walks a sorted copy of the map, so
 * the same fields always give the same text whatever order they were added in, which keeps the
 * signature stable. with turns null into an empty value and any object into its String form, so
 * every stored value is a non-null string. Keys are set with put, so a later with of the same name
 * replaces the earlier value.
 */
package com.EldaLio.api.params;

import android.content.Context;
import android.provider.Settings;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters of each platform request. The builders return them form-encoded (name=value&...,
 * names sorted), ready for RequestSigner.sign; build and rebateShowParams return the map itself.
 * Every request carries the app and game ids; the ones built with a Context also the device id.
 */
public class RequestParams extends HashMap<String, String> {

    /**
     * Example: with("level", 12) stores "12" and with("uid", null) stores an empty value;
     * returning this lets the calls chain.
     */
    private RequestParams with(String name, Object value) {
        put(name, value == null ? "" : String.valueOf(value));
        return this;
    }

    private static RequestParams base() {
        // time is whole seconds since the epoch, so two requests made in the same second carry the
        // same value.
        return new RequestParams().with("appId", AppConfig.appId).with("gameId", AppConfig.gameId)
                .with("time", System.currentTimeMillis() / 1000);
    }

    private static RequestParams base(Context context) {
        // Prefers the stored oaid. If that is null or empty, the ANDROID_ID from the system
        // settings is used instead, which is why this overload needs a Context.
        String deviceId = AppConfig.oaid;
        if (deviceId == null || deviceId.isEmpty()) {
            // getString may return null here; with then turns that into an empty deviceId.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return base().with("deviceId", deviceId);
    }

    /** The form encoding of params, names in sorted order. */
    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // TreeMap sorts the names in natural String order, so uid, appId and time come out as
            // appId, time, uid. Copying into a TreeMap throws on a null key.
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Names and values are both URL-encoded in UTF-8, so a space becomes '+' and '&'
                // becomes %26, and a value cannot break the list of fields.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // toString is the form encoding, so a builder's toString result is exactly the text that
        // gets signed.
        return encode(this);
    }

    public static String getAppId() {
        // Returns the encoded base fields (appId, gameId and time), not the id alone.
        return base().toString();
    }

    public static String initParams(Context context) {
        // The only builder here that adds versionName.
        return base(context).with("versionName", AppConfig.versionName).toString();
    }

    public static String roleParams(Context context, String userId, ExtraDataInfo info) {
        // info must be non-null. The ten role fields come from its getters, and any getter that
        // returns null is sent as an empty value.
        return base(context).with("uid", userId).with("scene", info.getScene_Id())
                .with("serverId", info.getServerId()).with("serverName", info.getServerName())
                .with("roleId", info.getRoleId()).with("roleName", info.getRoleName())
                .with("level", info.getLevel()).with("vip", info.getVip()).with("balance", info.getBalance())
                .with("currency", info.getCurrency()).with("power", info.getPower()).toString();
    }

    public static String baseParams(Context context) {
        return base(context).toString();
    }

    public static String statusParams(Context context) {
        // Gives exactly the same fields as baseParams.
        return base(context).toString();
    }

    public static String loginParams(Context context, String account, String password) {
        return base(context).with("account", account).with("password", password).toString();
    }

    public static String registerParams(Context context, String account, String password, int type) {
        // type is an int, encoded as its decimal text.
        return base(context).with("account", account).with("password", password).with("type", type).toString();
    }

    public static String codeParams(Context context, String account, String type) {
        return base(context).with("account", account).with("type", type).toString();
    }

    public static String codeLoginParams(Context context, String account, String code, String type) {
        return base(context).with("account", account).with("code", code).with("type", type).toString();
    }

    public static String resetPasswordParams(Context context, String account, String code, String password) {
        return base(context).with("account", account).with("code", code).with("password", password).toString();
    }

    public static String verifyCodeParams(Context context, String mobile, String type) {
        // The mobile number goes under the name account, the same name codeParams uses.
        return base(context).with("account", mobile).with("type", type).toString();
    }

    public static String unbindPhoneParams(Context context, String phone, String code, String userId) {
        return base(context).with("phone", phone).with("code", code).with("uid", userId).toString();
    }

    public static String bindPhoneParams(Context context, String phone, String password, String code, String userId) {
        return base(context).with("phone", phone).with("password", password).with("code", code)
                .with("uid", userId).toString();
    }

    public static String bindAccountParams(Context context, String account, String password, String userId) {
        return base(context).with("account", account).with("password", password).with("uid", userId).toString();
    }

    public static String changePasswordParams(Context context, String oldPassword, String password, String userId) {
        return base(context).with("oldPassword", oldPassword).with("password", password).with("uid", userId)
                .toString();
    }

    public static String changePasswordByPhoneParams(Context context, String phone, String code, String password,
                                                     String userId) {
        return base(context).with("phone", phone).with("code", code).with("password", password)
                .with("uid", userId).toString();
    }

    public static String realNameParams(Context context, String name, String idNo, String userId) {
        return base(context).with("realName", name).with("idNo", idNo).with("uid", userId).toString();
    }

    public static String certificationInfoParams(Context context, String userId) {
        return base(context).with("uid", userId).toString();
    }

    public static String giftBagParams(Context context, String userId, int type) {
        return base(context).with("uid", userId).with("type", type).toString();
    }

    public static String giftUserParams(Context context, String userId) {
        return base(context).with("uid", userId).toString();
    }

    public static String receiveGiftBagParams(Context context, String userId, String gift, String serverId,
                                              String roleId) {
        return base(context).with("uid", userId).with("gift", gift).with("serverId", serverId)
                .with("roleId", roleId).toString();
    }

    public static String pointsParams(Context context, String userId, int operationType) {
        // operationType is sent under the name type.
        return base(context).with("uid", userId).with("type", operationType).toString();
    }

    /**
     * Returns the map, not text, so the caller can still add fields before signing. payChannel
     * comes from AppConfig, not from info.
     */
    public static RequestParams build(Context context, PaymentInfo info, String userId) {
        return base(context).with("uid", userId).with("payChannel", AppConfig.payChannel)
                .with("billNo", info.getBillNo()).with("productId", info.getProductId())
                .with("extraInfo", info.getExtraInfo()).with("serverId", info.getServerId())
                .with("serverName", info.getServerName()).with("roleId", info.getRoleId())
                .with("roleName", info.getRoleName()).with("level", info.getLevel())
                .with("vip", info.getVip()).with("balance", info.getBalance())
                .with("currency", info.getCurrency()).with("partyName", info.getPartyName());
    }

    public static String payOrderParams(Context context, String userId, String orderId, String payType,
                                        String card) {
        // card may be null, in which case it is sent as an empty value.
        return base(context).with("uid", userId).with("orderId", orderId).with("payType", payType)
                .with("card", card).toString();
    }

    public static String orderParams(Context context, String userId, String orderId) {
        return base(context).with("uid", userId).with("orderId", orderId).toString();
    }

    public static String payRecordParams(Context context, String userId, int pageSize) {
        // pageSize is the only paging field; no page index is sent.
        return base(context).with("uid", userId).with("pageSize", pageSize).toString();
    }

    public static String cardParams(Context context, String userId, String card) {
        return base(context).with("uid", userId).with("card", card).toString();
    }

    /**
     * The builders from here on use base() without a Context, so they carry no deviceId.
     */
    public static String buildExchangeParams(String uid) {
        return base().with("uid", uid).toString();
    }

    public static String buildExchangeParams(String uid, int amount) {
        // Same as the one-argument form, plus amount as decimal text.
        return base().with("uid", uid).with("amount", amount).toString();
    }

    public static String buildVerifyUrlParams(String uid, int type) {
        return base().with("uid", uid).with("type", type).toString();
    }

    public static String buildAliAuthParams(String uid) {
        return base().with("uid", uid).toString();
    }

    public static String shareParams(String uid) {
        // Gives the same fields as buildExchangeParams(uid) and buildAliAuthParams; the calls
        // differ only in the path they are posted to.
        return base().with("uid", uid).toString();
    }

    public static String ruleParams(String uid) {
        return base().with("uid", uid).toString();
    }

    public static String receiveParams(String uid, int type, int id) {
        // type and id pick the row to receive. Example: uid "u", type 2 and id 5 encode in the
        // order appId, gameId, id=5, time, type=2, uid=u.
        return base().with("uid", uid).with("type", type).with("id", id).toString();
    }

    public static RequestParams rebateShowParams(String uid, String roleId, String serverId) {
        // Returns the map, so the caller can sign it with the Map overload of RequestSigner.sign.
        return base().with("uid", uid).with("roleId", roleId).with("serverId", serverId);
    }

    public static String onlineParams(String uid, int realNameStatus, int realNameType) {
        // Used by ApiService.reportOnline, which signs the result itself.
        return base().with("uid", uid).with("realNameStatus", realNameStatus)
                .with("realNameType", realNameType).toString();
    }

    public static String onlineRoleParams(String uid, String serverId, String serverName, String roleId,
                                          String roleName, String userName) {
        // userName is sent here but not by roleParams, and no deviceId is added.
        return base().with("uid", uid).with("serverId", serverId).with("serverName", serverName)
                .with("roleId", roleId).with("roleName", roleName).with("userName", userName).toString();
    }
}
