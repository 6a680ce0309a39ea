// Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow): only the members the app's popups call,
// handing on to android.widget.PopupWindow. As in 2.x, the constructor creates the content view
// (onCreateContentView, then onViewCreated), so a popup's views can be used right after construction.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ActivityUtils;

public abstract class BasePopupWindow {
    private final Context context;
    private final FrameLayout maskView;
    private final View contentView;
    private final PopupWindow popupWindow;
    private int popupGravity = Gravity.CENTER;
    private int backgroundColor = 0x8f000000;
    private int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    private boolean outSideDismiss = true;
    private boolean outSideTouchable;
    private boolean backPressEnable = true;
    private boolean autoShowInputMethod;
    private boolean dismissing;
    private boolean closing;
    private OnDismissListener onDismissListener;

    public BasePopupWindow(Context context) {
        this.context = context;
        maskView = new FrameLayout(context);
        popupWindow = new PopupWindow(maskView) {
            // The platform calls this on the back key: it goes through onBackPressed unless we close it.
            @Override
            public void dismiss() {
                if (closing) super.dismiss();
                else onBackPressed();
            }
        };
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_OUTSIDE) return false;
            if (outSideDismiss) BasePopupWindow.this.dismiss();
            return true;
        });
        popupWindow.setOnDismissListener(() -> {
            if (onDismissListener != null) onDismissListener.onDismiss();
        });
        maskView.setOnClickListener(v -> {
            if (outSideDismiss) dismiss();
        });
        contentView = onCreateContentView();
        contentView.setClickable(true);
        maskView.addView(contentView);
        onViewCreated(contentView);
    }

    public abstract View onCreateContentView();

    public void onViewCreated(View contentView) {
    }

    public Context getContext() {
        return context;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public void setPopupGravity(int popupGravity) {
        this.popupGravity = popupGravity;
    }

    public boolean isOutSideDismiss() {
        return outSideDismiss;
    }

    public void setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
    }

    public boolean isOutSideTouchable() {
        return outSideTouchable;
    }

    /**
     * With this set, BasePopup lets outside touches through to the views beneath; here the
     * full-window mask of showPopupWindow() takes them, so they never reach the activity.
     */
    public void setOutSideTouchable(boolean outSideTouchable) {
        this.outSideTouchable = outSideTouchable;
    }

    public void setBackPressEnable(boolean backPressEnable) {
        this.backPressEnable = backPressEnable;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setSoftInputMode(int mode) {
        softInputMode = mode;
    }

    public void setAdjustInputMethod(boolean adjust) {
        softInputMode = adjust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }

    /** BasePopup's keyboard-alignment flags; the platform's soft input mode does the adjusting here. */
    public void setAdjustInputMode(int flag) {
    }

    public void setAutoShowInputMethod(boolean autoShow) {
        autoShowInputMethod = autoShow;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Shows the content at popupGravity over a dimmed, full-window mask. */
    public void showPopupWindow() {
        Activity activity = activity();
        if (activity == null || activity.isFinishing() || isShowing()) return;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.gravity = popupGravity;
        maskView.setBackgroundColor(backgroundColor);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        show();
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        startShowAnimation();
    }

    /** Shows the content as a drop-down below anchorView. */
    public void showPopupWindow(View anchorView) {
        // popupGravity is not used with an anchor in this stub, while BasePopup places the content
        // around the anchor by that gravity.
        if (isShowing()) return;
        maskView.setBackground(null);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
        popupWindow.showAsDropDown(anchorView);
        startShowAnimation();
    }

    private void show() {
        popupWindow.setOutsideTouchable(outSideTouchable || outSideDismiss);
        popupWindow.setSoftInputMode(softInputMode | (autoShowInputMethod
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE : 0));
        dismissing = false;
    }

    private void startShowAnimation() {
        Animation animation = onCreateShowAnimation(contentView.getWidth(), contentView.getHeight());
        if (animation != null) contentView.startAnimation(animation);
    }

    /** Plays the dismiss animation, if any, then closes the window. */
    public void dismiss() {
        if (!isShowing() || dismissing) return;
        Animation animation = onCreateDismissAnimation(contentView.getWidth(), contentView.getHeight());
        if (animation == null) {
            close();
            return;
        }
        dismissing = true;
        contentView.startAnimation(animation);
        contentView.postDelayed(this::close, animation.getDuration());
    }

    private void close() {
        dismissing = false;
        closing = true;
        popupWindow.dismiss();
        closing = false;
    }

    public boolean onBackPressed() {
        if (backPressEnable) {
            dismiss();
            return true;
        }
        return false;
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateShowAnimation(int width, int height) {
        return onCreateShowAnimation();
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation(int width, int height) {
        return onCreateDismissAnimation();
    }

    /** Moves the view vertically from fromY to toY, both in multiples of its own height. */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int duration) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }

    /** The activity to show over: the popup's own context, else the top activity (for an Application context). */
    private Activity activity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return ActivityUtils.getTopActivity();
    }

    /**
     * BasePopup's listener also has onBeforeDismiss, which can stop a dismiss, and
     * onDismissAnimationStart; this stub has neither and only calls onDismiss once the window has
     * closed.
     */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
