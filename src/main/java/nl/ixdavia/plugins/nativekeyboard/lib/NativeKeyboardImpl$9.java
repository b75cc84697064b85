package nl.ixdavia.plugins.nativekeyboard.lib;

/**
 * Runs the _access$900 step, then reports success.
 */
class NativeKeyboardImpl$9 implements Runnable {

  final OnNativeKeyboardEventListener val$eventListener;
  final NativeKeyboardImpl this$0;

  NativeKeyboardImpl$9(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
    this.this$0 = impl;
    this.val$eventListener = eventListener;
  }

  public void run() {
    NativeKeyboardImpl._access$900(this$0);
    val$eventListener.onSuccess(null);
  }
}
