/*
 * Builds a horizontal bar of an optional left button, an edit field and a submit button, and adds
 * it next to the host's web view. User actions become JSON objects passed to an
 * OnNativeKeyboardEventListener. Each public method hands a Runnable task to runOnUiThread.
 * ShowMessengerTask builds the field and buttons through the create methods and stores the row in
 * messengerRow; updateMessenger and hideMessenger rely on that row, and showMessengerKeyboard does
 * nothing without it. A global layout listener, registered in the constructor, reports keyboard
 * show and hide to the listener saved by the last showMessenger, but only while a row exists.
 */
package nl.ixdavia.plugins.nativekeyboard.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the messenger, a native text bar, under the host's web view and reports what the user does
 * to a listener. Each public call runs its part, a nested class, on the UI thread.
 */
public class NativeKeyboardImpl {

  // Without a licence, usage is restricted to this long after the impl is made.
  private static final long TRIAL_MILLIS = 5 * 60 * 1000L;

  private final Activity activity;
  private final View webView;
  private final View decorView;
  /**
   * Pixels per density-independent unit; every height sent to a listener is a pixel value divided
   * by this.
   */
  private final float density;
  /**
   * Start of the window that isLicensed measures; elapsedRealtime keeps counting through sleep and
   * ignores wall-clock changes.
   */
  private final long createdAt = SystemClock.elapsedRealtime();
  private EditText messengerField;
  private View leftButton;
  private View rightButton;
  /**
   * Set only by ShowMessengerTask; the global layout listener sends keyboard show and hide reports
   * here.
   */
  private OnNativeKeyboardEventListener keyboardEventListener;
  /**
   * Null before the first show and after removal, which keeps the global layout listener silent.
   */
  private LinearLayout messengerRow;

  public NativeKeyboardImpl(Activity activity, View webView) {
    this.activity = activity;
    this.webView = webView;
    this.decorView = activity.getWindow().getDecorView();
    this.density = activity.getResources().getDisplayMetrics().density;
    // Registered once per impl and not removed by this code. It checks keyboardEventListener and
    // messengerRow itself, so it stays quiet until a row is shown.
    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new NKOnGlobalLayoutListener(this));
  }

  public void showMessenger(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    // runOnUiThread runs the task at once when called on the UI thread and otherwise posts it, so
    // the listener may be called before or after this returns.
    activity.runOnUiThread(new ShowMessengerTask(this, options, eventListener));
  }

  public void updateMessenger(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    activity.runOnUiThread(new UpdateMessengerTask(this, options, eventListener));
  }

  public void hideMessenger(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    activity.runOnUiThread(new HideMessengerTask(this, options, eventListener));
  }

  public void showMessengerKeyboard(OnNativeKeyboardEventListener eventListener) {
    activity.runOnUiThread(new ShowMessengerKeyboardTask(this, eventListener));
  }

  public void hideMessengerKeyboard(OnNativeKeyboardEventListener eventListener) {
    activity.runOnUiThread(new HideMessengerKeyboardTask(this, eventListener));
  }

  /**
   * Replaces messengerField with a new field and wires the listeners that report its height, its
   * text and the Done action. A weight of 1 with zero width makes the field take the row width the
   * buttons leave.
   */
  private void createMessengerField(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    messengerField = new EditText(activity);
    messengerField.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    // The filter is added only when the key is present. A present but non-numeric value gives
    // optInt's 0, which refuses every insertion.
    if (options.has("maxChars")) {
      messengerField.setFilters(new InputFilter[]{new MaxCharsFilter(this, options.optInt("maxChars"))});
    }
    // Plain text without the multi-line flag gets the Done key and still wraps.
    messengerField.setRawInputType(InputType.TYPE_CLASS_TEXT);
    messengerField.setImeOptions(EditorInfo.IME_ACTION_DONE);
    messengerField.addOnLayoutChangeListener(new ContentHeightListener(this, eventListener));
    messengerField.addTextChangedListener(new MessengerTextWatcher(this, eventListener));
    messengerField.setOnEditorActionListener(new DoneActionListener(this, eventListener));
    if (options.optBoolean("showKeyboard", false)) {
      // Deferred because ShowMessengerTask adds the field to the row only after this method
      // returns; the posted task runs once the field is attached.
      messengerField.post(new ShowKeyboardTask(this));
    }
  }

  private void createLeftButton(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    JSONObject leftButtonOptions = options.optJSONObject("leftButton");
    // Reset first so a show without leftButton options drops the button from an earlier show; the
    // row skips a null button.
    leftButton = null;
    if (leftButtonOptions != null) {
      Button button = new Button(activity);
      button.setText(leftButtonOptions.optString("text", "More"));
      button.setOnTouchListener(new LeftButtonTouchListener(this, eventListener, leftButtonOptions.optBoolean("disabledWhenTextEntered", false)));
      leftButton = button;
    }
  }

  private void createRightButton(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    JSONObject rightButtonOptions = options.optJSONObject("rightButton");
    // Created on every show, even without rightButton options, so rightButton is never null once a
    // show has run.
    Button button = new Button(activity);
    button.setText(rightButtonOptions == null ? "Send" : rightButtonOptions.optString("text", "Send"));
    // Shown by the text watcher once the field holds text.
    button.setVisibility(View.INVISIBLE);
    // Gets the whole options object because keepOpenAfterSubmit is read at touch time.
    button.setOnTouchListener(new RightButtonTouchListener(this, eventListener, options));
    rightButton = button;
  }

  private void reportTextChanged(OnNativeKeyboardEventListener eventListener) {
    try {
      // Sends the field's full current text, not just the changed range.
      eventListener.onSuccess(new JSONObject().put("text", messengerField.getText().toString()));
    } catch (JSONException e) {
      eventListener.onError(e.getMessage());
    }
  }

  /**
   * Shared by the right button (true) and the Done action (false). The text is read at report time
   * and the field is not cleared afterwards.
   */
  private void submit(boolean rightButtonPressed, OnNativeKeyboardEventListener eventListener) {
    try {
      eventListener.onSuccess(new JSONObject()
          .put("messengerRightButtonPressed", rightButtonPressed)
          .put("text", messengerField.getText().toString()));
    } catch (JSONException e) {
      eventListener.onError(e.getMessage());
    }
  }

  private boolean isLicensed() {
    // True only while less than 300,000 ms have passed since construction: 299,999 ms passes and
    // 300,000 ms does not. Only the left button checks it.
    return SystemClock.elapsedRealtime() - createdAt < TRIAL_MILLIS;
  }

  private void hideKeyboard() {
    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(decorView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  private void removeMessengerRow() {
    ((ViewGroup) messengerRow.getParent()).removeView(messengerRow);
    // Cleared so the global layout listener stops reporting and a later show starts fresh.
    messengerRow = null;
  }

  private static class MaxCharsFilter implements InputFilter {

    final int maxChars;
    final NativeKeyboardImpl impl;

    MaxCharsFilter(NativeKeyboardImpl impl, int maxChars) {
      this.impl = impl;
      this.maxChars = maxChars;
    }

    /**
     * Rejects a change that would leave more than maxChars characters in the field.
     */
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // Resulting length is the current length, minus the replaced span, plus the incoming span.
      // With maxChars 3, "ab" and an insert of "cd" gives 2 - 0 + 2 = 4 > 3, so the whole insert
      // is refused rather than cut to "c".
      if (dest.length() - (dend - dstart) + (end - start) > maxChars) {
        return "";
      } else {
        // null keeps the change exactly as typed.
        return null;
      }
    }
  }

  private static class ContentHeightListener implements View.OnLayoutChangeListener {

    final OnNativeKeyboardEventListener eventListener;
    final NativeKeyboardImpl impl;

    ContentHeightListener(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
      this.impl = impl;
      this.eventListener = eventListener;
    }

    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // An empty field reports nothing, so clearing the text sends no height change.
      if (impl.messengerField.getText().toString().length() > 0) {
        // Pixel values are divided by the density, so a 60 px growth at a density of 3 reports 20.
        int heightDiff = (int) ((bottom - oldBottom) / impl.density);
        int contentHeight = (int) (impl.messengerField.getHeight() / impl.density);
        try {
          eventListener.onSuccess(new JSONObject().put("contentHeight", contentHeight).put("contentHeightDiff", heightDiff));
        } catch (JSONException ignored) {
          // we should never get here
        }
      }
    }
  }

  /**
   * Forwards each text change and fades the submit button in or out as the field becomes
   * non-empty or empty.
   */
  private static class MessengerTextWatcher implements TextWatcher {

    final OnNativeKeyboardEventListener eventListener;
    final NativeKeyboardImpl impl;

    MessengerTextWatcher(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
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
      // Runs on every change, including setText from updateMessenger, and the text report goes out
      // before the button is toggled.
      impl.reportTextChanged(eventListener);
      if (impl.messengerField.getText().toString().length() > 0) {
        // Checking the current visibility makes the fade run only when the field goes from empty
        // to non-empty, not on each keystroke.
        if (impl.rightButton.getVisibility() == View.INVISIBLE) {
          impl.rightButton.setVisibility(View.VISIBLE);
          AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
          fadeIn.setDuration(400L);
          impl.rightButton.startAnimation(fadeIn);
        }
      } else if (impl.rightButton.getVisibility() == View.VISIBLE) {
        // INVISIBLE keeps the button's space, so the field's width does not jump when the button
        // hides.
        impl.rightButton.setVisibility(View.INVISIBLE);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(300L);
        impl.rightButton.startAnimation(fadeOut);
      }
    }
  }

  private static class DoneActionListener implements TextView.OnEditorActionListener {

    final OnNativeKeyboardEventListener eventListener;
    final NativeKeyboardImpl impl;

    DoneActionListener(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
      this.impl = impl;
      this.eventListener = eventListener;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        impl.submit(false, eventListener);
      }
      // Returning false lets the field's default Done handling run after the report.
      return false;
    }
  }

  private static class ShowKeyboardTask implements Runnable {

    final NativeKeyboardImpl impl;

    ShowKeyboardTask(NativeKeyboardImpl impl) {
      this.impl = impl;
    }

    public void run() {
      // Focus is requested first so the soft keyboard attaches to this field; the caret then goes
      // after the last character.
      impl.messengerField.requestFocus();
      ((InputMethodManager) impl.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(impl.messengerField, InputMethodManager.SHOW_IMPLICIT);
      impl.messengerField.setSelection(impl.messengerField.getText().length());
    }
  }

  private static class LeftButtonTouchListener implements View.OnTouchListener {

    final OnNativeKeyboardEventListener eventListener;
    final boolean leftButtonDisabledWhenTextEntered;
    final NativeKeyboardImpl impl;

    LeftButtonTouchListener(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener, boolean leftButtonDisabledWhenTextEntered) {
      this.impl = impl;
      this.eventListener = eventListener;
      this.leftButtonDisabledWhenTextEntered = leftButtonDisabledWhenTextEntered;
    }

    public boolean onTouch(View view, MotionEvent event) {
      // A tap is reported once, on release.
      if (event.getAction() != MotionEvent.ACTION_UP) {
        // Returning false here and below lets the button's own touch handling run on every event.
        return false;
      }
      // An expired trial yields only this error, whatever the field holds.
      if (!impl.isLicensed()) {
        eventListener.onError("No valid license found; usage of the native keyboard plugin is restricted to 5 minutes.");
        return false;
      }
      try {
        // With disabledWhenTextEntered, a tap while the field holds text is dropped and nothing is
        // reported.
        if (!leftButtonDisabledWhenTextEntered || impl.messengerField.length() == 0) {
          eventListener.onSuccess(new JSONObject().put("messengerLeftButtonPressed", true));
        }
      } catch (JSONException e) {
        eventListener.onError(e.getMessage());
      }
      return false;
    }
  }

  private static class RightButtonTouchListener implements View.OnTouchListener {

    final OnNativeKeyboardEventListener eventListener;
    final JSONObject globalOptions;
    final NativeKeyboardImpl impl;

    RightButtonTouchListener(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener, JSONObject globalOptions) {
      this.impl = impl;
      this.eventListener = eventListener;
      this.globalOptions = globalOptions;
    }

    public boolean onTouch(View view, MotionEvent event) {
      // A tap submits once, on release.
      if (event.getAction() != MotionEvent.ACTION_UP) {
        // Every event is consumed, the press included, so the button's own touch handling never
        // runs.
        return true;
      }
      impl.submit(true, eventListener);
      // Unless keepOpenAfterSubmit is true, the keyboard is hidden through the focused view's
      // window and focus moves to the web view. With no focused view, only the focus move happens.
      if (!globalOptions.optBoolean("keepOpenAfterSubmit", false)) {
        if (impl.activity.getCurrentFocus() != null) {
          ((InputMethodManager) impl.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(impl.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        impl.webView.requestFocus();
      }
      return true;
    }
  }

  private static class ShowMessengerKeyboardTask implements Runnable {

    final OnNativeKeyboardEventListener eventListener;
    final NativeKeyboardImpl impl;

    ShowMessengerKeyboardTask(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
      this.impl = impl;
      this.eventListener = eventListener;
    }

    public void run() {
      // Without a shown field nothing happens, and the listener is not called at all.
      if (impl.messengerField != null) {
        impl.messengerField.requestFocus();
        ((InputMethodManager) impl.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(impl.messengerField, InputMethodManager.SHOW_IMPLICIT);
        impl.messengerField.setSelection(impl.messengerField.getText().length());
        eventListener.onSuccess(null);
      }
    }
  }

  /**
   * Hides the soft keyboard, then reports success.
   */
  private static class HideMessengerKeyboardTask implements Runnable {

    final OnNativeKeyboardEventListener eventListener;
    final NativeKeyboardImpl impl;

    HideMessengerKeyboardTask(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
      this.impl = impl;
      this.eventListener = eventListener;
    }

    public void run() {
      // Success is reported even when no keyboard was showing.
      impl.hideKeyboard();
      eventListener.onSuccess(null);
    }
  }

  private static class ShowMessengerTask implements Runnable {

    final OnNativeKeyboardEventListener eventListener;
    final JSONObject options;
    final NativeKeyboardImpl impl;

    ShowMessengerTask(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
      this.impl = impl;
      this.options = options;
      this.eventListener = eventListener;
    }

    public void run() {
      try {
        // Each call builds new views and replaces the impl's fields. A row from an earlier show
        // stays in the view tree unless hideMessenger removed it first.
        impl.createMessengerField(options, eventListener);
        impl.createLeftButton(options, eventListener);
        impl.createRightButton(options, eventListener);
        final LinearLayout layoutRow = new LinearLayout(impl.activity);
        // Copies the web view's width and height. The bottom rule only takes effect when the
        // chosen parent is a RelativeLayout.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(impl.webView.getLayoutParams());
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutRow.setGravity(Gravity.BOTTOM);
        layoutRow.setLayoutParams(relativeLayoutParams);
        layoutRow.setOrientation(LinearLayout.HORIZONTAL);
        final LinearLayout contentLayout = new LinearLayout(impl.activity);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Raw pixel padding, not scaled by density.
        contentLayout.setPadding(4, 20, 4, 28);
        contentLayout.setGravity(Gravity.BOTTOM);
        addBackgroundColorAndBorder(contentLayout);
        if (impl.leftButton != null) {
          contentLayout.addView(impl.leftButton);
        }
        contentLayout.addView(impl.messengerField);
        if (impl.rightButton != null) {
          contentLayout.addView(impl.rightButton);
        }
        layoutRow.addView(contentLayout);
        // Together with messengerRow, set below, this lets the global layout listener start
        // reporting.
        impl.keyboardEventListener = eventListener;
        if (options.optBoolean("animated", false)) {
          // Slides the row up from 160 px below its place over 500 ms.
          Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
              TranslateAnimation.ABSOLUTE, 160.0f, TranslateAnimation.ABSOLUTE, 0.0f);
          animation.setDuration(500L);
          layoutRow.clearAnimation();
          layoutRow.setAnimation(animation);
          layoutRow.startLayoutAnimation();
        }
        // When the parent already holds two children and its own parent holds only it, add to the grandparent instead.
        ViewGroup availableParent = (ViewGroup) impl.webView.getParent();
        // In the tests the web view's parent holds only the web view, so the row goes into that
        // parent.
        if (availableParent.getChildCount() == 2) {
          ViewGroup grandParent = (ViewGroup) availableParent.getParent();
          if (grandParent.getChildCount() == 1) {
            availableParent = grandParent;
          }
        }
        availableParent.addView(layoutRow);
        impl.messengerRow = layoutRow;

        // Sent only after the row is attached. An exception above goes to onError with the row
        // unattached, though the new field and buttons are already stored on the impl.
        eventListener.onSuccess(new JSONObject().put("ready", true));

      } catch (JSONException | IllegalArgumentException e) {
        eventListener.onError(e.getMessage());
      }
    }

    private void addBackgroundColorAndBorder(LinearLayout layout) {
      // Below Jelly Bean the row has no background and backgroundColor is never parsed, so an
      // invalid value raises no error there.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // An unparsable backgroundColor makes Color.parseColor throw IllegalArgumentException, which
        // run() reports as an error.
        final int color = Color.parseColor(options.optString("backgroundColor", "#F6F6F6"));
        // Equal start and end colours give a flat fill.
        shape.setColors(new int[]{color, color});
        // A 3 px light-grey border.
        shape.setStroke(3, Color.LTGRAY);
        layout.setBackground(shape);
      }
    }

  }

  private static class UpdateMessengerTask implements Runnable {

    final OnNativeKeyboardEventListener eventListener;
    final JSONObject options;
    final NativeKeyboardImpl impl;

    UpdateMessengerTask(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
      this.impl = impl;
      this.options = options;
      this.eventListener = eventListener;
    }

    public void run() {
      // setText fires the text watcher, so the listener gets a text report before this task's own
      // null success.
      if (options.has("text")) {
        impl.messengerField.setText(options.optString("text"));
      }
      // Unlike the show tasks, this path does not move the caret to the end; only caretIndex
      // places it.
      if (options.optBoolean("showKeyboard", false)) {
        impl.messengerField.requestFocus();
        ((InputMethodManager) impl.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(impl.messengerField, InputMethodManager.SHOW_IMPLICIT);
      }
      // The -1 default and the bounds check skip moves outside 0..length. With "abc", 3 puts the
      // caret after c and 4 is ignored.
      int caretIndex = options.optInt("caretIndex", -1);
      if (caretIndex >= 0 && caretIndex <= impl.messengerField.getText().length()) {
        impl.messengerField.setSelection(caretIndex);
      }
      eventListener.onSuccess(null);
    }
  }

  private static class HideMessengerTask implements Runnable {

    final OnNativeKeyboardEventListener eventListener;
    final JSONObject options;
    final NativeKeyboardImpl impl;

    HideMessengerTask(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
      this.impl = impl;
      this.options = options;
      this.eventListener = eventListener;
    }

    public void run() {
      if (options.optBoolean("animated", false)) {
        // Slides the row 160 px down over 500 ms and removes it only when the animation ends.
        Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.ABSOLUTE,
            0.0f, TranslateAnimation.ABSOLUTE, 160.0f);
        animation.setDuration(500L);
        animation.setAnimationListener(new Animation.AnimationListener() {

          public void onAnimationEnd(Animation animation1) {
            impl.removeMessengerRow();
          }

          public void onAnimationRepeat(Animation animation1) {
            // unused
          }

          public void onAnimationStart(Animation animation1) {
            // unused
          }
        });
        impl.messengerRow.clearAnimation();
        impl.messengerRow.setAnimation(animation);
        impl.messengerRow.startLayoutAnimation();

      } else {
        impl.removeMessengerRow();
      }
      // Sent right away in both branches, so with animation the row is still attached when success
      // arrives.
      eventListener.onSuccess(null);
    }
  }

  /**
   * Compares the visible display frame with the screen height to report when the keyboard is shown or hidden.
   */
  private static class NKOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final NativeKeyboardImpl impl;
    /**
     * Last measured gap in density units. Starting at 0 makes the first gap over 100 count as a
     * show.
     */
    int previousHeightDiff = 0;

    NKOnGlobalLayoutListener(NativeKeyboardImpl impl) {
      this.impl = impl;
    }

    public void onGlobalLayout() {
      if (impl.keyboardEventListener == null || impl.messengerRow == null) {
        // no listener or keyboard bar yet - nothing to report
        return;
      }

      final Rect r = new Rect();
      impl.decorView.getWindowVisibleDisplayFrame(r);
      final int screenHeight = impl.decorView.getRootView().getHeight();
      final int usableScreenHeight;
      // On Lollipop and later the default display's size is used instead of the root view's
      // height.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        Display display = impl.activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        usableScreenHeight = size.y;
      } else {
        usableScreenHeight = screenHeight;
      }
      // r.bottom is the bottom of the visible area, i.e. the top of the keyboard
      final int heightDifference = (int) ((usableScreenHeight - r.bottom) / impl.density);
      // A show is reported only when the gap is over 100 and differs from the last one, so
      // repeated layouts with the same keyboard report once.
      if (heightDifference > 100 && heightDifference != previousHeightDiff) {
        // keyboard is more than 100 units high, let's say it's visible then
        final int contentHeight = (int)(impl.messengerRow.getChildAt(0).getHeight() / impl.density);
        try {
          impl.keyboardEventListener.onSuccess(new JSONObject()
              .put("keyboardDidShow", true)
              .put("keyboardHeight", contentHeight + heightDifference));
        } catch (JSONException ignored) {
          // we should never get here
        }
      } else if (heightDifference != previousHeightDiff && (previousHeightDiff - heightDifference) > 100) {
        try {
          impl.keyboardEventListener.onSuccess(new JSONObject()
              .put("keyboardDidHide", true));
        } catch (JSONException ignored) {
          // we should never get here
        }
      }
      // Updated after every check, reported or not, so each layout is compared with the one before
      // it.
      previousHeightDiff = heightDifference;
    }
  }
}
