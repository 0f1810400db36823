/*
 * Shows a two-button exit prompt and hands both clicks to one OnExitButtonListener. The layout is
 * inflated in the constructor and installed in onCreate, where the buttons are found by resource
 * name and the window is made an ordinary application window.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.EldaLio.utils.ResourceUtils;

public class ExitDialog extends Dialog implements View.OnClickListener {

    TextView exitButton,cancelButton;
    private OnExitButtonListener listener;
    private View contentView;
    private Context context;

    public interface OnExitButtonListener {
        public void onButtonClick(View v);
    }

    public ExitDialog(Context context, int themeResId, OnExitButtonListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        contentView = LayoutInflater.from(context).inflate(
                ResourceUtils.getIdentifier(context, "l_dialog_exit", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        // Lookup must follow setContentView: before it the dialog window has no content and
        // findViewById returns null.
        exitButton = (TextView) findViewById(ResourceUtils.getIdentifier(context, "dialog_exit","id"));
        cancelButton = (TextView) findViewById(ResourceUtils.getIdentifier(context, "dialog_cancel", "id"));
        exitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    /**
     * dp转像素
     */
    private static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Both buttons land here; the listener tells them apart by v.getId() and must dismiss the
        // dialog itself. A null listener throws on the first click.
        listener.onButtonClick( v);
    }
}
