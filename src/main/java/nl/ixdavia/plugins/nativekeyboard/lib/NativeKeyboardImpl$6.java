package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports left-button presses to the listener.
 */
class NativeKeyboardImpl$6 implements View.OnTouchListener {

  final OnNativeKeyboardEventListener val$eventListener;
  final boolean val$leftButtonDisabledWhenTextEntered;
  final NativeKeyboardImpl this$0;

  NativeKeyboardImpl$6(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener, boolean leftButtonDisabledWhenTextEntered) {
    this.this$0 = impl;
    this.val$eventListener = eventListener;
    this.val$leftButtonDisabledWhenTextEntered = leftButtonDisabledWhenTextEntered;
  }

  public boolean onTouch(View view, MotionEvent event) {
    // A tap is reported once, on release.
    if (event.getAction() != MotionEvent.ACTION_UP) {
      return false;
    }
    // Without a valid license the press is reported as an error and no success event is sent.
    if (!NativeKeyboardImpl._access$700(this$0)) {
      val$eventListener.onError("No valid license found; usage of the native keyboard plugin is restricted to 5 minutes.");
      return false;
    }
    try {
      // When the flag is set, presses count only while the field is empty.
      if (!val$leftButtonDisabledWhenTextEntered || NativeKeyboardImpl._access$100(this$0).length() == 0) {
        val$eventListener.onSuccess(new JSONObject().put("messengerLeftButtonPressed", true));
      }
    } catch (JSONException e) {
      val$eventListener.onError(e.getMessage());
    }
    // False leaves the touch unconsumed, so later handlers still see it.
    return false;
  }
}
