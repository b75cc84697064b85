package nl.ixdavia.plugins.nativekeyboard.lib;

import android.text.InputFilter;
import android.text.Spanned;

class NativeKeyboardImpl$1 implements InputFilter {

  final int maxChars;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$1(NativeKeyboardImpl impl, int maxChars) {
    this.impl = impl;
    this.maxChars = maxChars;
  }

  /**
   * Rejects a change that would leave more than maxChars characters in the field.
   */
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    // Returning an empty string rejects the change; null keeps the source as typed.
    if (dest.length() - (dend - dstart) + (end - start) > maxChars) {
      return "";
    } else {
      return null;
    }
  }
}
