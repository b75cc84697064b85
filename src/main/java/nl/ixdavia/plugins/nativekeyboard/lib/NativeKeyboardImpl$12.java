package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.json.JSONObject;

/**
 * Hides the bar, sliding it 160 px down first when animated is set.
 */
class NativeKeyboardImpl$12 implements Runnable {

  final OnNativeKeyboardEventListener eventListener;
  final JSONObject options;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$12(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
    this.impl = impl;
    this.options = options;
    this.eventListener = eventListener;
  }

  public void run() {
    if (options.optBoolean("animated", false)) {
      Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.ABSOLUTE,
          0.0f, TranslateAnimation.ABSOLUTE, 160.0f);
      animation.setDuration(500L);
      animation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

        public void onAnimationEnd(Animation animation1) {
          // Removal waits for the slide to end so the row stays visible while it moves.
          NativeKeyboardImpl._access$1600(impl);
        }

        public void onAnimationRepeat(Animation animation1) {
          // unused
        }

        public void onAnimationStart(Animation animation1) {
          // unused
        }
      });
      NativeKeyboardImpl._access$1500(impl).clearAnimation();
      NativeKeyboardImpl._access$1500(impl).setAnimation(animation);
      NativeKeyboardImpl._access$1500(impl).startLayoutAnimation();

    } else {
      NativeKeyboardImpl._access$1600(impl);
    }
    // Success is reported at once, before an animated removal has finished.
    eventListener.onSuccess(null);
  }
}
