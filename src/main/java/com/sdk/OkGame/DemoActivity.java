/*
 * Sample screen that drives the Lgame SDK from button handlers and forwards every activity
 * lifecycle event to it. onCreate sets up the full-screen window, hands the activity to Lgame, and
 * registers a logout listener and a real-name callback. init(View) initializes the SDK and opens
 * the login dialog only on success. Both login paths store the platform user code in userCode,
 * which getExtraDataInfo and getPaymentInfo copy into role reports and payment requests, so those
 * should run after a successful login. Exit, from either the button or the back key, ends the
 * process only when the SDK reports the tag "exit".
 */
package com.sdk.OkGame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.IPhoneStateCallback;
import com.EldaLio.common.IRealNameCallback;
import com.EldaLio.common.IRealNameCallbackAdapter;
import com.EldaLio.common.IShareCallback;
import com.EldaLio.common.InitListener;
import com.EldaLio.common.Lgame;
import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.common.UserApiListenerInfo;

public class DemoActivity extends Activity {
    /**
     * Passed with gameKey to Lgame.init in init(View); neither value is read anywhere else in this
     * class.
     */
    private String gameId = "YOUR_GAME_ID";//游戏Id
    private String gameKey = "YOUR_GAME_KEY";   //App Key

    /**
     * Written by both loginSuccess callbacks and read by getExtraDataInfo (as role id and user
     * code) and by getPaymentInfo; until a login succeeds it keeps its initial value.
     */
    String userCode = "";
    boolean isHideShareAndPublic = true;//是否隐藏分享和公众号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because Android throws if content
        // has already been added; the fullscreen flag then hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        Lgame.setWelcome(false);
        // Lgame receives the activity here, before any SDK call made from the buttons; later
        // lifecycle events reach it through the overrides at the end of the class.
        Lgame.onCreate(this);
        //控制切换账号。false：显示切换账号  true：隐藏切换账号
        Lgame.closeChangeAccount(false);
        // 登录注销监听接口
        Lgame.setUserListener(new UserApiListenerInfo() {
            // Only the payload "logout" reopens the login dialog; any other value, including null,
            // is ignored, and calling equals on the literal keeps a null payload from throwing.
            @Override
            public void onLogout(Object o) {//登出到登录页面或登录页面错误回调此处
                super.onLogout(o);
                if ("logout".equals((String) o)) {
                    // 弹登录框
                    Lgame.login(DemoActivity.this, new LoginListener() {
                        @Override
                        public void loginSuccess(Object o) {
                            // A null result skips the update and leaves userCode at its previous
                            // value.
                            if (o != null) {
                                LoginMessageInfo data = (LoginMessageInfo) o;
                                String userName = data.getUserName();
                                userCode = data.getUserCode();//获取平台的唯一标识
                                Log.i("ll", "登录结果" + userName + "|uid:" + userCode);
                            }
                        }

                        @Override
                        public void fail(String s) {
                            Toast.makeText(DemoActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        //实名分级回调
        Lgame.isReal(this, new IRealNameCallback() {
            // Both branches only log; this callback is registered once each time the activity is
            // created.
            @Override
            public void realName(String s, int adult) {
                Log.i("实名制", "notRealName: 已绑定，UserCode = " + s + "\nadult = " + adult);
            }

            @Override
            public void notRealName(String s) {
                Log.i("实名制", "notRealName: 未绑定，UserCode = " + s);
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Login is chained inside initSuccess, so it never starts before initialization succeeds; on
     * failure the SDK's message is shown as a toast and login is not attempted.
     */
    public void init(View view) {
        Lgame.init(this, gameId, gameKey, new InitListener() {
            @Override
            public void initSuccess(String msg) {
               Lgame.login(DemoActivity.this, new LoginListener() {
                    @Override
                    public void loginSuccess(Object o) {
                        if (o != null) {
                            LoginMessageInfo data = (LoginMessageInfo) o;
                            String userName = data.getUserName();
                            userCode = data.getUserCode();//获取平台的唯一标识
                            Log.i("ll","登录结果" + userName + "|uid:" + userCode);
                        }
                    }

                    @Override
                    public void fail(String s) {
                        Toast.makeText(DemoActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void fail(String msg) {
                Toast.makeText(DemoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Only asks the SDK to log out; a new login dialog appears only if the SDK then calls the
     * onCreate listener with "logout".
     */
    public void switchAccount(View view) {
        Lgame.logout(this);
    }

    /**
     * Builds the role report sent by createRole, enterGame and levelUp. scene_id comes from the
     * caller, role id and user code are both userCode, role time is the current time in
     * milliseconds as a decimal string, and every other field is a fixed value.
     */
    private ExtraDataInfo getExtraDataInfo(String scene_id) {
        final ExtraDataInfo extraDataInfo = new ExtraDataInfo();
        extraDataInfo.setScene_Id(scene_id);//scene_id: createRole 创建角色; levelUp 玩家升级; enterServer 进入游戏
        extraDataInfo.setProcessId("0");
        extraDataInfo.setRoleId(userCode);                    // 角色 id
        extraDataInfo.setRoleTime(System.currentTimeMillis()+"");
        extraDataInfo.setRoleName("123");                  // 角色名字
        extraDataInfo.setServerId("123");                   //服务器id
        extraDataInfo.setServerName("123");                 //服务器名字
        extraDataInfo.setLevel("11");                     //角色等级
        extraDataInfo.setBalance("12");                   //游戏中帐户的余额
        extraDataInfo.setVip("1");                         //vip等级
        extraDataInfo.setCurrency("123"); //货币
        extraDataInfo.setPower("0"); //角色的战力
        extraDataInfo.setUserCode(userCode);
        return extraDataInfo;
    }

    /**
     * 上报给服务器的数据
     */
    public void createRole(View view) {
        // Uses the same report builder as enterGame and levelUp; only the scene id differs, and
        // here it is "createRole".
        Lgame.setExtraData(DemoActivity.this, getExtraDataInfo("createRole"));    //上报角色数据
    }

    /**
     * 上报给服务器的数据
     */
    public void enterGame(View view) {
        // Scene id "enterServer"; all other report fields match createRole.
        Lgame.setExtraData(DemoActivity.this, getExtraDataInfo("enterServer"));    //上报角色数据
    }

    /**
     * 上报给服务器的数据
     */
    public void levelUp(View view) {
        // Scene id "levelUp"; every other field comes from getExtraDataInfo unchanged.
        Lgame.setExtraData(DemoActivity.this, getExtraDataInfo("levelUp"));    //上报角色数据
    }

    public void fetchRealNameStatus(View view) {
        // Each override calls super first, so the adapter's own handling runs before the log line.
        Lgame.fetchRealNameStatus(DemoActivity.this,new IRealNameCallbackAdapter() {
            @Override
            public void notRealName(final String userCode) {
                super.notRealName(userCode);
                Log.i("获取实名状态", "notRealName: 未实名");
            }

            @Override
            public void realName(String userCode, int adult) {
                super.realName(userCode, adult);
                // adult 0 is logged as adult and 1 as minor; any other value falls through both
                // branches and logs nothing.
                if (adult == 0) {
                    Log.i("获取实名状态", "realName: 已实名，已成年");

                } else if (adult == 1) {
                    Log.i("获取实名状态", "realName: 已实名，未成年");
                }
            }

            @Override
            public void fetchRealNameStatusError(String errorMsg) {
                super.fetchRealNameStatusError(errorMsg);
                Log.i("获取实名状态", "fetchRealNameStatusError: 获取实名状态出错");
            }
        });
    }

    public void showRealNamePage(View view) {
        // Uses the same adapter callbacks as fetchRealNameStatus; the log tags tell the two flows
        // apart.
        Lgame.showRealNamePage(DemoActivity.this, "",new IRealNameCallbackAdapter() {

            @Override
            public void notRealName(String userCode) {
                super.notRealName(userCode);
                Log.i("跳转实名界面", "notRealName: 未实名");
            }

            @Override
            public void realName(String userCode, int adult) {
                super.realName(userCode, adult);
                if (adult == 0) {
                    Log.i("跳转实名界面", "realName: 已实名，已成年");

                } else if (adult == 1) {
                    Log.i("跳转实名界面", "realName: 已实名，未成年");
                }
            }

            @Override
            public void fetchRealNameStatusError(String errorMsg) {
                super.fetchRealNameStatusError(errorMsg);
                Log.i("跳转实名界面", "fetchRealNameStatusError: 获取实名状态出错");
            }
        });
    }

    private PaymentInfo getPaymentInfo(String productId) {
        // The bill number is the current time in milliseconds as a decimal string (for example,
        // 12345 becomes "12345"), so calls made in different milliseconds get different numbers.
        String bid = String.valueOf(System.currentTimeMillis());
        PaymentInfo payInfo = new PaymentInfo();
        payInfo.setBillNo(bid);             ///< 订单号 , 游戏生成的一个唯一的订单号，用来标示这个订单
        payInfo.setProductId(productId);            // 产品ID(购买道具id)
        payInfo.setExtraInfo("扩展信息");                ///< 扩展信息
        payInfo.setServerName("区服名");                 // 游戏服务器名称
        payInfo.setServerId("456");                    // 游戏服务器ID
        payInfo.setRoleName("角色名");                 // 游戏角色名称
        payInfo.setRoleId("123");                      // 游戏角色ID
        payInfo.setLevel("1");                         // 角色等级
        payInfo.setBalance("0");                       // 游戏虚拟币剩余余额
        payInfo.setCurrency("0");                 // 货币
        payInfo.setVip("0");                           // vip等级
        payInfo.setPartyName("无"); //角色的工会名称
        // This is the only field taken from login; the role and server values are fixed and differ
        // from those in getExtraDataInfo.
        payInfo.setUserCode(userCode);
        return payInfo;
    }

    public void payWithOneFen(View view) {
        // payWithOneFen and payWithOneYuan differ only in the product id they pass to
        // getPaymentInfo.
        Lgame.payment(DemoActivity.this, getPaymentInfo("com.ceshi.001rmb"));
    }

    public void payWithOneYuan(View view) {
        Lgame.payment(DemoActivity.this, getPaymentInfo("com.ceshi.1rmb"));
    }

    public void share(View view) {
        Lgame.share(DemoActivity.this, new IShareCallback() {
            /** 分享回调 **/
            @Override
            public void shared(Type type) {
                // Only the five listed share types produce a toast; any other constant of Type
                // falls through silently.
                switch (type) {
                    case QQ:
                        Toast.makeText(DemoActivity.this, "调起QQ分享后返回", Toast.LENGTH_SHORT).show();
                        break;
                    case QQZone:
                        Toast.makeText(DemoActivity.this, "调起QQ空间分享后返回", Toast.LENGTH_SHORT).show();
                        break;
                    case WeChat:
                        Toast.makeText(DemoActivity.this, "调起微信好友分享后返回", Toast.LENGTH_SHORT).show();
                        break;
                    case Moments:
                        Toast.makeText(DemoActivity.this, "调起微信朋友圈分享后返回", Toast.LENGTH_SHORT).show();
                        break;
                    case WeiBo:
                        Toast.makeText(DemoActivity.this, "调起新浪微博分享后返回", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    public void publicAccount(View view) {
        Lgame.wxPublicAccount(DemoActivity.this);
    }

    public void isBindPhone(View view) {
        // The toast text follows the bound flag: true shows the bound message and false shows the
        // unbound one.
        Lgame.isBindPhone(DemoActivity.this, new IPhoneStateCallback() {
            @Override
            public void hadBindPhone(boolean bound) {
                Log.i("绑定手机", "hadBindPhone: " + bound);
                Toast.makeText(DemoActivity.this, bound ? "已绑定手机" : "未绑定手机", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void exitGame(View view) {
        // The process ends only when the SDK reports the tag "exit": the activity finishes, then
        // the process is killed and System.exit is called. Any other tag, and any failure, leave
        // the app running.
        Lgame.exit(DemoActivity.this, new ExitListener() {
            @Override
            public void ExitSuccess(String tag) {
                if ("exit".equals(tag)) {
                    DemoActivity.this.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }

            @Override
            public void fail(String s) {

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never finishes the
        // activity; closing happens only through the exit callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Lgame.exit(DemoActivity.this, new ExitListener() {
                @Override
                public void ExitSuccess(String tag) {
                    if ("exit".equals(tag)) {
                        DemoActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }

                @Override
                public void fail(String s) {

                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then passes the same event to Lgame.
        Lgame.onStart(DemoActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Lgame.onRestart(DemoActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Lgame.onResume(DemoActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Lgame.onPause(DemoActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Lgame.onStop(DemoActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lgame.onDestroy(DemoActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lgame receives only the intent here, without the activity.
        Lgame.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Lgame.onActivityResult(DemoActivity.this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Lgame.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Unlike the other overrides, this one lets Lgame see the permission result before super
        // does.
        Lgame.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
