/*
 * Defines only a success-message callback; no error callback is declared.
 */
package com.EldaLio.module.login.contract.reset;

public interface ResetView {
    void setPresenter(Object presenter);

    void showSendSuccess(String msg);
}
