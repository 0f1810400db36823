/*
 * Dialog that lists either game servers or game roles and reports the tapped entry to an
 * OnRoleSelectListener. The lists are passed to the constructor and read only in onCreate, which
 * inflates the layout and calls updateList once, so changing the lists later does not affect a
 * created dialog. updateList sets the title, adapter and click handler for whichever list is
 * non-null; when both are given, the role branch runs second and replaces the server setup. Every
 * tap forwards the item and then dismisses the dialog.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.api.model.RoleInfo2;
import com.EldaLio.api.model.ServerInfo;
import com.EldaLio.utils.ResourceUtils;

import java.util.List;

public class ServerOrRoleListDialog extends Dialog {

    private Context context;
    OnRoleSelectListener roleSelectListener;
    List<ServerInfo> serverList;
    List<RoleInfo2> roleList;

    private TextView titleText;
    private ImageView closeButton;
    private ListView listView;
    private ServerAdapter serverAdapter;
    private RoleAdapter roleAdapter;

    /**
     * Main constructor: applies the named dialog theme, then stores both lists; pass null for the
     * list that should not be shown.
     */
    public ServerOrRoleListDialog(@NonNull Context context, @NonNull ServerOrRoleListDialog.OnRoleSelectListener listener, List<ServerInfo> serverList, List<RoleInfo2> roleDaoList) {
        this(context, ResourceUtils.getResId(context, "OkGame_Dialog_theme", "style"), listener);
        this.serverList = serverList;
        this.roleList = roleDaoList;
    }

    /**
     * Stores only the listener and context; used on its own, both lists stay null and the dialog
     * shows neither a title change nor any rows.
     */
    public ServerOrRoleListDialog(@NonNull Context context, int themeResId, ServerOrRoleListDialog.OnRoleSelectListener listener) {
        super(context, themeResId);
        this.roleSelectListener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent and installed through setContentView after updateList, so
        // the list and title are filled before the content is shown.
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "l_dialog_server_or_role_list_k", "layout"), null);
        listView = (ListView) contentView.findViewById(ResourceUtils.getId(context, "k_dialog_server_or_role_listView"));
        titleText = (TextView) contentView.findViewById(ResourceUtils.getId(context, "k_dialog_server_or_role_text"));
        closeButton = (ImageView) contentView.findViewById(ResourceUtils.getId(context, "k_dialog_server_or_role_close"));
        // The close button dismisses without calling the listener.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        updateList();
        setContentView(contentView);
    }

    private void updateList() {
        // Adapters are created only while still null and only for a non-empty list; an empty list
        // still sets the title but leaves the ListView without rows.
        if (serverList != null) {
            titleText.setText("选择区服");
            if (serverAdapter == null) {
                if (serverList.size() > 0) {
                    serverAdapter = new ServerAdapter(serverList);
                    listView.setAdapter(serverAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (roleSelectListener != null) {
                                // Looks up the position in the same list the adapter was given, so
                                // row index and list index match.
                                roleSelectListener.onServerSelected(serverList.get(position));
                            }
                            dismiss();
                        }
                    });
                }
            }
        }

        // Checked after the server branch, so when both lists are non-empty the role title,
        // adapter and click handler replace the server ones.
        if (roleList != null) {
            titleText.setText("选择角色");
            if (roleAdapter == null) {
                if (roleList.size() > 0) {
                    roleAdapter = new RoleAdapter(roleList);
                    listView.setAdapter(roleAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (roleSelectListener != null) {
                                roleSelectListener.onRoleSelected(roleList.get(position));
                            }
                            dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Called for the tapped entry just before the dialog dismisses; only the method that matches
     * the shown list fires.
     */
    public interface OnRoleSelectListener {
        void onServerSelected(ServerInfo serverInfo);
        void onRoleSelected(RoleInfo2 role);
    }



    /**
     * BaseAdapter over the role list; item ids are simply positions, and rows reuse a holder
     * stored in the view's tag.
     */
    private class RoleAdapter extends BaseAdapter {
        private List<RoleInfo2> roles;

        public RoleAdapter(List<RoleInfo2> gameRoleDaos) {
            this.roles = gameRoleDaos;
        }

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return getRole(position);
        }

        public RoleInfo2 getRole(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoleItemHolder holder;
            // Inflates a row only when no recycled view is offered; otherwise the cached holder
            // avoids another findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(parent.getContext(), "l_item_server_and_role_select_k"), parent, false);
                holder = new RoleAdapter.RoleItemHolder();
                holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_server_role_select_text"));
                convertView.setTag(holder);
            } else {
                holder = (RoleAdapter.RoleItemHolder) convertView.getTag();
            }

            RoleInfo2 role = roles.get(position);
            // A null entry skips setText, so a recycled row keeps its earlier text.
            if (role != null) {
                holder.nameText.setText(role.getRoleName());
            }
            return convertView;
        }

        class RoleItemHolder {
            TextView nameText;
        }
    }

    /**
     * Uses the same row layout and holder approach as RoleAdapter, showing each server's name.
     */
    private class ServerAdapter extends BaseAdapter {
        private List<ServerInfo> serverDaoList;

        public ServerAdapter(List<ServerInfo> gameServerDaos) {
            this.serverDaoList = gameServerDaos;
        }

        @Override
        public int getCount() {
            return serverDaoList.size();
        }

        @Override
        public Object getItem(int position) {
            return getServer(position);
        }

        public ServerInfo getServer(int position) {
            return serverDaoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServerItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtils.getLayoutId(parent.getContext(), "l_item_server_and_role_select_k"), parent, false);
                holder = new ServerAdapter.ServerItemHolder();
                holder.nameText = (TextView) convertView.findViewById(ResourceUtils.getId(parent.getContext(), "k_item_server_role_select_text"));
                convertView.setTag(holder);
            } else {
                holder = (ServerAdapter.ServerItemHolder) convertView.getTag();
            }

            ServerInfo serverDao = serverDaoList.get(position);
            // Skips null entries the same way as RoleAdapter.
            if (serverDao != null) {
                holder.nameText.setText(serverDao.getServerName());
            }
            return convertView;
        }

        class ServerItemHolder {
            TextView nameText;
        }
    }


}
