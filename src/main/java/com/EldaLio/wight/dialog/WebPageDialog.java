/*
 * Shows a web page inside a dialog. A WebPageLayout supplies the title bar, the back button and
 * the WebView, and onCreate sets the title, configures the WebView and loads the URL. Back presses
 * and outside taps do not close the dialog, so the back button is its only exit, and that button
 * destroys the WebView as the dialog closes.
 */
package com.EldaLio.wight.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebPageDialog extends Dialog {

    private final Context context;
    private final String title;
    private final String url;

    public WebPageDialog(Context context, String title, String url) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.title = title;
        this.url = url;
        setCancelable(false); // 设置不可取消
        setCanceledOnTouchOutside(false); // 设置点击对话框外部是否关闭对话框
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // region 设置窗体透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // endregion

        WebPageLayout webPageLayout = new WebPageLayout(context);
        setContentView(webPageLayout);

        webPageLayout.titleView.setText(title);
        webPageLayout.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then destroys the WebView, which this class does not use again
                // afterwards.
                dismiss();
                webPageLayout.webView.destroy();
            }
        });

        // Settings are applied before loadUrl, so the first load already runs with JavaScript and
        // DOM storage enabled.
        configureWebView(webPageLayout.webView);
        webPageLayout.webView.loadUrl(url);

        Window window = getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // LAYER_TYPE_NONE draws the WebView without an offscreen layer.
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
