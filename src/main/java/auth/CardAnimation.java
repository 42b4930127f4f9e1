/*
 * Gives a view press feedback through a touch listener: it shrinks to 95% on press and returns to
 * full size on release or cancel, each change over 100 ms.
 */
package auth;

import android.view.MotionEvent;
import android.view.View;

/**
 * 卡片缩放动画：按下时缩小，抬起或取消时恢复原大小，不影响点击。
 */
public class CardAnimation {

    public static final float PRESSED_SCALE = 0.95f;
    public static final long DURATION = 100;

    /**
     * @param isUseScale true 设置缩放动画；false 去掉之前设置的动画
     */
    public static void apply(View view, boolean isUseScale) {
        // Passing null removes any touch listener on the view, not only one set here.
        if (!isUseScale) {
            view.setOnTouchListener(null);
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });
    }
}
