/*
 * Shows the user's payment records in a pull-to-refresh list, and copies a record's order number
 * to the clipboard when asked. Every load, whether the first one, a pull-down or a load-more, asks
 * the presenter for the first pageSize records, and onListLoaded replaces the whole list with the
 * answer. A load-more grows pageSize by five, and a result no longer than the one already shown
 * counts as the end of the data. The presenter must be attached through setPresenter before
 * onCreateView, which uses it at once.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.EldaLio.api.model.PayRecord;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.payment.contract.record.PayRecordPresenter;
import com.EldaLio.module.payment.contract.record.PayRecordView;
import com.EldaLio.module.payment.presenter.PayRecordPagination;
import com.EldaLio.module.payment.adapter.PayRecordAdapter;
import com.EldaLio.wight.PullToRefresh.OnRefreshListener;
import com.EldaLio.wight.PullToRefresh.RefreshListView;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

import java.util.ArrayList;

public class PayRecordFragment extends BaseFragment
        implements PayRecordAdapter.RecordActionListener, PayRecordView, OnRefreshListener {
    private RefreshListView listView;
    private PayRecordAdapter adapter;
    private TextView emptyTextView;

    /**
     * Backing list shared with the adapter, because initList passes this same instance;
     * onListLoaded can therefore clear and refill it, then notify the adapter.
     */
    private ArrayList<PayRecord> orders;

    /**
     * Number of records asked for on each load. It starts at 10, grows by 5 on each load-more and
     * drops back by 5 when that load brings nothing new.
     */
    private int pageSize = 10;
    /**
     * Size of the list last shown. onListLoaded compares each result with it to tell whether
     * anything new arrived, and onLoadFailed uses it to choose between the empty text and a toast.
     */
    private int totalCount;
    /**
     * True after a pull-down and false after a load-more, so the end-of-data toast in the
     * unchanged-count branch appears only for a load-more.
     */
    private boolean refreshing;

    private PayRecordPresenter presenter;

    private PayRecordPagination pagination = null;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((PayRecordPresenter) presenter);
    }

    /**
     * The presenter field is set only through setPresenter or attachPresenter; this only builds
     * the pagination object with this fragment as its view.
     */
    public PayRecordFragment() {
        pagination = new PayRecordPagination(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResId(
                PayRecordFragment.this.getActivity(), "l_frg_payrecord", "layout"), container, false);

        listView = (RefreshListView) rootView.findViewById(
                ResourceUtils.getViewId(PayRecordFragment.this.getActivity(), "payRecordListView"));
        emptyTextView = (TextView) rootView.findViewById(
                ResourceUtils.getViewId(PayRecordFragment.this.getActivity(), "payRecord_noRecord"));

        // The list and adapter must exist before the first load, since the answer is written into
        // orders and shown through the list view.
        initList();
        presenter.loadPayRecords(getActivity(), pageSize);

        ((BaseAccountActivity) getActivity()).setTopTitle("充值记录");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        ((BaseAccountActivity) getActivity()).hideAccountNameLayout(true);

        return rootView;
    }

    private void initList(){
        orders = new ArrayList<>();
        adapter = new PayRecordAdapter(orders);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        adapter.setListener(this);
    }

    public void attachPresenter(PayRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDownPullRefresh() {
        refreshing = true;
        presenter.loadPayRecords(getActivity(),pageSize);
    }

    @Override
    public void onLoadingMore() {
        // A load-more asks again from the start with five more records, e.g. 10 then 15, rather
        // than asking for the next page only.
        pageSize+=5;
        refreshing = false;
        presenter.loadPayRecords(getActivity(),pageSize);
    }

    @Override
    public void onListLoaded(ArrayList<PayRecord> records) {
        // The same count as shown means nothing new arrived: e.g. 15 shown, 20 asked for and 15
        // returned sets pageSize back to 15 and stops both spinners. An empty first load (0 == 0)
        // also lands here, so this path never shows the empty text.
        if (records.size() == totalCount) {
            if (pageSize>10) {
                pageSize -= 5;
            }
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            if(!refreshing){
                ToastUtils.showToast(getActivity(),"没有更多数据了");
            }
        } else {
            emptyTextView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            if (orders != null && orders.size() > 0 && orders.size() + 1 == records.size()) {
                ToastUtils.showToast(getActivity(), "没有更多数据了");
            } else {
                // Otherwise the result replaces the list whole, not by appending, and its size
                // becomes the new baseline in totalCount.
                orders.clear();
                orders.addAll(records);
                totalCount = orders.size();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        // Both spinners stop whichever load failed. If nothing was ever shown, the page falls back
        // to the empty text; otherwise the failure is reported as all data loaded.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        if(totalCount <= 0){
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText("暂无充值记录");
        }else{
            ToastUtils.showToast(getActivity(),"数据已加载完成");
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detach comes first because the presenter field is cleared just below.
        presenter.detach();

        if (pagination != null) pagination = null;
        if (presenter != null) presenter = null;
    }

    @Override
    public void onCopyClicked(int position) {
        // position indexes orders, the adapter's backing list, so it matches the row the adapter
        // drew.
        PayRecord record = orders.get(position);
        String orderNo = record.getOrderNo();
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", orderNo);
        cm.setPrimaryClip(mClipData);
        ToastUtils.showToast(getActivity(), "订单号复制成功");
    }
}
