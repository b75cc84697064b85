package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.inputmethod.InputMethodManager;

/**
 * Focuses the field, shows the soft keyboard and moves the caret to the end of the text.
 */
class NativeKeyboardImpl$5 implements Runnable {

  final NativeKeyboardImpl this$0;

  NativeKeyboardImpl$5(NativeKeyboardImpl impl) {
    this.this$0 = impl;
  }

  public void run() {
    NativeKeyboardImpl._access$100(this$0).requestFocus();
    ((InputMethodManager) NativeKeyboardImpl._access$600(this$0).getSystemService("input_method")).showSoftInput(NativeKeyboardImpl._access$100(this$0), 1);
    // Run after showSoftInput so the caret ends up after any existing text.
    NativeKeyboardImpl._access$100(this$0).setSelection(NativeKeyboardImpl._access$100(this$0).getText().length());
  }
}
