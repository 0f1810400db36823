package com.EldaLio.module.user.presenter;

import com.EldaLio.api.net.callback.ResponseCallback;

/**
 * Answer of the points request, handed to the view as received.
 */
class PointsCallback implements ResponseCallback<String> {
    final PointsPresenter _this;

    PointsCallback(PointsPresenter pointsPresenter) {
        _this = pointsPresenter;
    }

    @Override
    public void onFailure(String s) {
        _this.view.showMessage(s);
    }

    @Override
    public void onSuccess(String s) {
        _this.view.showPoints(s);
    }
}
