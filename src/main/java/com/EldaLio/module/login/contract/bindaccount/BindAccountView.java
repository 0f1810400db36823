/*
 * Receives either the bound account's LoginResponse or an error message from the bind presenter.
 */
package com.EldaLio.module.login.contract.bindaccount;

import com.EldaLio.api.model.LoginResponse;

public interface BindAccountView {
    void setPresenter(Object presenter);

    void showError(String msg);

    void showBindAccount(LoginResponse loginResponse);
}
