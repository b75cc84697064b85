package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports left-button presses to the listener.
 */
class NativeKeyboardImpl$6 implements View.OnTouchListener {

  final OnNativeKeyboardEventListener eventListener;
  final boolean leftButtonDisabledWhenTextEntered;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$6(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener, boolean leftButtonDisabledWhenTextEntered) {
    this.impl = impl;
    this.eventListener = eventListener;
    this.leftButtonDisabledWhenTextEntered = leftButtonDisabledWhenTextEntered;
  }

  public boolean onTouch(View view, MotionEvent event) {
    // A tap is reported once, on release.
    if (event.getAction() != MotionEvent.ACTION_UP) {
      return false;
    }
    // Without a valid license the press is reported as an error and no success event is sent.
    if (!NativeKeyboardImpl._access$700(impl)) {
      eventListener.onError("No valid license found; usage of the native keyboard plugin is restricted to 5 minutes.");
      return false;
    }
    try {
      // When the flag is set, presses count only while the field is empty.
      if (!leftButtonDisabledWhenTextEntered || NativeKeyboardImpl._access$100(impl).length() == 0) {
        eventListener.onSuccess(new JSONObject().put("messengerLeftButtonPressed", true));
      }
    } catch (JSONException e) {
      eventListener.onError(e.getMessage());
    }
    // False leaves the touch unconsumed, so later handlers still see it.
    return false;
  }
}
