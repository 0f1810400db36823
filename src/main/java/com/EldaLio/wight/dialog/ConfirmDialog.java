/*
 * Shows a modal notice built on NoticeLayout, with a message, an optional title, an optional
 * confirm label and an optional close icon. The constructors only store settings. The shorter
 * constructors chain into the seven-argument one, which is where cancelability and gravity are
 * applied. onCreate builds the layout, applies the stored values and wires both taps to the
 * caller's DialogButtonListener. Each tap calls the listener first and then dismisses.
 */
package com.EldaLio.wight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * @brief 提示对话框
 */
public class ConfirmDialog extends Dialog {

    private final Context context;
    /**
     * Applied to the message text. The three-argument constructor keeps CENTER, and
     * alignStart=true turns it into START|TOP.
     */
    private int gravity = Gravity.CENTER;
    private String title;
    private String message;
    private boolean showCancel = true;
    private String confirmText;
    // 回调函数
    private DialogButtonListener listener;

    /**
     * 事件回调相关接口
     * 点击确定需要处理 onConfirm 回调
     * 点击取消需要处理 onCancel 回调
     */
    private interface ActionListener{
        void onConfirm(View view);
        void onCancel(View view);
    }

    /**
     * Abstract base with empty bodies, so a caller overrides only the callback it needs. The
     * listener may also be null, in which case a tap only dismisses.
     */
    public static abstract class DialogButtonListener implements ActionListener{

        @Override
        public void onConfirm(View view) {

        }

        @Override
        public void onCancel(View view) {

        }
    }

    public ConfirmDialog(Context context, String message, DialogButtonListener listener) {
        // Uses the Material no-action-bar dialog theme from API 21 and the older dialog theme
        // below it. This constructor leaves cancelability at the Dialog default and keeps the
        // close icon shown.
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    public ConfirmDialog(Context context, String title, String message, boolean isCancel, boolean showCancel, int gravity, DialogButtonListener listener) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.title = title;
        this.message = message;
        this.showCancel = showCancel;
        this.gravity = gravity;
        this.listener = listener;
        setCancelable(isCancel); // 设置是否可取消
        setCanceledOnTouchOutside(isCancel); // 设置点击对话框外部是否关闭对话框
    }

    /**
     * confirmText labels the confirm button; showCancel shows the close icon, whose tap is the
     * cancel (onCancel). Not cancelable.
     */
    public ConfirmDialog(Context context, String message, String confirmText, boolean showCancel, DialogButtonListener listener) {
        // Delegates with isCancel false, so neither the back key nor an outside tap closes the
        // dialog.
        this(context, message, confirmText, showCancel, listener, false);
    }

    public ConfirmDialog(Context context, String message, String confirmText, boolean showCancel, DialogButtonListener listener, boolean isCancel) {
        this(context, message, confirmText, showCancel, listener, isCancel, false);
    }

    /**
     * alignStart sets the message to start/top alignment, for long notices.
     */
    public ConfirmDialog(Context context, String message, String confirmText, boolean showCancel, DialogButtonListener listener, boolean isCancel, boolean alignStart) {
        // Title is null, so NoticeLayout's default title stays. confirmText is set after this()
        // returns, which is enough because it is only read in onCreate.
        this(context, null, message, isCancel, showCancel, alignStart ? Gravity.START | Gravity.TOP : Gravity.CENTER, listener);
        this.confirmText = confirmText;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置窗体透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);

        //region 布局视图初始化
        NoticeLayout noticeLayout = new NoticeLayout(context);
        setContentView(noticeLayout);
        //endregion

        if (showCancel) {
            noticeLayout.closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel(v);
                    }
                    dismiss();
                }
            });
        } else {
            // INVISIBLE keeps the icon's space in the title row, and no click listener is
            // attached. The dialog then closes only by confirm or, if cancelable, by back or an
            // outside tap.
            noticeLayout.closeIcon.setVisibility(View.INVISIBLE);
        }


        // A null or empty title leaves the layout's default title text; confirmText below follows
        // the same rule for the button label.
        if (!TextUtils.isEmpty(title)) {
            noticeLayout.titleView.setText(title);
        }

        noticeLayout.contentView.setGravity(gravity);
        noticeLayout.contentView.setText(message);
        if (!TextUtils.isEmpty(confirmText)) {
            noticeLayout.confirmButton.setText(confirmText);
        }
        // The callback runs before dismiss, and dismiss happens even when listener is null.
        noticeLayout.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onConfirm(v);
                }
                dismiss();
            }
        });

        Window window = getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

}
