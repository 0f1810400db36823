/*
 * Shows the privacy consent card as a dialog and routes its buttons to a caller-supplied
 * ClickAdapter. onCreate builds a PrivacyContentView, replaces its text, wires agree and refuse to
 * onAccept or onReject followed by dismiss, and turns the two bracketed titles in the text into
 * links. A link opens WebPageDialog on the owner activity with the matching title and address.
 */
package com.EldaLio.wight.popup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.EldaLio.utils.SpanUtils;

public class PrivacyDialog extends Dialog {
    private final String privacyText = "请您在使用本游戏前充分阅读 《注册协议》 《隐私政策》 各条款，了解我们对您的个人信息的处理规则及申请权限的目的。点击“同意”按钮代表您已同意前述协议及本指引。\n" +
            "在您使用游戏服务的过程中，我们可能会申请【存储(相册)权限用于缓存相关文件。手机(访问设备状态信息)权限用于优化分析归类用户来源】为您实现相关功能。\n" +
            "上述权限均不会默认或强制开启收集信息。";
    private final Activity ownerActivity;
    private ClickAdapter listener;

    //构造函数
    public PrivacyDialog(final Activity activity, ClickAdapter listener) {
        //第二个形参是dialog的主题
        super(activity, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);

        // Kept for the application context of the content view and as the owner of the web page
        // dialog.
        ownerActivity = activity;
        this.listener = listener;
        // The back key cancels the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent window background lets only the card's own rounded white background
        // show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // Built with the activity's application context rather than the dialog's themed context.
        PrivacyContentView content = new PrivacyContentView(ownerActivity.getApplicationContext());
        setContentView(content);
        // Replaces the text that initViews set with this dialog's own text.
        content.contentView.setText(privacyText);
        content.agreeButton.setOnClickListener( view-> {
            // With a null listener a tap neither notifies anyone nor dismisses the dialog.
            if (listener != null) {
                listener.onAccept(view);
                dismiss();
            }
        });

        content.refuseButton.setOnClickListener( view-> {
            if (listener != null) {
                listener.onReject(view);
                dismiss();
            }
        });

        // Each bracketed title gets its own span listener, mapped to index 0 or 1 for
        // showDocument.
        SpanUtils.getInstance().setClickSpans(content.contentView, "《注册协议》", new SpanUtils.OnSpanClickListener() {
            @Override
            public void onSpanClick(View view) {
                showDocument(0);
            }
        }, "《隐私政策》", new SpanUtils.OnSpanClickListener() {
            @Override
            public void onSpanClick(View view) {
                showDocument(1);
            }
        });
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * 0 picks the registration agreement; any other value falls through to the privacy policy.
     */
    private void showDocument(int which) {
        String title;
        String url;
        if (which == 0) {
            title = "注册协议";
            url = "https://api.gamestudio.example/html/UserAgreement.html";
        } else {
            title = "隐私政策";
            url = "https://api.gamestudio.example/html/PrivacyPolicy.html";
        }
        openUrl(title, url);
    }

    private void openUrl(String title, String url) {
        new WebPageDialog(ownerActivity, title, url).show();
    }

    /**
     * Private, so callers outside this class pass a ClickAdapter subclass to the constructor.
     */
    private interface ClickListener {
        void onAccept(View view);

        void onReject(View view);
    }


    /**
     * Empty defaults let a caller override only onAccept or only onReject.
     */
    public static abstract class ClickAdapter implements ClickListener {

        @Override
        public void onAccept(View view) {
        }

        @Override
        public void onReject(View view) {
        }
    }
}
