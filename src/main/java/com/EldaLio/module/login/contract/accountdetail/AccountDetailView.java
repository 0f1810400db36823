/*
 * View side of account and password login: a LoginResponse on success, a message otherwise.
 */
package com.EldaLio.module.login.contract.accountdetail;

import com.EldaLio.api.model.LoginResponse;

public interface AccountDetailView {
    void setPresenter(Object presenter);

    void showAccountDetail(LoginResponse loginResponse);

    void showError(String msg);
}
