/*
 * Shared singleton that puts a draggable floating icon in its own window and tucks it against a
 * screen edge. init(Context) must come before showSuspensionView, since that context supplies the
 * window service and the click intent. showSuspensionView adds a SuspensionView at the left-centre
 * and starts a 3-second hide countdown. Dragging moves the window through the shared layoutParams;
 * on release the icon slides toward the nearer edge and the countdown restarts. When the countdown
 * fires, unless SuspensionActivity.isShowView is set, the icon switches to an edge style; the
 * touch listener, the animator and the timer all read and write the same fields.
 */
package com.meltavio.sdk.v3.suspension;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SuspensionWindowUtil {
    private static SuspensionWindowUtil mInstance;

    private WindowManager windowManager;
    private SuspensionView suspensionView;
    private WindowManager.LayoutParams layoutParams;
    private Context mContext;
    /**
     * Values of direction, set on release; these differ from SuspensionView's style modes, where 1
     * and 2 mean left and right.
     */
    private final int LEFT = 0;
    private final int RIGHT = 1;
    private String TAG = "=======";
    private final int LEFT_BOTTOM = 1;
    private final int RIGHT_BOTTOM = 2;
    private final int RIGHT_TOP = 3;
    private final int LEFT_TOP = 4;
    /**
     * Raw screen coordinates of the last ACTION_DOWN.
     */
    public float startXs, startYs;
    private ValueAnimator valueAnimator;
    /**
     * Edge chosen on the last release; it starts as 0, which equals LEFT, before any drag.
     */
    private int direction;

    /**
     * Double-checked creation under the class lock, so concurrent first calls still build one
     * instance.
     */
    public static SuspensionWindowUtil getInstance() {
        if (mInstance == null) {
            synchronized (SuspensionWindowUtil.class) {
                if (mInstance == null) {
                    mInstance = new SuspensionWindowUtil();
                }
            }
        }
        return mInstance;
    }

    private SuspensionWindowUtil() {

    }

    /**
     * Returns the singleton itself, so calls can be chained as getInstance().init(ctx).
     */
    public SuspensionWindowUtil init(Context mContext) {
        this.mContext = mContext;
        return mInstance;
    }

    /**
     * Opens SuspensionActivity through an explicit component built from the stored context.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(mContext, SuspensionActivity.class));
            mContext.startActivity(intent);
        }
    };
    private int mRecordRightXLocation = 0;//记录靠右时的x坐标，隐藏时使用

    //添加悬浮窗
    public void showSuspensionView() {
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // 初始化要添加到Window的View
        suspensionView = new SuspensionView(mContext);

        // 初始化WindowManager的参数
        layoutParams = new WindowManager.LayoutParams();

        layoutParams.width = suspensionView.width;
        layoutParams.height = suspensionView.height;

        // With this gravity, layoutParams.x is an offset from the left edge and y is an offset
        // from the vertical centre.
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        // NOT_FOCUSABLE leaves key input with the window underneath, and NOT_TOUCH_MODAL lets
        // touches outside the icon pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // An alpha format keeps the bitmap's transparent pixels see-through.
        layoutParams.format = PixelFormat.RGBA_8888;

        // 触控代理（拖动等）
        suspensionView.setOnTouchListener(touchListener);

        //可供点击查看
        suspensionView.setOnClickListener(clickListener);

        windowManager.addView(suspensionView, layoutParams);

        schedulerHideTimer();
    }
    /**
     * Nulling suspensionView also makes any pending hide callback return, because it compares the
     * field to the view it captured.
     */
    public void removeSuspensionView() {
        if (suspensionView != null) {
            windowManager.removeView(suspensionView);
            suspensionView = null;
            //清空动画
            stopAnim();
            if (mHideTimer != null)
                mHideTimer.cancel();
        }
    }

    /**
     * The view must be shown, since suspensionView is used directly; mode 3 shows the hidden style
     * and starts no countdown, while any other mode restores the full icon and starts the
     * countdown again.
     */
    public void hideSuspensionView(int mode) {
        MultiLogUtil.e("==============", "hideSuspensionView:" + mode);
        if (mode == 3) {
            suspensionView.showStyle(3);
            windowManager.updateViewLayout(suspensionView, layoutParams);
        }else {
            suspensionView.showStyle(0);
            windowManager.updateViewLayout(suspensionView, layoutParams);
            schedulerHideTimer();//重新开始计时隐藏
        }
    }

    /**
     * 开启线性动画,实现靠边隐藏
     *
     * @param valueX 开始值
     */
    private void starAnim(int valueX, final int endValueX, final int direction) {
        Log.e(TAG, "starAnim: " + endValueX);
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
        // The animator runs from valueX to endValueX over 500 ms at a linear rate; any earlier
        // animator is cancelled first so that two never fight over layoutParams.x.
        valueAnimator = ValueAnimator.ofInt(valueX, endValueX);
        valueAnimator.setDuration(500);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (direction == LEFT) {
                    // For LEFT, half the width is subtracted, so with a 135 px icon and an end
                    // value of 0 the window settles at x = -67, half off the left edge; for RIGHT
                    // the full width is added to the value.
                    layoutParams.x = (Integer) valueAnimator.getAnimatedValue() - suspensionView.width / 2;
                } else {
                    layoutParams.x = (Integer) valueAnimator.getAnimatedValue() + suspensionView.width;
                }

                if (suspensionView != null) {
                    windowManager.updateViewLayout(suspensionView, layoutParams);
                }
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();

        // Each slide starts a fresh hide countdown.
        schedulerHideTimer();
    }

    /**
     * 悬浮窗的触摸事件（拖动、靠边）
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // startX and startY keep the touch-down point, while moveX and moveY are a reference that
        // moves by whole pixels as the drag goes on.
        float startX;
        float startY;
        float moveX;
        float moveY;

        public boolean onTouch(View v, MotionEvent event) {
            // While disabled, every event is consumed, so neither a drag nor a click happens.
            if (!mEnabled) {
                return true;
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A touch brings back the full icon and stops any pending hide until a slide
                    // or another caller starts it again.
                    suspensionView.showStyle(0);
                    startX = event.getRawX();
                    startY = event.getRawY();
                    startXs = event.getRawX();
                    startYs = event.getRawY();
                    moveX = event.getRawX();
                    moveY = event.getRawY();
                    if (mHideTimer != null)
                        mHideTimer.cancel();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX() - moveX;
                    float y = event.getRawY() - moveY;
                    // Each event adds the whole pixels moved since the reference point, and the
                    // reference point advances by the same, so a fraction carries to the next event.
                    layoutParams.x += (int) x;
                    layoutParams.y += (int) y;
                    windowManager.updateViewLayout(suspensionView, layoutParams);
                    moveX += (int) x;
                    moveY += (int) y;
                    break;
                case MotionEvent.ACTION_UP:
                    float newX = event.getRawX();
                    int endX = 0;

                    // The raw x of the release picks the edge: on a 1080 px screen, letting go at
                    // 600 sends the icon right with endX = 1080, and letting go at 400 sends it
                    // left with endX = 0.
                    if (newX < (ScreenSizeUtil.getScreenWidth() / 2)) {
                        direction = LEFT;
                        endX = 0;
                    } else {
                        direction = RIGHT;
                        endX = ScreenSizeUtil.getScreenWidth();
                        mRecordRightXLocation = endX;         //记录超出右边的值，隐藏用到
                    }
                    // The slide starts only if the reference x moved, so a tap or a purely
                    // vertical drag leaves x where it is.
                    if (moveX != startX) {
                        starAnim((int) moveX, endX, direction);
                    }

                    // More than 5 px of drag either way consumes UP so no click fires. Returning
                    // false lets the view run its click listener.
                    if ((Math.abs(startX - moveX) > 5) || (Math.abs(startY - moveY) > 5)) {
                        return true;
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * 重置动画
     */
    private void stopAnim() {
        //清空动画
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }

    /**
     * Read by the touch listener on every event, and starts out true.
     */
    private boolean mEnabled = true;

    /**
     * 是否禁用View的点击和拖动事件
     *
     * @param enabled 是否禁用
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        MultiLogUtil.e(TAG, "setEnabled: " + mEnabled);
    }

    /**
     * Only one countdown exists at a time; ACTION_DOWN, removeSuspensionView and each new schedule
     * all cancel the current one.
     */
    private Timer mHideTimer;

    public void schedulerHideTimer() {
        MultiLogUtil.e(TAG, "开启执行隐藏的isShowView: " + SuspensionActivity.isShowView);
        // Without a shown view there is nothing to hide, so no timer is created.
        if (suspensionView == null) {
            return;
        }
        // The TimerTask runs on a background thread; post moves the view changes onto the view's
        // UI thread. Only one countdown runs: a new one cancels the previous.
        final SuspensionView view = suspensionView;
        if (mHideTimer != null)
            mHideTimer.cancel();
        mHideTimer = new Timer();
        // A single run after 3000 ms; each call to this method restarts the wait.
        mHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // 执行隐藏操作
                        int sides = direction == LEFT ? RIGHT : LEFT;
                        // Nothing changes while SuspensionActivity.isShowView is true, or once
                        // this view has been removed.
                        if (SuspensionActivity.isShowView || suspensionView != view) {
                            return;
                        }
                        // 1: 左侧隐藏样式, 2: 右侧隐藏样式
                        suspensionView.showStyle(sides == LEFT ? 2 : 1);
                        // direction RIGHT gives sides LEFT, which selects style 2 and a
                        // zero-length slide at mRecordRightXLocation that sets x to that value
                        // plus the width; since starAnim schedules again, this repeats every 3 s.
                        // direction LEFT selects style 1 with no slide.
                        if (sides == LEFT) {
                            starAnim(mRecordRightXLocation, mRecordRightXLocation, direction);
                        }
                    }
                });
            }
        }, 3000);
    }
}
