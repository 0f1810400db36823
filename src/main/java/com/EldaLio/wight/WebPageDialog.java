/*
 * Shows a titled WebView with a close button and passes close clicks, with the dialog itself, to
 * an OnWebPageClickListener. The layout is inflated in the constructor; onCreate binds the views,
 * sets the title, installs a client that lets only http and https navigation through, and loads
 * url as an address or as raw HTML. The short constructor resolves the OkGame_Dialog_theme style
 * by name.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.EldaLio.utils.AppInfoUtils;
import com.EldaLio.utils.ResourceUtils;

public class WebPageDialog extends Dialog implements View.OnClickListener {

    public String url;
    public WebView webView;
    private String title;
    public OnWebPageClickListener listener;
    private FrameLayout closeView;
    private TextView titleView;
    public Context context;
    public View contentView;

    public interface OnWebPageClickListener {
        void onDialogClick(WebPageDialog dialog, View v);
    }

    public WebPageDialog(Context context, String title, String url, OnWebPageClickListener listener) {
        this(context, ResourceUtils.getIdentifier(context, "OkGame_Dialog_theme", "style"),title,url,listener);
    }

    public WebPageDialog(Context context, int themeResId, String title, String url, OnWebPageClickListener listener) {
        super(context, themeResId);
        this.context = context;

        this.url = url;
        this.title = title;
        this.listener = listener;

        contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getIdentifier(context, "l_dialog_web", "layout"), null);
    }

    @Override
    public void onClick(View v) {
        // Only the close view is wired here; with a null listener the click does nothing,
        // otherwise the listener decides whether to dismiss.
        if (listener != null) {
            listener.onDialogClick(this,v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        webView = (WebView) findViewById(ResourceUtils.getIdentifier(context, "webview", "id"));
        closeView = (FrameLayout) findViewById(ResourceUtils.getIdentifier(context, "l_dialog_web_close", "id"));
        titleView = (TextView) findViewById(ResourceUtils.getIdentifier(context, "l_dialog_web_title", "id"));

        closeView.setOnClickListener(this);
        titleView.setText(title);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 0 is fully transparent, so the dialog's own background shows through blank parts of the
        // page.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for any other scheme, such as tel: or mailto:, cancels that
                // navigation and nothing else opens it; false lets the WebView load http and https
                // itself.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true;
                }
                return false;
            }
        });

        // 加载网页链接或 html 代码
        if (AppInfoUtils.isUrl(url)) {
            webView.loadUrl(url);
        } else {
            // A null base URL means about:blank, so relative links inside the HTML have nothing to
            // resolve against.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
    }
}
