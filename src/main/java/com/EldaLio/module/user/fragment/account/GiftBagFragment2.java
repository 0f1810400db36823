/*
 * A header toggle switches between all bags and the user's own bags, and load asks the presenter
 * for whichever list is selected. The presenter answers through showGiftList, showMyGiftBags or
 * showStatus, and each list reply swaps in a new adapter. Taking a bag has two steps: the tapped
 * item is remembered in receivingGift and the presenter is asked for servers and roles. Confirming
 * the role dialog then sends the remembered gift with the picked server and role. The presenter is
 * set only through setPresenter, and onStart, onResume and onDestroy all call into it.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.api.model.GiftItem;
import com.EldaLio.api.model.MyGiftBag;
import com.EldaLio.api.model.RoleInfo2;
import com.EldaLio.api.model.ServerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.contract.GiftBagContract.GiftBagContractPresenter;
import com.EldaLio.module.user.contract.GiftBagContract.GiftBagContractView;
import com.EldaLio.module.user.adapter.GiftBagAdapter2;
import com.EldaLio.module.user.adapter.GiftBagDetailAdapter;
import com.EldaLio.module.user.adapter.MyGiftBagAdapter;
import com.EldaLio.module.user.presenter.GiftBagPresenter3;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;
import com.EldaLio.wight.GiftBagRoleSelectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the gift bag list in the account activity, or a no-data text when there is nothing to
 * list. 领取 sends a bag to a role that the user picks; 我的礼包 lists the bags taken, and each
 * shows its details and copies its code.
 */
public class GiftBagFragment2 extends BaseFragment implements GiftBagContractView, GiftBagAdapter2.GiftBagOperateListener,
        MyGiftBagAdapter.OnGiftBagOperateListener {

    private ListView giftListView;
    private TextView noDataTextView;
    private TextView mineTextView;
    /**
     * False at start, so the first load asks for all bags. Each tap on mineTextView flips it and
     * reloads.
     */
    private boolean showingMine;
    /**
     * Set by the list click before roles are requested, and read later when the role dialog is
     * confirmed.
     */
    private GiftItem receivingGift;
    private GiftBagRoleSelectDialog roleSelectDialog;

    private GiftBagAdapter2 adapter;
    private GiftBagContractPresenter presenter;

    @Override
    public void setPresenter(GiftBagContractPresenter presenter) {
        attachPresenter(presenter);
    }

    /**
     * The presenter built here is not kept; the field is filled only when setPresenter or
     * attachPresenter is called.
     */
    public GiftBagFragment2() {
        new GiftBagPresenter3(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "l_frg_gift_bag", "layout"), container, false);
        giftListView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "l_frg_gift_bag_listView", "id"));
        noDataTextView = view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_gift_bag_noData"));
        mineTextView = view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_gift_bag_mine"));
        mineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button text and title follow the new state. With showingMine true the button
                // reads 全部礼包 (all bags) and the title reads 我的礼包 (my bags).
                showingMine = !showingMine;
                mineTextView.setText(showingMine ? "全部礼包" : "我的礼包");
                ((BaseAccountActivity) getActivity()).setTopTitle(showingMine ? "我的礼包" : "礼包");
                load();
            }
        });

        ((BaseAccountActivity) getActivity()).setTopTitle("礼包");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment re-fetches whichever list is selected.
        if (getActivity() != null) {
            load();
        }
    }

    private void load() {
        if (showingMine) {
            presenter.getMyGiftBag(getActivity());
        } else {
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
        adapter = new GiftBagAdapter2(list);
        adapter.setListener(this);
        showList(adapter);
    }

    @Override
    public void showMyGiftBags(List<MyGiftBag> list) {
        MyGiftBagAdapter myGiftBagAdapter = new MyGiftBagAdapter(list);
        myGiftBagAdapter.setListener(this);
        showList(myGiftBagAdapter);
    }

    /**
     * Any list reply makes the list visible again and hides the no-data text, undoing an earlier
     * noData status.
     */
    private void showList(BaseAdapter listAdapter) {
        giftListView.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);
        giftListView.setAdapter(listAdapter);
    }

    @Override
    public void showStatus(String msg) {
        // Null or empty messages are ignored. The exact text "noData" hides the list and shows the
        // no-data view; any other text is shown as a toast.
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
        receivingGift = item;
        presenter.getGiftRoles(getActivity());
    }

    @Override
    public void showGiftRoles(List<ServerInfo> servers) {
        // The role that the game reported on entering its server is picked already when listed.
        ServerInfo currentServer = null;
        RoleInfo2 currentRole = null;
        // currentServer ends as the last server whose id equals AppConfig.serverId, and
        // currentRole as the last role there whose id equals AppConfig.roleId. With no matching
        // server both stay null, and the dialog starts without a role list.
        for (ServerInfo server : servers) {
            if (server.getServerId().equals(AppConfig.serverId)) {
                currentServer = server;
                for (RoleInfo2 role : server.getRoles()) {
                    currentRole = role.getRoleId().equals(AppConfig.roleId) ? role : currentRole;
                }
            }
        }
        // Picking another server in the dialog reloads the role list from that server; cancel does
        // nothing.
        roleSelectDialog = new GiftBagRoleSelectDialog(getActivity(), new GiftBagRoleSelectDialog.OnRoleSelectListener() {
            @Override
            public void onServerSelected(ServerInfo server) {
                roleSelectDialog.setRoleList(server.getRoles());
            }

            @Override
            public void onConfirm(ServerInfo server, RoleInfo2 role) {
                // Uses receivingGift from the click that opened this dialog, together with the
                // server and role picked in it.
                presenter.receiveGiftBag(getActivity(), receivingGift.getGift(), server.getServerId(), role.getRoleId());
            }

            @Override
            public void onCancel() {
            }
        }, servers, currentServer == null ? null : new ArrayList<>(currentServer.getRoles()), currentServer, currentRole);
        roleSelectDialog.show();
    }

    @Override
    public void onOperateGiftBagClick(MyGiftBag giftBag) {
        showGiftBagDetail(giftBag);
    }

    @Override
    public void showGiftBagDetail(final MyGiftBag giftBag) {
        // The detail view is inflated without a parent and becomes the content of a dialog whose
        // style is looked up by name.
        View view = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId(getActivity(), "l_dialog_gift_bag_detail_k"), null);
        final Dialog dialog = new Dialog(getActivity(), ResourceUtils.getStyleId(getActivity(), "OkGame_float_MyDialog"));
        ((TextView) view.findViewById(ResourceUtils.getId(getActivity(), "k_dialog_gift_bag_detail_name"))).setText(giftBag.getName());
        ((ListView) view.findViewById(ResourceUtils.getId(getActivity(), "k_dialog_gift_bag_detail_listView")))
                .setAdapter(new GiftBagDetailAdapter(giftBag.getDetail()));
        view.findViewById(ResourceUtils.getId(getActivity(), "k_dialog_gift_bag_detail_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The bag code is copied as plain text under the label "text", a toast confirms it
                // and the dialog closes.
                cm.setPrimaryClip(ClipData.newPlainText("text", giftBag.getCode()));
                ToastUtils.showToast(getActivity(), "礼包码复制成功");
                dialog.dismiss();
            }
        });
        view.findViewById(ResourceUtils.getId(getActivity(), "k_dialog_gift_bag_detail_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
