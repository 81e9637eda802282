/*
 * Keeps one floating ball window over an activity and drives its dragging, edge snapping and
 * fading. On its first call, showView runs createFloatView, which adds a FloatMenuView through the
 * WindowManager and wires this object as the ball's touch listener, plus a click listener that
 * toggles the menu; later calls only make the view visible again. Touch events move the window by
 * rewriting mLayoutParams. On release, moveToEdgeAnim slides the window to the nearer side, and
 * the Handler posts delayed messages that dim and tuck the ball away. closeView removes the window
 * and drops the view and handler, so the next showView builds everything again, while
 * FloatMenuView calls back into titleData and isViewOnLeft each time it opens.
 */
package com.obtazo.sdk.sdk_core.module.ui.floatveiw;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obtazo.sdk.sdk_core.genneral.utils.DisplayUtil;
import com.obtazo.sdk.sdk_core.genneral.utils.ResourceUtil;
import com.obtazo.sdk.sdk_core.module.bean.CommonItemBean;
import com.obtazo.sdk.sdk_core.module.constant.W43Constant;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.ConfigInfo;

import java.util.ArrayList;
import java.util.List;

public class FloatManager implements View.OnTouchListener {
    /**
     * Message codes for mHandler: HIDE_ANIMATION runs hideAnimation and marks the ball as small,
     * and RESET_ANMINATION runs floatResetAnim.
     */
    private static final int HIDE_ANIMATION = 0x03;
    private static final int RESET_ANMINATION = 0x04;
    public static int winStatus;
    /**
     * Created lazily by getInstance with a plain null check, and shared with FloatMenuView.
     */
    private static FloatManager instance;
    private ValueAnimator floatToEdgeAnim;
    /**
     * 菜单是否正在显示
     */
    private boolean menuIsShowing = true;
    /**
     * Latches true once a drag passes the touch slop and is reset on each ACTION_DOWN; ACTION_UP
     * uses it to decide whether to reschedule the delayed messages.
     */
    private boolean isMove;
    /**
     * True after the hide message has run, so releasing a tucked ball also reschedules, even after
     * a plain tap.
     */
    private boolean isSmall;
    private long lastClickTime;
    /**
     * Offset of the finger inside the ball at ACTION_DOWN, subtracted from the raw position so the
     * ball keeps its grab point while it follows the finger.
     */
    private float xInView;
    private float yInView;
    /**
     * Down position, with y measured below the status bar, kept only to test whether the finger
     * has left the touch slop.
     */
    private float xDownRaw;
    private float yDownRaw;
    /**
     * Latest finger position, also read by isViewOnLeft and moveToEdgeAnim after the gesture ends.
     */
    private float rawX;
    private float rawY;
    private FloatMenuView mView;
    private Activity mActivity;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private Handler mHandler;
    private int mTouchSlop;

    public static FloatManager getInstance() {
        if (instance == null) {
            instance = new FloatManager();
        }
        return instance;
    }

    /**
     * Builds a new list on every call: three fixed entries, plus a red packet entry only when the
     * config's red bag value is non-empty. Icons are resolved against AppInfo's activity, and
     * FloatMenuView re-sorts the list by id each time it opens.
     */
    public List<CommonItemBean> titleData() {
        List<CommonItemBean> list = new ArrayList<>();
        list.add(new CommonItemBean(W43Constant.ROUND_ACC, "账号", ResourceUtil.getDrawableId(AppInfo.getInstance().getActivity(), "w43_ico_account")));
        list.add(new CommonItemBean(W43Constant.ROUND_GIFT_BAG, "礼包", ResourceUtil.getDrawableId(AppInfo.getInstance().getActivity(), "w43_ico_gift_bag")));
        list.add(new CommonItemBean(W43Constant.ROUND_SERVICE, "客服", ResourceUtil.getDrawableId(AppInfo.getInstance().getActivity(), "w43_ico_call_service")));
        if (!TextUtils.isEmpty(ConfigInfo.getInstance().getRed_bag_active())) {
            list.add(new CommonItemBean(W43Constant.ROUND_RED_PACKET, "红包", ResourceUtil.getDrawableId(AppInfo.getInstance().getActivity(), "w43_ico_red_bag")));
        }
        return list;
    }


    private void createFloatView(Activity activity) {
        mActivity = activity;
        // Bound to the calling thread's looper; onTouch and closeView remove pending messages so a
        // delayed hide does not fire during a drag or after close.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HIDE_ANIMATION:
                        hideAnimation();
                        isSmall = true;
                        break;
                    case RESET_ANMINATION:
                        floatResetAnim();
                        break;
                }
            }
        };
        // Distance in pixels a finger may travel and still count as a tap; isClick compares each
        // axis against it.
        mTouchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        mLayoutParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch modal, so key input and touches outside the ball's bounds
        // reach the activity underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With left and top gravity, x and y are offsets from the top-left corner, so drag code
        // can assign positions directly; the ball starts at the left edge a quarter of the way
        // down, e.g. y = 480 on a 1920-pixel-high screen.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = 0;
        mLayoutParams.y = DisplayUtil.getScreenWidthAndHeight()[1] / 4;
        mLayoutParams.windowAnimations = 0;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mView = new FloatMenuView(mActivity);
        // The view is added to the window manager only while the activity is not finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mWindowManager.addView(mView, mLayoutParams);
            if (mView.BallView() != null) {
                mView.BallView().setOnTouchListener(this);
                mView.BallView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuIsShowing) {
                            hideMenu();
                        } else {
                            showMenu();
                        }
                    }
                });
            }
            // Because menuIsShowing starts true, this click runs hideMenu, so the ball appears
            // with the menu closed and a hide due after 1000 ms.
            mView.BallView().performClick();
        }
    }

    /**
     * Returns false so the ball's own touch handling still runs and can deliver the click
     * listener.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the tuck-away animation so the ball shows fully while it is touched, and
                // cancels any pending hide during the gesture.
                mView.BallView().clearAnimation();
                xInView = event.getX();
                yInView = event.getY();
                rawX = event.getRawX();
                // Subtracts the top of the visible display frame so raw screen y matches the
                // window's y, which is measured below the status bar.
                rawY = event.getRawY() - getStatusBarHeight();
                xDownRaw = event.getRawX();
                yDownRaw = event.getRawY() - getStatusBarHeight();
                isMove = false;
                mHandler.removeMessages(HIDE_ANIMATION);
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move closes the menu, so the drag carries only the ball; the flag follows, so
                // the next tap opens the menu again.
                menuIsShowing = false;
                mView.hideMenuView();
                if (!isMove) {
                    // For example, with a slop of 8 px a 5 px wobble stays a tap, while a 12 px
                    // move on either axis makes it a drag for the rest of the gesture.
                    isMove = !isClick(xDownRaw - event.getRawX(), yDownRaw - (event.getRawY() - getStatusBarHeight()));
                }
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                // Window origin is the finger position minus the grab offset; a finger at x 300
                // that grabbed the ball 40 px in gives x = 260.
                int y = (int) (rawY - yInView);
                mLayoutParams.x = (int) (rawX - xInView);
                mLayoutParams.y = y;
                updateViewLayout();
                break;
            case MotionEvent.ACTION_UP:
                // Snaps on every release, taps included.
                moveToEdgeAnim();
                // Removing before sending keeps at most one of each message pending; the 200 ms
                // reset matches the snap duration, and the ball tucks away 1500 ms after release.
                if (isMove || isSmall) {
                    mHandler.removeMessages(RESET_ANMINATION);
                    mHandler.sendEmptyMessageDelayed(RESET_ANMINATION, 200);

                    mHandler.removeMessages(HIDE_ANIMATION);
                    mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1500);
                }
                isSmall = false;
                break;
            default:
                break;

        }
        return false;
    }

    /**
     * Compares the window's left x with half the screen width; on a 1080-wide screen, 500 counts
     * as left and 600 as right. After a snap it reads exactly 0 or the full width.
     */
    public boolean isViewOnLeft() {
        return rawX - xInView <= DisplayUtil.getScreenWidthAndHeight()[0] / 2;
    }

    private void updateViewLayout() {
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    private void moveToEdgeAnim() {
        // Cancels a running snap so two animators never write x at once.
        if (floatToEdgeAnim != null && floatToEdgeAnim.isRunning()) {
            floatToEdgeAnim.cancel();
        }
        // The target is 0 on the left or the full screen width on the right; zeroing xInView makes
        // later isViewOnLeft calls see exactly that edge.
        if (isViewOnLeft()) {
            rawX = 0;
            xInView = 0;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) (rawX - xInView));
        } else {
            rawX = DisplayUtil.getScreenWidthAndHeight()[0];
            xInView = 0;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) (rawX - xInView));
        }
        // Recomputes y from the last finger position so the snap keeps the height reached by the
        // drag.
        mLayoutParams.y = (int) (rawY - yInView);
        floatToEdgeAnim.setDuration(200);
        floatToEdgeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        floatToEdgeAnim.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mLayoutParams.x = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                // The window may already be detached by closeView while this 200 ms animation is
                // still running, so failures are printed rather than thrown.
                try {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatToEdgeAnim.start();
    }

    /**
     * Counts as a tap only when both the x and y distances are within mTouchSlop.
     */
    private boolean isClick(float x, float y) {
        if (Math.abs(x) > mTouchSlop) {
            return false;
        }
        if (Math.abs(y) > mTouchSlop) {
            return false;
        }
        return true;
    }


    private void floatResetAnim() {
    }

    private void hideAnimation() {
        // Tucks the ball away only while it is attached and the menu list is hidden. Fill-after
        // keeps the final transform until ACTION_DOWN clears it, and the 0.6 alpha lasts until
        // showMenuView resets it to 1.
        if (mView.getParent() != null && mView.menuView().getVisibility() != View.VISIBLE) {
            Animation resetAnim;
            if (isViewOnLeft()) {
                resetAnim = AnimationUtils.loadAnimation(mActivity, ResourceUtil.getAnimId(mActivity, "w43_anim_floatview_hide_left"));
            } else {
                resetAnim = AnimationUtils.loadAnimation(mActivity, ResourceUtil.getAnimId(mActivity, "w43_anim_floatview_hide_right"));
            }
            if (resetAnim != null) {
                resetAnim.setFillAfter(true);
                mView.BallView().startAnimation(resetAnim);
                mView.BallView().setAlpha(0.6f);
            }
        }
    }

    /**
     * 显示悬浮球
     */
    public void showView(Activity activity) {
        // Builds the window on the first call; later calls re-show it and queue a hide after 1000
        // ms. Exceptions from creation are printed and swallowed.
        try {
            if (mView != null && mWindowManager != null) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1000);
                }
                mView.setVisibilityState(View.VISIBLE);
            } else {
                createFloatView(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hideView() {
        // Only changes visibility: the window stays added and pending messages are kept.
        if (mView != null && mView.getParent() != null && mWindowManager != null) {
            mView.setVisibilityState(View.GONE);
        }
    }

    /**
     * 关闭悬浮球
     */
    public void closeView(Activity activity) {
        if (mView != null) {
            // Messages are removed before the handler is dropped so nothing fires on a removed
            // view; mView is nulled on both paths, so the next showView recreates everything.
            if (mHandler != null) {
                mHandler.removeMessages(HIDE_ANIMATION);
                mHandler.removeMessages(RESET_ANMINATION);
                mHandler = null;
            }
            if (activity != null && mWindowManager != null) {
                try {
                    mWindowManager.removeView(mView);
                } catch (Exception ignored) {
                }
                mView = null;
            } else {
                mView = null;
            }
        }
    }

    /**
     * Uses the top of the visible display frame as the status bar height.
     */
    private float getStatusBarHeight() {
        Rect frame = new Rect();
        mView.getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Keeps menuIsShowing in step with the view so the ball's click listener toggles correctly.
     */
    private void showMenu() {
        menuIsShowing = true;
        mView.showMenuView();
    }

    /**
     * Besides closing the menu, queues the tuck-away 1000 ms later.
     */
    void hideMenu() {
        menuIsShowing = false;
        mView.hideMenuView();
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1000);
        }
    }
}
