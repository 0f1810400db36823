/*
 * Builds and shows this app's dialogs: a prompt before hiding the floating view, the menu opened
 * from that view, several tip prompts, a bottom share sheet and a QR-code dialog. Each is inflated
 * from a layout whose resource names are passed to ResourceUtils. Each kind keeps its View and
 * Dialog in a pair of static fields, so a call reuses the cached pair and inflates only when the
 * cache is empty (or, for the hide prompt and menu, when the cache was built with another
 * context). For every kind but the menu, closing nulls those fields, either in button handlers or
 * through the shared clearOnDismiss listener, so the next call builds with new text and a new
 * listener. Tip, emulator and dismiss-on-confirm prompts share one cache, and the single-button
 * tips share another, so while a cache is full any method using it shows the cached dialog with
 * its old text. Outcomes reach callers through small listener interfaces, and each show method
 * prints exceptions instead of throwing them.
 */
package com.EldaLio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;

public class DialogUtils {

    /**
     * Cached content view of the hide prompt; its context decides whether the next call may reuse
     * the cached pair. It is set together with hideFloatDialog and cleared together with it by
     * clearOnDismiss.
     */
    private static View hideFloatView;
    private static Dialog hideFloatDialog;
    /**
     * Set by the confirm button before it dismisses and read by the dismiss listener to tell a
     * confirm apart from every other close. Because it is public static, code outside this class
     * can read or change it between those two points.
     */
    public static boolean hideFloatConfirmed = false;

    /**
     * Shows the dialog asking whether to hide the floating view
     * @param context current context
     * @param listener event callback
     * **/
    public static void showHideFloatView(@NonNull Context context, @NonNull final HideFloatListener listener){
        try {
            // Reset on every call, so a confirm from an earlier showing cannot suppress onCancel
            // for this one.
            hideFloatConfirmed = false;
            // Built when not cached or cached for another context. A close clears the cache, so
            // each new show is built with the context and listener of that call.
            if(hideFloatView == null || hideFloatView.getContext() != context){
                // Inflated with no parent because setContentView below attaches the view to the
                // dialog window.
                hideFloatView = LayoutInflater.from(context)
                                        .inflate(ResourceUtils.getLayoutId(context, "l_dialog_hide_float_view"), null, false);
                TextView cancel = (TextView)hideFloatView.findViewById(ResourceUtils.getId(context, "l_dialog_hide_float_cancel"));
                TextView confirm = (TextView) hideFloatView.findViewById(ResourceUtils.getId(context, "l_dialog_hide_float_ensure"));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dismiss listener reports the cancel.
                        hideFloatConfirmed = false;
                        // Guarded because clearOnDismiss sets this field to null once the cached
                        // dialog has closed.
                        if(hideFloatDialog != null){
                            hideFloatDialog.dismiss();
                        }
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before dismiss so that the dismiss listener, whenever it runs, sees
                        // true and skips onCancel; the listener of this call then hears only
                        // onConfirm.
                        hideFloatConfirmed = true;
                        if(hideFloatDialog != null){
                            hideFloatDialog.dismiss();
                        }
                        if(listener != null){
                            listener.onConfirm();
                        }
                    }
                });
                // The dialog style and window animation are both passed to ResourceUtils by name.
                // TYPE_APPLICATION makes this an ordinary application window tied to the Activity
                // context.
                hideFloatDialog = new Dialog(context, ResourceUtils.getStyleId(context, "OkGame_float_MyDialog"));
                hideFloatDialog.setContentView(hideFloatView);
                Window window = hideFloatDialog.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                // Dim amount runs from 0 (no dimming) to 1 (fully dark); the prompts here use 0.6
                // and the float menu uses 0.1.
                window.setDimAmount(0.6f);
                window.setWindowAnimations(ResourceUtils.getStyleId(context, "OkGame_float_animation"));
                hideFloatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissed without confirming counts as a cancel
                        if(listener != null && !hideFloatConfirmed){
                            listener.onCancel();
                        }
                        // While this dialog is still hideFloatDialog, clearOnDismiss empties the
                        // cache, so the next showHideFloatView rebuilds with its own context and
                        // listener. A dialog already replaced by a newer build leaves the newer
                        // cache alone.
                        clearOnDismiss.onDismiss(dialog);
                    }
                });
            }
            // Building happens for any context, but the dialog is shown only for an Activity that
            // is not finishing. With a non-Activity context it stays built and cached but never
            // appears.
            if(context != null && context instanceof Activity && !((Activity) context).isFinishing()){
                hideFloatDialog.show();
            }
        }catch (Exception e){
            // A failure in resource lookup, inflation or show is printed and swallowed, and no
            // listener method is called for it.
            e.printStackTrace();
        }
    }

    /**
     * Whether the hide-floating-view dialog is showing
     * **/
    public static boolean isHideFloatShowing(){
        // True only while a cached dialog exists and is on screen; after clearOnDismiss has run it
        // is false.
        if(hideFloatDialog != null && hideFloatDialog.isShowing()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Dismisses the hide-floating-view dialog
     * **/
    public static void dismissHideFloatView(){
        // When nothing is showing this does nothing. Otherwise the dismiss still runs the dialog's
        // dismiss listener, which reports onCancel because confirm was not tapped.
        if(hideFloatDialog != null && hideFloatDialog.isShowing()){
            hideFloatDialog.dismiss();
        }
    }

    /**
     * Converts dp to px
     * **/
    private static int dp2px(Context context, float dpValue){
        // Scales by screen density and adds 0.5 so that the int cast rounds to nearest. Density
        // 2.0 and 10.3 dp give 20.6 + 0.5 = 21.1, cast to 21; density 3.0 and 1.5 dp give 4.5 +
        // 0.5 = 5.0, cast to 5. The cast truncates toward zero, so at density 1.0, -1.3 dp gives
        // -0.8, cast to 0.
        return (int) (context.getResources().getDisplayMetrics().density * dpValue + 0.5f);
    }

    /**
     * Callbacks of the hide-floating-view dialog
     * **/
    public interface HideFloatListener{
        /**
         * Called from the dismiss listener for every close not preceded by confirm, including the
         * cancel button, back key and dismissHideFloatView.
         */
        void onCancel();
        /**
         * Called after the dialog has been asked to dismiss.
         */
        void onConfirm();
    }


    /**
     * Package-private, unlike the other caches, so other classes in this package can reach the
     * menu dialog directly.
     */
    static Dialog floatMenuDialog;
    private static View floatMenuView;

    /**
     * Shows the account menu opened from the floating view
     * **/
    public static void showFloatMenu(@NonNull Context context, @NonNull final FloatMenuListener listener){
        try {
            // Unlike the hide prompt, this also rebuilds when only the dialog is null. Nothing in
            // this class clears the menu cache, so for one context every later call reuses the
            // view, texts and listener of the first build.
            if(floatMenuView == null || floatMenuDialog == null || floatMenuView.getContext() != context){
                floatMenuView = LayoutInflater.from(context).inflate(
                        ResourceUtils.getLayoutId(context, "l_float_menu"), null, false);
                ImageView imgAccount = (ImageView) floatMenuView.findViewById(
                        ResourceUtils.getId(context, "l_float_menu_img_account"));
                ImageView imgGiftBag = (ImageView) floatMenuView.findViewById(
                        ResourceUtils.getId(context, "l_float_menu_img_gift_bag"));
                ImageView imgCustomService = (ImageView) floatMenuView.findViewById(
                        ResourceUtils.getId(context, "l_float_menu_img_custom_service"));
                ImageView imgExit = (ImageView) floatMenuView.findViewById(
                        ResourceUtils.getId(context, "l_float_menu_img_exit"));
                // Declared final because the close handler below is an anonymous class.
                final FrameLayout floatMenuClose = (FrameLayout) floatMenuView.findViewById(ResourceUtils.getId(context, "l_float_menu_close"));


                TextView tvAccount = (TextView) floatMenuView.findViewById(ResourceUtils.getId(context, "l_float_menu_tv_account"));
                TextView tvVersion = (TextView) floatMenuView.findViewById(ResourceUtils.getId(context, "l_float_menu_version"));

                // The label is a fixed prefix plus AppConfig.userAccount read now, at build time;
                // a reused view keeps the account it was built with.
                tvAccount.setText("\u5f53\u524d\u8d26\u53f7: "+ AppConfig.userAccount);

                // The version is read through AppInfoUtils under the key okSdkVersion. A stored
                // 7.2 shows as v7.2; null or empty falls back to v7.0.
                String okSdkVersion = AppInfoUtils.getString(context.getApplicationContext(),"okSdkVersion");
                if(!TextUtils.isEmpty(okSdkVersion)) {
                    tvVersion.setText("v"+okSdkVersion);
                } else {
                    tvVersion.setText("v7.0");
                }

                // None of the four icon handlers closes the menu; each only forwards to the
                // listener, which decides whether to dismiss.
                imgAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onAccount();
                    }
                });

                imgCustomService.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onCustomService();
                    }
                });

                imgExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onExit();
                    }
                });

                imgGiftBag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null)
                            listener.onGiftBag();
                    }
                });

                // The close area is the only control here that dismisses the menu itself, and that
                // dismiss reaches listener.onDismiss like any other close.
                floatMenuClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(floatMenuDialog != null){
                            floatMenuDialog.dismiss();
                        }
                    }
                });

                floatMenuDialog = new Dialog(context, ResourceUtils.getStyleId(context, "OkGame_float_MyDialog"));
                floatMenuDialog.setContentView(floatMenuView);
                // A touch outside closes the menu, which also fires onDismiss.
                floatMenuDialog.setCanceledOnTouchOutside(true);
                Window window = floatMenuDialog.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                // Lighter dim than every other dialog in this class, which all use 0.6.
                window.setDimAmount(0.1f);
                window.setWindowAnimations(ResourceUtils.getStyleId(context, "OkGame_float_animation"));
                // Fires for every close (close area, outside touch, back key or dismissFloatMenu)
                // but leaves the cached view and dialog in place.
                floatMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(listener != null){
                            listener.onDismiss();
                        }
                    }
                });
            }
            // The same Activity-only show rule as the hide prompt.
            if(context != null && context instanceof Activity && !((Activity) context).isFinishing()){
                floatMenuDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Whether the account menu is showing
     * **/
    public static boolean isFloatMenuShowing(){
        if(floatMenuDialog != null && floatMenuDialog.isShowing()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Dismisses the account menu
     * **/
    public static void dismissFloatMenu(){
        // A dismiss made here still reaches the listener's onDismiss.
        if(floatMenuDialog != null && floatMenuDialog.isShowing()){
            floatMenuDialog.dismiss();
        }
    }

    /**
     * Callbacks of the account menu
     * **/
    public interface FloatMenuListener{
        void onAccount();
        void onGiftBag();
        void onCustomService();
        void onExit();
        void onDismiss();
    }


    /**
     * Cache used only by showSingleTip. Its buttons clear it directly, and its dismiss listener
     * clears it for other closes.
     */
    private static View singleTipView;
    private static Dialog singleTipDialog;
    /**
     * Shows a tip dialog whose confirm button notifies the listener
     * **/
    public static void showSingleTip(@NonNull Activity context, @NonNull String tip , @NonNull final ConfirmListener listener){
        try {
            // Builds only when both fields are empty. While a prompt is cached, a second call
            // shows the first prompt again, with the first tip text and listener.
            if(singleTipView == null && singleTipDialog == null){
                singleTipView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_dialog_tip"), null);
                TextView tvMessage = (TextView) singleTipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_message"));
                // Tip text is applied only here, at build time.
                tvMessage.setText(tip);
                TextView cancel = (TextView)singleTipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_cancel"));
                TextView confirm = (TextView)singleTipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_ensure"));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses and clears the cache before notifying, so a listener that
                        // calls showSingleTip again gets a freshly built dialog.
                        if(singleTipDialog != null){
                            singleTipDialog.dismiss();
                            singleTipDialog = null;
                            singleTipView = null;
                        }
                        if(listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(singleTipDialog != null){
                            singleTipDialog.dismiss();
                            singleTipDialog = null;
                            singleTipView = null;
                        }
                    }
                });
                singleTipDialog = new Dialog(context, ResourceUtils.getStyleId(context, "OkGame_float_MyDialog"));
                singleTipDialog.setContentView(singleTipView);
                singleTipDialog.setCanceledOnTouchOutside(true);
                Window window = singleTipDialog.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                window.setDimAmount(0.6f);
                singleTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The identity check fails once a button has cleared the fields. This path
                        // therefore clears the cache only for closes that skip the buttons, such
                        // as the back key and outside touch, and those closes do not call the
                        // listener.
                        if(dialog == singleTipDialog){
                            singleTipDialog.dismiss();
                            singleTipDialog = null;
                            singleTipView = null;
                        }
                    }
                });
            }
            // The parameter is an Activity, so only the finishing check is needed before show.
            if(context != null && !context.isFinishing()){
                singleTipDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used by showSingleTip and by every single-button tip method.
     */
    public interface ConfirmListener{
        void onConfirm();
    }

    /**
     * Shared by showTipDialog, showEmulatorTip and showTipDialogDismissOnConfirm. Whichever builds
     * first is the one shown until these fields are cleared, even if another of the three is called.
     */
    private static View tipView;
    private static Dialog tipDialog;
    /**
     * Shows a tip dialog with confirm and cancel buttons
     * **/
    public static void showTipDialog(@NonNull Activity context, @NonNull String tip , @NonNull final TipListener listener,
                                     String ensureMessage, String cancelMessage, boolean cancelable){
        try {
            // The build guard checks both shared fields. Tip text, button labels, listener and
            // cancelable are applied only here, so a call that finds the cache full shows the
            // cached dialog unchanged.
            if(tipView == null && tipDialog == null){
                tipView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_dialog_tip"), null);
                TextView tvMessage = (TextView) tipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_message"));
                tvMessage.setText(tip);
                TextView cancel = (TextView)tipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_cancel"));
                TextView confirm = (TextView)tipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_ensure"));
                // A null or empty label keeps the button text from the layout.
                if(!TextUtils.isEmpty(ensureMessage)){
                    confirm.setText(ensureMessage);
                }
                if(!TextUtils.isEmpty(cancelMessage)){
                    cancel.setText(cancelMessage);
                }

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The two buttons work in opposite orders: confirm notifies first and
                        // closes after, cancel closes first and notifies after. During onConfirm
                        // the dialog is still cached, so a show call made from the listener shows
                        // this same dialog instead of a new one.
                        if(listener != null) {
                            listener.onConfirm();
                        }
                        if(tipDialog != null){
                            tipDialog.dismiss();
                            tipDialog = null;
                            tipView = null;
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tipDialog != null){
                            tipDialog.dismiss();
                            tipDialog = null;
                            tipView = null;
                        }
                        if(listener != null) {
                            listener.onCancel();
                        }
                    }
                });

                tipDialog = new Dialog(context, ResourceUtils.getStyleId(context, "OkGame_float_MyDialog"));
                tipDialog.setContentView(tipView);
                // clearOnDismiss makes the back key and outside touch empty the cache too; those
                // closes call neither onConfirm nor onCancel.
                tipDialog.setOnDismissListener(clearOnDismiss);
                // true only turns on outside-touch cancel and leaves the back key at the Dialog
                // default; false turns off both.
                if(cancelable){
                    tipDialog.setCanceledOnTouchOutside(true);
                }else{
                    tipDialog.setCanceledOnTouchOutside(false);
                    tipDialog.setCancelable(false);
                }
                Window window = tipDialog.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                window.setDimAmount(0.6f);
            }
            if(context != null && !context.isFinishing()){
                tipDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the tip dialog shown when running on an emulator
     * **/
    public static void showEmulatorTip(@NonNull Activity context, @NonNull String tip , boolean cancelable){
        try {
            // Uses the same cache as showTipDialog. If a tip prompt is already cached, this call
            // shows that prompt and not the emulator text.
            if(tipView == null && tipDialog == null){
                // Its own layout has only a message view and no wired button, so with cancelable
                // false neither the back key nor an outside touch closes it.
                tipView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_dialog_tip_emulator"), null);
                TextView tvMessage = (TextView) tipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_emulator_message"));
                tvMessage.setText(tip);

                tipDialog = new Dialog(context, ResourceUtils.getStyleId(context, "OkGame_float_MyDialog"));
                tipDialog.setContentView(tipView);
                // Any close empties the shared tip cache, so a later tip or emulator call builds
                // anew.
                tipDialog.setOnDismissListener(clearOnDismiss);
                if(cancelable){
                    tipDialog.setCanceledOnTouchOutside(true);
                }else{
                    tipDialog.setCanceledOnTouchOutside(false);
                    tipDialog.setCancelable(false);
                }
                Window window = tipDialog.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                window.setDimAmount(0.6f);
            }
            if(context != null && !context.isFinishing()){
                tipDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the cached tip dialog or hide-float dialog that closed, however it closed (buttons,
     * back key, touch outside), so the next call builds a fresh one. A dialog that is no longer the
     * cached one leaves the cache alone.
     */
    private static final DialogInterface.OnDismissListener clearOnDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Each check compares by identity and runs on its own, so only the cache that owns the
            // closing dialog is emptied. Among the single-button methods only
            // showTwoButtonTipCancelable installs this listener, and showHideFloatView forwards to
            // it from its own listener.
            if(dialog == tipDialog){
                tipDialog = null;
                tipView = null;
            }
            if(dialog == twoButtonTipDialog){
                twoButtonTipDialog = null;
                twoButtonTipView = null;
            }
            if(dialog == hideFloatDialog){
                hideFloatDialog = null;
                hideFloatView = null;
            }
        }
    };

    /**
     * For showTipDialog and showTipDialogDismissOnConfirm, onCancel comes only from the cancel
     * button; back key and outside touch report nothing.
     */
    public interface TipListener{
        void onConfirm();
        void onCancel();
    }

    /**
     * Shared by showTwoButtonTip, showTwoButtonTipCentered, showTwoButtonTipCancelable and the
     * five-argument showTipDialog; whichever builds first is shown until its confirm button or
     * clearOnDismiss clears it.
     */
    private static View twoButtonTipView;
    private static Dialog twoButtonTipDialog;
    /**
     * Shows a tip dialog with a single confirm button
     * **/
    public static void showTwoButtonTip(@NonNull Activity context, @NonNull String tip , ConfirmListener listener,
                                        String ensureMessage) {
        try {
            // Only a confirm button is wired. The dialog ignores the back key and outside touch,
            // so that button is its only close and the only place its cache is cleared.
            if(twoButtonTipView == null && twoButtonTipDialog == null){
                twoButtonTipView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_dialog_tip_two"), null);
                TextView tvMessage = (TextView) twoButtonTipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_two_message"));
                tvMessage.setText(tip);
                TextView confirm = (TextView)twoButtonTipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_two_ensure"));
                if(!TextUtils.isEmpty(ensureMessage)){
                    confirm.setText(ensureMessage);
                }
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes and clears before onConfirm, so the listener can open another
                        // single-button tip.
                        if(twoButtonTipDialog != null){
                            twoButtonTipDialog.dismiss();
                            twoButtonTipDialog = null;
                            twoButtonTipView = null;
                        }
                        if(listener != null) {
                            listener.onConfirm();
                        }
                    }
                });

                twoButtonTipDialog = new Dialog(context, ResourceUtils.getStyleId(context, "OkGame_float_MyDialog"));
                twoButtonTipDialog.setContentView(twoButtonTipView);
                twoButtonTipDialog.setCanceledOnTouchOutside(false);
                twoButtonTipDialog.setCancelable(false);
                Window window = twoButtonTipDialog.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                window.setDimAmount(0.6f);
            }
            if(context != null && !context.isFinishing()){
                twoButtonTipDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a tip dialog with a single confirm button, message vertically centered
     * **/
    public static void showTwoButtonTipCentered(@NonNull Activity context, @NonNull String tip , ConfirmListener listener,
                                        String ensureMessage) {
        try {
            if(twoButtonTipView == null && twoButtonTipDialog == null){
                twoButtonTipView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_dialog_tip_two"), null);
                TextView tvMessage = (TextView) twoButtonTipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_two_message"));
                // setGravity replaces the whole gravity, and with no horizontal bits TextView
                // falls back to start. The message is centered vertically and aligned to the start
                // edge.
                tvMessage.setGravity(Gravity.CENTER_VERTICAL);
                tvMessage.setText(tip);
                TextView confirm = (TextView)twoButtonTipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_two_ensure"));
                if(!TextUtils.isEmpty(ensureMessage)){
                    confirm.setText(ensureMessage);
                }
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(twoButtonTipDialog != null){
                            twoButtonTipDialog.dismiss();
                            twoButtonTipDialog = null;
                            twoButtonTipView = null;
                        }
                        if(listener != null) {
                            listener.onConfirm();
                        }
                    }
                });

                twoButtonTipDialog = new Dialog(context, ResourceUtils.getStyleId(context, "OkGame_float_MyDialog"));
                twoButtonTipDialog.setContentView(twoButtonTipView);
                twoButtonTipDialog.setCanceledOnTouchOutside(false);
                twoButtonTipDialog.setCancelable(false);
                Window window = twoButtonTipDialog.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                window.setDimAmount(0.6f);
            }
            if(context != null && !context.isFinishing()){
                twoButtonTipDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a tip dialog with a single confirm button, optionally cancelable
     * **/
    public static void showTipDialog(@NonNull Activity context, @NonNull String tip, ConfirmListener listener, String ensureMessage, boolean cancelable) {
        // Delegates to the single-button builder, so this overload uses the twoButtonTip cache and
        // not the tipDialog cache of the six-argument showTipDialog.
        showTwoButtonTipCancelable(context, tip, listener, ensureMessage, cancelable);
    }

    /**
     * Shows a tip dialog with a single confirm button, optionally cancelable
     * **/
    public static void showTwoButtonTipCancelable(@NonNull Activity context, @NonNull String tip , @NonNull ConfirmListener listener,
                                        String ensureMessage, boolean cancelable) {
        try {
            if(twoButtonTipView == null && twoButtonTipDialog == null){
                twoButtonTipView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_dialog_tip_two"), null);
                TextView tvMessage = (TextView) twoButtonTipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_two_message"));
                tvMessage.setText(tip);
                TextView confirm = (TextView)twoButtonTipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_two_ensure"));
                if(!TextUtils.isEmpty(ensureMessage)){
                    confirm.setText(ensureMessage);
                }
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(twoButtonTipDialog != null){
                            twoButtonTipDialog.dismiss();
                            twoButtonTipDialog = null;
                            twoButtonTipView = null;
                        }
                        if(listener != null) {
                            listener.onConfirm();
                        }
                    }
                });

                twoButtonTipDialog = new Dialog(context, ResourceUtils.getStyleId(context, "OkGame_float_MyDialog"));
                twoButtonTipDialog.setContentView(twoButtonTipView);
                // Needed because with cancelable true the back key or an outside touch can close
                // this dialog without the confirm handler clearing the cache.
                twoButtonTipDialog.setOnDismissListener(clearOnDismiss);
                if(cancelable){
                    twoButtonTipDialog.setCanceledOnTouchOutside(true);
                }else{
                    twoButtonTipDialog.setCanceledOnTouchOutside(false);
                    twoButtonTipDialog.setCancelable(false);
                }
                Window window = twoButtonTipDialog.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                window.setDimAmount(0.6f);
            }
            if(context != null && !context.isFinishing()){
                twoButtonTipDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Shows a tip dialog with confirm and cancel buttons; the confirm button
     * only closes the dialog when dismissOnConfirm is set
     * **/
    public static void showTipDialogDismissOnConfirm(@NonNull Activity context, @NonNull String tip , @NonNull final TipListener listener,
                                     String ensureMessage, String cancelMessage, boolean cancelable, final boolean dismissOnConfirm){
        try {
            if(tipView == null && tipDialog == null){
                tipView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_dialog_tip"), null);
                TextView tvMessage = (TextView) tipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_message"));
                tvMessage.setText(tip);
                TextView cancel = (TextView)tipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_cancel"));
                TextView confirm = (TextView)tipView.findViewById(ResourceUtils.getId(context, "l_dialog_tip_ensure"));
                if(!TextUtils.isEmpty(ensureMessage)){
                    confirm.setText(ensureMessage);
                }
                if(!TextUtils.isEmpty(cancelMessage)){
                    cancel.setText(cancelMessage);
                }

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onConfirm();
                        }
                        // With dismissOnConfirm false the dialog stays up and cached after
                        // onConfirm, and each further tap calls onConfirm again. Then only cancel,
                        // or the back key or outside touch when cancelable, closes it.
                        if(tipDialog != null && dismissOnConfirm){
                            tipDialog.dismiss();
                            tipDialog = null;
                            tipView = null;
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tipDialog != null){
                            tipDialog.dismiss();
                            tipDialog = null;
                            tipView = null;
                        }
                        if(listener != null) {
                            listener.onCancel();
                        }
                    }
                });

                tipDialog = new Dialog(context, ResourceUtils.getStyleId(context, "OkGame_float_MyDialog"));
                tipDialog.setContentView(tipView);
                tipDialog.setOnDismissListener(clearOnDismiss);
                if(cancelable){
                    tipDialog.setCanceledOnTouchOutside(true);
                }else{
                    tipDialog.setCanceledOnTouchOutside(false);
                    tipDialog.setCancelable(false);
                }
                Window window = tipDialog.getWindow();
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                window.setDimAmount(0.6f);
            }
            if(context != null && !context.isFinishing()){
                tipDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Share dialog shown at the bottom of the screen
     * **/
    private static View shareView;
    private static Dialog shareDialog;
    public static void showShareDialog(@NonNull Activity context, @NonNull final ShareListener listener){
        try {
            // Nothing is built or shown when the context or listener is null.
            if(context != null) {
                if(listener != null) {
                    // The guard checks only shareView, so a listener passed to a later call takes
                    // effect only after a click or dismiss has cleared the cached view.
                    if(shareView == null) {
                        shareView = LayoutInflater.from(context)
                                .inflate(ResourceUtils.getLayoutId(context, "l_dialog_share"), null);
                        FrameLayout shareToQq = (FrameLayout) shareView.findViewById(ResourceUtils.getId(context, "id_share_to_qq"));
                        FrameLayout shareToQqZone = (FrameLayout) shareView.findViewById(ResourceUtils.getId(context, "id_share_to_qqZone"));
                        FrameLayout shareToWeChat = (FrameLayout) shareView.findViewById(ResourceUtils.getId(context, "id_share_to_weChat"));
                        FrameLayout shareToWeiBo = (FrameLayout) shareView.findViewById(ResourceUtils.getId(context, "id_share_to_weiBo"));
                        FrameLayout shareToMoments = (FrameLayout) shareView.findViewById(ResourceUtils.getId(context, "id_share_to_moments"));
                        shareDialog = new Dialog(context, ResourceUtils.getStyleId(context, "OkGame_float_MyDialog"));
                        shareDialog.setContentView(shareView);

                        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(shareView != null){
                                    shareView = null;
                                }
                                if(shareDialog != null){
                                    shareDialog.dismiss();
                                    shareDialog = null;
                                }
                            }
                        });
                        Window window = shareDialog.getWindow();
                        // Gravity.BOTTOM anchors the window to the bottom of the screen, below the
                        // content.
                        window.setGravity(Gravity.BOTTOM);
                        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                        window.setDimAmount(0.6f);

                        // All five buttons share one handler that tells them apart by view id.
                        bindShareClick(shareToQq, shareDialog, listener);
                        bindShareClick(shareToQqZone, shareDialog, listener);
                        bindShareClick(shareToWeChat, shareDialog, listener);
                        bindShareClick(shareToWeiBo, shareDialog, listener);
                        bindShareClick(shareToMoments, shareDialog, listener);
                    }
                    if (!context.isFinishing()) {
                        shareDialog.show();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface ShareListener{
        void onQq();
        void onQqZone();
        void onWeChat();
        void onOtherChannel();
        void onWeiBo();
    }

    /**
     * Routes a share button click to the listener by view id, then closes the dialog
     * **/
    private static void bindShareClick(final View target, final Dialog dialog, final ShareListener listener){
        try {
            if(target != null && dialog != null){
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button has its own listener instance, but all of them compare the
                        // clicked id against ids looked up by name with type "id", in a fixed
                        // order; moments maps to onOtherChannel. An id matching none of them still
                        // closes the dialog.
                        int id = v.getId();
                        if(id == ResourceUtils.getIdentifier(target.getContext(), "id_share_to_qq", "id")){
                            if(listener != null){
                                listener.onQq();
                            }
                        }else if(id == ResourceUtils.getIdentifier(target.getContext(), "id_share_to_qqZone", "id")){
                            if(listener != null){
                                listener.onQqZone();
                            }
                        }else if(id == ResourceUtils.getIdentifier(target.getContext(), "id_share_to_weChat", "id")){
                            if(listener != null){
                                listener.onWeChat();
                            }
                        }else if(id == ResourceUtils.getIdentifier(target.getContext(), "id_share_to_weiBo", "id")){
                            if(listener != null){
                                listener.onWeiBo();
                            }
                        }else if(id == ResourceUtils.getIdentifier(target.getContext(), "id_share_to_moments", "id")){
                            if(listener != null){
                                listener.onOtherChannel();
                            }
                        }
                        // Clears shareView before dismissing; the dismiss listener then clears
                        // shareDialog.
                        if(shareView != null){
                            shareView = null;
                        }
                        // dialog is the one passed at bind time, so this closes the dialog these
                        // buttons were built with even if shareDialog has since changed.
                        dialog.dismiss();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dialog showing the public account QR code with a save button
     * **/
    private static View publicAccountView;
    private static Dialog publicAccountDialog;
    public static void showPublicAccountDialog(@NonNull final Activity activity, final Bitmap bitmap){
        try {
            if(activity != null){
                // Nothing happens when the activity or bitmap is null.
                if(bitmap != null){
                    // The bitmap and handlers are bound only at build time. While the dialog is
                    // cached, a later call with another bitmap shows and saves the first one.
                    if(publicAccountView == null){
                        publicAccountView = LayoutInflater.from(activity)
                                .inflate(ResourceUtils.getLayoutId(activity, "l_dialog_public_account"), null);
                        ImageView qrCode = (ImageView)publicAccountView.findViewById(
                                ResourceUtils.getId(activity, "id_dialog_public_account_img"));
                        FrameLayout saveToLocal = (FrameLayout)publicAccountView.findViewById(
                                ResourceUtils.getId(activity, "id_dialog_public_account_save"));
                        FrameLayout close = (FrameLayout)publicAccountView.findViewById(
                                ResourceUtils.getId(activity, "id_dialog_public_account_close"));

                        qrCode.setImageBitmap(bitmap);

                        saveToLocal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saves the bitmap captured at build time through
                                // LoadingDialogUtils, passing a fixed message string. The dialog
                                // stays open.
                                LoadingDialogUtils.saveBitmapToAlbum(activity, bitmap, "\u56fe\u7247\u5df2\u4fdd\u5b58\u5230\u76f8\u518c");
                            }
                        });

                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Close clears the cache directly, so the dismiss listener that
                                // follows finds both fields already null.
                                if(publicAccountView != null){
                                    publicAccountView = null;
                                }
                                if(publicAccountDialog != null){
                                    publicAccountDialog.dismiss();
                                    publicAccountDialog = null;
                                }
                            }
                        });

                        publicAccountDialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "OkGame_float_MyDialog"));
                        publicAccountDialog.setContentView(publicAccountView);
                        // An outside touch does nothing, but the back key closes the dialog, and
                        // the dismiss listener turns that close into a cache clear.
                        publicAccountDialog.setCanceledOnTouchOutside(false);
                        publicAccountDialog.setCancelable(true);
                        publicAccountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(publicAccountView != null){
                                    publicAccountView = null;
                                }
                                if(publicAccountDialog != null){
                                    publicAccountDialog.dismiss();
                                    publicAccountDialog = null;
                                }
                            }
                        });
                        Window window = publicAccountDialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                        window.setDimAmount(0.6f);
                    }
                    // Only the finishing check guards the show; the null check on activity was
                    // made above.
                    if (!activity.isFinishing()) {
                        publicAccountDialog.show();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
