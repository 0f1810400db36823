/*
 * A dialog for choosing a server and then a role on it, each picked from a ServerOrRoleListDialog
 * opened by tapping its row. A server and role passed to the constructor are preselected and shown
 * in onCreate. Picking a server notifies OnRoleSelectListener.onServerSelected and clears any role
 * picked earlier, and the role row stays blocked until a server is chosen. Confirm checks that
 * both choices exist with non-empty ids before calling onConfirm and dismissing; cancel calls
 * onCancel. Missing choices or empty lists produce toasts on the SDK's current activity.
 */
package com.EldaLio.wight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EldaLio.api.model.RoleInfo2;
import com.EldaLio.api.model.ServerInfo;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftBagRoleSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Every button action depends on this listener; when it is null, cancel and confirm do
     * nothing.
     */
    OnRoleSelectListener roleSelectListener;
    private RelativeLayout serverLayout, roleLayout;
    TextView serverText, roleText;
    private TextView cancelButton, ensureButton;
    Context context;
    /**
     * Set when a server or role is shown as chosen, whether preset or picked. Only serverSelected
     * gates the role row; confirm checks selectedServer and selectedRole instead.
     */
    boolean serverSelected = false, roleSelected = false;
    /**
     * The picker opened last; each row tap replaces it, and it is dismissed when this dialog
     * leaves the window.
     */
    private ServerOrRoleListDialog listDialog;
    private List<ServerInfo> serverList;
    /**
     * Role source for the role picker; setRoleList replaces its contents.
     */
    private List<RoleInfo2> roleList;
    private ServerInfo selectedServer;
    private RoleInfo2 selectedRole;
    /**
     * Takes any theme; the other constructors pass a style resource looked up by name through
     * ResourceUtils.
     */
    public GiftBagRoleSelectDialog(@NonNull Context context, int themeResId, OnRoleSelectListener listener) {
        super(context, themeResId);
        roleSelectListener = listener;
        this.context = context;
    }

    public GiftBagRoleSelectDialog(@NonNull Context context, @NonNull OnRoleSelectListener listener,
                                   List<ServerInfo> serverList, List<RoleInfo2> roleDaoList) {
        this(context, ResourceUtils.getIdentifier(context, "OkGame_Dialog_theme", "style"), listener);
        this.serverList = serverList;
        this.roleList = roleDaoList;
    }

    /**
     * Also stores a preset server and role, which onCreate shows and which count as chosen for the
     * role row and for confirm.
     */
    public GiftBagRoleSelectDialog(@NonNull Context context, @NonNull OnRoleSelectListener listener, List<ServerInfo>
            serverList, List<RoleInfo2> roleDaoList,
                                   ServerInfo regionInfo, RoleInfo2 roleInfo) {
        this(context, ResourceUtils.getIdentifier(context, "OkGame_Dialog_theme", "style"), listener);
        this.serverList = serverList;
        this.roleList = roleDaoList;
        selectedServer = regionInfo;
        selectedRole = roleInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(ResourceUtils.getIdentifier(context, "l_dialog_gift_bag_role_select_k", "layout"), null);
        serverText = (TextView) contentView.findViewById(ResourceUtils.getId(context, "k_dialog_gift_bag_select_server"));
        roleText = (TextView) contentView.findViewById(ResourceUtils.getId(context, "k_dialog_gift_bag_select_role"));
        // Presets are shown in the highlight colour and set the flags, so the role row opens
        // without picking a server first.
        if (selectedServer != null){
            serverText.setText(selectedServer.getServerName());
            serverText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "okgame_theme_blue")));
            serverSelected = true;
        }
        if (selectedRole != null){
            roleText.setText(selectedRole.getRoleName());
            roleText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "okgame_theme_blue")));
            roleSelected = true;
        }
        serverLayout = (RelativeLayout) contentView.findViewById(ResourceUtils.getId(context, "k_dialog_gift_bag_select_sever_rl"));
        roleLayout = (RelativeLayout) contentView.findViewById(ResourceUtils.getId(context, "k_dialog_gift_bag_select_role_rl"));
        serverLayout.setOnClickListener(this);
        roleLayout.setOnClickListener(this);
        cancelButton = (TextView) contentView.findViewById(ResourceUtils.getId(context, "k_dialog_gift_bag_select_cancel"));
        ensureButton = (TextView) contentView.findViewById(ResourceUtils.getId(context, "k_dialog_gift_bag_select_ensure"));
        cancelButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);

        setContentView(contentView);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes a picker that is still open so it does not outlast this dialog.
        if (listDialog != null) {
            listDialog.dismiss();
            listDialog = null;
        }
    }

    /**
     * 设置角色列表
     */
    public void setRoleList(List<RoleInfo2> roleDaoList) {
        // `roleList` may be the same list object that was passed to the constructor, so clearing
        // it here also empties the caller's list; when `roleDaoList` is that very list, a new list
        // takes its roles. Null or empty input leaves an empty list.
        if (roleDaoList != null && roleDaoList.size() > 0) {
            if (roleList == null || roleList == roleDaoList) {
                roleList = new ArrayList<>();
            }
            roleList.clear();
            roleList.addAll(roleDaoList);

        } else {
            if (roleList == null) {
                roleList = new ArrayList<>();
            }
            roleList.clear();
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel reaches onCancel and dismiss only when a listener is set.
        if (view.getId() == ResourceUtils.getId(getContext(), "k_dialog_gift_bag_select_cancel")) {
            if (roleSelectListener != null){
                roleSelectListener.onCancel();
                dismiss();
            }
        } else if (view.getId() == ResourceUtils.getId(getContext(), "k_dialog_gift_bag_select_ensure")) {
            if (roleSelectListener != null) {
                // Checks run in order: a server with an id, then a role with an id. The first
                // failure shows its toast and the dialog stays open.
                if (selectedServer != null){
                    if (TextUtils.isEmpty(selectedServer.getServerId())){
                        ToastUtils.show(GameSdkManager.getInstance().currentActivity,"请选择区服", false);
                    }else {
                        if (selectedRole != null){
                            if (TextUtils.isEmpty(selectedRole.getRoleId())){
                                ToastUtils.show(GameSdkManager.getInstance().currentActivity,"请选择角色", false);
                            }else {
                                roleSelectListener.onConfirm(selectedServer,selectedRole);
                                dismiss();
                            }
                        }else {
                            ToastUtils.show(GameSdkManager.getInstance().currentActivity,"请选择角色", false);
                        }
                    }
                }else {
                    ToastUtils.show(GameSdkManager.getInstance().currentActivity,"请选择区服", false);
                }
            }
        } else if (view.getId() == ResourceUtils.getId(getContext(), "k_dialog_gift_bag_select_sever_rl")) {//选择区服
            // The picker gets only the server list; its role callback does nothing here.
            if (serverList != null && serverList.size() > 0) {
                listDialog = new ServerOrRoleListDialog(context, new ServerOrRoleListDialog.OnRoleSelectListener() {
                    @Override
                    public void onRoleSelected(RoleInfo2 role) {
                    }

                    @Override
                    public void onServerSelected(ServerInfo serverDao) {
                        // The outer listener is told of the new server before the labels change.
                        selectedServer = serverDao;
                        if (roleSelectListener != null) {//选中区服后通知外部
                            roleSelectListener.onServerSelected(serverDao);
                        }
                        serverText.setText(selectedServer.getServerName());
                        serverText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "okgame_theme_blue")));
                        serverSelected = true;

                        // Any role picked earlier is dropped and its label reset to the grey
                        // prompt. roleSelected stays true, so every later server pick repeats the
                        // reset, and confirm sees the null selectedRole.
                        if (roleSelected) {
                            roleText.setText("请选择角色");
                            roleText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "okgame_light_grey")));
                            selectedRole = null;
                        }

                    }
                }, serverList, null);
                // The picker is shown only when the context is an Activity that is not finishing;
                // otherwise it is created but never shown.
                if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                    listDialog.show();
                }
            } else {
                ToastUtils.show(GameSdkManager.getInstance().currentActivity,"没有区服信息", false);
            }
        } else if (view.getId() == ResourceUtils.getId(getContext(), "k_dialog_gift_bag_select_role_rl")) {//选择角色
            // The role row relies on the serverSelected flag, which a preset server also sets.
            if (!serverSelected) {
                ToastUtils.show(GameSdkManager.getInstance().currentActivity,"请选择区服", false);
            } else {
                if (roleList != null && roleList.size() > 0) {
                    // Role picks update only this dialog; the outer listener learns of the role
                    // only through onConfirm.
                    listDialog = new ServerOrRoleListDialog(context, new ServerOrRoleListDialog.OnRoleSelectListener
                            () {
                        @Override
                        public void onRoleSelected(RoleInfo2 role) {
                            selectedRole = role;
                            roleText.setText(selectedRole.getRoleName());
                            roleText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "okgame_theme_blue")));
                            roleSelected = true;
                        }

                        @Override
                        public void onServerSelected(ServerInfo serverDao) {
                        }
                    }, null, roleList);
                    if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                        listDialog.show();
                    }
                } else {
                    // A null or empty role list gives a toast saying the current server has no
                    // roles.
                    ToastUtils.show(GameSdkManager.getInstance().currentActivity,"当前区服无角色", false);
                }
            }
        }

    }

    /**
     * These static accessors read and write the selections directly without touching the labels or
     * the flags, so a server set here leaves the role row blocked until serverSelected is true.
     */
    static void setSelectedServer(GiftBagRoleSelectDialog dialog, ServerInfo server) {
        dialog.selectedServer = server;
    }

    static ServerInfo getSelectedServer(GiftBagRoleSelectDialog dialog) {
        return dialog.selectedServer;
    }

    static void setSelectedRole(GiftBagRoleSelectDialog dialog, RoleInfo2 role) {
        dialog.selectedRole = role;
    }

    static RoleInfo2 getSelectedRole(GiftBagRoleSelectDialog dialog) {
        return dialog.selectedRole;
    }

    /**
     * onServerSelected fires on each server pick, onConfirm once with both choices before
     * dismissal, and onCancel from the cancel button.
     */
    public interface OnRoleSelectListener {
        void onServerSelected(ServerInfo serverDao);

        void onConfirm(ServerInfo serverDao, RoleInfo2 roleInfo);

        void onCancel();
    }
}
