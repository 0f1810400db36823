/*
 * Changes the signed-in account's password, given the old one. The form is checked locally before
 * the presenter is asked to make the change. On success, the new password is saved with
 * AppConfig.userAccount in UserManager (keeping the current uid) and in preferences as an
 * account-password login, and then the page is popped.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.contract.pwd.ChangePwdPresenter;
import com.EldaLio.module.user.contract.pwd.ChangePwdView;
import com.EldaLio.module.user.presenter.ChangePwdPresenterImpl;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.config.AppConfig;

public class PwdChangePwdFragment extends BaseFragment implements View.OnClickListener, ChangePwdView {
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;
    private EditText againPasswordEditText;
    private Button submitButton;

    /**
     * Set only through setPresenter; the constructor builds ChangePwdPresenterImpl with this view
     * without keeping it.
     */
    private ChangePwdPresenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((ChangePwdPresenter) presenter);
    }

    public PwdChangePwdFragment() {
        new ChangePwdPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResId(
                PwdChangePwdFragment.this.getActivity(), "l_frg_pwd_changes_pwd", "layout"), container, false);

        viewPostHeightToActivity(contentView.findViewById(ResourceUtils.getViewId(
                PwdChangePwdFragment.this.getActivity(), "id_frg_pwd_change_pwd_layout")));
        oldPasswordEditText = (EditText) contentView.findViewById(
                ResourceUtils.getViewId(PwdChangePwdFragment.this.getActivity(), "oldPasswordET"));
        newPasswordEditText = (EditText) contentView.findViewById(
                ResourceUtils.getViewId(PwdChangePwdFragment.this.getActivity(), "newPasswordET"));
        againPasswordEditText = (EditText) contentView.findViewById(
                ResourceUtils.getViewId(PwdChangePwdFragment.this.getActivity(), "againPasswordET"));
        submitButton = (Button) contentView.findViewById(
                ResourceUtils.getViewId(PwdChangePwdFragment.this.getActivity(), "pwdchangesPwdBtn"));

        submitButton.setOnClickListener(this);

        ((BaseAccountActivity) getActivity()).setTopTitle("密码改密");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        ((BaseAccountActivity) getActivity()).hideAccountNameLayout(true);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The button id is looked up by name on each click, since ids are resolved at run time.
        if (v.getId() == ResourceUtils.getResId(
                PwdChangePwdFragment.this.getActivity(), "pwdchangesPwdBtn", "id")) {//密码改密
            submitChange();
        }
    }

    private void submitChange() {
        String oldPwd = oldPasswordEditText.getText().toString().trim();
        String pwd = newPasswordEditText.getText().toString().trim();
        String confirmPwd = againPasswordEditText.getText().toString().trim();

        // The checks stop at the first failure: an empty old, new or confirmation field, then
        // either password under six characters, then a mismatch. E.g. old "123456" with new "abc"
        // fails on length before the match is tested.
        if (stringIsEmpty(oldPwd, "原密码不能为空")) return;
        if (stringIsEmpty(pwd, "新密码不能为空")) return;
        if (stringIsEmpty(confirmPwd, "再次输入密码不能为空")) return;

        if (oldPwd.length() < 6 || pwd.length() < 6) {
            ToastUtils.showToast(PwdChangePwdFragment.this.getActivity(), "密码需6~20位长度");
            return;
        }

        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showToast(PwdChangePwdFragment.this.getActivity(), "两次密码不一致，请重新输入");
            return;
        }

        // Only the old and new passwords go to the presenter; the confirmation is checked here and
        // nowhere else.
        presenter.changePassword(getActivity(), oldPwd, pwd);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Called without a null check, so a presenter must have been attached by this point.
        presenter.detach();
    }

    public void attachPresenter(ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChangeSuccess(String msg) {
        ToastUtils.showToast(PwdChangePwdFragment.this.getActivity(), msg);

        // Read back from the field when success arrives, so the saved password is the field's
        // content at that moment.
        String userPwd = newPasswordEditText.getText().toString().trim();
        // The account name comes from AppConfig.userAccount and the uid from the current user, so
        // the saved record stays the same account with only the password changed.
        UserManager.getInstance().saveUser(AppConfig.userAccount, userPwd, UserManager.getInstance().getUser().getUid());
        LoginUser user = new LoginUser(AppConfig.userAccount, userPwd, LoginUser.LoginType.ACCOUNT_PWD);
        PrefsUtils.saveLoginUser(PwdChangePwdFragment.this.getActivity(), user);

        popStack();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(PwdChangePwdFragment.this.getActivity(), msg);
    }
}
