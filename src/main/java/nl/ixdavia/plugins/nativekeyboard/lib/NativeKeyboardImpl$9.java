package nl.ixdavia.plugins.nativekeyboard.lib;

/**
 * Runs the _access$900 step, then reports success.
 */
class NativeKeyboardImpl$9 implements Runnable {

  final OnNativeKeyboardEventListener eventListener;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$9(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
    this.impl = impl;
    this.eventListener = eventListener;
  }

  public void run() {
    NativeKeyboardImpl._access$900(impl);
    eventListener.onSuccess(null);
  }
}
