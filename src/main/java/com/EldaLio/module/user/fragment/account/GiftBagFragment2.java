package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.api.model.GiftItem;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.contract.GiftBagContract.GiftBagContractPresenter;
import com.EldaLio.module.user.contract.GiftBagContract.GiftBagContractView;
import com.EldaLio.module.user.adapter.GiftBagAdapter2;
import com.EldaLio.module.user.presenter.GiftBagPresenter3;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

import java.util.List;

/**
 * Shows the gift bag list in the account activity, or a no-data text when there is nothing to
 * list.
 */
public class GiftBagFragment2 extends BaseFragment implements GiftBagContractView, GiftBagAdapter2.GiftBagOperateListener {

    private ListView giftListView;
    private TextView noDataTextView;

    private GiftBagAdapter2 adapter;
    private GiftBagContractPresenter presenter;

    @Override
    public void setPresenter(GiftBagContractPresenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * The presenter is assigned only through setPresenter. onStart, onResume and onDestroy need it
     * non-null.
     */
    public GiftBagFragment2() {
        new GiftBagPresenter3(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_gift_bag", "layout"), container, false);
        giftListView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "l_frg_gift_bag_listView", "id"));
        noDataTextView = view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_gift_bag_noData"));

        ((BaseAccountActivity) getActivity()).setTopTitle("礼包");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every onStart, so coming back to this screen fetches the list again. Skipped
        // while detached.
        if (getActivity() != null) {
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
        this.presenter.unsubscribe();
    }

    public void attachPresenter(GiftBagContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showGiftList(List<GiftItem> list) {
        // A new adapter per call replaces the previous list entirely instead of appending.
        adapter = new GiftBagAdapter2(list);
        adapter.setListener(this);
        giftListView.setAdapter(adapter);
    }

    @Override
    public void showStatus(String msg) {
        // Null or empty messages are ignored. The literal "noData" swaps the list for the
        // empty-state text, and any other text is shown as a toast.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.equals("noData")) {
                giftListView.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
            }else{
                ToastUtils.showToast(getActivity(), msg);
            }
        }
    }

    @Override
    public void onOperateGiftBagClick(GiftItem item) {
        // Clicking an item only shows its name.
        ToastUtils.showToast(getActivity(), item.getGift());
    }
}
