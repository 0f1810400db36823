/*
 * Binds a login account and password to the current user. The form is checked locally and a
 * one-time-bind confirmation is shown; only after the user confirms does the presenter get the
 * account and password. On onChangeSuccess the saved login is replaced with the new account, the
 * bind-account flags in AppConfig are cleared and the host's account name is updated. The screen
 * then closes, or, when real-name verification is required and not yet done, a tip leads to
 * RealNameValidateFragment. The host is cast to BaseAccountActivity throughout, so it must be one.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.contract.changeaccount.ChangeAccountPresenterContract;
import com.EldaLio.module.user.contract.changeaccount.ChangeAccountView;
import com.EldaLio.module.user.presenter.ChangeAccountPresenter;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;
import com.EldaLio.utils.AppInfoUtils;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.PrefsUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.ClearEditText;

import java.util.regex.PatternSyntaxException;

public class ChangeAccountFragment extends BaseFragment implements View.OnClickListener, ChangeAccountView {

    private Button submitButton;
    private ClearEditText accountEditText, passwordEditText, confirmPasswordEditText;
    private boolean shouldShowBack;

    private ChangeAccountPresenterContract presenter;

    @Override
    public void setPresenter(ChangeAccountPresenterContract presenter) {
        attachPresenter(presenter);
    }

    /**
     * The presenter is not kept here. The presenter field is filled only through setPresenter or
     * attachPresenter, and the confirm handler relies on it.
     */
    public ChangeAccountFragment(){
        new ChangeAccountPresenter(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_change_account"), container, false);
        accountEditText = view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_change_account_input"));
        passwordEditText = view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_change_account_pwd_once_input"));
        confirmPasswordEditText = view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_change_account_pwd_twice_input"));
        accountEditText.requestFocus();
        viewPostHeightToActivity(view.findViewById(ResourceUtils.getId(getActivity(), "id_frg_change_account_layout")));
        submitButton = view.findViewById(ResourceUtils.getId(getActivity(), "l_real_name_ensure"));
        submitButton.setOnClickListener(this);

        // A tap on the root view itself hides the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
            }
        });

        ((BaseAccountActivity) getActivity()).setTopTitle("绑定账号");
        // shouldShowBack defaults to false without arguments. It sets the back image and later
        // chooses between popStack and finishing the activity.
        if (getArguments() != null) {
            shouldShowBack = getArguments().getBoolean("shouldShowBack");
        }

        if (shouldShowBack) {
            ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        } else {
            ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden on pause, with the account field used only as the view that
        // supplies the window token.
        hideKeyboard(accountEditText);
    }

    @Override
    public void onClick(View view) {
        // The values are trimmed, and final so the confirm listener below can capture them.
        final String account = accountEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString().trim();
        String confirmPassword = confirmPasswordEditText.getText().toString().trim();

        // The checks run in order and stop at the first empty field, each with its own toast text.
        // The two password fields share one message.
        if (!stringIsEmpty(account, "账号不能为空")
                && !stringIsEmpty(password, "密码不能为空")
                && !stringIsEmpty(confirmPassword, "密码不能为空")) {
            // Only a minimum length of 6 is enforced here; for example "12345" (length 5) stops at
            // this toast.
            if (password.length() < 6 || confirmPassword.length() < 6) {
                ToastUtils.showToast(getActivity(), "密码需6~20位长度");
                return;
            }
            if (!password.equals(confirmPassword)) {
                ToastUtils.showToast(getActivity(), "两次密码不一致，请重新输入");
                return;
            }

            // Nothing is sent until the user confirms the one-time-bind tip. The presenter then
            // gets the values captured at click time.
            DialogUtils.showSingleTip(getActivity(), "此账号只可绑定一次，绑定后不可修改", new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.bindAccount(getActivity(), account, password);
                }
            });
        }
    }

    public void attachPresenter(ChangeAccountPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChangeSuccess(String msg) {
        try {
            // The old saved account is removed when its user name fails
            // AppInfoUtils.matchesAccountPattern or when no phone is bound; otherwise it is left
            // in place.
            User user = UserManager.getInstance().getUser();
            if (!AppInfoUtils.matchesAccountPattern(user.getUserName()) || !AppConfig.phoneBound) {
                PrefsUtils.removeSavedAccount(user.getUserName());
            }
            // The account and password are read again from the form fields here. The user id stays
            // that of the current user.
            final String account = accountEditText.getText().toString().trim();
            final String password = passwordEditText.getText().toString().trim();
            UserManager.getInstance().saveUser(account, password, user.getUid());
            LoginUser loginUser = new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD);
            PrefsUtils.saveLoginUser(getActivity(), loginUser);

            // Both bind-account flags in AppConfig are set false once the bind succeeds.
            AppConfig.needBindAccount = false;
            AppConfig.showBindAccountTip = false;
            ((BaseAccountActivity) getActivity()).setCurrentAccountName(account);
            // The screen closes when real-name verification is not required or is already done.
            // For example, realNameRequired true with realNameVerified false takes the else branch
            // and shows AppConfig.realNameTip.
            if (!AppConfig.realNameRequired || AppConfig.realNameVerified) {
                // 直接关闭页面
                if (shouldShowBack) {
                    popStack();
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else {
                // 弹出实名认证窗口
                DialogUtils.showTipDialog(getActivity(), AppConfig.realNameTip, new DialogUtils.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        RealNameValidateFragment realNameValidateFragment = new RealNameValidateFragment();
                        Bundle bundle = new Bundle();
                        // The real-name screen is opened without a back button, and
                        // replaceFragmentToAccountActivity gets true as its second argument.
                        bundle.putBoolean("shouldShowBack", false);
                        realNameValidateFragment.setArguments(bundle);
                        replaceFragmentToAccountActivity(realNameValidateFragment, true);
                    }
                }, "确定", false);
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow is called only while the input method is active, using the
        // view's application window token.
        if (inputMethodManager.isActive())
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open for the given view with SHOW_FORCED.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
