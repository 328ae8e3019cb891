/*
 * Draws one bitmap, loaded from a mipmap resource found by name, and reports its current width and
 * height as its measured size. The constructors call init, which loads the full icon as a
 * FIXED_SIZE dp square. showStyle later swaps in a narrower variant or the full icon and redraws.
 * The public width and height fields are read from outside to size the window that holds the view.
 */
package com.meltavio.sdk.v3.suspension;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.meltavio.mutisdk.library.utils.MultiLogUtil;
import com.meltavio.sdk.library.utils.AppUtil;

public class SuspensionView extends View
{

    private Bitmap bitmap;

    private final int LEFT = 1;
    private final int RIGHT = 2;
    private float FIXED_SIZE = 45;
    private float HIDE_SIZE = 23;

    private String TAG = "=======";

    public int width;
    public int height;

    public SuspensionView(Context context)
    {
        super(context);
        init();
    }

    public SuspensionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SuspensionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both width and height come from dp2px(FIXED_SIZE), so the starting bitmap and the measured
     * size are square.
     */
    public void init()
    {
        Bitmap bitmap_gift = BitmapFactory.decodeResource(getResources(),
                AppUtil.getIdByName("hand_gift_icon", "mipmap", getContext().getPackageName(), getContext()));
        width = ScreenSizeUtil.dp2px(FIXED_SIZE);
        height = width;
        bitmap = Bitmap.createScaledBitmap(bitmap_gift, width, height, true);
    }

    /**
     * 设置显示样式
     */
    public void showStyle(int mode)
    {
        // Modes 1, 2 and 3 each pick a different image at HIDE_SIZE dp wide, and any other value,
        // such as 0, restores the full FIXED_SIZE image; the height is always FIXED_SIZE, so the
        // narrow styles are 23 by 45 dp.
        Bitmap bitmap_gift = null;
        String src = "";
        int newWidth = 0;
        if (mode == LEFT)
        {
            newWidth = ScreenSizeUtil.dp2px(HIDE_SIZE);
            Log.e(TAG, "LEFT: " + newWidth);
            src = "hand_gift_icon_left";

        }
        else if (mode == RIGHT)
        {
            newWidth = ScreenSizeUtil.dp2px(HIDE_SIZE);
            Log.e(TAG, "RIGHT: " + newWidth);
            src = "hand_gift_icon_right";

        }
        else if (mode == 3)
        {
            newWidth=ScreenSizeUtil.dp2px(HIDE_SIZE);
            Log.e(TAG,"隐藏: "+newWidth);
            src="hand_icon_hide";
        }
        else
        {
            newWidth = ScreenSizeUtil.dp2px(FIXED_SIZE);
            src = "hand_gift_icon";
        }
        bitmap_gift = BitmapFactory.decodeResource(getResources(),
                AppUtil.getIdByName(src, "mipmap", getContext().getPackageName(), getContext()));
        width = newWidth;
        height = ScreenSizeUtil.dp2px(FIXED_SIZE);
        bitmap = Bitmap.createScaledBitmap(bitmap_gift, width, height, true);
        MultiLogUtil.e(TAG, "showStyle: "+width+",height"+height);
        // invalidate only schedules a redraw and does not request a new layout, so the changed
        // width reaches the screen only through a later measure pass.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // The parent's specs are ignored, and the size is whatever init or the last showStyle
        // stored.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The bitmap is drawn at the top-left corner with no Paint, already scaled to the view's
        // size.
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
