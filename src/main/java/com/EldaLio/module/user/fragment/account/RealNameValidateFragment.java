/*
 * Collects a real name and ID number for real-name verification, and shows the stored details once
 * the user is verified. It can be hosted by BaseAccountActivity or RebateActivity, and sets the
 * title and back button on whichever host is present. When AppConfig.realNameVerified is set, it
 * fetches the certification info, and showValidatedInfo then locks the form. A successful check
 * tells GameSdkManager the result, then leaves by popStack or by finishing the activity, depending
 * on shouldShowBack. ValidateResultCallback does the same leave-and-notify after a confirm dialog.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.EldaLio.api.net.request.callback.ResultCallback;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.RebateActivity;
import com.EldaLio.module.user.contract.RealNameValidateContract.RealNameValidatePresenter;
import com.EldaLio.module.user.contract.RealNameValidateContract.RealNameValidateView;
import com.EldaLio.module.user.presenter.FavoritePresenter;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.dialog.ConfirmDialog;
import com.EldaLio.config.AppConfig;

/**
 * 实名制验证
 */
public class RealNameValidateFragment extends BaseFragment implements View.OnClickListener, RealNameValidateView {
    private EditText nameEditText;
    private EditText idEditText;
    private Button ensureButton;
    private TextView tipTextView;
    /**
     * Set only through setPresenter; the constructor builds FavoritePresenter with this view and
     * keeps no reference to it.
     */
    private RealNameValidatePresenter presenter;

    // 为false时隐藏返回按钮，验证成功后直接关闭activity而不是popStack
    boolean shouldShowBack = true;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((RealNameValidatePresenter) presenter);
    }

    public RealNameValidateFragment() {
        new FavoritePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResId(
                RealNameValidateFragment.this.getActivity(), "l_frg_real_name_validate", "layout"), container, false);

        viewPostHeightToActivity(contentView.findViewById(ResourceUtils.getViewId(
                RealNameValidateFragment.this.getActivity(), "id_frg_real_name_validate_layout")));
        nameEditText = (EditText) contentView.findViewById(
                ResourceUtils.getResId(RealNameValidateFragment.this.getActivity(), "l_real_name_input_name", "id"));
        idEditText = (EditText) contentView.findViewById(
                ResourceUtils.getResId(RealNameValidateFragment.this.getActivity(), "l_real_name_input_id", "id"));
        ensureButton = (Button) contentView.findViewById(
                ResourceUtils.getResId(RealNameValidateFragment.this.getActivity(), "l_real_name_ensure", "id"));
        tipTextView = (TextView) contentView.findViewById(
                ResourceUtils.getResId(RealNameValidateFragment.this.getActivity(), "l_real_name_tip", "id"));

        ensureButton.setOnClickListener(this);

        // Fetched only for users already marked as verified; the answer arrives in
        // showValidatedInfo.
        if (AppConfig.realNameVerified){
            presenter.getCertificationInfo(getActivity());
        }

        if (getActivity() instanceof BaseAccountActivity ) {
            ((BaseAccountActivity) getActivity()).setTopTitle("实名制认证");
        } else if (getActivity() instanceof RebateActivity) {
            ((RebateActivity) getActivity()).setRebateCenterTitle("实名制认证");
        }

        // getBoolean returns false when the key is missing, so an arguments bundle without it
        // hides the back button. With no bundle at all, the default of true stays.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shouldShowBack = bundle.getBoolean("shouldShowBack");
        }

        if (shouldShowBack) {
            if (getActivity() instanceof BaseAccountActivity ) {
                ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
            } else if (getActivity() instanceof RebateActivity) {
                ((RebateActivity) getActivity()).setBackImageVisibility(true);
            }
        } else {
            if (getActivity() instanceof BaseAccountActivity ) {
                ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
            } else if (getActivity() instanceof RebateActivity) {
                ((RebateActivity) getActivity()).setBackImageVisibility(false);
            }
        }

        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResId(
                RealNameValidateFragment.this.getActivity(), "l_real_name_ensure", "id")){//验证
            submit();
        }
    }

    private void submit(){
        String userName = nameEditText.getText().toString().trim();
        String userIdentityId = idEditText.getText().toString().trim();
        
        // Only emptiness is checked here, name first, and the first empty field stops the submit.
        if (stringIsEmpty(userName,"身份证姓名不能为空")) return;
        if (stringIsEmpty(userIdentityId, "身份证号码不能为空")) return;

        presenter.validateRealName(getActivity(), userName, userIdentityId);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with unsubscribe in onDestroy.
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.unsubscribe();

        if (nameEditText != null) {
            nameEditText = null;
        }
    }

    public void attachPresenter(RealNameValidatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onValidateSuccess(String msg) {
        Toast.makeText(RealNameValidateFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
        // The game is told once: as a real-name update when login has finished, otherwise as the
        // completion of login with success set to true.
        if (AppConfig.loginFinished) {
                GameSdkManager.getInstance().notifyRealNameVerified(GameSdkManager.getInstance().getRealNameType());
        } else {
            GameSdkManager.getInstance().notifyLoginComplete(true, GameSdkManager.getInstance().getRealNameType());
        }

        // Matches the back button: when it is shown the fragment is popped, otherwise the whole
        // activity closes.
        if (shouldShowBack) {
            popStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onValidateFailed(String msg) {
        Toast.makeText(RealNameValidateFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();

        // A duplicate-verification message marks the user as verified. The next time the view is
        // created, it loads and shows the stored details instead of an editable form.
        if (!TextUtils.isEmpty(msg) && msg.contains("重复实名制")) {
            AppConfig.realNameVerified = true;
        }
    }

    @Override
    public void showValidatedInfo(String name, String session) {
        // Turning off focus and input makes both fields read-only, and hiding the button removes
        // any way to submit again.
        nameEditText.setFocusable(false);
        idEditText.setFocusable(false);
        nameEditText.setInputType(InputType.TYPE_NULL);
        idEditText.setInputType(InputType.TYPE_NULL);
        ensureButton.setVisibility(View.GONE);
        tipTextView.setText("您已实名认证成功，如需修改，请联系客服");

        nameEditText.setText(name);
        idEditText.setText(session);
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(RealNameValidateFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the answer's "msg" in a confirm dialog; confirming leaves the page and tells the game
     * the real-name result.
     */
    static class ValidateResultCallback implements ResultCallback<Bundle> {
        /**
         * Strong reference to the fragment; its activity and shouldShowBack are read when the
         * answer comes.
         */
        final RealNameValidateFragment fragment;
        ValidateResultCallback(RealNameValidateFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onResult(final Bundle bundle) {
            // An answer that arrives after the page is left has no page to show it on.
            if (fragment.getActivity() == null) {
                return;
            }
            // The dialog is built on the UI thread, whichever thread delivered the result.
            fragment.getActivity().runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    // Bundle.getString returns null when the "msg" key is absent.
                    final String msg = bundle.getString("msg");
                    new ConfirmDialog(fragment.getActivity(), msg, "确定",
                            true, new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onConfirm(View view) {
                            // Uses the same branches as onValidateSuccess, but here the page is
                            // left before the game is notified rather than after.
                            if (fragment.shouldShowBack) {
                                fragment.popStack();
                            } else {
                                fragment.getActivity().finish();
                            }
                            if(AppConfig.loginFinished) {
                                GameSdkManager.getInstance().notifyRealNameVerified(GameSdkManager.getInstance().getRealNameType());
                            }else {
                                GameSdkManager.getInstance().notifyLoginComplete(true, GameSdkManager.getInstance().getRealNameType());
                            }
                        }
                    }, false).show();
                }
            });
        }
    }
}
