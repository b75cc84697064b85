package nl.ixdavia.plugins.nativekeyboard.lib;

import android.text.InputFilter;
import android.text.Spanned;

class NativeKeyboardImpl$1 implements InputFilter {

  final int val$maxChars;
  final NativeKeyboardImpl this$0;

  NativeKeyboardImpl$1(NativeKeyboardImpl impl, int maxChars) {
    this.this$0 = impl;
    this.val$maxChars = maxChars;
  }

  /**
   * Only the existing text length is checked, so with maxChars 3 a two-character field still
   * accepts a pasted string of any length.
   */
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    // Returning an empty string rejects the change; null keeps the source as typed.
    if (dest.length() > val$maxChars - 1) {
      return "";
    } else {
      return null;
    }
  }
}
