package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

/**
 * Applies text, keyboard and caret options to the field, then reports success.
 */
class NativeKeyboardImpl$11 implements Runnable {

  final OnNativeKeyboardEventListener eventListener;
  final JSONObject options;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$11(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
    this.impl = impl;
    this.options = options;
    this.eventListener = eventListener;
  }

  public void run() {
    if (options.has("text")) {
      NativeKeyboardImpl._access$100(impl).setText(options.optString("text"));
    }
    if (options.optBoolean("showKeyboard", false)) {
      NativeKeyboardImpl._access$100(impl).requestFocus();
      ((InputMethodManager) NativeKeyboardImpl._access$600(impl).getSystemService("input_method")).showSoftInput(NativeKeyboardImpl._access$100(impl), 1);
    }
    // Out-of-range indexes, including the default -1, leave the caret where setText put it.
    int caretIndex = options.optInt("caretIndex", -1);
    // The text length is a valid index here, since it puts the caret after the last character.
    if (caretIndex >= 0 && caretIndex <= NativeKeyboardImpl._access$100(impl).getText().length()) {
      NativeKeyboardImpl._access$100(impl).setSelection(caretIndex);
    }
    eventListener.onSuccess(null);
  }
}
