/*
 * Adapts a caller-owned list of LoginUser to drop-down rows and passes row taps and delete taps to
 * one listener by position. The list is held by reference, so the caller changes it and then
 * notifies the adapter.
 */
package com.EldaLio.module.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

/**
 * Rows of the saved-login drop-down: the account name and a delete control.
 */
public class AccountListAdapter extends BaseAdapter {
    private final List<LoginUser> users;
    private OnAccountItemClickListener listener;

    public AccountListAdapter(List<LoginUser> users) {
        this.users = users;
    }

    public void setOnAccountItemClickListener(OnAccountItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever requested from it.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Recycled rows are reused. Both listeners are set again on every bind, so a tap always
        // reports the row's current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_item_account_record"), parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(ResourceUtils.getId(context, "l_item_account_record_name"));
        View deleteView = convertView.findViewById(ResourceUtils.getId(context, "l_item_account_record_delete"));

        LoginUser user = users.get(position);
        // A null entry shows as an empty name.
        nameText.setText(user == null ? "" : user.getName());
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(position);
                }
            }
        });
        return convertView;
    }

    public interface OnAccountItemClickListener {
        void onItemClick(int position);

        void onItemDelete(int position);
    }
}
