package com.EldaLio.wight;

import com.EldaLio.api.model.AccountList;
import com.EldaLio.api.model.RoleInfo;
import com.EldaLio.utils.ViewResourceUtils;

class RoleSelectCallback implements ServerOrRoleListDialog.OnRoleSelectListener {
    final GiftBagRoleSelectDialog dialog;

    RoleSelectCallback(GiftBagRoleSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRoleSelected(RoleInfo roleInfo) {
        // roleInfo must be non-null, because its name is read back right after storing.
        // roleSelected tells a later server change that this role must be cleared.
        GiftBagRoleSelectDialog.setSelectedRole(dialog, roleInfo);
        dialog.roleText.setText(GiftBagRoleSelectDialog.getSelectedRole(dialog).getName());
        dialog.roleText.setTextColor(dialog.context.getResources().getColor(ViewResourceUtils.getColorId(dialog.context, "okgame_theme_blue")));
        dialog.roleSelected = true;

    }


    @Override
    public void onServerSelected(AccountList accountList) {
    }

}
