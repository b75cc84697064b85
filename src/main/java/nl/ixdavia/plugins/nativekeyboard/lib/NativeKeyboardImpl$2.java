package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the field height, and its change, whenever the layout changes.
 */
class NativeKeyboardImpl$2 implements View.OnLayoutChangeListener {

  final OnNativeKeyboardEventListener eventListener;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$2(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
    this.impl = impl;
    this.eventListener = eventListener;
  }

  public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // Nothing is reported while the field is empty.
    if (NativeKeyboardImpl._access$100(impl).getText().toString().length() > 0) {
      // Pixel values are divided by this factor, so a 60 px growth with a factor of 3 reports 20.
      int heightDiff = (int) ((bottom - oldBottom) / NativeKeyboardImpl._access$200(impl));
      int contentHeight = (int) (NativeKeyboardImpl._access$100(impl).getHeight() / NativeKeyboardImpl._access$200(impl));
      try {
        eventListener.onSuccess(new JSONObject().put("contentHeight", contentHeight).put("contentHeightDiff", heightDiff));
      } catch (JSONException ignored) {
        // we should never get here
      }
    }
  }
}
