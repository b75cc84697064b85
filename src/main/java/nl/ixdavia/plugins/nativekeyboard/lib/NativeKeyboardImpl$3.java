package nl.ixdavia.plugins.nativekeyboard.lib;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Forwards each text change and fades the view from _access$400 in or out as the field becomes
 * non-empty or empty.
 */
class NativeKeyboardImpl$3 implements TextWatcher {

  final OnNativeKeyboardEventListener eventListener;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$3(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
    this.impl = impl;
    this.eventListener = eventListener;
  }

  public void afterTextChanged(Editable editable) {
    //unused
  }

  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    //unused
  }

  public void onTextChanged(CharSequence text, int start, int before, int count) {
    NativeKeyboardImpl._access$300(impl, eventListener);
    if (NativeKeyboardImpl._access$100(impl).getText().toString().length() > 0) {
      // The visibility checks keep repeated edits from restarting the fade.
      if (NativeKeyboardImpl._access$400(impl).getVisibility() == View.INVISIBLE) {
        NativeKeyboardImpl._access$400(impl).setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(400L);
        NativeKeyboardImpl._access$400(impl).startAnimation(fadeIn);
      }
    } else if (NativeKeyboardImpl._access$400(impl).getVisibility() == View.VISIBLE) {
      // INVISIBLE rather than GONE keeps the view's space, so the layout does not jump.
      NativeKeyboardImpl._access$400(impl).setVisibility(View.INVISIBLE);
      AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
      fadeOut.setDuration(300L);
      NativeKeyboardImpl._access$400(impl).startAnimation(fadeOut);
    }
  }
}
