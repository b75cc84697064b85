package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

/**
 * Applies text, keyboard and caret options to the field, then reports success.
 */
class NativeKeyboardImpl$11 implements Runnable {

  final OnNativeKeyboardEventListener val$eventListener;
  final JSONObject val$options;
  final NativeKeyboardImpl this$0;

  NativeKeyboardImpl$11(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
    this.this$0 = impl;
    this.val$options = options;
    this.val$eventListener = eventListener;
  }

  public void run() {
    if (val$options.has("text")) {
      NativeKeyboardImpl._access$100(this$0).setText(val$options.optString("text"));
    }
    if (val$options.optBoolean("showKeyboard", false)) {
      NativeKeyboardImpl._access$100(this$0).requestFocus();
      ((InputMethodManager) NativeKeyboardImpl._access$600(this$0).getSystemService("input_method")).showSoftInput(NativeKeyboardImpl._access$100(this$0), 1);
    }
    // Out-of-range indexes, including the default -1, leave the caret where setText put it.
    int caretIndex = val$options.optInt("caretIndex", -1);
    // The text length is a valid index here, since it puts the caret after the last character.
    if (caretIndex >= 0 && caretIndex <= NativeKeyboardImpl._access$100(this$0).getText().length()) {
      NativeKeyboardImpl._access$100(this$0).setSelection(caretIndex);
    }
    val$eventListener.onSuccess(null);
  }
}
