/*
 * Shows update notes in a WebView above a later button and an update button, passing both clicks
 * to one OnUpdateButtonListener. The layout is inflated in the constructor and wired in onCreate,
 * where url is loaded either as a page address or as raw HTML. With forceUpdate set, the later
 * button is removed and the update button stretched across the dialog. getButtonListener and
 * isDismissOnClick are the hooks DialogButtonClickListener reads.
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
import android.widget.Button;
import android.widget.LinearLayout;

import com.EldaLio.utils.AppInfoUtils;
import com.EldaLio.utils.ResourceUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private WebView webView;
    private Button nextButton;
    private Button updateButton;
    private Context context;
    /**
     * Either a page address or an HTML string; AppInfoUtils.isUrl decides how onCreate loads it.
     */
    private String url;
    private OnUpdateButtonListener listener;
    private View contentView;
    /**
     * Set only in the constructor and read once in onCreate.
     */
    private boolean forceUpdate;

    public interface OnUpdateButtonListener {
        public void onButtonClick(View v);
    }

    public UpdateDialog(Context context, int themeResId, String url, boolean forceUpdate, OnUpdateButtonListener listener) {
        super(context, themeResId);
        this.context = context;
        this.url = url;
        this.listener = listener;
        this.forceUpdate = forceUpdate;
        contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getIdentifier(context, "l_dialog_update", "layout"), null);
    }

    @Override
    public void onClick(View v) {
        // No null check: the listener must exist whenever a button can be clicked; it gets the
        // clicked button and decides by its id.
        listener.onButtonClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        nextButton = (Button) findViewById(ResourceUtils.getIdentifier(context, "next_button_updata","id"));
        updateButton = (Button) findViewById(ResourceUtils.getIdentifier(context, "button_updata", "id"));
        // The cast requires the update button's parent in the layout to be a LinearLayout; the
        // params are only edited in the forceUpdate branch below.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) updateButton.getLayoutParams();


        webView = (WebView) findViewById(ResourceUtils.getIdentifier(context, "result_updata", "id"));
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Calling super returns false, so links tapped in the notes load inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // 加载网页链接或 html 代码
        if (AppInfoUtils.isUrl(url)) {
            webView.loadUrl(url);
        } else {
            // A null base URL means about:blank, so relative links and resources in the HTML have
            // no page to resolve against.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }

        nextButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        //  强制外部升级
        if (forceUpdate) {
            // 外部升级，不显示稍后升级按钮
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // 50dp on each side, converted by dp2px for the device density.
            layoutParams.setMargins(dp2px(context, 50), 0, dp2px(context, 50), 0);
            // Reassigning the params makes the button request a new layout with the edited width
            // and margins.
            updateButton.setLayoutParams(layoutParams);
            // GONE rather than INVISIBLE, so the hidden button takes no space and the update
            // button is the only one left.
            nextButton.setVisibility(View.GONE);

        }

    }

    /**
     * Used by DialogButtonClickListener: a button click goes to the listener through onClick, and
     * the dialog never closes itself (the listener does).
     */
    static View.OnClickListener getButtonListener(UpdateDialog dialog) {
        // A null listener gives null, and DialogButtonClickListener then skips forwarding.
        return dialog.listener == null ? null : dialog;
    }

    static boolean isDismissOnClick(UpdateDialog dialog) {
        // Returns false whatever forceUpdate is.
        return false;
    }

    /**
     * dp转像素
     */
    private static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 50dp at
        // density 2.0 gives 100.5, cast to 100; at density 2.625 it gives 131.75, cast to 131.
        return (int) (dp * scale + 0.5f);
    }


    // 弹窗参数
    @SuppressWarnings("unused")
    private static class DialogParams {
        // 上下文
        private Context context;
        // 主题
        public int theme;
        // 主题资源
        private int themeResId;
        private String title;
        private String message;
        private boolean showTitle;
        // 底部正向按钮文字
        private String positiveText;
        // 底部反向按钮文字
        private String negativeText;
        // 标题颜色
        private int titleColor;
        // 内容颜色
        private int messageColor;
        // 底部正向按钮背景颜色
        private int positiveBgColor;
        // 底部反向按钮背景颜色
        private int negativeBgColor;
        // 底部正向按钮文字颜色
        private int positiveTextColor;
        // 底部反向按钮文字颜色
        private int negativeTextColor;
        // 标题大小
        private float titleSize;
        // 内容大小
        private float messageSize;
        // 点击后是否自动关闭
        private boolean autoDismiss = true;
        // 底部正向按钮点击事件
        private View.OnClickListener positiveListener;
        // 底部反向按钮点击事件
        private View.OnClickListener negativeListener;
        // 内容区域View
        private View customView;
        // 内容区域的padding
        private int paddingLeft, paddingTop, paddingRight;
        // 模态弹窗的宽高份额
        private float widthRatio, heightRatio;
        // 圆角半径
        private float cornerRadius;
        // 距离窗口的比例
        private float marginRatio;
        // 左右外边距
        private int marginLeft, marginRight;
        // 是否点击外头消失
        private boolean cancelOnTouchOutside;
        // 是否返回键消失
        private boolean cancelOnBack;
        // 对齐方式
        private int gravity;
        // 正向按钮点击后是否关闭
        boolean positiveDismiss = true;
        // 反向按钮点击后是否关闭
        boolean negativeDismiss = true;

        public DialogParams(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        // 设置标题
        public void setTitle(String title) {
            this.title = title;
        }

        // 设置标题大小
        public void setTitleSize(float titleSize) {
            this.titleSize = titleSize;
        }

        // 设置内容
        public void setMessage(String message) {
            this.message = message;
        }

        public void setTheme(int theme) {
            this.theme = theme;
        }

        // 设置底部正向按钮text
        public void setPositiveText(String positiveText) {
            this.positiveText = positiveText;
        }

        // 设置底部反向按钮text
        public void setNegativeText(String negativeText) {
            this.negativeText = negativeText;
        }

        // 设置底部正向按钮文字颜色
        public void setPositiveTextColor(int positiveTextColor) {
            this.positiveTextColor = positiveTextColor;
        }

        // 设置底部反向按钮文字颜色
        public void setNegativeTextColor(int negativeTextColor) {
            this.negativeTextColor = negativeTextColor;
        }

        // 设置内容大小
        public void setMessageSize(float messageSize) {
            this.messageSize = messageSize;
        }

        // 设置点击后是否自动关闭
        public void setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
        }

        // 设置底部正向按钮点击事件
        public void setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
        }

        // 设置底部反向按钮点击事件
        public void setNegativeListener(View.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
        }

        public void setPositiveListener(View.OnClickListener positiveListener, boolean positiveDismiss) {
            this.positiveListener = positiveListener;
            this.positiveDismiss = positiveDismiss;
        }

        public void setNegativeListener(View.OnClickListener negativeListener, boolean negativeDismiss) {
            this.negativeListener = negativeListener;
            this.negativeDismiss = negativeDismiss;
        }

        // 设置标题颜色
        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        // 设置内容颜色
        public void setMessageColor(int messageColor) {
            this.messageColor = messageColor;
        }

        // 底部正向按钮背景颜色
        public void setPositiveBgColor(int positiveBgColor) {
            this.positiveBgColor = positiveBgColor;
        }

        // 底部反向按钮背景颜色
        public void setNegativeBgColor(int negativeBgColor) {
            this.negativeBgColor = negativeBgColor;
        }

        // 设置是否显示标题
        public void setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
        }

        // 设置左侧padding
        public void setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
        }

        // 设置顶部padding
        public void setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
        }

        // 设置右侧padding
        public void setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
        }

        // 设置内容区域View
        public void setCustomView(View customView) {
            this.customView = customView;
        }

        // 设置弹窗宽度占比
        public void setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
        }

        // 设置弹窗高度占比
        public void setHeightRatio(float heightRatio) {
            this.heightRatio = heightRatio;
        }

        // 设置弹窗圆角半径
        public void setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        // 设置弹窗距离窗口的比例
        public void setMarginRatio(float marginRatio) {
            this.marginRatio = marginRatio;
        }

        // 设置弹窗距离窗口左侧的外边距
        public void setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
        }

        // 设置弹窗距离窗口右侧的外边距
        public void setMarginRight(int marginRight) {
            this.marginRight = marginRight;
        }

        // 点击外面是否可以消失
        public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
        }

        // 返回键是否可以消失
        public void setCancelOnBack(boolean cancelOnBack) {
            this.cancelOnBack = cancelOnBack;
        }

        // 设置弹窗显示的位置
        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public Context getContext() {
            return context;
        }

    }

}
