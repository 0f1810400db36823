/*
 * Handles a role pick for a GiftBagRoleSelectDialog: stores the role on the dialog, shows its name
 * in the theme blue and sets roleSelected, which ServerSelectCallback checks to reset the role on
 * a server change; server picks are ignored.
 */
package com.EldaLio.wight;

import com.EldaLio.api.model.RoleInfo2;
import com.EldaLio.api.model.ServerInfo;
import com.EldaLio.utils.ResourceUtils;

class RoleSelectCallback implements ServerOrRoleListDialog.OnRoleSelectListener {
    final GiftBagRoleSelectDialog dialog;

    RoleSelectCallback(GiftBagRoleSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRoleSelected(RoleInfo2 roleInfo) {
        GiftBagRoleSelectDialog.setSelectedRole(dialog, roleInfo);
        dialog.roleText.setText(GiftBagRoleSelectDialog.getSelectedRole(dialog).getRoleName());
        dialog.roleText.setTextColor(dialog.context.getResources().getColor(ResourceUtils.getColorId(dialog.context, "okgame_theme_blue")));
        dialog.roleSelected = true;

    }


    @Override
    public void onServerSelected(ServerInfo server) {
    }

}
