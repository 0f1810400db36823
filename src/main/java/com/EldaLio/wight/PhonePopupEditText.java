/*
 * Phone-number input with a drop-down of saved login records. The records are a list of LoginUser
 * objects read through PrefsUtils under PHONE_USERS_KEY. Every show, delete or visibility refresh
 * reads that list again rather than caching it. The drop-down button toggles one PopupWindow,
 * built in the constructor, whose list shows the records in reversed order. Picking a row sends
 * its name and password to the registered listener; deleting a row asks for confirmation, then
 * rewrites storage and either reopens or closes the popup.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.EldaLio.module.login.AccountPhoneActivity;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.login.adapter.AccountListAdapter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 带弹窗的手机号输入
 */
public class PhonePopupEditText extends LinearLayout implements View.OnClickListener {

    private EditText inputEditText;
    private ImageView dropDownButton;
    private View rootView;
    private Context context;
    /**
     * Optional view the popup drops below; while it is null the popup is anchored to this widget
     * itself.
     */
    private View anchorView;
    private ListView recordListView;
    /**
     * Records currently shown in the popup, in reversed stored order; adapter positions index into
     * this list, and the clear button empties it.
     */
    List<LoginUser> userList;
    private List<LoginUser> savedUsers;
    private PopupWindow popupWindow;
    /**
     * Open state that onClick reads to choose between showing and dismissing the popup.
     */
    boolean popupShowing = false;
    OnPhoneRecordClickListener recordClickListener;
    /**
     * 已登录的用户
     */
    public final static String PHONE_USERS_KEY = "key_saveUsers_of_phone";

    private AccountListAdapter recordAdapter;

    public PhonePopupEditText(Context context) {
        this(context, null);
    }

    public PhonePopupEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both other constructors delegate here; it builds the inflated field and the single
     * PopupWindow that every show reuses.
     */
    public PhonePopupEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        initPopupWindow(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this LinearLayout; ids are
        // resolved by name at runtime through ResourceUtils.
        rootView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "l_view_record_edit_text", "layout"), this);
        inputEditText = (EditText) rootView.findViewById(ResourceUtils.getId(context, "l_view_record_input"));
        dropDownButton = (ImageView) rootView.findViewById(ResourceUtils.getId(context, "l_view_record_drop_down"));
        dropDownButton.setOnClickListener(this);
        // Phone is the default input type; onClick reads this value and restores it after showing
        // the popup.
        inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
    }


    /**
     * Closes the popup when the widget leaves the window, then clears the field reference, so the
     * text, hint and input-type methods must not be called afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissPopup();
        if (rootView != null) {
            rootView = null;
        }
        if (inputEditText != null) {
            inputEditText = null;
        }
    }

    /**
     * Returns element 0 of the list as stored, without the reversal that showRecordPopup applies;
     * returns null when nothing is stored or the list is empty.
     */
    public LoginUser getLastLoginUser() {
        savedUsers = (List<LoginUser>) PrefsUtils.readObject(context, PHONE_USERS_KEY);
        LoginUser user = null;
        if (savedUsers != null && savedUsers.size() > 0) {
            user = savedUsers.get(0);
        }
        return user;
    }

    /**
     * Shows the drop-down button only when at least one record is stored; an empty history hides
     * the button as GONE, so it takes no space.
     */
    public void refreshDropDownVisibility() {
        savedUsers = (List<LoginUser>) PrefsUtils.readObject(context, PHONE_USERS_KEY);
        if (savedUsers != null && savedUsers.size() > 0) {
            dropDownButton.setVisibility(VISIBLE);
        } else {
            dropDownButton.setVisibility(GONE);
        }
    }

    /**
     * The null check means only one PopupWindow is ever created per widget; being focusable and
     * outside-touchable lets a tap outside close it.
     */
    private void initPopupWindow(Context context) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(createPopupContentView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(ResourceUtils.getStyleId(context, "OkGame_PopupWindow_Animation"));
            popupWindow.setBackgroundDrawable(new ColorDrawable()); //默认背景，这一步要加上，才能在点击外部区域自动关闭。如果不加的话，那么就要在Activity中覆写低层的事件拦截方法了
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Outside taps close the window without going through dismissPopup, so the flag and
            // keyboard are also reset here to keep onClick's toggle in step.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupShowing = false;
                    hideSoftKeyboard();
                }
            });
        }
    }


    /**
     * Inflates the popup layout once and keeps its list view, so each showRecordPopup call only
     * attaches a fresh adapter.
     */
    private View createPopupContentView(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_popup_window_view"), null, false);
        recordListView = (ListView) contentView.findViewById(ResourceUtils.getId(context, "popup_recycler"));
        contentView.findViewById(ResourceUtils.getId(context, "popup_clear_record")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the popup has loaded records: it removes the whole stored list
                // under PHONE_USERS_KEY, not just the visible rows, then empties the shown list
                // and closes the popup.
                if (userList != null && userList.size() > 0) {
                    PrefsUtils.removeObject(context, PHONE_USERS_KEY);
                    userList.clear();
                    dismissPopup();
                }
            }
        });
        return contentView;
    }

    /**
     * Reads storage again on each call; with no stored records it closes any open popup instead of
     * showing an empty one.
     */
    public void showRecordPopup() {
        userList = (List<LoginUser>) PrefsUtils.readObject(context, PHONE_USERS_KEY);
        if (userList != null && userList.size() > 0) {
            // Reverses in place: stored [A, B, C] shows as C, B, A, and row 0 maps to C.
            Collections.reverse(userList);
            recordAdapter = new AccountListAdapter(userList);
            recordAdapter.setOnAccountItemClickListener(new AccountListAdapter.OnAccountItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Reads the credentials before dismissing, then hands them to the listener;
                    // without a listener a pick only closes the popup.
                    String name = userList.get(position).getName();
                    String password = userList.get(position).getPsw();
                    dismissPopup();
                    if (recordClickListener != null) {
                        recordClickListener.onRecordClick(name, password);
                    }
                }

                @Override
                public void onItemDelete(int position) {
                    String userName = userList.get(position).getName();
                    // The dialog needs an Activity: it uses the widget's own context if that is
                    // one, otherwise the first non-null static activity reference in this order;
                    // if none is set, no dialog appears.
                    if (context instanceof Activity) {
                        showDeleteDialog((Activity) context, userName);
                    } else if (AccountPhoneActivity.mAccountPhoneActivity != null) {
                        showDeleteDialog(AccountPhoneActivity.mAccountPhoneActivity, userName);
                    } else if (LoginActivity.mLoginActivity != null) {
                        showDeleteDialog(LoginActivity.mLoginActivity, userName);
                    } else if (SwitchAccountActivity.mSwitchActivity != null) {
                        showDeleteDialog(SwitchAccountActivity.mSwitchActivity, userName);
                    }
                    // Re-reads storage to set the drop-down button's visibility.
                    refreshDropDownVisibility();
                }
            });
            recordListView.setAdapter(recordAdapter);
            if (anchorView != null) {
                popupWindow.showAsDropDown(anchorView);
            } else {
                popupWindow.showAsDropDown(PhonePopupEditText.this);
            }
            popupShowing = true;
        } else {
            dismissPopup();
        }
    }

    /**
     * Shows a confirm/cancel tip naming the account; only confirm removes the record, and cancel
     * leaves storage untouched.
     */
    final void showDeleteDialog(Activity activity, final String userName) {
        DialogUtils.showTipDialog(activity, "确定要删除账号：\n\n" + userName + "\n\n在本设备上的登录记录？\n（不会删除账号本身）", new DialogUtils.TipListener() {
            @Override
            public void onConfirm() {
                deleteSavedUser(userName);
            }

            @Override
            public void onCancel() {
            }
        }, "删除", "取消", true);
    }

    /**
     * Ignores an empty name. Removes only the first stored record whose name matches, and writes
     * back only when one was found, so an unknown name changes nothing.
     */
    private void deleteSavedUser(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            savedUsers = (List<LoginUser>) PrefsUtils.readObject(context, PHONE_USERS_KEY);
            boolean haveSave = false;
            if (savedUsers != null && savedUsers.size() > 0) {
                Iterator<LoginUser> iterator = savedUsers.iterator();
                while (iterator.hasNext()) {
                    LoginUser user = iterator.next();
                    String name = user.getName();
                    if (name.equals(userName)) {
                        // The record is removed through the list rather than the iterator, and
                        // break follows at once, so iteration never continues over the changed
                        // list.
                        savedUsers.remove(user);
                        haveSave = true;
                        break;
                    }
                }
            }
            if (haveSave) {
                PrefsUtils.saveObject(context, PHONE_USERS_KEY, savedUsers);
                refreshDropDownVisibility();
                // With records left, the popup is rebuilt from the freshly saved list and reversed
                // again; with none, it closes.
                if (savedUsers != null && savedUsers.size() > 0) {
                    showRecordPopup();
                } else {
                    dismissPopup();
                }
            }
        }
    }

    /**
     * Does nothing when the popup is not showing, so repeated calls neither dismiss twice nor hide
     * the keyboard.
     */
    final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupShowing = false;
            popupWindow.dismiss();
            hideSoftKeyboard();
        }
    }

    /**
     * 震动
     */
    public void shake() {
        // Five oscillations over one second; see createShakeAnimation.
        startAnimation(createShakeAnimation(5));
    }

    /**
     * 设置弹窗弹出的锚点View
     */
    public void setAnchorView(View view) {
        // A null view is ignored, so once an anchor is set it cannot be reset to this widget.
        if (view != null) {
            anchorView = view;
        }
    }

    /**
     * 实现震动效果的动画
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves from 0 to 10 pixels on x; CycleInterpolator turns progress into a sine of counts
        // cycles, so offsets swing between -10 and 10. With counts 5 and 1000 ms, each cycle lasts
        // 200 ms and ends back at 0.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 记录选项被点击的回调接口
     */
    public interface OnPhoneRecordClickListener {
        void onRecordClick(String phone, String password);
    }

    public void setOnPhoneRecordClickListener(OnPhoneRecordClickListener listener) {
        recordClickListener = listener;
    }

    @Override
    public void onClick(final View v) {
        // Saves the current input type, sets TYPE_NULL while showRecordPopup runs, then restores
        // the saved type, so the field keeps its configured type once the popup opens.
        int inputType = inputEditText.getInputType();

        if (!popupShowing) {
            hideSoftKeyboard();

            inputEditText.setInputType(InputType.TYPE_NULL);
            showRecordPopup();
            inputEditText.setInputType(inputType);
        } else {
            dismissPopup();
        }

    }

    public void setText(String text) {
        inputEditText.setText(text);
    }

    public String getText() {
        return inputEditText.getText().toString();
    }


    //是否可输入
    public void setInputType(int inputType) {
        inputEditText.setInputType(inputType);
    }

    public void setHint(String hint) {
        // Applies the hint only while the field is empty; with text present the call is ignored.
        if (TextUtils.isEmpty(inputEditText.getText())) {
            inputEditText.setHint(hint);
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏输入法
        if (imm.isActive()) {
            // Uses this widget's window token and closes whatever soft input is open for that
            // window.
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

}
