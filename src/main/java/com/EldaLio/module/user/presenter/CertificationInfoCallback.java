/*
 * Parses the certification-info answer as a JSON object and hands its realName and idNo to the
 * presenter's view; a failure string goes to showMessage instead.
 */
package com.EldaLio.module.user.presenter;

import com.EldaLio.api.net.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the certification-info request: the verified name and id number, shown read-only.
 */
class CertificationInfoCallback implements ResponseCallback<String> {
    final FavoritePresenter presenter;

    CertificationInfoCallback(FavoritePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String s) {
        presenter.view.showMessage(s);
    }

    @Override
    public void onSuccess(String s) {
        try {
            JSONObject data = new JSONObject(s);
            // optString yields an empty string for a missing key, so an absent field shows blank
            // instead of throwing.
            presenter.view.showValidatedInfo(data.optString("realName"), data.optString("idNo"));
        } catch (JSONException e) {
            // A body that is not a JSON object is only logged, and the view is not told.
            e.printStackTrace();
        }
    }
}
