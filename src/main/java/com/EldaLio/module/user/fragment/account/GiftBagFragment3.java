/*
 * Shows the user's gift items in a list and reacts to status messages from a presenter. The
 * constructor creates a GiftBagPresenter3 with this view, and the presenter field is filled when
 * setPresenter runs. onStart asks the presenter for gifts, onResume subscribes it and onDestroy
 * unsubscribes it. Results come back through showGiftList, which installs a fresh adapter whose
 * item taps reach onOperateGiftBagClick, and through showStatus, which either switches to the
 * empty view or shows a toast.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.adapter.GiftBagAdapter2;
import com.EldaLio.module.user.contract.GiftBagContract;
import com.EldaLio.module.user.presenter.GiftBagPresenter3;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.api.model.GiftItem;

import java.util.List;

/**
 * Gift list screen backed by GiftBagAdapter2. The presenter reaches this view only through
 * setPresenter.
 */
public class GiftBagFragment3 extends BaseFragment implements GiftBagContract.GiftBagContractView, GiftBagAdapter2.GiftBagOperateListener {

    //UI References
    private ListView listView;
    private TextView noDataView;

    /**
     * Stays null until setPresenter is called; onStart, onResume and onDestroy use it without a
     * null check.
     */
    private GiftBagContract.GiftBagContractPresenter presenter;
    private GiftBagAdapter2 adapter;

    public GiftBagFragment3() {
        new GiftBagPresenter3(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout and view ids are looked up by resource name through ResourceUtils, so
        // renaming a layout or view must keep these strings in step.
        View view = inflater.inflate(ResourceUtils.getIdentifier(getActivity(), "l_frg_gift_bag",
                "layout"), container, false);
        listView = (ListView) view.findViewById(ResourceUtils.getIdentifier(getActivity(),
                "l_frg_gift_bag_listView", "id"));
        noDataView = (TextView) view.findViewById(ResourceUtils.getId(getActivity(),
                "l_frg_gift_bag_noData"));

        ((BaseAccountActivity) getActivity()).setTopTitle("礼包");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request needs a Context, so it is skipped while the fragment has no activity.
        if (getActivity() != null) {
            // Runs on every onStart, so returning to this screen fetches the list again with the
            // same argument 1.
            presenter.getGiftBag(getActivity(), 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void setPresenter(GiftBagContract.GiftBagContractPresenter presenter) {
        bindPresenter(presenter);
    }


    public void bindPresenter(GiftBagContract.GiftBagContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showGiftList(List<GiftItem> giftList) {
        // Each call builds a new adapter, replacing the previous list entirely.
        adapter = new GiftBagAdapter2(giftList);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void showStatus(String message) {
        // A null or empty message is ignored.
        if (!TextUtils.isEmpty(message)) {
            // "noData" acts as a sentinel: it hides the list and shows the empty-state text
            // instead of a toast. Any other text is shown as a toast.
            if (message.equals("noData")) {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.show(getActivity(), message);
            }
        }
    }

    public void onOperateGiftBagClick(GiftItem gift) {
        // Tapping a gift only shows its getGift() value as a toast.
        ToastUtils.show(getActivity(), gift.getGift());
    }
}
