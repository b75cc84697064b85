package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.inputmethod.InputMethodManager;

/**
 * Refocuses the field and puts the caret at the end, reporting success only if the field exists.
 */
class NativeKeyboardImpl$8 implements Runnable {

  final OnNativeKeyboardEventListener eventListener;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$8(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
    this.impl = impl;
    this.eventListener = eventListener;
  }

  public void run() {
    // With no field yet, nothing is done and the listener never hears back.
    if (NativeKeyboardImpl._access$100(impl) != null) {
      NativeKeyboardImpl._access$100(impl).requestFocus();
      ((InputMethodManager) NativeKeyboardImpl._access$600(impl).getSystemService("input_method")).showSoftInput(NativeKeyboardImpl._access$100(impl), 1);
      NativeKeyboardImpl._access$100(impl).setSelection(NativeKeyboardImpl._access$100(impl).getText().length());
      eventListener.onSuccess(null);
    }
  }
}
