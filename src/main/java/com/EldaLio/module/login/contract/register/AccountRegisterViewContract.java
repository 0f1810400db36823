/*
 * Receives the register result as a LoginResponse, or an error message.
 */
package com.EldaLio.module.login.contract.register;

import com.EldaLio.api.model.LoginResponse;

public interface AccountRegisterViewContract {
    void setPresenter(Object presenter);

    void showRegisterResult(LoginResponse loginResponse);

    void showError(String msg);
}
