/*
 * Hosts the account screens in one activity. onCreate reads the "showingType" extra and adds one
 * starting fragment into the host container. Fragments then call back into the activity to set the
 * title, show or hide the back button and account bar, grow or shrink the content area, and
 * register through setFragment. The close button and the hardware back key both check the
 * real-name flags in AppConfig and the tag of the visible fragment before finishing or popping.
 * Before finishing, they report real-name and payment outcomes to GameSdkManager. The grow and
 * shrink animations share mMRlBaseLayoutParams and mMBeginHeight.
 */
package com.EldaLio.module.user.fragment.account;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.AccountBackStackHost;
import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.login.account.ProtocolFragment;
import com.EldaLio.module.payment.fragment.BindAccountLaunchFragment;
import com.EldaLio.module.user.fragment.service.CustomerServiceFragment;
import com.EldaLio.utils.AppInfoUtils;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.ResourceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BaseAccountActivity extends BaseActivity implements AccountBackStackHost {
    private FrameLayout mIvBack,mIvClose;
    private TextView mTvTitle,mTvAccountName,mTvVersion,mTvChangeAccount;
    private LinearLayout mLlAccountNameLayout;
    private RelativeLayout mRlHostParentLayout,mRlContentView;//整个剧中布局

    /**
     * The fragment that last called setFragment. The back button and the back key call popStack on
     * it and then set it to null, so a further press pops nothing until another fragment registers
     * again.
     */
    private BaseFragment backBaseFragment;
    /**
     * True only when the activity was launched straight into the bind-phone page (type 5) or the
     * change-account page (type 8). backKeyClosesActivity returns these flags for the "bindPhone"
     * and "bindAccount" tags, so back finishes the activity instead of popping when that page was
     * the entry point.
     */
    private boolean isBindPhoneLaunch,isBindAccountLaunch;
    private boolean isToChangeAccountFragment = false;

    /**
     * Content layout params and the height they had before growing, both captured by
     * autoLayoutHeightBySubViewHeight. resetViewHeight animates back to mMBeginHeight and then
     * nulls the params, so null means there is nothing to restore.
     */
    private ViewGroup.LayoutParams mMRlBaseLayoutParams = null;
    private int mMBeginHeight;
    /**
     * callPollingByUserType reports only while this is true. backKeyClosesActivity clears it first
     * and sets it again only when a "realNameValidate" fragment is visible.
     */
    private boolean isRealNamePageShowing = false;

    //为true时,实名制开启且未通过实名认证的情况下不允许关闭界面
    public boolean notAllowClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initView();
            FragmentManager fragmentManager = getFragmentManager();
            // A missing extra defaults to 0, which shows the user center. A value outside 0 to 9
            // matches no case and adds no fragment.
            int mainType = getIntent().getIntExtra("showingType", 0);
            notAllowClose = getIntent().getBooleanExtra("notAllowClose",false);
            int hostId = ResourceUtils.getId(this,"l_account_base_fragment_host");
            switch (mainType) {
                case 0:
                    UserCenterFragment userCenterFragment = new UserCenterFragment();
                    addFragmentToAccountActivity(fragmentManager, userCenterFragment, hostId);
                    break;
                case 1:
                    UserInfoFragment2 userInfoFragment = new UserInfoFragment2();
                    addFragmentToAccountActivity(fragmentManager, userInfoFragment, hostId);
                    break;
            case 2:
                BindAccountLaunchFragment mBaf = new BindAccountLaunchFragment();
                addFragmentToAccountActivity(fragmentManager, mBaf, hostId);
                break;
                case 3:
                    CustomerServiceFragment customerServiceFragment = new CustomerServiceFragment();
                    addFragmentToAccountActivity(fragmentManager, customerServiceFragment, hostId);
                    break;
                case 4:
                    FindBackFragment mFindBackFragment = new FindBackFragment();
                    addFragmentToAccountActivity(fragmentManager, mFindBackFragment, hostId);
                    break;
                case 5:
                    // Types 5, 8 and 9 hide the account bar and pass shouldShowBack false, because
                    // the page they add is the first one in the host.
                    hideAccountNameLayout(true);
                    BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("shouldShowBack",false);
                    bindPhoneFragment.setArguments(args);
                    addFragmentToAccountActivity(fragmentManager, bindPhoneFragment, hostId);
                    isBindPhoneLaunch = true;
                    break;
                case 6:
                    ProtocolFragment pf = new ProtocolFragment();
                    int protocolType = getIntent().getIntExtra("protocol_Type",0);
                    Bundle b = new Bundle();
                    b.putInt("protocol_Type",protocolType);
                    pf.setArguments(b);
                    addFragmentToAccountActivity(fragmentManager, pf, hostId);
                    break;
                case 7:
                    GiftBagFragment2 giftBagFragment = new GiftBagFragment2();
                    addFragmentToAccountActivity(fragmentManager, giftBagFragment, hostId);
                    break;
                case 8:
                    hideAccountNameLayout(true);
                    ChangeAccountFragment changeAccountFragment = new ChangeAccountFragment();
                    Bundle bd = new Bundle();
                    bd.putBoolean("shouldShowBack",false);
                    changeAccountFragment.setArguments(bd);
                    addFragmentToAccountActivity(fragmentManager, changeAccountFragment, hostId);
                    isBindAccountLaunch = true;
                    break;
                case 9:
                    // Set here so that leaving the launch real-name page through close or back
                    // reports the result via callPollingByUserType.
                    isRealNamePageShowing = true;
                    hideAccountNameLayout(true);
                    RealNameValidateFragment realNameValidatePage = new RealNameValidateFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("shouldShowBack",false);
                    realNameValidatePage.setArguments(bundle);
                    addFragmentToAccountActivity(fragmentManager, realNameValidatePage, hostId);
                    break;
            }
            // This call is inside the try, so if anything above throws, the activity is never
            // registered with GameSdkManager and the exception is only printed.
            GameSdkManager.getInstance().setAccountActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissCurrentActivity() {
        this.finish();
    }

    /**
     * Runs first in onCreate, so these fields are set before the fragments added there call
     * setTopTitle and the other setters. Every view is found by its resource name through
     * ResourceUtils.
     */
    private void initView() {
        mLlAccountNameLayout = (LinearLayout) this.findViewById(ResourceUtils.getId(this, "l_account_base_account_name_layout"));
        mRlHostParentLayout = (RelativeLayout) this.findViewById(ResourceUtils.getId(this, "id_host_parent_layout"));
        mRlContentView = (RelativeLayout) this.findViewById(ResourceUtils.getId(this,"id_base_account"));
        mTvTitle = (TextView) findViewById(ResourceUtils.getId(this, "l_account_base_title"));
        mTvAccountName = (TextView) findViewById(ResourceUtils.getId(this, "l_account_base_account_name"));
        mTvVersion = (TextView) findViewById(ResourceUtils.getId(this, "l_account_base_version"));
        mIvBack = (FrameLayout) findViewById(ResourceUtils.getId(this, "l_account_base_back"));
        mIvClose = (FrameLayout) findViewById(ResourceUtils.getId(this, "l_account_base_close"));
        //当前账号:账号名
        mTvAccountName.setText("当前账号:" + AppConfig.userAccount);

        // The version label comes from the "okSdkVersion" manifest meta-data. When that is missing
        // or empty, it falls back to the fixed "v7.0" label.
        String okSdkVersion = AppInfoUtils.getMetaData(this.getApplicationContext(), "okSdkVersion");
        if (!TextUtils.isEmpty(okSdkVersion)) {
            mTvVersion.setText("v" + okSdkVersion);
        } else {
            mTvVersion.setText("v7.0");
        }

        mTvChangeAccount = (TextView)findViewById(ResourceUtils.getId(this,"l_account_base_change_account"));
        // The change-account link is wired only when AppConfig.canChangeAccount is set; otherwise
        // it is hidden. setCurrentAccountName hides it again under the same rule.
        if(AppConfig.canChangeAccount){
            mTvChangeAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangeAccountFragment mChangeAccountFragment = new ChangeAccountFragment();
                    Bundle cacheBd = new Bundle();
                    cacheBd.putBoolean("shouldShowBack",true);
                    mChangeAccountFragment.setArguments(cacheBd);
                    // This flag makes backKeyClosesActivity return false on the
                    // "userAttendToChangeAccount" page, so the back key does not finish the
                    // activity there. The replace runs through whichever fragment last called
                    // setFragment.
                    isToChangeAccountFragment = true;
                    backBaseFragment.replaceFragmentToAccountActivity(mChangeAccountFragment,true);
                }
            });
        }else{
            mTvChangeAccount.setVisibility(View.GONE);
        }

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button pops through the registered fragment and clears the reference.
                // The next page must call setFragment before back works again.
                if(backBaseFragment != null){
                    backBaseFragment.popStack();
                    backBaseFragment = null;
                }
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First check: real-name required, not verified and notAllowClose set shows only
                // the tip. The next check shows the tip whenever visitors are also not allowed,
                // whatever notAllowClose is.
                if(AppConfig.realNameRequired && !AppConfig.realNameVerified){
                    if(notAllowClose){
                        DialogUtils.showTipDialog(BaseAccountActivity.this,AppConfig.realNameTip,null,"确定",false);
                        return;
                    }
                }
                if(!AppConfig.realNameVerified && AppConfig.realNameRequired && !AppConfig.visitorAllowed){
                    DialogUtils.showTipDialog(BaseAccountActivity.this,AppConfig.realNameTip,null,"确定",false);
                }else{
                    // A visible "payView" asks for confirmation before closing. Any other page
                    // reports the real-name result, then the payment callback, then finishes.
                    Fragment fragment = getFragmentManager().findFragmentByTag("payView");
                    if(fragment != null && fragment.isVisible()){
                        cancelPayDialog();
                    }else{
                        callPollingByUserType();
                        isToCallbackPayResult();
                        BaseAccountActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * 获取contentView的id值
     *
     * @return
     */
    @Override
    public int getContentViewId() {
        // The layout is resolved by name, like every view id in this class.
        return ResourceUtils.getLayout(this, "l_activity_account_base");
    }

    /**
     * 根据当前显示的Fragment判断返回键是否直接关闭整个界面
     */
    public boolean backKeyClosesActivity(){
        // Tags are tested in a fixed order and the first visible match decides. True makes
        // onKeyDown finish; false lets it go on to the pay-dialog and pop handling. Example: with
        // "payView" visible this returns false, so onKeyDown shows the cancel-pay dialog. A
        // visible "userAttendToChangeAccount" with isToChangeAccountFragment set also returns
        // false, since the else-if chain stops there.
        isRealNamePageShowing = false;
        if(whenFragmentIsShowing("userAttendToChangeAccount")){//切换账号
            if(!isToChangeAccountFragment){
                return true;
            }
        }else if(whenFragmentIsShowing("userAttendToBindPhone")){//绑定手机
            return true;
        }else if(whenFragmentIsShowing("payView")){//支付界面
            return false;
        }else if(whenFragmentIsShowing("customService")){//客服服务
            return true;
        }else if(whenFragmentIsShowing("findBack")){//找回密码
            return true;
        }else if(whenFragmentIsShowing("payWeb")){//支付网页
            return true;
        }else if(whenFragmentIsShowing("unionInfo")){//联运数据
            return true;
        }else if(whenFragmentIsShowing("protocol")){//协议
            return true;
        }else if(whenFragmentIsShowing("bindPhone")){//绑定手机
            return isBindPhoneLaunch;
        }else if(whenFragmentIsShowing("bindAccount")){//绑定账号
            return isBindAccountLaunch;
        }else if(whenFragmentIsShowing("userCenter")){//用户中心
            return true;
        }else if(whenFragmentIsShowing("realNameValidate")){//实名制页面
            isRealNamePageShowing = true;
            // On the real-name page, an unverified user who must verify and is not allowed as a
            // visitor only sees the tip. Otherwise the activity closes only when the back stack is
            // empty, which is the case when that page was the launch page (type 9).
            if(!AppConfig.realNameVerified && AppConfig.realNameRequired && !AppConfig.visitorAllowed){
                DialogUtils.showTipDialog(this,AppConfig.realNameTip,null,"确定",false);
            }else{
                try{
                    int count = getFragmentManager().getBackStackEntryCount();
                    if(count < 1){
                        return true;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * True only when a fragment with the tag is both added and visible; a hidden one does not
     * count.
     */
    private boolean whenFragmentIsShowing(String fragmentTag){
        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentTag);
        if(fragment != null && fragment.isVisible()){
            return true;
        }
        return false;
    }

    /**
     * 监听实体机的返回按钮和&lt;---按钮
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    @Keep
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: the notAllowClose block, a full close chosen by
        // backKeyClosesActivity, the cancel-pay prompt on pay pages, the real-name block, and
        // finally a pop through the registered fragment. When no fragment is registered, the key
        // goes to the default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppConfig.realNameRequired && !AppConfig.realNameVerified && notAllowClose) {//判断是否允许关闭
                DialogUtils.showTipDialog(BaseAccountActivity.this,AppConfig.realNameTip,null,"确定",false);
                return true;
            }

            if(backKeyClosesActivity()){//执行销毁
                isToCallbackPayResult();
                callPollingByUserType();
                this.finish();
                // The activity is already finishing here; super still receives the event.
                return super.onKeyDown(keyCode, event);
            }

            Fragment backFr = getFragmentManager().findFragmentByTag("payWeb");
            Fragment payViewFragment = getFragmentManager().findFragmentByTag("payView");
            if((backFr != null && backFr.isVisible()) || (payViewFragment != null && payViewFragment.isVisible()) ){//支付dialog处理
                cancelPayDialog();
                return true;
            }

            // Returning true consumes the key without popping, so an unverified user cannot leave
            // the current page.
            if(!AppConfig.realNameVerified && AppConfig.realNameRequired && !AppConfig.visitorAllowed){//实名制未完成不可返回
                return true;
            }else{
                callPollingByUserType();
            }
            if (backBaseFragment != null) {
                backBaseFragment.popStack();
                backBaseFragment = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 离开实名制页面时回调实名结果
     */
    public void callPollingByUserType(){
        // Reports only while the real-name page flag is set, with four outcomes. Not verified and
        // login not finished gives notifyLoginComplete(false, 0). Not verified after login gives
        // notifyNotRealName. Verified gives notifyLoginComplete(true, type) before login finishes,
        // or notifyRealNameVerified(type) after.
        if(isRealNamePageShowing){
            if(!AppConfig.realNameVerified){
                if(!AppConfig.loginFinished){
                    GameSdkManager.getInstance().notifyLoginComplete(false,0);
                }else{
                    GameSdkManager.getInstance().notifyNotRealName();
                }
            }else{
                if(!AppConfig.loginFinished){
                    GameSdkManager.getInstance().notifyLoginComplete(true, GameSdkManager.getInstance().getRealNameType());
                }else{
                    GameSdkManager.getInstance().notifyRealNameVerified(GameSdkManager.getInstance().getRealNameType());
                }
            }
        }
    }

    /**
     * Only the confirm listener is given, so the payment callback and finish run only when the
     * user confirms.
     */
    private void cancelPayDialog(){
        DialogUtils.showSingleTip(this, "是否取消支付？", new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirm() {
                isToCallbackPayResult();
                finish();
            }
        });
    }

    /**
     * The flag is cleared before startHeartbeat. The heartbeat therefore starts at most once per
     * set flag, even though close, back, cancel-pay and clickEmptyZoneToHideAll all call this.
     */
    private void isToCallbackPayResult(){
        if(AppConfig.needPayResultCallback){
            AppConfig.needPayResultCallback = false;
            GameSdkManager.getInstance().startHeartbeat();
        }
    }

    /**
     * Finishes after the payment callback, without the real-name checks or callPollingByUserType
     * that the close button and back key run.
     */
    public void clickEmptyZoneToHideAll(View v){
        isToCallbackPayResult();
        finish();
    }

    /**
     * 供Fragment设置当前标题内容,
     *
     * @param title
     */
    public void setTopTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 设置当前登陆账号
     * @param accountName
     */
    public void setCurrentAccountName(String accountName){
        // A null or empty name falls back to AppConfig.userAccount.
        if(!TextUtils.isEmpty(accountName)){
            mTvAccountName.setText("当前账号:" + accountName);
        }else{
            mTvAccountName.setText("当前账号:" + AppConfig.userAccount);
        }
        // A name update re-applies the canChangeAccount rule to the change-account link.
        if(!AppConfig.canChangeAccount){
            mTvChangeAccount.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏账号信息栏
     */
    public void hideAccountNameLayout(boolean isAnim) {
        // The animated path sleeps 100 ms on a new thread and hides the bar in onCompleted on the
        // main thread, where view changes must run. Errors are ignored.
        if(isAnim){
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    try{
                        Thread.sleep(100L);
                    }catch(Exception e){
                    }
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            mLlAccountNameLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
        }else{
            mLlAccountNameLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 显示隐藏的账号单
     */
    public void showAccountNameLayout() {
        mLlAccountNameLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 内部布局高度大于整个布局时,逐步增加内容布局的高度,
     * 最大不超过屏幕高度
     */
    public void autoLayoutHeightBySubViewHeight(final int subViewHeight) {
        // Only grows the layout. It does nothing when subViewHeight is not positive or fits in the
        // host parent. Example: parent 400, sub 550, content 500 gives diff 150, target 650 and
        // step 30. Starting from a layout height of 500, it emits 530, 560, 590, 620 and 650, one
        // every 20 ms. With a 600 px screen, the target becomes 580 and it emits 530, 560, 580.
        if (subViewHeight > 0) {
            int totalViewHeight = 0;
            int screenHeight = -1;
            totalViewHeight = mRlHostParentLayout.getMeasuredHeight();
            if (subViewHeight > totalViewHeight) {
                final int heightDiff = subViewHeight - totalViewHeight;
                int currentViewHeight = mRlContentView.getMeasuredHeight();
                screenHeight = AppInfoUtils.getScreenHeight(this);
                mMRlBaseLayoutParams = mRlContentView.getLayoutParams();
                mMBeginHeight = mMRlBaseLayoutParams.height;
                final int targetHeight = (currentViewHeight + heightDiff);
                // A fifth of the difference, but at least 1, so the loop always advances even for
                // a diff under 5.
                final int step = Math.max(1, heightDiff / 5);
                final int finalScreenHeight = screenHeight;
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        int targetReal = targetHeight;
                        // A target at or above the screen height is capped 20 px below it.
                        if (targetHeight >= finalScreenHeight) {
                            targetReal = finalScreenHeight - 20;
                        }
                        ViewGroup.LayoutParams tmp = mRlContentView.getLayoutParams();
                        while (tmp.height < targetReal) {
                            tmp.height = tmp.height + step;
                            if (tmp.height > targetReal) {
                                tmp.height = targetReal;
                            }
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The same LayoutParams object is emitted each time; onNext on the
                            // main thread re-applies it so the view lays out again.
                            subscriber.onNext(tmp);
                        }
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Object o) {
                                if (o instanceof ViewGroup.LayoutParams) {
                                    mRlContentView.setLayoutParams((ViewGroup.LayoutParams) o);
                                }
                            }
                        });
            }
        }
    }

    public void setBackImageVisibility(boolean isVisibility) {
        if (isVisibility) {
            mIvBack.setVisibility(View.VISIBLE);
        } else {
            mIvBack.setVisibility(View.GONE);
        }
    }

    /**
     * 设置当前显示的Fragment
     *
     * @param baseFragment
     */
    @Override
    public void setFragment(BaseFragment baseFragment) {
        // Fragments call this to become the target of back presses and of the change-account
        // link's replace.
        this.backBaseFragment = baseFragment;
    }

    /**
     * 重新设置内容中内容高度
     */
    public void resetViewHeight() {
        // Does nothing unless a growth stored the params. Example: begin 500, current 650 gives
        // step 30. It emits 620, 590, 560 and 530, breaks without emitting when 500 is reached,
        // and onCompleted sets exactly 500 and clears the params. A height at or below the start
        // is restored at once.
        if (mMRlBaseLayoutParams != null) {
            final int currentHeight = mMRlBaseLayoutParams.height;
            if (currentHeight > mMBeginHeight) {
                final int stepHeight = Math.max(1, (currentHeight - mMBeginHeight) / 5);
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        int h = currentHeight;
                        while (h > mMBeginHeight) {
                            h = h - stepHeight;
                            if (h <= mMBeginHeight) {
                                break;
                            }
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                            }
                            subscriber.onNext(h);
                        }
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                mMRlBaseLayoutParams.height = mMBeginHeight;
                                mRlContentView.setLayoutParams(mMRlBaseLayoutParams);
                                mMRlBaseLayoutParams = null;
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Object o) {
                                if (o != null && o instanceof Integer) {
                                    mMRlBaseLayoutParams.height = (int) o;
                                    mRlContentView.setLayoutParams(mMRlBaseLayoutParams);
                                }
                            }
                        });
            } else {
                mMRlBaseLayoutParams.height = mMBeginHeight;
                mRlContentView.setLayoutParams(mMRlBaseLayoutParams);
                mMRlBaseLayoutParams = null;
            }
        }
    }
}
