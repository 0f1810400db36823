/*
 * A login input field with a drop-down button that lists saved accounts, read from PrefsUtils
 * under SAVE_USERS_KEY. Tapping the button hides the keyboard and calls showPopup. showPopup
 * re-reads the stored list, reverses it and binds it to an AccountListAdapter in a PopupWindow,
 * placed under anchorView or under this view. Picking an entry closes the popup and passes its
 * name and password to the OnRecordClickListener. Deleting an entry asks for confirmation first,
 * then deleteSavedUser rewrites the stored list and refreshes the popup. popupShowing tracks
 * whether the popup is open, and both dismissPopup and the popup's dismiss listener reset it.
 */
package com.EldaLio.wight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.EldaLio.common.LApplication;
import com.EldaLio.module.login.AccountPhoneActivity;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.login.adapter.AccountListAdapter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;

import java.util.Collections;
import java.util.List;

/**
 * 带历史账号下拉弹窗的输入框
 */
public class AccountPopupEditText extends LinearLayout implements View.OnClickListener {

    private EditText inputText;

    private ImageView dropDownButton;

    private PopupWindow popupWindow;

    private View contentView;

    private ListView popupListView;

    /**
     * The list last read by showPopup, already reversed; positions reported by the adapter index
     * into this list, which is the one handed to the adapter.
     */
    private List<LoginUser> recordUsers;

    private Context context;

    /**
     * True from a successful showPopup until the popup closes; onClick uses it to choose between
     * opening and closing.
     */
    private boolean popupShowing = false;

    private OnRecordClickListener recordClickListener;

    private AccountListAdapter listAdapter;

    /** 本地保存用户信息对象 */
    public static final String SAVE_USERS_KEY = "key_saveUsers";

    /** 本地保存的用户信息列表 */
    private List<LoginUser> savedUsers;

    /** 弹窗相对视图（用于定位） */
    private View anchorView;

    public AccountPopupEditText(Context context) {
        this(context, null);
    }

    public AccountPopupEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both setup steps run here, so inputText, dropDownButton, popupWindow and popupListView are
     * non-null once construction returns. The drop-down button keeps the visibility its layout
     * gives it until updateDropDownVisibility is called.
     */
    public AccountPopupEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initViews(context);

        initPopupWindow(context);
    }

    /** 初始化视图 */
    private void initViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(LApplication.getAppContext());

        // Inflating with this as root attaches the layout as children of this LinearLayout and
        // returns this view, so the lookups below search this view's own children.
        contentView = layoutInflater.inflate(ResourceUtils.getIdentifier(context, "l_view_record_edit_text", "layout"), this);

        inputText = (EditText) contentView.findViewById(ResourceUtils.getId(context, "l_view_record_input"));

        dropDownButton = (ImageView) contentView.findViewById(ResourceUtils.getId(context, "l_view_record_drop_down"));
        dropDownButton.setOnClickListener(this);
    }

    /** 组件被销毁时释放视图引用 */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // dismissPopup acts only when the popup is showing, so detaching with it closed just drops
        // the contentView reference.
        dismissPopup();

        if (contentView != null) {
            contentView = null;
        }
    }

    /** 更新下拉按钮的显隐状态 */
    public void updateDropDownVisibility() {
        // 读取历史存储的用户数据
        savedUsers = (List<LoginUser>) PrefsUtils.getObject(LApplication.getAppContext(), SAVE_USERS_KEY);

        // The button shows only when at least one saved account exists; a null or empty stored
        // value hides it with GONE, which also frees its layout space.
        if (savedUsers != null && savedUsers.size() > 0) {
            dropDownButton.setVisibility(View.VISIBLE);
        } else {
            dropDownButton.setVisibility(View.GONE);
        }
    }

    /** 获取最后一次用户登录信息 */
    public LoginUser getLastLoginUser() {
        // 读取历史存储的用户数据
        savedUsers = (List<LoginUser>) PrefsUtils.getObject(LApplication.getAppContext(), SAVE_USERS_KEY);

        // Index 0 of the stored list is returned as the last login, while showPopup reverses the
        // list it reads before display.
        if (savedUsers != null && savedUsers.size() > 0) {
            return savedUsers.get(0);
        }

        return null;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /** 初始化弹框 */
    private void initPopupWindow(final Context context) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(createPopupView(context), LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            popupWindow.setAnimationStyle(ResourceUtils.getStyleId(context, "OkGame_PopupWindow_Animation"));
            // A background drawable, together with focusable and outside-touchable, lets a touch
            // outside the popup or the back key close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setFocusable(true);
            // 点击popup以外处弹出框消失
            popupWindow.setOutsideTouchable(true);

            // Runs on every dismissal, including outside touches that never pass through
            // dismissPopup, so popupShowing is reset and the keyboard hidden in all cases.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupShowing = false;

                    hideSoftInput();
                }
            });
        }
    }

    /** 创建弹窗内容（自定义弹窗样式） */
    private View createPopupView(final Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_popup_window_view"), null, false);

        popupListView = (ListView) view.findViewById(ResourceUtils.getId(context, "popup_recycler"));

        View recordButton = view.findViewById(ResourceUtils.getId(context, "popup_clear_record"));
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing happens only when the popup holds entries. It removes the whole stored
                // list under the same key as SAVE_USERS_KEY and empties the in-memory list the
                // adapter is bound to.
                if (recordUsers != null && recordUsers.size() > 0) {
                    // 清理保存的数据
                    PrefsUtils.remove(context, "key_saveUsers");
                    recordUsers.clear();

                    // 隐藏
                    dismissPopup();
                }
            }
        });

        return view;
    }

    /** 显示弹框 */
    public void showPopup() {
        // Each call re-reads the stored list and builds a fresh adapter, which is how
        // deleteSavedUser refreshes the list after a removal.
        recordUsers = (List<LoginUser>) PrefsUtils.getObject(this.context, SAVE_USERS_KEY);

        if (recordUsers != null && recordUsers.size() > 0) {
            // Reversed in place before binding, so the adapter shows the entries in the opposite
            // order from how getObject returned them.
            Collections.reverse(recordUsers);

            listAdapter = new AccountListAdapter(recordUsers);
            // 记录点击事件
            listAdapter.setOnAccountItemClickListener(new AccountListAdapter.OnAccountItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position comes from the adapter built on recordUsers, so it indexes the
                    // same reversed list; null entries are ignored.
                    if (recordUsers.get(position) != null) {
                        String name = recordUsers.get(position).getName();
                        String psw = recordUsers.get(position).getPsw();

                        // The popup closes before the callback, so the listener runs with it
                        // already gone.
                        dismissPopup();
                        if (recordClickListener != null) {
                            // 回调通知外部登录用户
                            recordClickListener.onRecordClick(name, psw);
                        }
                    }
                }

                @Override
                public void onItemDelete(int position) {
                    if (recordUsers.get(position) != null) {
                        final String name = recordUsers.get(position).getName();
                        final String psw = recordUsers.get(position).getPsw();

                        // The confirmation dialog needs an Activity. This view's context is used
                        // when it is one; otherwise the first non-null static instance among the
                        // three login screens is used, in the order shown, and if none is set no
                        // dialog appears. The visibility update after this runs as soon as the
                        // dialog opens, not after confirmation; deleteSavedUser repeats it once an
                        // entry is really removed.
                        if (context instanceof Activity) {
                            confirmDeleteRecord((Activity) context, name, psw);
                        } else if (AccountPhoneActivity.mAccountPhoneActivity != null) {
                            confirmDeleteRecord(AccountPhoneActivity.mAccountPhoneActivity, name, psw);
                        } else if (LoginActivity.mLoginActivity != null) {
                            confirmDeleteRecord(LoginActivity.mLoginActivity, name, psw);
                        } else if (SwitchAccountActivity.mSwitchActivity != null) {
                            confirmDeleteRecord(SwitchAccountActivity.mSwitchActivity, name, psw);
                        }

                        // 更新保存项的显隐状态
                        updateDropDownVisibility();
                    }
                }
            });

            popupListView.setAdapter(listAdapter);

            // An anchor set through setAnchorView takes precedence; otherwise the popup hangs
            // below this whole view.
            if (anchorView != null) {
                popupWindow.showAsDropDown(anchorView);// 以相对视图为锚点显示
            } else {
                popupWindow.showAsDropDown(this);// 以控件的底部作为锚点显示
            }

            popupShowing = true;
        } else {
            // With nothing saved, any open popup is closed instead and popupShowing stays false.
            dismissPopup();
        }
    }

    /** 确认是否删除点击的记录 */
    private void confirmDeleteRecord(final Activity activity, final String name, final String psw) {
        // The message embeds the account name. Only onConfirm acts, passing the captured name and
        // password to deleteSavedUser.
        DialogUtils.showTipDialog(activity, "确定要删除账号：\n\n" + name + "\n\n在本设备上的登录记录？\n（不会删除账号本身）",
                new DialogUtils.TipListener() {

                    @Override
                    public void onConfirm() {
                        // 移除保存的账号信息
                        deleteSavedUser(name, psw);
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "删除", "取消", true);
    }

    /** 删除保存的用户信息 */
    private void deleteSavedUser(final String name, final String psw) {
        // Both values must be non-empty, even though the match below compares only the name.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
            return;
        }

        savedUsers = (List<LoginUser>) PrefsUtils.getObject(LApplication.getAppContext(), SAVE_USERS_KEY);

        boolean isDeleleSuccess = false;

        if (savedUsers != null && savedUsers.size() > 0) {
            LoginUser mDeleleUser = null;
            // Stops at the first entry whose name equals the given one, so with duplicate names
            // only one entry goes per call; the password is never compared.
            for (LoginUser loginUser : savedUsers) {
                if (!TextUtils.isEmpty(loginUser.getName()) && loginUser.getName().equals(name)) {
                    mDeleleUser = loginUser;
                    break;
                }
            }

            if (mDeleleUser != null) {
                savedUsers.remove(mDeleleUser);
                isDeleleSuccess = true;
            }
        }

        // Nothing is written back when no entry matched.
        if (isDeleleSuccess) {
            // 重新缓存列表
            PrefsUtils.putObject(LApplication.getAppContext(), SAVE_USERS_KEY, savedUsers);
            updateDropDownVisibility();

            // 重新显示弹框以更新列表数据
            if (savedUsers != null && savedUsers.size() > 0) {
                // showPopup re-reads the list just saved and builds a new adapter from it, so the
                // popup reflects the removal.
                showPopup();
            } else {
                // 用户数据被删空时使弹框消失
                dismissPopup();
            }
        }
    }

    /** 关闭弹框 */
    private void dismissPopup() {
        // Acts only on a showing popup; dismiss() also fires the dismiss listener, which repeats
        // these resets.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupShowing = false;
            popupWindow.dismiss();
            hideSoftInput();
        }
    }

    /** 抖动提示动画 */
    public void shake() {
        // Five cycles over the 1000 ms animation, so the view swings left and right five times.
        startAnimation(createShakeAnimation(5));
    }

    /** 设置相对视图 */
    public void setAnchorView(View view) {
        if (view != null) {
            // A null argument keeps the current anchor, so the anchor cannot be cleared this way.
            anchorView = view;
        }
    }

    /** 创建抖动动画 */
    public static Animation createShakeAnimation(int counts) {
        // 水平位移动画
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        // CycleInterpolator maps time to a sine of counts full periods between -1 and 1, so the
        // view moves between -10 and +10 px from its place; with counts 5, each period takes 200
        // ms.
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);

        return translateAnimation;
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.recordClickListener = listener;
    }

    /**
     * The input type is TYPE_NULL only while showPopup runs, so the field does not request a soft
     * keyboard as the focusable popup opens; the saved type is restored straight after.
     */
    @Override
    public void onClick(View v) {
        // 显隐下拉项
        int inputTypeTemp = inputText.getInputType();
        if (!popupShowing) {
            hideSoftInput();
            inputText.setInputType(InputType.TYPE_NULL);// 显示下拉项时临时隐藏键盘
            showPopup();
            inputText.setInputType(inputTypeTemp);
        } else {
            dismissPopup();
        }
    }

    /** 设置文本（外部） */
    public void setText(String text) {
        inputText.setText(text);
    }

    /** 获取编辑框内容 */
    public String getText() {
        return inputText.getText().toString();
    }

    /** 设置编辑框输入类型 */
    public void setInputType(int type) {
        inputText.setInputType(type);
    }

    /** 设置默认提示文字 */
    public void setHint(String defaultHint) {
        // The hint is set only while the field is empty; with text present the call is ignored.
        if (TextUtils.isEmpty(inputText.getText())) {
            inputText.setHint(defaultHint);
        }
    }

    /** 隐藏键盘 */
    public void hideSoftInput() {
        // Uses the application context's input method service with this view's window token, so it
        // hides a keyboard opened for a view in this window.
        InputMethodManager imm = (InputMethodManager) LApplication.getAppContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen && this != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** 记录点击（选中）的回调监听 */
    public interface OnRecordClickListener {
        /**
         * Receives the stored name and password of the chosen entry after the popup has closed.
         */
        void onRecordClick(String name, String pasw);
    }
}
