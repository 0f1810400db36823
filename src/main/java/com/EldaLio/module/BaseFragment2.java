package com.EldaLio.module;

/**
 * A page with a verification-code field that an SMS can fill: com.EldaLio.common.MessageHandler
 * hands it the code read from the inbox.
 */
public abstract class BaseFragment2 extends BaseFragment {

    /**
     * Fills the verification code read from an incoming SMS.
     */
    public abstract void fillVerifyCode(String code);
}
