package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

/**
 * Handles a touch on the submit control and hides the keyboard unless keepOpenAfterSubmit is set.
 */
class NativeKeyboardImpl$7 implements View.OnTouchListener {

  final OnNativeKeyboardEventListener eventListener;
  final JSONObject globalOptions;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$7(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener, JSONObject globalOptions) {
    this.impl = impl;
    this.eventListener = eventListener;
    this.globalOptions = globalOptions;
  }

  public boolean onTouch(View view, MotionEvent event) {
    // A tap submits once, on release.
    if (event.getAction() != MotionEvent.ACTION_UP) {
      return true;
    }
    NativeKeyboardImpl._access$500(impl, true, eventListener);
    if (!globalOptions.optBoolean("keepOpenAfterSubmit", false)) {
      // A window token is needed to hide the keyboard, so with nothing focused only the focus move
      // runs.
      if (NativeKeyboardImpl._access$600(impl).getCurrentFocus() != null) {
        ((InputMethodManager) NativeKeyboardImpl._access$600(impl).getSystemService("input_method")).hideSoftInputFromWindow(NativeKeyboardImpl._access$600(impl).getCurrentFocus().getWindowToken(), 2);
      }
      // Moving focus off the field stops it from bringing the keyboard back.
      NativeKeyboardImpl._access$800(impl).requestFocus();
    }
    // True consumes the touch, so no default click handling follows.
    return true;
  }
}
