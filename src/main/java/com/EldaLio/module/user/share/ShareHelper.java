/*
 * Shares a text to QQ, QQ Zone, WeChat chat, WeChat Moments or Weibo by launching each app's own
 * activity with an explicit intent, then reports which channel was used. shareText shows the share
 * dialog, and each channel checks that the target package is installed before calling
 * startActivityForResult with its own request code from 16 to 20. The host activity must pass the
 * request code from its onActivityResult to handleActivityResult, which maps the code back to a
 * share type and calls the callback stored by the last share call. shareText alone does not set
 * that callback.
 */
package com.EldaLio.module.user.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.EldaLio.common.IShareCallback;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 根据Android apk package name分享到对应的App
 *
 */

public class ShareHelper {

    /**
     * Told on return from the share target; kept from the last share call.
     */
    private IShareCallback shareCallback;

    /**
     * Shares the game's name through the share dialog; the callback is told on return.
     */
    public void share(Activity activity, IShareCallback callback) {
        // The callback is kept in a field because the result arrives later through
        // handleActivityResult, not from this call; a later share replaces it.
        this.shareCallback = callback;
        // The shared text is the app's display label as reported by the package manager.
        shareText(activity, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
    }

    /**
     * Shows the WeChat public account QR code (the drawable l_public_account_qr).
     */
    public void showDialog(Activity activity) {
        DialogUtils.showPublicAccountDialog(activity, BitmapFactory.decodeResource(activity.getResources(),
                ResourceUtils.getDrawableId(activity, "l_public_account_qr")));
    }

    /**
     * Maps the request code of the share target (16 to 20, see shareText) to the share type.
     */
    public void handleActivityResult(Activity activity, int requestCode) {
        IShareCallback.Type type;
        // Only the request code is used, so any return from the target app, including backing out,
        // counts as a share; for example, code 19 reports Moments. Codes outside 16 to 20 return
        // without a callback.
        switch (requestCode) {
            case 16:
                type = IShareCallback.Type.QQ;
                break;
            case 17:
                type = IShareCallback.Type.QQZone;
                break;
            case 18:
                type = IShareCallback.Type.WeChat;
                break;
            case 19:
                type = IShareCallback.Type.Moments;
                break;
            case 20:
                type = IShareCallback.Type.WeiBo;
                break;
            default:
                return;
        }
        // If no share call has set a callback, the mapped type is dropped.
        if (shareCallback != null) {
            shareCallback.shared(type);
        }
    }

    public void shareText(Activity activity, String text) {

        // Null or empty text returns before the dialog is shown, so no channel can be picked.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        DialogUtils.showShareDialog(activity, new DialogUtils.ShareListener() {

            // One intent is created per dialog and reused by the QQ, WeChat, QQ Zone and Weibo
            // handlers; whatever one handler sets on it stays there if another channel is then
            // picked from the same dialog.
            Intent qqInentWeb = new Intent(Intent.ACTION_SEND);

            @Override
            public void onQq() {
                if (isAppInstalled(activity, "com.tencent.mobileqq")) {

                    // The component names the QQ activity explicitly, so the intent goes straight
                    // to QQ without a chooser; the install check before it avoids an
                    // ActivityNotFoundException when QQ is absent.
                    qqInentWeb.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                    qqInentWeb.setType("text/plain");
                    qqInentWeb.putExtra(Intent.EXTRA_TEXT, text);
                    activity.startActivityForResult(qqInentWeb, 16);
                } else {
                    ToastUtils.show(activity, "手机未安装QQ");
                }
            }

            @Override
            public void onWeChat() {
                if (isAppInstalled(activity, "com.tencent.mm")) {
                    qqInentWeb.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                    qqInentWeb.setType("text/plain");
                    qqInentWeb.putExtra(Intent.EXTRA_TEXT, text);
                    // Request code 18 maps back to WeChat in handleActivityResult.
                    activity.startActivityForResult(qqInentWeb, 18);
                } else {
                    ToastUtils.show(activity, "手机未安装微信");
                }
            }

            @Override
            public void onOtherChannel() {
                if (isAppInstalled(activity, "com.tencent.mm")) {
                    // Moments uses a fresh intent aimed at WeChat's timeline activity with code
                    // 19, and the text is put both in the Kdescription extra and in EXTRA_TEXT.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                    intent.putExtra("Kdescription", text);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setType("image/*;text/plain");
                    activity.startActivityForResult(intent, 19);
                } else {
                    ToastUtils.show(activity, "手机未安装微信");
                }
            }

            @Override
            public void onQqZone() {
                if (isAppInstalled(activity, "com.qzone")) {
                    ComponentName comp = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                    qqInentWeb.setComponent(comp);
                    qqInentWeb.setType("text/plain");
                    qqInentWeb.putExtra(Intent.EXTRA_TEXT, text);
                    // Request code 17 maps back to QQZone in handleActivityResult.
                    activity.startActivityForResult(qqInentWeb, 17);
                } else {
                    ToastUtils.show(activity, "手机未安装QQ空间");
                }
            }

            @Override
            public void onWeiBo() {
                boolean installed = isAppInstalled(activity, "com.sina.weibo");
                try {
                    if (installed) {
                        qqInentWeb.setAction(Intent.ACTION_VIEW);
                        qqInentWeb.addCategory(Intent.CATEGORY_DEFAULT);
                        // Weibo is reached through a sinaweibo URI rather than a component. The
                        // text is URL-encoded in UTF-8 to fit in the query, so for example "hi
                        // there" becomes hi+there.
                        qqInentWeb.setData(Uri.parse("sinaweibo://sendweibo?content=" + URLEncoder.encode(text, "UTF-8")));
                        activity.startActivityForResult(qqInentWeb, 20);
                    } else {
                        ToastUtils.show(activity, "手机未安装新浪微博");
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always available on the platform, but URLEncoder.encode declares
                    // this checked exception, so it has to be caught.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 检查第三方应用是否安装
     *
     * @param packageName 应用包名
     */
    public boolean isAppInstalled(Activity activity, String packageName) {

        boolean b = false;

        // A null activity or an empty package name counts as not installed.
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return b;
        }

        // Walks every installed package with flags 0 and compares names ignoring case, stopping at
        // the first match; this cost grows with the number of installed apps and is paid on each
        // channel tap.
        List<PackageInfo> pinfo = activity.getPackageManager()
                .getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }
}
