package nl.ixdavia.plugins.nativekeyboard.lib;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the bar on the UI thread, wraps the views into a bottom-aligned row, attaches it and
 * reports ready.
 */
class NativeKeyboardImpl$10 implements Runnable {

  final OnNativeKeyboardEventListener eventListener;
  final JSONObject options;
  final NativeKeyboardImpl impl;

  NativeKeyboardImpl$10(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
    this.impl = impl;
    this.options = options;
    this.eventListener = eventListener;
  }

  public void run() {
    try {
      // These three calls run before the views are added below, so any views they set up are ready
      // by then.
      NativeKeyboardImpl._access$1000(impl, options, eventListener);
      NativeKeyboardImpl._access$1100(impl, options, eventListener);
      NativeKeyboardImpl._access$1200(impl, options, eventListener);
      final LinearLayout layoutRow = new LinearLayout(NativeKeyboardImpl._access$600(impl));
      RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(NativeKeyboardImpl._access$800(impl).getLayoutParams());
      // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which pins the row to the bottom of its
      // parent.
      relativeLayoutParams.addRule(12);
      layoutRow.setGravity(Gravity.BOTTOM);
      layoutRow.setLayoutParams(relativeLayoutParams);
      layoutRow.setOrientation(LinearLayout.HORIZONTAL);
      final LinearLayout contentLayout = new LinearLayout(NativeKeyboardImpl._access$600(impl));
      // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
      contentLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
      contentLayout.setPadding(4, 20, 4, 28);
      contentLayout.setGravity(Gravity.BOTTOM);
      addBackgroundColorAndBorder(contentLayout);
      if (NativeKeyboardImpl._access$1300(impl) != null) {
        contentLayout.addView(NativeKeyboardImpl._access$1300(impl));
      }
      // This view is always added; the views before and after it are added only when not null.
      contentLayout.addView(NativeKeyboardImpl._access$100(impl));
      if (NativeKeyboardImpl._access$400(impl) != null) {
        contentLayout.addView(NativeKeyboardImpl._access$400(impl));
      }
      layoutRow.addView(contentLayout);
      // Stored before the row is attached, since layout callbacks can fire once it joins the
      // hierarchy.
      NativeKeyboardImpl._access$1402(impl, eventListener);
      if (options.optBoolean("animated", false)) {
        // Slides the row up from 160 px below its final spot over half a second.
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
            TranslateAnimation.ABSOLUTE, 160.0f, TranslateAnimation.ABSOLUTE, 0.0f);
        animation.setDuration(500L);
        layoutRow.clearAnimation();
        layoutRow.setAnimation(animation);
        layoutRow.startLayoutAnimation();
      }
      // When the parent already holds two children and its own parent holds only it, add to the grandparent instead.
      ViewGroup availableParent = ((ViewGroup) NativeKeyboardImpl._access$800(impl).getParent());
      if (availableParent.getChildCount() == 2) {
        ViewGroup grandParent = ((ViewGroup) availableParent.getParent());
        if (grandParent.getChildCount() == 1) {
          availableParent = grandParent;
        }
      }
      // The row is stored after it is attached so it can be animated and removed later.
      availableParent.addView(layoutRow);
      NativeKeyboardImpl._access$1502(impl, layoutRow);

      eventListener.onSuccess(new JSONObject().put("ready", true));

    } catch (JSONException | IllegalArgumentException e) {
      eventListener.onError(e.getMessage());
    }
  }

  /**
   * Below Jelly Bean the layout keeps its default background.
   */
  private void addBackgroundColorAndBorder(LinearLayout layout) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
      final GradientDrawable shape = new GradientDrawable();
      shape.setShape(GradientDrawable.RECTANGLE);
      // An unparsable backgroundColor makes Color.parseColor throw IllegalArgumentException, which
      // run() reports as an error.
      final int color = Color.parseColor(options.optString("backgroundColor", "#F6F6F6"));
      shape.setColors(new int[]{color, color});
      shape.setStroke(3, Color.LTGRAY);
      layout.setBackground(shape);
    }
  }

}
