package nl.ixdavia.plugins.nativekeyboard.lib;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import org.json.JSONObject;

/**
 * Hides the bar, sliding it 160 px down first when animated is set.
 */
class NativeKeyboardImpl$12 implements Runnable {

  final OnNativeKeyboardEventListener val$eventListener;
  final JSONObject val$options;
  final NativeKeyboardImpl this$0;

  NativeKeyboardImpl$12(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
    this.this$0 = impl;
    this.val$options = options;
    this.val$eventListener = eventListener;
  }

  public void run() {
    if (val$options.optBoolean("animated", false)) {
      Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.ABSOLUTE,
          0.0f, TranslateAnimation.ABSOLUTE, 160.0f);
      animation.setDuration(500L);
      animation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

        public void onAnimationEnd(Animation animation1) {
          // Removal waits for the slide to end so the row stays visible while it moves.
          NativeKeyboardImpl._access$1600(this$0);
        }

        public void onAnimationRepeat(Animation animation1) {
          // unused
        }

        public void onAnimationStart(Animation animation1) {
          // unused
        }
      });
      NativeKeyboardImpl._access$1500(this$0).clearAnimation();
      NativeKeyboardImpl._access$1500(this$0).setAnimation(animation);
      NativeKeyboardImpl._access$1500(this$0).startLayoutAnimation();

    } else {
      NativeKeyboardImpl._access$1600(this$0);
    }
    // Success is reported at once, before an animated removal has finished.
    val$eventListener.onSuccess(null);
  }
}
