package nl.ixdavia.plugins.nativekeyboard.lib;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.ViewTreeObserver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compares the visible display frame with the screen height to report when the keyboard is shown or hidden.
 */
class NKOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final NativeKeyboardImpl impl;
    int previousHeightDiff = 0;

    NKOnGlobalLayoutListener(NativeKeyboardImpl impl) {
        this.impl = impl;
    }

    /**
     * Compares the visible frame with the display height and reports show and hide once per
     * change.
     */
    public void onGlobalLayout() {
        if (NativeKeyboardImpl._access$1400(impl) == null || NativeKeyboardImpl._access$1500(impl) == null) {
            // no listener or keyboard bar yet - nothing to report
            return;
        }

        final Rect r = new Rect();
        NativeKeyboardImpl._access$1700(impl).getWindowVisibleDisplayFrame(r);
        final int screenHeight = NativeKeyboardImpl._access$1700(impl).getRootView().getHeight();
        final int usableScreenHeight;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
          Display display = NativeKeyboardImpl._access$600(impl).getWindowManager().getDefaultDisplay();
          final Point size = new Point();
          display.getSize(size);
          // From Lollipop the display size is used rather than the root view height.
          usableScreenHeight = size.y;
        } else {
          usableScreenHeight = screenHeight;
        }
        // r.bottom is the bottom of the visible area, i.e. the top of the keyboard
        final int heightDifference = (int) ((usableScreenHeight - r.bottom) / NativeKeyboardImpl._access$200(impl));
        // The previousHeightDiff check keeps a steady keyboard from being reported again on every
        // layout pass.
        if (heightDifference > 100 && heightDifference != previousHeightDiff) {
            // keyboard is more than 100 units high, let's say it's visible then
            final int contentHeight = (int)(NativeKeyboardImpl._access$1500(impl).getChildAt(0).getHeight() / NativeKeyboardImpl._access$200(impl));
            try {
                NativeKeyboardImpl._access$1400(impl).onSuccess(new JSONObject()
                    .put("keyboardDidShow", true)
                    .put("keyboardHeight", contentHeight + heightDifference));
            } catch (JSONException ignored) {
                // we should never get here
            }
        } else if (heightDifference != previousHeightDiff && (previousHeightDiff - heightDifference) > 100) {
            try {
                NativeKeyboardImpl._access$1400(impl).onSuccess(new JSONObject()
                    .put("keyboardDidHide", true));
            } catch (JSONException ignored) {
                // we should never get here
            }
        }
        // Updated on every pass, including ignored ones, so the next change is measured from the
        // latest height.
        previousHeightDiff = heightDifference;
    }
}
