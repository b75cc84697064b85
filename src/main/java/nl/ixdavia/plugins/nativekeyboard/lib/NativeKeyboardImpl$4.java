package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Treats the keyboard's Done action as a submit with false passed as the flag.
 */
class NativeKeyboardImpl$4 implements TextView.OnEditorActionListener {

  final OnNativeKeyboardEventListener eventListener;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$4(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
    this.impl = impl;
    this.eventListener = eventListener;
  }

  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      NativeKeyboardImpl._access$500(impl, false, eventListener);
    }
    // Returning false lets the default Done handling run too.
    return false;
  }
}
