package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Treats the keyboard's Done action as a submit with false passed as the flag.
 */
class NativeKeyboardImpl$4 implements TextView.OnEditorActionListener {

  final OnNativeKeyboardEventListener val$eventListener;
  final NativeKeyboardImpl this$0;

  NativeKeyboardImpl$4(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
    this.this$0 = impl;
    this.val$eventListener = eventListener;
  }

  public boolean onEditorAction(TextView textView, int actionid, KeyEvent keyEvent) {
    if (actionid == EditorInfo.IME_ACTION_DONE) {
      NativeKeyboardImpl._access$500(this$0, false, val$eventListener);
    }
    // Returning false lets the default Done handling run too.
    return false;
  }
}
