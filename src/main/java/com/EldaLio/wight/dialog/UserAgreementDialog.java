/*
 * Non-cancelable dialog that shows the agreement notice in a PrivacyPolicyLayout. It reports agree
 * or disagree to the caller's adapter and then closes. Two marked titles in the text are made
 * clickable, and each opens its document in a WebPageDialog.
 */
package com.EldaLio.wight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.EldaLio.utils.SpanUtils;

public class UserAgreementDialog extends Dialog {
    /**
     * Both marker strings passed to setClickableSpans in onCreate appear verbatim in this text.
     */
    private final String agreementText = "请您在使用本游戏前充分阅读 《注册协议》 《隐私政策》 各条款，了解我们对您的个人信息的处理规则及申请权限的目的。点击“同意”按钮代表您已同意前述协议及本指引。\n在您使用游戏服务的过程中，我们可能会申请【存储(相册)权限用于缓存相关文件。手机或电话(访问设备状态信息)权限用于优化分析归类用户来源】为您实现相关功能。\n上述权限均不会默认或强制开启收集信息。";
    private final Activity activity;
    private AgreementClickAdapter listener;

    public UserAgreementDialog(Activity activity, AgreementClickAdapter listener) {
        // Uses the Material no-action-bar dialog theme on API 21 and later, and the older dialog
        // theme below that.
        super(activity, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.activity = activity;
        this.listener = listener;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent window background means only the panel's own shape shows.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // This view is built with the application context, while the document dialogs use the
        // activity.
        PrivacyPolicyLayout view = new PrivacyPolicyLayout(this.activity.getApplicationContext());
        this.setContentView(view);
        view.contentView.setText(this.agreementText);
        view.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAgree(view);
                    UserAgreementDialog.this.dismiss();
                }
            }
        });
        view.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDisagree(view);
                    UserAgreementDialog.this.dismiss();
                }
            }
        });
        // The first marker opens document 0 and the second opens document 1.
        SpanUtils.getInstance().setClickableSpans(view.contentView, "《注册协议》", new SpanUtils.OnSpanClickListener() {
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
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    private void showDocument(int type) {
        String title;
        String url;
        // Type 0 selects the registration agreement; any other value selects the privacy policy.
        if (type == 0) {
            title = "注册协议";
            url = "https://api.agreement.example/html/UserAgreement.html";
        } else {
            title = "隐私政策";
            url = "https://api.agreement.example/html/PrivacyPolicy.html";
        }
        openWebPage(title, url);
    }

    private void openWebPage(String title, String url) {
        new WebPageDialog(this.activity, title, url).show();
    }

    /**
     * No-op defaults, so a caller overrides only the callbacks it needs. Because the class is
     * abstract, it is used through an anonymous subclass.
     */
    public static abstract class AgreementClickAdapter implements AgreementClickListener {
        @Override
        public void onAgree(View view) {

        }

        @Override
        public void onDisagree(View view) {

        }
    }

    /**
     * Private, so callers reach these callbacks only through AgreementClickAdapter.
     */
    private interface AgreementClickListener {
        /**
         * 窗口同意
         */
        void onAgree(View view);

        /**
         * 窗口拒绝
         */
        void onDisagree(View view);
    }
}
