/*
 * Passes the answer of the points request straight to the presenter's view: a failure message goes
 * to showMessage and a successful answer string goes unparsed to showPoints.
 */
package com.EldaLio.module.user.presenter;

import com.EldaLio.api.net.callback.ResponseCallback;

/**
 * Answer of the points request, handed to the view as received.
 */
class PointsCallback implements ResponseCallback<String> {
    final PointsPresenter presenter;

    PointsCallback(PointsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String s) {
        presenter.view.showMessage(s);
    }

    @Override
    public void onSuccess(String s) {
        presenter.view.showPoints(s);
    }
}
