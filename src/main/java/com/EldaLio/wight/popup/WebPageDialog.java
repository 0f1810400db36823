/*
 * Non-cancelable dialog that shows a WebPageView with a title and loads one address in its
 * WebView, with JavaScript and DOM storage turned on. The back button is the way out: it closes
 * the dialog and destroys the WebView.
 */
package com.EldaLio.wight.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebPageDialog extends Dialog {
    private final Context context;
    private final String title;
    private final String url;

    public WebPageDialog(Context c, String title, String url) {
        super(c, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = c;
        this.title = title;
        this.url = url;
        // The back key and outside touches do not close this dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        WebPageView contentView = new WebPageView(this.context);
        this.setContentView(contentView);
        contentView.titleView.setText(this.title);
        contentView.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebPageDialog.this.dismiss();
                // destroy runs after dismiss, and the WebView is not touched again.
                contentView.webView.destroy();
            }
        });
        // Settings are applied before loadUrl, so the first load uses them.
        this.configureWebView(contentView.webView);
        contentView.webView.loadUrl(this.url);
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
