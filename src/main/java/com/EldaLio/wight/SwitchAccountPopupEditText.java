/*
 * Read-only account field with a drop-down of saved switch-account records, loaded through
 * PrefsUtils.readSwitchUsers each time they are needed. A tap on either the field or the drop-down
 * button toggles one PopupWindow built in the constructor, whose list shows the records in
 * reversed order. Picking a row hands the whole LoginUser to the record listener; deleting a row
 * only forwards it to the delete listener. removeSavedUser rewrites storage and then reopens or
 * closes the popup. onDetachedFromWindow closes the popup and drops the cached lists and adapter.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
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

import com.EldaLio.common.LApplication;
import com.EldaLio.module.login.adapter.AccountListAdapter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 带弹窗的切换账号输入
 */
public class SwitchAccountPopupEditText extends LinearLayout implements View.OnClickListener {
    private final String switchUsersKey = "key_switchUsers";

    private EditText inputEditText; //输入框
    private ImageView dropDownButton; //下拉按钮
    private Context context;
    private View anchorView;
    private ListView recordListView;
    /**
     * Records shown in the open popup, reversed from storage; set to null after a pick or delete
     * callback and read again on the next show.
     */
    List<LoginUser> userList;
    private List<LoginUser> savedUsers;
    private PopupWindow popupWindow;
    /**
     * Open state for onClick's toggle; both the dismiss listener and dismissPopup reset it.
     */
    boolean popupShowing = false;
    OnRecordClickListener recordClickListener;
    private AccountListAdapter recordAdapter;

    /**
     * Receives delete requests from the popup rows; a row delete does not change storage by
     * itself.
     */
    OnDeleteSwitchUserListener deleteUserListener;

    private View popupContentView;

    public SwitchAccountPopupEditText(Context context) {
        this(context, null);
    }

    public SwitchAccountPopupEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchAccountPopupEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        initPopupWindow(context);
    }

    /**
     * The field and the button share onClick, so tapping the text also toggles the popup.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "l_view_switch_edit_text", "layout"), this);

        inputEditText = (EditText) view.findViewById(ResourceUtils.getId(context, "l_view_switch_input"));
        dropDownButton = (ImageView) view.findViewById(ResourceUtils.getId(context, "l_view_switch_drop_down"));

        dropDownButton.setOnClickListener(this);
        inputEditText.setOnClickListener(this);

        // 设置输入框为不可编辑
        inputEditText.setCursorVisible(false);
        // Without focus the field cannot take typed input; its value changes only through setText.
        inputEditText.setFocusable(false);
        inputEditText.setFocusableInTouchMode(false);
    }


    /**
     * Closes the popup and drops the cached lists, content view and adapter; the PopupWindow keeps
     * its own content, and showRecordPopup reads storage again on the next show.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissPopup();
        if (userList != null) {
            userList = null;
        }
        if (popupContentView != null) {
            popupContentView = null;
        }
        if (savedUsers != null) {
            savedUsers = null;
        }
        if (recordAdapter != null) {
            recordAdapter = null;
        }
    }

    /**
     * Shows the drop-down button only when at least one switch record is stored, otherwise hides
     * it as GONE.
     */
    public void refreshDropDownVisibility() {
        savedUsers = PrefsUtils.readSwitchUsers();
        if (savedUsers != null && savedUsers.size() > 0) {
            dropDownButton.setVisibility(VISIBLE);
        } else {
            dropDownButton.setVisibility(GONE);
        }
    }

    /**
     * Reverses the stored list and returns its new first element, the record stored last: with [A,
     * B, C] it returns C. Returns null when nothing is stored.
     */
    public LoginUser getLastLoginUser() {
        savedUsers = PrefsUtils.readSwitchUsers();
        LoginUser user = null;
        if (savedUsers != null && savedUsers.size() > 0) {
            Collections.reverse(savedUsers);
            user = savedUsers.get(0);
        }
        return user;
    }

    /**
     * Created once per widget; focusable and outside-touchable, so a tap outside closes it.
     */
    private void initPopupWindow(Context context) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(createPopupContentView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(ResourceUtils.getStyleId(context, "OkGame_PopupWindow_Animation"));
            popupWindow.setBackgroundDrawable(new ColorDrawable()); //默认背景，这一步要加上，才能在点击外部区域自动关闭。如果不加的话，那么就要在Activity中覆写低层的事件拦截方法了
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Outside taps bypass dismissPopup, so the flag and keyboard are also reset here to
            // keep onClick's toggle accurate.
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
     * Keeps the content view and its list view, so each show only swaps in a new adapter.
     */
    private View createPopupContentView(Context context) {
        popupContentView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_popup_window_view"), null, false);
        recordListView = (ListView) popupContentView.findViewById(ResourceUtils.getId(context, "popup_recycler"));

        return popupContentView;
    }

    public void showRecordPopup() {
        userList = PrefsUtils.readSwitchUsers();

        if (userList != null && userList.size() > 0) {
            // In-place reversal: stored [A, B, C] shows as C, B, A, and row positions index this
            // reversed list.
            Collections.reverse(userList);
            recordAdapter = new AccountListAdapter(userList);
            recordAdapter.setOnAccountItemClickListener(new AccountListAdapter.OnAccountItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The popup closes before the listener runs; a null row entry reaches no
                    // listener.
                    dismissPopup();

                    if (recordClickListener != null && userList.get(position) != null) {
                        recordClickListener.onRecordClick(userList.get(position));
                        userList = null;
                    }
                }

                @Override
                public void onItemDelete(int position) {
                    if (deleteUserListener != null && userList.get(position) != null) {
                        // Only notifies the listener; the stored list is not touched here.
                        deleteUserListener.onDeleteSwitchUser(userList.get(position));
                        userList = null;
                    }
                }
            });
            recordListView.setAdapter(recordAdapter);
            if (anchorView != null) {
                popupWindow.showAsDropDown(anchorView);
            } else {
                popupWindow.showAsDropDown(SwitchAccountPopupEditText.this);
            }
            popupShowing = true;
        } else {
            dismissPopup();
        }
    }

    /**
     * Removes the stored record whose name equals phone; an empty phone does nothing.
     */
    public void removeSavedUser(String phone, String password) {
        if (!TextUtils.isEmpty(phone)) {
            userList = PrefsUtils.readSwitchUsers();
            boolean haveSave = false;

            if (userList != null && userList.size() > 0) {
                Iterator<LoginUser> iterator = userList.iterator();
                // Walks in stored order, removing nameless records it passes and stopping at the
                // first match. With ["", A, "", B] and phone A, the list becomes ["", B], because
                // the later nameless record is never reached.
                while (iterator.hasNext()) {
                    LoginUser user = iterator.next();
                    String name = user.getName();
                    if (TextUtils.isEmpty(name)) {
                        // 顺带清理没有名字的记录
                        iterator.remove();
                    } else if (name.equals(phone)) {
                        iterator.remove();
                        haveSave = true;
                        break;
                    }
                }
            }
            // Writes back only when a match was found, so nameless records dropped during a search
            // with no match are not saved.
            if (haveSave) {
                // Calls removeSwitchUser first, then saves the filtered list as the full remaining
                // set.
                PrefsUtils.removeSwitchUser(phone);

                if (userList != null && userList.size() > 0) {
                    PrefsUtils.saveSwitchUsers(userList);

                    // Reopening re-reads the list just saved, so the popup shows the new state,
                    // reversed.
                    showRecordPopup();
                } else {
                    // 没有记录了，删除切换账号列表文件
                    String filePath = (Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + LApplication.getAppContext().getPackageName() + "/SwitchUsers";
                    File f = new File(filePath);
                    if (f.exists()) {
                        f.delete();
                    }

                    dismissPopup();
                }
            }
        }
    }

    private void deleteCurrentUserFile(String phoneOrAccount){
        User user = UserManager.getInstance().readUser();
        if (user != null){
            String userName = user.getUserName();
            if (!TextUtils.isEmpty(userName)){
                if (phoneOrAccount.equals(userName)){
                    String filePath = (Environment.getExternalStorageDirectory().getAbsolutePath()) + "/" + LApplication.getAppContext().getPackageName() + "/User";
                    File f = new File(filePath);
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the popup is not showing, so the keyboard is hidden only when a popup
     * actually closes.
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
        // Five oscillations in one second; see createShakeAnimation.
        startAnimation(createShakeAnimation(5));
    }

    /**
     * 设置弹窗弹出的锚点View
     */
    public void setAnchorView(View view) {
        // Null is ignored, so once an anchor is set it cannot be reset to this widget.
        if (view != null) {
            anchorView = view;
        }
    }

    /**
     * 实现震动效果的动画
     */
    public static Animation createShakeAnimation(int counts) {
        // The x offset follows 10 × sin(2π × counts × progress) pixels, swinging between -10 and
        // 10; with counts 5 and 1000 ms, each swing lasts 200 ms and ends at the start position.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 记录选项被点击的回调接口
     */
    public interface OnRecordClickListener {
        void onRecordClick(LoginUser user);
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        recordClickListener = listener;
    }

    @Override
    public void onClick(final View v) {
        // Saves the input type, sets TYPE_NULL while the popup is shown, then restores it, so the
        // field keeps its original type.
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
        // Applies the hint only while the field is empty.
        if (TextUtils.isEmpty(inputEditText.getText())) {
            inputEditText.setHint(hint);
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏输入法
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    /**
     * Registers the receiver of row delete requests; without one, the delete action in the popup
     * has no effect.
     */
    public void setOnDeleteSwitchUser(OnDeleteSwitchUserListener deleteSwitchUserListener){
        this.deleteUserListener = deleteSwitchUserListener;
    }

    public interface OnDeleteSwitchUserListener {
        void onDeleteSwitchUser(LoginUser user);
    }
}
