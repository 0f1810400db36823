/*
 * Handles a server pick for a GiftBagRoleSelectDialog: stores the server, forwards it to the
 * dialog's own roleSelectListener if one is set, and shows the server name in the theme blue. Role
 * picks are ignored.
 */
package com.EldaLio.wight;

import com.EldaLio.api.model.RoleInfo2;
import com.EldaLio.api.model.ServerInfo;
import com.EldaLio.utils.ResourceUtils;

class ServerSelectCallback implements ServerOrRoleListDialog.OnRoleSelectListener {
    final GiftBagRoleSelectDialog dialog;

    ServerSelectCallback(GiftBagRoleSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRoleSelected(RoleInfo2 roleInfo) {

    }

    @Override
    public void onServerSelected(ServerInfo server) {
        GiftBagRoleSelectDialog.setSelectedServer(dialog, server);
        if (dialog.roleSelectListener != null) {
            dialog.roleSelectListener.onServerSelected(server);
        }
        dialog.serverText.setText(GiftBagRoleSelectDialog.getSelectedServer(dialog).getServerName());
        dialog.serverText.setTextColor(dialog.context.getResources().getColor(ResourceUtils.getColorId(dialog.context, "okgame_theme_blue")));
        dialog. serverSelected = true;

        // A role chosen earlier belonged to the previous server, so it is cleared and the
        // placeholder text and grey color return.
        if (dialog.roleSelected) {
            dialog.roleText.setText("请选择角色");
            dialog.roleText.setTextColor(dialog.context.getResources().getColor(ResourceUtils.getColorId(dialog.context, "okgame_light_grey")));
            GiftBagRoleSelectDialog.setSelectedRole(dialog, null);
        }
    }
}
