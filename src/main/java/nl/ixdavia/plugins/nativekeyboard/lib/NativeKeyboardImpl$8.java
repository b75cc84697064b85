package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.inputmethod.InputMethodManager;

/**
 * Refocuses the field and puts the caret at the end, reporting success only if the field exists.
 */
class NativeKeyboardImpl$8 implements Runnable {

  final OnNativeKeyboardEventListener val$eventListener;
  final NativeKeyboardImpl this$0;

  NativeKeyboardImpl$8(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
    this.this$0 = impl;
    this.val$eventListener = eventListener;
  }

  public void run() {
    // With no field yet, nothing is done and the listener never hears back.
    if (NativeKeyboardImpl._access$100(this$0) != null) {
      NativeKeyboardImpl._access$100(this$0).requestFocus();
      ((InputMethodManager) NativeKeyboardImpl._access$600(this$0).getSystemService("input_method")).showSoftInput(NativeKeyboardImpl._access$100(this$0), 1);
      NativeKeyboardImpl._access$100(this$0).setSelection(NativeKeyboardImpl._access$100(this$0).getText().length());
      val$eventListener.onSuccess(null);
    }
  }
}
