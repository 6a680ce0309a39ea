// Stand-in for BasePopup 2.x's razerdp.util.KeyboardUtils: only the calls the app makes, handing on to
// InputMethodManager; isOpen() reports the last state opened, closed or seen by observerKeyboardChange.
package razerdp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    private static boolean open;

    public interface OnKeyboardChangeListener {
        void onKeyboardChange(Rect keyboardBounds, boolean isVisible);
    }

    public static boolean isOpen() {
        return open;
    }

    public static void open(Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        open = true;
    }

    public static void close(View view) {
        if (view == null) return;
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
        open = false;
    }

    public static void close(Activity activity) {
        View focus = activity.getCurrentFocus();
        close(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** Watches the activity's visible frame; a bottom gap over a quarter of the screen is taken as the keyboard. */
    public static ViewTreeObserver.OnGlobalLayoutListener observerKeyboardChange(Activity activity,
                                                                                 OnKeyboardChangeListener listener) {
        View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean lastVisible;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                int screenHeight = decorView.getRootView().getHeight();
                boolean visible = screenHeight - frame.bottom > screenHeight / 4;
                if (visible == lastVisible) return;
                lastVisible = visible;
                open = visible;
                listener.onKeyboardChange(new Rect(0, frame.bottom, frame.right, screenHeight), visible);
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }
}
