package nl.ixdavia.plugins.nativekeyboard.lib;

import android.app.Activity;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts the messenger, a native text bar, under the host's web view and reports what the user does
 * to a listener. Each public call runs its part, a NativeKeyboardImpl$N class, on the UI thread;
 * the parts reach this class through the static _access$N methods.
 */
public class NativeKeyboardImpl {

  // Without a licence, usage is restricted to this long after the impl is made.
  private static final long TRIAL_MILLIS = 5 * 60 * 1000L;

  private final Activity activity;
  private final View webView;
  private final View decorView;
  private final float density;
  private final long createdAt = SystemClock.elapsedRealtime();
  private EditText messengerField;
  private View leftButton;
  private View rightButton;
  private OnNativeKeyboardEventListener keyboardEventListener;
  private LinearLayout messengerRow;

  public NativeKeyboardImpl(Activity activity, View webView) {
    this.activity = activity;
    this.webView = webView;
    this.decorView = activity.getWindow().getDecorView();
    this.density = activity.getResources().getDisplayMetrics().density;
    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new NKOnGlobalLayoutListener(this));
  }

  public void showMessenger(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    activity.runOnUiThread(new NativeKeyboardImpl$10(this, options, eventListener));
  }

  public void updateMessenger(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    activity.runOnUiThread(new NativeKeyboardImpl$11(this, options, eventListener));
  }

  public void hideMessenger(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    activity.runOnUiThread(new NativeKeyboardImpl$12(this, options, eventListener));
  }

  public void showMessengerKeyboard(OnNativeKeyboardEventListener eventListener) {
    activity.runOnUiThread(new NativeKeyboardImpl$8(this, eventListener));
  }

  public void hideMessengerKeyboard(OnNativeKeyboardEventListener eventListener) {
    activity.runOnUiThread(new NativeKeyboardImpl$9(this, eventListener));
  }

  private void createMessengerField(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    messengerField = new EditText(activity);
    messengerField.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    if (options.has("maxChars")) {
      messengerField.setFilters(new InputFilter[]{new NativeKeyboardImpl$1(this, options.optInt("maxChars"))});
    }
    // Plain text without the multi-line flag gets the Done key and still wraps.
    messengerField.setRawInputType(InputType.TYPE_CLASS_TEXT);
    messengerField.setImeOptions(EditorInfo.IME_ACTION_DONE);
    messengerField.addOnLayoutChangeListener(new NativeKeyboardImpl$2(this, eventListener));
    messengerField.addTextChangedListener(new NativeKeyboardImpl$3(this, eventListener));
    messengerField.setOnEditorActionListener(new NativeKeyboardImpl$4(this, eventListener));
    if (options.optBoolean("showKeyboard", false)) {
      messengerField.post(new NativeKeyboardImpl$5(this));
    }
  }

  private void createLeftButton(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    JSONObject leftButtonOptions = options.optJSONObject("leftButton");
    leftButton = null;
    if (leftButtonOptions != null) {
      Button button = new Button(activity);
      button.setText(leftButtonOptions.optString("text", "More"));
      button.setOnTouchListener(new NativeKeyboardImpl$6(this, eventListener, leftButtonOptions.optBoolean("disabledWhenTextEntered", false)));
      leftButton = button;
    }
  }

  private void createRightButton(JSONObject options, OnNativeKeyboardEventListener eventListener) {
    JSONObject rightButtonOptions = options.optJSONObject("rightButton");
    Button button = new Button(activity);
    button.setText(rightButtonOptions == null ? "Send" : rightButtonOptions.optString("text", "Send"));
    // Shown by the text watcher once the field holds text.
    button.setVisibility(View.INVISIBLE);
    button.setOnTouchListener(new NativeKeyboardImpl$7(this, eventListener, options));
    rightButton = button;
  }

  private void reportTextChanged(OnNativeKeyboardEventListener eventListener) {
    try {
      eventListener.onSuccess(new JSONObject().put("text", messengerField.getText().toString()));
    } catch (JSONException e) {
      eventListener.onError(e.getMessage());
    }
  }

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
    return SystemClock.elapsedRealtime() - createdAt < TRIAL_MILLIS;
  }

  private void hideKeyboard() {
    ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(decorView.getWindowToken(), 2);
  }

  private void removeMessengerRow() {
    ((ViewGroup) messengerRow.getParent()).removeView(messengerRow);
    messengerRow = null;
  }

  static EditText _access$100(NativeKeyboardImpl impl) {
    return impl.messengerField;
  }

  static float _access$200(NativeKeyboardImpl impl) {
    return impl.density;
  }

  static void _access$300(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
    impl.reportTextChanged(eventListener);
  }

  static View _access$400(NativeKeyboardImpl impl) {
    return impl.rightButton;
  }

  static void _access$500(NativeKeyboardImpl impl, boolean rightButtonPressed, OnNativeKeyboardEventListener eventListener) {
    impl.submit(rightButtonPressed, eventListener);
  }

  static Activity _access$600(NativeKeyboardImpl impl) {
    return impl.activity;
  }

  static boolean _access$700(NativeKeyboardImpl impl) {
    return impl.isLicensed();
  }

  static View _access$800(NativeKeyboardImpl impl) {
    return impl.webView;
  }

  static void _access$900(NativeKeyboardImpl impl) {
    impl.hideKeyboard();
  }

  static void _access$1000(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
    impl.createMessengerField(options, eventListener);
  }

  static void _access$1100(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
    impl.createLeftButton(options, eventListener);
  }

  static void _access$1200(NativeKeyboardImpl impl, JSONObject options, OnNativeKeyboardEventListener eventListener) {
    impl.createRightButton(options, eventListener);
  }

  static View _access$1300(NativeKeyboardImpl impl) {
    return impl.leftButton;
  }

  static OnNativeKeyboardEventListener _access$1400(NativeKeyboardImpl impl) {
    return impl.keyboardEventListener;
  }

  static OnNativeKeyboardEventListener _access$1402(NativeKeyboardImpl impl, OnNativeKeyboardEventListener eventListener) {
    return impl.keyboardEventListener = eventListener;
  }

  static LinearLayout _access$1500(NativeKeyboardImpl impl) {
    return impl.messengerRow;
  }

  static LinearLayout _access$1502(NativeKeyboardImpl impl, LinearLayout messengerRow) {
    return impl.messengerRow = messengerRow;
  }

  static void _access$1600(NativeKeyboardImpl impl) {
    impl.removeMessengerRow();
  }

  static View _access$1700(NativeKeyboardImpl impl) {
    return impl.decorView;
  }
}
