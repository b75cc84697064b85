package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the field, shows the soft keyboard and moves the caret to the end of the text.
 */
class NativeKeyboardImpl$5 implements Runnable {

  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$5(NativeKeyboardImpl impl) {
    this.impl = impl;
  }

  public void run() {
    NativeKeyboardImpl._access$100(impl).requestFocus();
    ((InputMethodManager) NativeKeyboardImpl._access$600(impl).getSystemService("input_method")).showSoftInput(NativeKeyboardImpl._access$100(impl), 1);
    // Run after showSoftInput so the caret ends up after any existing text.
    NativeKeyboardImpl._access$100(impl).setSelection(NativeKeyboardImpl._access$100(impl).getText().length());
  }
}
