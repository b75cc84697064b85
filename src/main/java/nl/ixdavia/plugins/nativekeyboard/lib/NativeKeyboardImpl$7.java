package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

/**
 * Handles a touch on the submit control and hides the keyboard unless keepOpenAfterSubmit is set.
 */
class NativeKeyboardImpl$7 implements View.OnTouchListener {

  final OnNativeKeyboardEventListener val$eventListener;
  final JSONObject val$globalOptions;
  final NativeKeyboardImpl this$0;

  NativeKeyboardImpl$7(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener, JSONObject globalOptions) {
    this.this$0 = impl;
    this.val$eventListener = eventListener;
    this.val$globalOptions = globalOptions;
  }

  public boolean onTouch(View view, MotionEvent event) {
    // A tap submits once, on release.
    if (event.getAction() != MotionEvent.ACTION_UP) {
      return true;
    }
    NativeKeyboardImpl._access$500(this$0, true, val$eventListener);
    if (!val$globalOptions.optBoolean("keepOpenAfterSubmit", false)) {
      // A window token is needed to hide the keyboard, so with nothing focused only the focus move
      // runs.
      if (NativeKeyboardImpl._access$600(this$0).getCurrentFocus() != null) {
        ((InputMethodManager) NativeKeyboardImpl._access$600(this$0).getSystemService("input_method")).hideSoftInputFromWindow(NativeKeyboardImpl._access$600(this$0).getCurrentFocus().getWindowToken(), 2);
      }
      // Moving focus off the field stops it from bringing the keyboard back.
      NativeKeyboardImpl._access$800(this$0).requestFocus();
    }
    // True consumes the touch, so no default click handling follows.
    return true;
  }
}
