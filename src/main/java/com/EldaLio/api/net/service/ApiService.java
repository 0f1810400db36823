/*
 * Every call method funnels into post, which subscribes the CallbackRequest to request. request
 * runs send on the io scheduler and delivers on the main thread. send opens a fresh connection for
 * each call, writes the form body, and turns a transport failure or any status other than 200 into
 * an IOException that reaches the subscriber's onError. The calls that take a userId append it to
 * the caller's data through withUser. The two online reports use OnlineAnswer instead of a
 * caller's callback.
 */
package com.EldaLio.api.net.service;

import android.text.TextUtils;
import android.util.Log;

import com.EldaLio.api.net.callback.CallbackRequest;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The platform client. Each call posts its signed, form-encoded parameters to
 * AppConfig.BASE_URL + "/" + the call's name (SdkInitializer fills the address from the manifest
 * meta-data "okBaseUrl"), on the io scheduler, and hands the answer to its CallbackRequest on the main
 * thread: HTTP 200 gives the raw body, any other status the body's msg.
 */
public class ApiService {

    private static final String TAG = "ApiService";
    private static ApiService instance;

    /**
     * Created lazily on the first call; the synchronized getter keeps two threads from each
     * building an instance.
     */
    public static synchronized ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    // Init and role reports
    public Subscription initSdk(String data, CallbackRequest<String> callback) {
        // data is posted unchanged, so it must already be form-encoded.
        return post("initSdk", data, callback);
    }

    public Subscription reportRole(String data, String userId, CallbackRequest<String> callback) {
        // userId is appended to data as one more form field before posting.
        return post("reportRole", withUser(data, userId), callback);
    }

    // Sign-in
    public Subscription getAccountInfo(String data, CallbackRequest<String> callback) {
        return post("getAccountInfo", data, callback);
    }

    public Subscription verifyAccount(String data, CallbackRequest<String> callback) {
        return post("verifyAccount", data, callback);
    }

    public Subscription verifyCode(String data, CallbackRequest<String> callback) {
        return post("verifyCode", data, callback);
    }

    public Subscription checkStatus(String data, CallbackRequest<String> callback) {
        return post("checkStatus", data, callback);
    }

    public Subscription findAccounts(String data, CallbackRequest<String> callback) {
        return post("findAccounts", data, callback);
    }

    public Subscription sendCode(String data, CallbackRequest<String> callback) {
        return post("sendCode", data, callback);
    }

    public Subscription sendVerifyCode(String data, CallbackRequest<String> callback) {
        // Posts to the same sendCode path as sendCode; only the method name differs.
        return post("sendCode", data, callback);
    }

    public Subscription resetPassword(String data, CallbackRequest<String> callback) {
        return post("resetPassword", data, callback);
    }

    public Subscription getNumberRequire(String data, CallbackRequest<String> callback) {
        return post("getNumberRequire", data, callback);
    }

    // Account centre
    public Subscription unbindPhone(String data, String userId, CallbackRequest<String> callback) {
        return post("unbindPhone", withUser(data, userId), callback);
    }

    public Subscription validateRealName(String data, String userId, CallbackRequest<String> callback) {
        return post("validateRealName", withUser(data, userId), callback);
    }

    public Subscription getCertificationInfo(String data, String userId, CallbackRequest<String> callback) {
        return post("getCertificationInfo", withUser(data, userId), callback);
    }

    public Subscription getGiftBag(String data, String userId, CallbackRequest<String> callback) {
        return post("getGiftBag", withUser(data, userId), callback);
    }

    public Subscription getGiftRoles(String data, String userId, CallbackRequest<String> callback) {
        return post("getGiftRoles", withUser(data, userId), callback);
    }

    public Subscription receiveGiftBag(String data, String userId, CallbackRequest<String> callback) {
        return post("receiveGiftBag", withUser(data, userId), callback);
    }

    public Subscription getMyGiftBag(String data, String userId, CallbackRequest<String> callback) {
        return post("getMyGiftBag", withUser(data, userId), callback);
    }

    public Subscription getPoints(String data, String userId, CallbackRequest<String> callback) {
        return post("getPoints", withUser(data, userId), callback);
    }

    public Subscription bindPhone(String data, String userId, CallbackRequest<String> callback) {
        return post("bindPhone", withUser(data, userId), callback);
    }

    public Subscription bindAccount(String data, String userId, CallbackRequest<String> callback) {
        return post("bindAccount", withUser(data, userId), callback);
    }

    public Subscription changePassword(String data, String userId, CallbackRequest<String> callback) {
        return post("changePassword", withUser(data, userId), callback);
    }

    public Subscription changePasswordByPhone(String data, String userId, CallbackRequest<String> callback) {
        return post("changePasswordByPhone", withUser(data, userId), callback);
    }

    public Subscription getVerifyUrl(String data, CallbackRequest<String> callback) {
        return post("getVerifyUrl", data, callback);
    }

    // Billing
    public Subscription requestPayment(String data, String userId, CallbackRequest<String> callback) {
        return post("requestPayment", withUser(data, userId), callback);
    }

    public Subscription payOrder(String data, String userId, CallbackRequest<String> callback) {
        return post("payOrder", withUser(data, userId), callback);
    }

    public Subscription queryOrder(String data, String userId, CallbackRequest<String> callback) {
        return post("queryOrder", withUser(data, userId), callback);
    }

    public Subscription getPayRecords(String data, String userId, CallbackRequest<String> callback) {
        return post("getPayRecords", withUser(data, userId), callback);
    }

    public Subscription deleteCard(String data, String userId, CallbackRequest<String> callback) {
        return post("deleteCard", withUser(data, userId), callback);
    }

    // Red bags and rebates
    public Subscription exchangeRedBag(String data, CallbackRequest<String> callback) {
        return post("exchangeRedBag", data, callback);
    }

    public Subscription rebateExchange(String data, CallbackRequest<String> callback) {
        return post("rebateExchange", data, callback);
    }

    public Subscription rebateGetAliAuth(String data, CallbackRequest<String> callback) {
        // Posts to the path getAliAuth; the method name and the path differ.
        return post("getAliAuth", data, callback);
    }

    public Subscription getRebateShow(String data, CallbackRequest<String> callback) {
        return post("getRebateShow", data, callback);
    }

    public Subscription receiveRebate(String data, CallbackRequest<String> callback) {
        return post("receiveRebate", data, callback);
    }

    public Subscription getShareUrl(String data, CallbackRequest<String> callback) {
        return post("getShareUrl", data, callback);
    }

    public Subscription getRuleContent(String data, CallbackRequest<String> callback) {
        return post("getRuleContent", data, callback);
    }

    // Online reports: an answer with code 1 is the platform's online-time limit.
    public Subscription reportOnline(String uid, int realNameStatus, int realNameType) {
        // Unlike the other calls, this one builds and signs its own data, using the app key and
        // the app secret joined together as the signing key.
        String data = RequestSigner.sign(RequestParams.onlineParams(uid, realNameStatus, realNameType),
                AppConfig.APP_KEY + AppConfig.APP_SECRET);
        // The answer goes to OnlineAnswer rather than to a caller's callback, so failures are only
        // logged.
        return request("reportOnline", data).subscribe(new OnlineAnswer());
    }

    public Subscription reportOnlineRole(String data) {
        // data is taken as given; only the path differs from reportOnline, and the answer handler
        // is the same.
        return request("reportOnlineRole", data).subscribe(new OnlineAnswer());
    }

    private Subscription post(String path, String data, CallbackRequest<String> callback) {
        // Subscribing starts the request at once. The returned Subscription lets the caller
        // unsubscribe so that its callback is not called later.
        return request(path, data).subscribe(callback);
    }

    private Observable<String> request(final String path, final String data) {
        // fromCallable defers send until subscription, and an exception thrown by send becomes
        // onError. subscribeOn keeps the blocking HTTP work on io, and observeOn brings the answer
        // back to the main thread so callbacks can touch views.
        return Observable.fromCallable(() -> send(path, data))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String withUser(String data, String userId) {
        try {
            // A null userId is sent as an empty value. Example: data "a=1" and userId "x y" give
            // "a=1&userId=x+y", since URLEncoder turns a space into '+'.
            return data + "&userId=" + URLEncoder.encode(userId == null ? "" : userId, "UTF-8");
        } catch (IOException e) {
            // Catches UnsupportedEncodingException through its IOException parent; UTF-8 is always
            // present, so this only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String send(String path, String data) throws IOException {
        int code;
        String body;
        HttpURLConnection conn = null;
        try {
            // Every call opens its own connection. The URL is BASE_URL, a slash and the call name;
            // for example, base B and path initSdk give B/initSdk.
            conn = (HttpURLConnection) new URL(AppConfig.BASE_URL + "/" + path).openConnection();
            // Both timeouts are 15 seconds, so an unreachable or silent server fails the call
            // after 15 s waiting to connect or 15 s waiting on a read.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body must be written before getResponseCode, which sends the request and waits
            // for the status.
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            code = conn.getResponseCode();
            // At status 400 and above the body is in the error stream. Reading it keeps the
            // server's msg for the error below: 200 reads getInputStream, while 500 reads
            // getErrorStream.
            body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
        } catch (IOException e) {
            Log.w(TAG, path + ": " + e);
            // Any I/O failure, a timeout included, becomes one fixed network-error message. The
            // path is logged and the original exception is kept as the cause.
            throw new IOException("网络连接失败，请检查网络后重试", e);
        } finally {
            if (conn != null) {
                // Runs on success and failure alike, so no connection is left open.
                conn.disconnect();
            }
        }
        // Only exactly 200 succeeds; any other status, other 2xx codes included, is reported as an
        // error.
        if (code != HttpURLConnection.HTTP_OK) {
            String msg = null;
            try {
                // A body that is not JSON, or that has no msg, leaves msg null, and the parse
                // exception is swallowed.
                msg = new JSONObject(body).optString("msg", null);
            } catch (Exception ignored) {
            }
            // With no msg the text is a fixed server-error prefix with the status in parentheses;
            // for example, 502 shows 502 in that text.
            throw new IOException(TextUtils.isEmpty(msg) ? "服务器错误（" + code + "）" : msg);
        }
        return body;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream may return null when the error has no body. That reads as empty text,
        // which then fails to parse, so the status message is used.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) != -1; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        // Decodes all the bytes at once, so a multi-byte UTF-8 character split across two chunks
        // is still decoded correctly.
        return bytes.toString("UTF-8");
    }

    /**
     * Handles online-report answers without a caller. Code 1 hands the msg to GameSdkManager,
     * other codes are ignored, and parse or network errors are only logged.
     */
    private static class OnlineAnswer extends Subscriber<String> {
        @Override
        public void onNext(String body) {
            try {
                JSONObject answer = new JSONObject(body);
                // optInt returns 0 when code is missing or not a number, so such answers are
                // ignored.
                if (answer.optInt("code") == 1) {
                    GameSdkManager.getInstance().showOnlineTimeLimit(answer.optString("msg"));
                }
            } catch (Exception e) {
                Log.w(TAG, "online report: " + e);
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.w(TAG, "online report: " + e.getMessage());
        }

        @Override
        public void onCompleted() {
        }
    }
}
