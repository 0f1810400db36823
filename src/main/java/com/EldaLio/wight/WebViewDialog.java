/*
 * Displays a titled WebView with a close button, handing close clicks together with the dialog to
 * an OnWebViewClickListener. The constructor inflates the layout; onCreate binds the views, sets
 * the title, installs a client that allows only http and https navigation, and loads url either as
 * an address or as raw HTML. The short constructor looks up the OkGame_Dialog_theme style by name.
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

public class WebViewDialog extends Dialog implements View.OnClickListener {

    public String url;
    public WebView webView;
    private String title;
    public OnWebViewClickListener listener;
    private FrameLayout closeView;
    private TextView titleView;
    public Context context;
    public View contentView;

    public interface OnWebViewClickListener {
        void onContentClick(WebViewDialog dialog, View v);
    }

    public WebViewDialog(Context context, String title, String url, OnWebViewClickListener listener) {
        this(context, ResourceUtils.getIdentifier(context, "OkGame_Dialog_theme", "style"),title,url,listener);
    }

    public WebViewDialog(Context context, int themeResId, String title, String url, OnWebViewClickListener listener) {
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
        // The close view is the only one wired to this; a null listener makes the click a no-op,
        // and otherwise closing is left to the listener.
        if (listener != null) {
            listener.onContentClick(this,v);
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
        // Color 0 is fully transparent, letting the dialog's background show where the page draws
        // nothing.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For any scheme other than http or https, such as tel: or mailto:, true drops the
                // navigation and no other app is asked to open it; false keeps web links loading
                // in place.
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
            // With a null base URL the HTML sits on about:blank, so relative links and resources
            // in it do not resolve.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
    }
}
