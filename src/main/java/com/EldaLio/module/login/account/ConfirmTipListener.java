/*
 * Bundles a login fragment with its login response. Both are fixed when built and handed on
 * together unchanged.
 */
package com.EldaLio.module.login.account;

import com.EldaLio.api.model.LoginResponse;

/**
 * What ConfirmTipPermissionCallback reads after the bind-phone tip is confirmed: the login
 * fragment (its user name, password and login type) and the login response.
 */
class ConfirmTipListener {
    final FirstLoginFragment fragment;
    final LoginResponse response;

    ConfirmTipListener(FirstLoginFragment fragment, LoginResponse response) {
        this.fragment = fragment;
        this.response = response;
    }
}
