package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.adapter.AchievementAdapter;
import com.EldaLio.module.user.contract.GiftBagContract;
import com.EldaLio.module.user.presenter.GiftBagPresenter;
import com.EldaLio.utils.ViewResourceUtils;
import com.EldaLio.utils.MessageUtils;
import com.EldaLio.api.model.FuseInit;

import java.util.List;

/**
 * Gift list screen backed by AchievementAdapter. The presenter reaches this view only through
 * setPresenter.
 */
public class GiftBagFragment3 extends BaseFragment implements GiftBagContract.GiftBagContractView, AchievementAdapter.AchievementListener {

    //UI References
    private ListView listView;
    private TextView noDataView;

    private GiftBagContract.GiftBagContractPresenter presenter;
    private AchievementAdapter adapter;

    public GiftBagFragment3() {
        // The new presenter is not kept here. The presenter field is set only through
        // setPresenter/bindPresenter, which onStart, onResume and onDestroy rely on.
        new GiftBagPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(ViewResourceUtils.getIdentifier(getActivity(), "l_frg_gift_bag",
                "layout"), container, false);
        listView = (ListView) view.findViewById(ViewResourceUtils.getIdentifier(getActivity(),
                "l_frg_gift_bag_listView", "id"));
        noDataView = (TextView) view.findViewById(ViewResourceUtils.getId(getActivity(),
                "l_frg_gift_bag_noData"));

        ((BaseAccountActivity) getActivity()).setTitleText("礼包");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, and only while the fragment is attached to an
        // activity.
        if (getActivity() != null) {
            presenter.start(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((GiftBagContract.GiftBagContractPresenter) presenter);
    }


    public void bindPresenter(GiftBagContract.GiftBagContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showGiftList(List<FuseInit> giftList) {
        // Each call builds a new adapter, replacing the previous list entirely. The raw cast
        // passes the FuseInit list to the adapter as is.
        adapter = new AchievementAdapter((List) giftList);
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            // "noData" is a marker, not text to show: it swaps the list for the empty view. A null
            // or empty message is ignored.
            if (message.equals("noData")) {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                MessageUtils.show(getActivity(), message);
            }
        }
    }

    public void onGiftClick(FuseInit gift) {
        // A click only shows the gift's name.
        MessageUtils.show(getActivity(), gift.getName());
    }
}
