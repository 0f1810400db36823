/*
 * Checks that a player-info object or a payment-info object carries every required string field.
 * Each method tests the fields one by one with TextUtils.isEmpty and appends one Chinese prompt
 * line per missing field to a buffer that starts with a header. If anything was missing, it adds a
 * closing request and shows the text to the user: the player check uses a toast, the payment check
 * a dialog. Both return true when a field is missing, so true means the input failed.
 */
package com.EldaLio.utils.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.ToastUtils;

/**
 * 参数校验工具类
 */
public class ParamValidator {

    /**
     * 校验玩家信息参数
     * @return 有参数缺失时返回 true
     */
    public boolean validatePlayerInfo(Activity activity, ExtraDataInfo userInfo) {
        // Example: if only RoleId and Vip are empty, the text becomes the header, two prompt lines
        // and the closing line, and the method returns true.
        boolean isEmpty = false;
        StringBuffer msg = new StringBuffer();
        msg.append("玩家信息接口参数缺失:\n");

        // userInfo must be non-null, because every getter call here would throw on null and
        // nothing catches it.
        if (TextUtils.isEmpty(userInfo.getUserCode())) {
            msg.append("请传入用户编号(UserCode)");
            msg.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(userInfo.getScene_Id())) {
            msg.append("请传入场景id(Scene_Id)");
            msg.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(userInfo.getRoleId())) {
            msg.append("请传入角色id(RoleId)");
            msg.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(userInfo.getRoleName())) {
            msg.append("请传入角色名(RoleName)");
            msg.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(userInfo.getServerId())) {
            msg.append("请传入区服id(ServerId)");
            msg.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(userInfo.getServerName())) {
            msg.append("请传入区服名称(ServerName)");
            msg.append("\n");
            isEmpty = true;
        }
        // Level, Vip, Currency and Balance are strings as well. An empty string counts as missing,
        // so the prompt asks for 0 when the game has no value.
        if (TextUtils.isEmpty(userInfo.getLevel())) {
            msg.append("请传入角色等级(Level),无则传入默认值 0");
            msg.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(userInfo.getVip())) {
            msg.append("请传入vip等级(Vip),无则传入默认值 0");
            msg.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(userInfo.getCurrency())) {
            msg.append("请传入元宝余额(Currency),无则传入默认值 0");
            msg.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(userInfo.getBalance())) {
            msg.append("请传入游戏币余额(Balance),无则传入默认值 0");
            msg.append("\n");
            isEmpty = true;
        }

        // The buffer always holds the header, so the message is shown whenever any field was
        // missing.
        if (isEmpty && !TextUtils.isEmpty(msg.toString())) {
            msg.append("请补全参数后重试");
            ToastUtils.show(activity, msg.toString());
        }
        return isEmpty;
    }

    /**
     * 校验支付信息参数
     * @return 有参数缺失时返回 true
     */
    public boolean validatePaymentInfo(Activity activity, PaymentInfo paymentInfo) {
        // Runs the same checks as validatePlayerInfo except that Scene_Id is not required, and
        // reports through a dialog instead of a toast.
        boolean isEmpty = false;
        StringBuffer sb = new StringBuffer();
        sb.append("充值接口参数缺失:\n ");

        if (TextUtils.isEmpty(paymentInfo.getUserCode())) {
            sb.append("请传入用户编号(UserCode)");
            sb.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getRoleId())) {
            sb.append("请传入角色id(RoleId)");
            sb.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getRoleName())) {
            sb.append("请传入角色名(RoleName)");
            sb.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getServerId())) {
            sb.append("请传入区服id(ServerId)");
            sb.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getServerName())) {
            sb.append("请传入区服名称(ServerName)");
            sb.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getLevel())) {
            sb.append("请传入角色等级(Level),无则传入默认值 0");
            sb.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getVip())) {
            sb.append("请传入vip等级(Vip),无则传入默认值 0");
            sb.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getCurrency())) {
            sb.append("请传入元宝余额(Currency),无则传入默认值 0");
            sb.append("\n");
            isEmpty = true;
        }
        if (TextUtils.isEmpty(paymentInfo.getBalance())) {
            sb.append("请传入游戏币余额(Balance),无则传入默认值 0");
            sb.append("\n");
            isEmpty = true;
        }

        if (isEmpty && !TextUtils.isEmpty(sb.toString())) {
            sb.append("请补全参数后重试");
            DialogUtils.showTwoButtonTip(activity, sb.toString(), null, "确定");
        }
        return isEmpty;
    }
}
