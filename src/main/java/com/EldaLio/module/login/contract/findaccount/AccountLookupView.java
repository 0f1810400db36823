/*
 * Receives the found accounts as a list of AccountInfo, or an error message.
 */
package com.EldaLio.module.login.contract.findaccount;

import com.EldaLio.api.model.AccountInfo;

import java.util.List;

public interface AccountLookupView {
    void setPresenter(Object presenter);

    void showError(String msg);

    void showAccounts(List<AccountInfo> accounts);
}
