/*
 * Shows a draggable floating ball as an application window on the current activity's
 * WindowManager. Touches on the inflated content view move that window. On release a tap opens the
 * account screen, a drop inside the top hide zone (an overlay added during drags) offers to hide
 * the ball, and otherwise the ball glides to the nearer side in three background-timed phases
 * whose steps are applied on the main thread. A FloatHandler message sent 3000 ms after the last
 * release spins the icon and collapses it into a narrow edge tab, and the next touch expands it
 * again. Scale-and-spin animations hide and show the whole ball, guarded by the hidden flag.
 */
package com.EldaLio.module.point;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldaLio.config.AppConfig;
import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.AppInfoUtils;
import com.EldaLio.utils.DialogUtils;
import com.EldaLio.utils.LogUtils;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.wight.BadgeView;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FloatView extends FrameLayout implements View.OnTouchListener {

    private Context context;
    private boolean ready = false;
    private WindowManager windowManager;
    private FrameLayout contentLayout;
    private WindowManager.LayoutParams layoutParams;

    /**
     * 浮点图标
     */
    private ImageView iconView;

    /**
     * 自定义控件
     */
    private BadgeView badge;

    /**
     * Badge drawn on iconView; refreshed after each change of the icon's image or size.
     */
    private BadgeView iconBadge;

    /**
     * 浮点是否已进入指定的拖动区域
     */
    private boolean inHideZone;

    /**
     * Both re-read in onConfigurationChanged; screenWidth / 2 decides the docking side on release,
     * and screenWidth is the right-hand docking target.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * 浮点是否停靠在右边
     */
    private boolean onRightSide;
    /**
     * Finger offset inside the content view at touch-down; subtracting it from the raw position
     * keeps the grabbed point under the finger, and it is the reference for the 4 px drag
     * threshold.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Set once a move passes the threshold and cleared on the next touch-down; the long-press
     * listener reads it so a drag never opens the float menu.
     */
    private boolean dragged;
    /**
     * True only while an auto-hide message is queued; the handler acts only if it is still true,
     * so a message arriving after cancelHide does nothing.
     */
    private boolean autoHidePending;

    /**
     * 本次触摸是否移动过浮点
     */
    private boolean moveStarted = false;

    /**
     * 浮点是否已收缩到边缘，需要恢复布局
     */
    private boolean needsLayoutReset = false;
    /**
     * 浮点首次显示
     */
    private boolean firstShow = true;

    //消息处理
    private FloatHandler handler = null;

    /**
     * MSG_RESTORE, when received, only clears firstShow.
     */
    private final int MSG_AUTO_HIDE = 100;
    private final int MSG_RESTORE = 101;

    /**
     * Holds the view through a WeakReference, so a delayed message does not keep the view
     * reachable; messages for a collected view are dropped.
     */
    static class FloatHandler extends Handler {

        private WeakReference<FloatView> owner;

        public FloatHandler(FloatView view) {
            if (owner == null) {
                owner = new WeakReference<>(view);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            final FloatView view = owner.get();
            if (view != null) {
                if (msg.what == view.MSG_AUTO_HIDE) {
                    // Auto-hide collapse: spin the icon once while sliding it slideDistance
                    // outward, then shrink the layout to a side tab.
                    if (view.autoHidePending) {
                        view.autoHidePending = false;

                        view.bounceAnimSet = new AnimatorSet();
                        view.rotateAnimator = ObjectAnimator.ofFloat(view.iconView, "rotation", 0, 360);
                        // The FloatView's own translationX is the start and return point of the
                        // icon slide; on the right the icon slides in the positive direction, on
                        // the left in the negative.
                        view.baseTranslationX = view.getTranslationX();
                        if (view.onRightSide) {
                            view.slideAnimator = ObjectAnimator.ofFloat(view.iconView, "translationX", view.baseTranslationX, view.slideDistance);
                        } else {
                            view.slideAnimator = ObjectAnimator.ofFloat(view.iconView, "translationX", view.baseTranslationX, -view.slideDistance);
                        }
                        view.bounceAnimSet.playTogether(view.rotateAnimator, view.slideAnimator);
                        view.bounceAnimSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // After the 250 ms spin-out the icon slides back, the content
                                // becomes 50 dp tall and wrap-content wide (-2), and the icon
                                // becomes 25 dp wide and full height (-1), pinned to the docking
                                // side with a side-specific image, leaving only a narrow tab.
                                if (view.onRightSide) {
                                    ObjectAnimator mSlideAnimator = ObjectAnimator.ofFloat(view.iconView, "translationX", view.slideDistance, view.baseTranslationX);
                                    mSlideAnimator.start();

                                    LayoutParams contentLayoutParams = (LayoutParams) view.contentLayout.getLayoutParams();
                                    contentLayoutParams.height = view.dpToPx(view.context, 50);
                                    contentLayoutParams.width = -2;
                                    view.contentLayout.setLayoutParams(contentLayoutParams);

                                    LayoutParams layoutParams = (LayoutParams) view.iconView.getLayoutParams();
                                    layoutParams.height = -1;
                                    layoutParams.width = view.dpToPx(view.context, 25);
                                    layoutParams.gravity = Gravity.RIGHT;
                                    view.iconView.setLayoutParams(layoutParams);
                                    view.iconView.setImageResource(ResourceUtils.getDrawableId(view.context, "l_float_right"));
                                    view.iconBadge.refresh();
                                } else {
                                    ObjectAnimator mSlideAnimator = ObjectAnimator.ofFloat(view.iconView, "translationX", -view.slideDistance, view.baseTranslationX);
                                    mSlideAnimator.start();

                                    LayoutParams contentLayoutParams = (LayoutParams) view.contentLayout.getLayoutParams();
                                    contentLayoutParams.height = view.dpToPx(view.context, 50);
                                    contentLayoutParams.width = -2;
                                    view.contentLayout.setLayoutParams(contentLayoutParams);

                                    LayoutParams layoutParams = (LayoutParams) view.iconView.getLayoutParams();
                                    layoutParams.height = -1;
                                    layoutParams.width = view.dpToPx(view.context, 25);
                                    layoutParams.gravity = Gravity.LEFT;
                                    view.iconView.setLayoutParams(layoutParams);
                                    view.iconView.setImageResource(ResourceUtils.getDrawableId(view.context, "l_float_left"));
                                    view.iconBadge.refresh();
                                }

                                view.bounceAnimSet = null;
                                view.rotateAnimator = null;
                                view.slideAnimator = null;
                                // Tells the next drag to restore the full 50x50 dp layout before
                                // moving.
                                view.needsLayoutReset = true;
                            }
                        });
                        view.bounceAnimSet.setDuration(250).start();
                    }
                } else if (msg.what == view.MSG_RESTORE) {
                    view.firstShow = false;
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * 浮点收缩到边缘的动画
     */
    private AnimatorSet bounceAnimSet;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator slideAnimator;
    /**
     * Captured fresh at each collapse, so the icon returns to wherever the view was translated.
     */
    private float baseTranslationX;
    /**
     * Starts as 55 dp and is converted to pixels once, at the end of initWindow; every later use
     * (collapse slide, docking bounds) is in pixels, e.g. 55 dp at density 2 gives (int)(110 +
     * 0.5) = 110 px.
     */
    private float slideDistance = 55.0f;

    /**
     * 浮点是否已隐藏
     */
    private boolean hidden = false;

    /**
     * 动画执行时间
     */
    private int animDuration = 200;

    /**
     * 隐藏悬浮窗布局 和提示文本
     */
    private WindowManager.LayoutParams hideLayoutParams;
    private View hideLayout;
    private ImageView hideImage;
    private TextView hideText;

    /**
     * Width and measured height are copied from the hide overlay on each drag; hideZoneOffset
     * stays 0 until a drag finds that size still 0, and then becomes 55 dp.
     */
    private int hideLayoutWidth = 0;
    private int hideLayoutHeight;
    private int hideLayoutHeightMeasured = 0;
    private int hideZoneOffset = 0;

    /**
     * 拖到区域和悬浮窗距离
     */
    private int hideZoneX = 0;

    /**
     * 松手后是否隐藏浮点
     */
    private boolean canHide = false;

    /**
     * 隐藏悬浮窗布局是否显示
     */
    private boolean hideViewAdded = false;

    /**
     * 非表示動作の有効フラグ
     */
    private boolean hideEnabled = true;

    /**
     * Docking speed: stepToEdge moves stepPx (8) px per stepDelay (3) ms, while stepInward and
     * stepFinal move slowStepPx (3) px per slowStepDelay (4) ms around a point edgeGap (20) px
     * inside the edge; onDropped raises stepDelay to 8 while the hide dialog is open.
     */
    private int stepDelay = 3;
    private int slowStepDelay = 4;
    private int stepPx = 8;
    private int edgeGap = 20;
    private int slowStepPx = 3;

    /**
     * Order matters: the handler must exist before initWindow, which ends by scheduling the
     * auto-hide, and initHideLayout needs the context and screenWidth that initWindow sets.
     */
    public FloatView(Context context) {
        super(context);

        handler = new FloatHandler(this);
        initWindow(context);
        initHideLayout();

    }

    /**
     * 隐藏布局
     */
    private void initHideLayout() {

        // Builds the top-centred overlay shown during drags; it is only created here and is
        // attached by attachHideView.
        hideLayoutHeight = dpToPx(context, 120);

        hideLayoutParams = new WindowManager.LayoutParams();
        hideLayoutParams.height = hideLayoutHeight;
        // Three fifths of the screen width, e.g. 1080 px gives 648 px.
        hideLayoutParams.width = screenWidth * 3 / 5;
        hideLayoutParams.format = PixelFormat.TRANSLUCENT;
        hideLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        hideLayoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        hideLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        hideLayoutParams.horizontalWeight = 2.0F;

        // Inflated only once; later calls reuse the existing overlay views.
        if (hideLayout == null) {
            hideLayout = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_hide_float_layout"), null);
            hideImage = (ImageView) hideLayout.findViewById(ResourceUtils.getId(context, "l_hide_float_img"));
            hideText = (TextView) hideLayout.findViewById(ResourceUtils.getId(context, "l_hide_float_text"));
        }
    }

    /**
     * 初始化浮点并添加到窗口
     */
    private void initWindow(Context context) {

        // Stores the context, reads the screen size, adds the ball window at the top left and
        // starts the auto-hide timer.
        this.context = context;

        // The window belongs to whichever activity GameSdkManager currently tracks, so
        // currentActivity must be non-null when the ball is constructed.
        windowManager = GameSdkManager.getInstance().currentActivity.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the activity underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        layoutParams.x = 0;
        // Starts against the left edge, 25 dp from the top.
        layoutParams.y = AppInfoUtils.dpToPx(context, 25);
        // 尺寸
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The content is added as a child before the window is added, so it is measured and shown
        // with it.
        addView(createContentView(context));

        // A failed window add is only logged; construction continues and the auto-hide is still
        // scheduled.
        try {
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            //添加失败处理
            LogUtils.log("7.1.1版本，权限不足 " + e);
        }

        scheduleHide();

        // Converts slideDistance from dp to px; this must run only once, and initWindow is called
        // only from the constructor.
        slideDistance = dpToPx(context, slideDistance);
    }

    private void scheduleHide() {

        // Clearing first leaves at most one auto-hide message queued, so each call restarts the
        // full delay.
        cancelHide();
        autoHidePending = true;
        // The icon shrinks after 3000 ms without a new touch.
        handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000L);

    }

    private void cancelHide() {

        // removeCallbacksAndMessages(null) clears every message of this handler, MSG_RESTORE
        // included.
        autoHidePending = false;
        //清除handler所有的消息和回调
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

        // Re-reads the screen size for the new orientation; a right-docked ball is moved to the
        // new screenWidth so it stays on the right, while a left-docked ball keeps its x and y.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int x = layoutParams.x;
        int y = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT://竖向
                if (onRightSide) {

                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                if (onRightSide) {

                    layoutParams.x = screenWidth;
                    layoutParams.y = y;
                } else {
                    layoutParams.x = x;
                    layoutParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_UNDEFINED: //未知方向
                break;
            default:
                break;
        }
        // Applied for every orientation, including undefined, even when nothing changed.
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 创建视图
     */
    private View createContentView(final Context context) {

        // Inflates the ball, finds the content frame and icon, attaches the badge, docks the
        // content to the left (onRightSide is still false here) and wires the touch and long-press
        // handling.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "l_float_view"), null);

        contentLayout = (FrameLayout) view.findViewById(ResourceUtils.getId(context, "l_fl_view"));
        // 初始化组件
        iconView = (ImageView) view.findViewById(ResourceUtils.getId(context, "l_float_view_icon_imageView"));
        iconBadge = new BadgeView(context, iconView);
        iconBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        iconBadge.setTextSize(7);
        iconBadge.refresh();

        setDockSide(onRightSide);
        // Touches are delivered on the inflated view, so getX/getY in onTouch are relative to it
        // and getRawX/getRawY to the screen.
        view.setOnTouchListener(this);
        // A long press that has not dragged opens the float menu; its release then opens nothing
        // else (onTouch checks isFloatMenuShowing).
        view.setOnLongClickListener(v -> {
            if (!dragged) {
                DialogUtils.showFloatMenu(GameSdkManager.getInstance().currentActivity, new DialogUtils.FloatMenuListener() {
                    @Override public void onAccount() { openAccountInfo(); }
                    @Override public void onGiftBag() { openGiftBag(); }
                    @Override public void onCustomService() { openCustomerService(); }
                    @Override public void onExit() { logout(); }
                    @Override public void onDismiss() { }
                });
            }
            return true;
        });
        view.setOnClickListener(null);

        // Measured with unspecified specs so it has a size before the window lays it out.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view;
    }

    /**
     * dp 转 px
     */
    private int dpToPx(Context context, float dpVale) {
        // Rounds to the nearest pixel, e.g. 50 dp at density 2.75 gives (int)(137.5 + 0.5) = 138;
        // without a context it returns 0.
        if (context == null) {
            return 0;
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpVale * scale + 0.5F);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Raw screen coordinates position the window; view-relative ones are only used for the
        // offset and the threshold.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Touch-down stops the auto-hide and restores the full-size icon, so a collapsed
                // tab expands as soon as it is pressed.
                cancelHide();
                touchDownX = event.getX();
                touchDownY = event.getY();
                this.resetLayout();
                iconView.setImageResource(ResourceUtils.getDrawableId(context, "l_float_img"));
                dragged = false;
                this.moveStarted = false;

                break;
            case MotionEvent.ACTION_MOVE:
                float translateX = event.getX();
                float translateY = event.getY();

                // Moves of 4 px or less on both axes count as a tap, so a slightly shaky press
                // still opens the account screen.
                if ((Math.abs(this.touchDownX - translateX) > 4.0F
                        || Math.abs(this.touchDownY - translateY) > 4.0F)) {

                    // Consumes the flag set when the handler collapsed the ball.
                    if (needsLayoutReset) {
                        needsLayoutReset = false;
                        resetLayout();

                    }

                    this.dragged = true;

                    // Window position is the raw finger position minus the grab offset, e.g. a
                    // finger at raw (600, 900) grabbed 30, 40 into the ball puts the window at
                    // (570, 860).
                    layoutParams.x = (int) (x - touchDownX);
                    layoutParams.y = (int) (y - touchDownY);

                    windowManager.updateViewLayout(this, layoutParams);

                    this.moveStarted = true;
                    // 处理拖到区域视图
                    this.attachHideView();

                    // 更新拖到区域的状态
                    this.updateHideZone((float) this.layoutParams.x, (float) this.layoutParams.y);

                }

                break;
            case MotionEvent.ACTION_UP:
                // The half-screen line picks the side: with screenWidth 1080, x of 540 or more
                // docks right and anything less docks left.
                if (layoutParams.x >= (screenWidth / 2)) {
                    onRightSide = true;
                } else if (layoutParams.x < (screenWidth / 2)) {
                    onRightSide = false;
                }

                // Every release restarts the auto-hide timer.
                scheduleHide();
                //点击游戏屏幕，弹出 个人中心
                if (!this.moveStarted && !DialogUtils.isFloatMenuShowing()) {
                    // A tap opens the account center, and animateHide then cancels the timer just
                    // started, so the ball stays hidden until revealFloat.
                    openAccountCenter();
                    animateHide();
                }

                //移动放掉了浮点超出到选择弹出框内
                //移动放掉了浮点超出到可移动屏幕
                if (moveStarted) {
                    // onDropped runs first so a drop in the zone starts hiding and removes the
                    // overlay; docking still runs afterwards.
                    this.onDropped(layoutParams.x, layoutParams.y);
                    dockToEdge();
                }

                // Cleared so the next gesture starts from a clean state.
                this.moveStarted = false;
                this.touchDownY = 0;
                this.touchDownX = 0;

                break;
        }
        // Returning false lets the view's own touch handling continue, which is what produces the
        // long-click.
        return false;
    }

    /**
     * 动作 -> 隐藏悬浮窗
     */
    private void animateHide() {

        // The hidden flag makes repeated calls no-ops; the timer is cancelled so the collapse
        // animation cannot start on a ball that is hidden.
        if (!hidden) {
            cancelHide();
            hidden = true;
            ObjectAnimator mScaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.0F, 0.0F);
            ObjectAnimator mScaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.0F, 0.0F);
            ObjectAnimator mRotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0.0F, 360.0F);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(new Animator[]{mScaleXAnimator, mScaleYAnimator, mRotationAnimator});
            // Shrinks to scale 0 while spinning once over animDuration (200 ms).
            mAnimatorSet.setDuration((long) animDuration).start();
            // A background thread sleeps for the animation length so that GONE is applied on the
            // main thread only after the scale reaches 0, unless the ball was shown again meanwhile.
            Observable.create((Observable.OnSubscribe) (o) -> {
                // 等待动画结束
                try {
                    Thread.sleep(animDuration);
                } catch (InterruptedException e) {
                }
                ((Subscriber) o).onCompleted();
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

                @Override
                public void onCompleted() {
                    if (hidden) {
                        setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onNext(Object o) {
                }
            });

        }
    }

    /**
     * 动画 -> 显示悬浮窗
     */
    private void animateShow() {

        // Only acts on a hidden ball; the full-size layout is restored first because the ball may
        // have been hidden while collapsed.
        if (hidden) {

            hidden = false;
            resetLayout();
            iconView.setImageResource(ResourceUtils.getDrawableId(context, "l_float_img"));

            // Made visible before the scale-up starts so the animation can be seen.
            setVisibility(View.VISIBLE);

            // A shown ball collapses again after the usual delay.
            scheduleHide();

            ObjectAnimator mScaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.0F, 1.0F);
            ObjectAnimator mScaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.0F, 1.0F);
            ObjectAnimator mRotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 360.0F, 0.0F);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(new Animator[]{mScaleXAnimator, mScaleYAnimator, mRotationAnimator});
            mAnimatorSet.setDuration((long) animDuration);
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.VISIBLE);
                }
            });
            mAnimatorSet.start();
        }
    }


    /**
     * 更新有关拖到区域的信息。 同样用来判断是否释放浮点区域。
     */
    private void updateHideZone(float xPosition, float yPosition) {

        // Sizes come from the overlay's last measure, which stays 0 until the window manager has
        // laid it out, so the zone test is skipped until then.
        hideLayoutHeightMeasured = hideLayout.getMeasuredHeight();

        hideLayoutWidth = hideLayout.getMeasuredWidth();

        if (hideLayoutWidth != 0 && hideLayoutHeightMeasured != 0) {

            // Zone bounds are centred horizontally, e.g. screenWidth 1080 and width 648 give left
            // 216 and right 864.
            int left = screenWidth / 2 - hideLayoutWidth / 2;
            int right = screenWidth / 2 + hideLayoutWidth / 2;

            this.hideZoneX = (int) (this.hideZoneOffset + xPosition);

            // In the zone when window y is at most hideLayoutHeight and the shifted x lies between
            // the bounds; the style and canHide change only when this crosses, once per entry or
            // exit.
            if (yPosition <= hideLayoutHeight && this.hideZoneX >= left && this.hideZoneX <= right) {
                //隐藏
                if (!this.inHideZone) {
                    //浮点进入隐藏区域时的样式
                    hideImage.setImageResource(ResourceUtils.getDrawableId(context, "l_hide_float_selected"));
                    hideText.setText("释放隐藏浮点");
                    hideText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "okgame_hide_float_color")));
                    this.inHideZone = true;
                    // canHide keeps its last value until the next crossing and is read by
                    // onDropped on release.
                    canHide = true;
                }
            } else if (this.inHideZone) {
                //不隐藏
                //浮点离开隐藏区域时的样式
                hideImage.setImageResource(ResourceUtils.getDrawableId(context, "l_hide_float_normal"));
                hideText.setText("拖动到此隐藏浮点");
                hideText.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "okgame_light_black")));
                this.inHideZone = false;
                canHide = false;
            }
        } else {
            // Half of 110 dp, e.g. 138 px at density 2.5 (137.5 + 0.5).
            this.hideZoneOffset = this.dpToPx(context, 110f / 2);
        }

    }


    /**
     * Adds the zone overlay on the first qualifying move of a drag; hideViewAdded keeps it to one
     * add until onDropped removes it, and hideEnabled is false after dismiss until revealFloat.
     */
    private void attachHideView() {

        if (!this.hideViewAdded && hideEnabled) {
            //添加隐藏窗口
            windowManager.addView(this.hideLayout, hideLayoutParams);
            this.hideViewAdded = true;
        }

    }


    /**
     * 浮点放手 检测是否超出 doc区域
     */
    public void onDropped(int xPosition, int yPosition) {

        // A drop inside the zone hides the ball and opens a dialog asking whether to keep it
        // hidden.
        if (canHide) {
            cancelHide();
            //弹出选择框弹出时 关闭弹出框
            if (DialogUtils.isFloatMenuShowing()) {
                DialogUtils.dismissFloatMenu();
            }

            animateHide();
            // Slows the docking glide that onTouch starts right after this call; both dialog
            // outcomes set it back to 3.
            stepDelay = 8;

            DialogUtils.showHideFloatView(GameSdkManager.getInstance().currentActivity, new DialogUtils.HideFloatListener() {

                @Override
                public void onCancel() {
                    // Cancel brings the ball back at a third of the zone height (40 dp for 120 dp)
                    // and shows it again.
                    layoutParams.y = (hideLayoutHeight / 3);
                    windowManager.updateViewLayout(FloatView.this, layoutParams);

                    animateShow();
                    stepDelay = 3;
                }

                @Override
                public void onConfirm() {

                    // Confirm clears floatEnabled, which makes revealFloat do nothing until it is
                    // set again, and keeps the ball hidden.
                    AppConfig.floatEnabled = false;
                    layoutParams.y = (hideLayoutHeight / 3);
                    windowManager.updateViewLayout(FloatView.this, layoutParams);

                    animateHide();
                    stepDelay = 3;
                }

            });
        }

        // The overlay is removed on every drop, inside the zone or not.
        if (hideViewAdded && hideEnabled) {
            //移除隐藏窗口
            windowManager.removeView(this.hideLayout);
            this.hideViewAdded = false;
        }
    }

    /**
     * 处理该布局和右侧按钮内容布局吸附的动画效果
     */
    private void dockToEdge() {

        // Runs the three glide phases one after another: each loops on a new background thread,
        // changing layoutParams and emitting one tick per step, while ticks and completion are
        // observed on the main thread, where updateViewLayout applies each step and onCompleted
        // starts the next phase.
        Observable.create((Observable.OnSubscribe) (o) -> {
            stepToEdge((Subscriber) o);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                settleInward();
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.log("浮点执行动画出错，错误：" + throwable.getMessage());
            }

            @Override
            public void onNext(Object o) {
                windowManager.updateViewLayout(FloatView.this, layoutParams);
            }
        });
    }

    /**
     * 动作 - 第一步寻找靠边
     */
    private void stepToEdge(Subscriber subscriber) {

        // Phase one: fast slide to the edge while nudging y down near the top, e.g. from x 700
        // with screenWidth 1080 and slideDistance 110 it takes 34 steps of 8 px to reach 972 ≥
        // 970, about 102 ms of sleeping.
        if (onRightSide) {

            while (layoutParams.x < (screenWidth - slideDistance)) {

                layoutParams.x = layoutParams.x + stepPx;
                //纵向位置逐步下移，不低于隐藏布局高度的三分之一
                if (layoutParams.y <= (this.hideLayoutHeight / 3)) {
                    // Each step adds a twentieth of a third of the zone height, e.g. 330 / 3 / 20
                    // = 5 px, while y is at most 110.
                    layoutParams.y = layoutParams.y + (hideLayoutHeight / 3 / 20);
                }

                try {
                    Thread.sleep(stepDelay);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            // Ends with y at least a third of the zone height.
            if (layoutParams.y <= (hideLayoutHeight / 3)) {
                layoutParams.y = (hideLayoutHeight / 3);
            }
            subscriber.onCompleted();

        } else {

            // Steps of 8 can pass zero, so the left glide may stop slightly below 0, e.g. from 5
            // it ends at -3.
            while (layoutParams.x > 0) {

                layoutParams.x = layoutParams.x - stepPx;
                //纵向位置逐步下移，不低于隐藏布局高度的三分之一
                if (layoutParams.y <= (hideLayoutHeight / 3)) {
                    layoutParams.y = layoutParams.y + (hideLayoutHeight / 3 / 20);
                }
                try {
                    Thread.sleep(stepDelay);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }

            if (layoutParams.y <= (hideLayoutHeight / 3)) {
                layoutParams.y = (hideLayoutHeight / 3);
            }
            subscriber.onCompleted();
        }
    }


    /**
     * 动作 - 第二步从边缘往回移动
     */
    private void settleInward() {

        // Phase two, started when phase one completes; its completion starts phase three.
        Observable.create((Observable.OnSubscribe) (o) -> {
            stepInward((Subscriber) o);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                settleFinal();
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.log("浮点执行动画出错，错误：" + throwable.getMessage());
            }

            @Override
            public void onNext(Object o) {
                windowManager.updateViewLayout(FloatView.this, layoutParams);
            }
        });
    }

    // 从边缘往屏幕内移动
    private void stepInward(Subscriber subscriber) {

        // Backs away from the edge: on the right until x ≤ screenWidth - edgeGap - slideDistance,
        // e.g. 1080 - 20 - 110 = 950, reached from 972 in 8 steps of 3 at 948; on the left until x
        // ≥ 20, reached from -3 in 8 steps at 21.
        if (onRightSide) {

            while (layoutParams.x > (screenWidth - edgeGap - slideDistance)) {

                layoutParams.x = layoutParams.x - slowStepPx;
                try {
                    Thread.sleep(slowStepDelay);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }

            subscriber.onCompleted();
        } else {

            while (layoutParams.x < edgeGap) {

                layoutParams.x = layoutParams.x + slowStepPx;
                try {
                    Thread.sleep(slowStepDelay);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }

            subscriber.onCompleted();
        }
    }

    /**
     * Phase three, then the final snap to the edge.
     */
    private void settleFinal() {


        Observable.create((Observable.OnSubscribe) (o) -> {
            stepFinal((Subscriber) o);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {
                //最后贴靠到屏幕边缘
                if (onRightSide) {
                    // Wherever the slow phases stopped, the ball ends exactly at x = screenWidth
                    // on the right or 0 on the left.
                    layoutParams.x = screenWidth;
                } else {
                    layoutParams.x = 0;
                }
                windowManager.updateViewLayout(FloatView.this, layoutParams);
                LogUtils.log("浮点固定了  ===   " + layoutParams.x + "    ,,,,  " + layoutParams.y);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.log("浮点执行动画出错，错误：" + throwable.getMessage());
            }

            @Override
            public void onNext(Object o) {
                windowManager.updateViewLayout(FloatView.this, layoutParams);
            }
        });

    }

    /**
     * 最后第三步，再向边缘移动
     */
    private void stepFinal(Subscriber subscriber) {

        // Moves back toward the edge past the edgeGap point: continuing the example, from 948 one
        // step reaches 951 on the right, and from 21 one step reaches 18 on the left.
        if (onRightSide) {

            while (layoutParams.x < (screenWidth - edgeGap - slideDistance)) {

                layoutParams.x = layoutParams.x + slowStepPx;
                try {
                    Thread.sleep(slowStepDelay);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }

            subscriber.onCompleted();
        } else {
            while (layoutParams.x > edgeGap) {

                layoutParams.x = layoutParams.x - slowStepPx;
                try {
                    Thread.sleep(slowStepDelay);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        }
    }


    /**
     * 从WindowManage移除该布局
     */
    private void removeFromWindow() {
        // Exceptions are ignored, so destroy still completes when the window was never added or
        // was already removed.
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
        }
    }

    /**
     * 关闭浮点时将关闭动画并移除
     */
    public void dismiss() {

        // Hides the ball but keeps its window: restores the full layout, makes the window opaque,
        // animates out and removes a leftover drag overlay, disabling the overlay until
        // revealFloat.
        try {
            this.resetLayout();
            layoutParams.alpha = 1f;
            windowManager.updateViewLayout(this, this.layoutParams);
            this.animateHide();
            // Still needed because animateHide does nothing, timer included, when the ball is
            // already hidden.
            this.cancelHide();
            //移除隐藏窗口（完整窗口）
            if (this.hideViewAdded && this.hideLayout != null) {
                windowManager.removeView(this.hideLayout);
                this.hideViewAdded = false;
                this.hideEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开浮点时 初始化浮点位置
     */
    public void revealFloat() {

        // Only acts while floatEnabled is true and the ball is hidden; the first reveal also
        // resets the icon and pushes the opaque layoutParams to the window.
        try {
            if (AppConfig.floatEnabled) {

                if (hidden) {
                    animateShow();
                    //初始化位置
                    if (firstShow) {

                        iconView.setImageResource(ResourceUtils.getDrawableId(context, "l_float_img"));
                        this.resetLayout();
                        layoutParams.alpha = 1f;
                        windowManager.updateViewLayout(this, this.layoutParams);
                        firstShow = false;
                    }
                    iconBadge.refresh();
                    // Lets later drags show the zone overlay again after dismiss disabled it.
                    hideEnabled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes the collapsed tab: content back to 50x50 dp, icon filling it (-1 is MATCH_PARENT)
     * with the normal image.
     */
    public void resetLayout() {
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        contentLayoutParams.height = dpToPx(context, 50);
        contentLayoutParams.width = dpToPx(context, 50);
        contentLayout.setLayoutParams(contentLayoutParams);

        iconView.setImageResource(ResourceUtils.getDrawableId(context, "l_float_img"));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.height = -1;
        layoutParams.width = -1;
        iconView.setLayoutParams(layoutParams);
    }

    /**
     * Pins the content frame to the left or right of the ball with zero margins.
     */
    private void setDockSide(boolean isRightSide) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.gravity = isRightSide ? Gravity.RIGHT : Gravity.LEFT;
        contentLayout.setLayoutParams(layoutParams);
    }


    /**
     * 打开账户中心
     */
    private void openAccountCenter() {

        // The four launchers differ only in the showingType extra (0, 1, 7, 3); NEW_TASK allows
        // starting from a non-activity context, and overridePendingTransition(0, 0) turns off the
        // transition on the current activity.
        Intent mAccountCenterIntent = new Intent(context, BaseAccountActivity.class);
        mAccountCenterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAccountCenterIntent.putExtra("showingType", 0);
        context.startActivity(mAccountCenterIntent);
        GameSdkManager.getInstance().currentActivity.overridePendingTransition(0, 0);

    }

    private void openAccountInfo() {

        Intent mAccountCenterIntent = new Intent(context, BaseAccountActivity.class);
        mAccountCenterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAccountCenterIntent.putExtra("showingType", 1);
        context.startActivity(mAccountCenterIntent);
        GameSdkManager.getInstance().currentActivity.overridePendingTransition(0, 0);
    }

    private void openGiftBag() {

        Intent mAccountCenterIntent = new Intent(context, BaseAccountActivity.class);
        mAccountCenterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAccountCenterIntent.putExtra("showingType", 7);
        context.startActivity(mAccountCenterIntent);
        GameSdkManager.getInstance().currentActivity.overridePendingTransition(0, 0);
    }

    private void openCustomerService() {

        Intent mAccountCenterIntent = new Intent(context, BaseAccountActivity.class);
        mAccountCenterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAccountCenterIntent.putExtra("showingType", 3);
        context.startActivity(mAccountCenterIntent);
        GameSdkManager.getInstance().currentActivity.overridePendingTransition(0, 0);
    }


    /**
     * 注销登录
     */
    private void logout() {
        // Only posts MSG_LOGOUT with its data to GameSdkManager.
        GameSdkManager.getInstance().sendMessageWithData(GameSdkManager.MSG_LOGOUT, "logout");
    }


    /**
     * 销毁浮点
     */
    public void destroy() {
        // Hides the ball, detaches its window, then drops any queued handler message so no
        // auto-hide runs on the detached view.
        dismiss();
        removeFromWindow();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }
}
