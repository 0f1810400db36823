/*
 * Configurable confirmation dialog that fills a ConfirmDialogView with an optional title and the
 * content text. It wires the confirm button and the optional close button to a
 * ConfirmClickAdapter. After either click it dismisses itself, whether or not a listener was
 * given.
 */
package com.EldaLio.wight.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class ConfirmDialog extends Dialog {
    private final Context context;
    private String title;
    private String content;
    private boolean showCloseButton = true;
    private int gravity = Gravity.CENTER;
    private ConfirmClickAdapter listener;

    /**
     * Full form: cancelable controls both back-key and outside-touch cancellation, and gravity
     * aligns the content text.
     */
    public ConfirmDialog(Context context, String title, String content, boolean cancelable, boolean showCloseButton,
                         int gravity, ConfirmClickAdapter listener) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.title = title;
        this.content = content;
        this.showCloseButton = showCloseButton;
        this.gravity = gravity;
        this.listener = listener;
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Short form: there is no title, so the view's default title stays. The close button is shown,
     * the content is centered, and cancellation is left at the Dialog default.
     */
    public ConfirmDialog(Context context, String content, ConfirmClickAdapter listener) {
        super(context, Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Dialog_NoActionBar : android.R.style.Theme_Dialog);
        this.context = context;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        ConfirmDialogView contentView = new ConfirmDialogView(this.context);
        this.setContentView(contentView);
        // onCancel is reached only from this button, since no cancel listener is set for the back
        // key or outside touches.
        if (showCloseButton) {
            contentView.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCancel(view);
                    }
                    ConfirmDialog.this.dismiss();
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the button keeps its space in the layout.
            contentView.closeButton.setVisibility(View.INVISIBLE);
        }
        // A null or empty title keeps the title the view was created with.
        if (!TextUtils.isEmpty(this.title)) {
            contentView.titleView.setText(this.title);
        }
        contentView.contentView.setGravity(gravity);
        contentView.contentView.setText(this.content);
        contentView.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm(view);
                }
                ConfirmDialog.this.dismiss();
            }
        });
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public static abstract class ConfirmClickAdapter implements ConfirmClickListener {
        @Override
        public void onConfirm(View view) {

        }

        @Override
        public void onCancel(View view) {

        }
    }

    private interface ConfirmClickListener {
        /**
         * 窗口确认
         */
        void onConfirm(View view);

        /**
         * 窗口取消
         */
        void onCancel(View view);
    }
}
