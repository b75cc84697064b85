/*
 * Robolectric tests drive the bar through NativeKeyboardImpl's public calls and check both the
 * view tree and the strings the listener records. Each test begins with open, which builds an
 * Activity whose RelativeLayout holds one WebView, so the bar's row becomes the layout's second
 * child. Helpers find the bar, field and submit button by their position in that row. The public
 * calls run straight away on the main thread here, so most assertions follow a call directly. idle
 * runs posted work such as the deferred keyboard request and relayouts.
 */
package nl.ixdavia.plugins.nativekeyboard.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * Tests the keyboard bar through its public calls, on an Activity whose content holds a WebView as
 * the host's does.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeKeyboardImplTest {

  /**
   * Each callback becomes one string; a null success is recorded as "null" by String.valueOf.
   */
  private final List<String> events = new ArrayList<>();
  private final OnNativeKeyboardEventListener listener = new OnNativeKeyboardEventListener() {
    public void onSuccess(JSONObject info) {
      events.add(String.valueOf(info));
    }

    public void onError(String err) {
      events.add("error: " + err);
    }
  };
  private Activity activity;
  private RelativeLayout content;
  private NativeKeyboardImpl keyboard;

  @Before
  public void setUp() {
    open(null);
  }

  private void open(Bundle activityOptions) {
    // setup takes the Activity through create, start and resume; activityOptions can name a launch
    // display.
    activity = Robolectric.buildActivity(Activity.class, null, activityOptions).setup().get();
    content = new RelativeLayout(activity);
    content.addView(new WebView(activity), new ViewGroup.LayoutParams(-1, -1));
    activity.setContentView(content);
    // The web view is the layout's only child here, so the row added later is child 1.
    keyboard = new NativeKeyboardImpl(activity, content.getChildAt(0));
  }

  private void show(String options) throws Exception {
    keyboard.showMessenger(new JSONObject(options), listener);
    idle();
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private ViewGroup bar() {
    // The row is content's child 1, and the bar is the row's child 0.
    return (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
  }

  private EditText field() {
    // Second to last, because the submit button always comes last and a left button, when present,
    // comes first.
    return (EditText) bar().getChildAt(bar().getChildCount() - 2);
  }

  private View submitButton() {
    return bar().getChildAt(bar().getChildCount() - 1);
  }

  private void showKeyboardAndTouchSubmit() {
    keyboard.showMessengerKeyboard(listener);
    // Robolectric's Activity keeps its current focus only where a test sets it.
    shadowOf(activity).setCurrentFocus(field());
    touch(submitButton());
  }

  // A tap: press, move and release.
  private void touch(View view) {
    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
      // Every event has time 0 and position 0,0; only the action matters to the listeners.
      view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }
  }

  private boolean softInputVisible() {
    return shadowOf((InputMethodManager) activity.getSystemService("input_method")).isSoftInputVisible();
  }

  // Shortening the default display stands for a soft keyboard over the activity's own display.
  private void layOutOnDefaultDisplay(String qualifiers) {
    // Display 0 is the default display. requestLayout and idle make the global layout listener run
    // against the new size.
    ShadowDisplayManager.changeDisplay(0, qualifiers);
    content.requestLayout();
    idle();
  }

  private String last() {
    return events.get(events.size() - 1);
  }

  @Test
  public void showMessengerAddsBottomRowAndReportsReady() throws Exception {
    keyboard.showMessenger(new JSONObject(
        "{\"leftButton\":{\"text\":\"Cam\"},\"rightButton\":{\"text\":\"Go\"},\"backgroundColor\":\"#FF0000\",\"animated\":true,\"showKeyboard\":true}"), listener);
    // The animation is already attached because the show ran synchronously on the main thread.
    assertNotNull(content.getChildAt(1).getAnimation());
    // Runs the posted ShowKeyboardTask before focus is checked.
    idle();
    // Only ready: building the field fires no text change.
    assertEquals(Arrays.asList("{\"ready\":true}"), events);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
    assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    assertEquals("Cam", ((Button) bar().getChildAt(0)).getText().toString());
    assertTrue(bar().getChildAt(1) instanceof EditText);
    assertEquals("Go", ((Button) bar().getChildAt(2)).getText().toString());
    assertEquals(View.INVISIBLE, submitButton().getVisibility());
    // "#FF0000" parses to Color.RED for both gradient stops.
    assertArrayEquals(new int[]{Color.RED, Color.RED}, ((GradientDrawable) bar().getBackground()).getColors());
    assertTrue(bar().getChildAt(1).hasFocus() && softInputVisible());
  }

  @Test
  public void unparsableBackgroundColorReachesOnError() throws Exception {
    show("{\"backgroundColor\":\"not a colour\"}");
    // Only the error arrives, with no ready after it.
    assertEquals(1, events.size());
    assertTrue(last().startsWith("error: "));
  }

  @Test
  public void updateMessengerAppliesTextKeyboardAndCaret() throws Exception {
    show("{}");
    keyboard.updateMessenger(new JSONObject("{\"text\":\"hello\",\"showKeyboard\":true,\"caretIndex\":2}"), listener);
    assertEquals("hello", field().getText().toString());
    assertEquals(2, field().getSelectionStart());
    assertTrue(field().hasFocus() && softInputVisible());
    // The update's null success comes after the text report that setText triggered.
    assertEquals("null", last());
  }

  @Test
  public void caretIndexMovesOnlyWithinTheText() throws Exception {
    show("{}");
    keyboard.updateMessenger(new JSONObject("{\"text\":\"abc\",\"caretIndex\":3}"), listener);
    assertEquals(3, field().getSelectionStart());
    keyboard.updateMessenger(new JSONObject("{\"caretIndex\":1}"), listener);
    // 4 is past the three characters, so the caret stays at 1.
    keyboard.updateMessenger(new JSONObject("{\"caretIndex\":4}"), listener);
    assertEquals(1, field().getSelectionStart());
  }

  @Test
  public void hideMessengerRemovesRow() throws Exception {
    show("{}");
    keyboard.hideMessenger(new JSONObject(), listener);
    assertEquals(1, content.getChildCount());
    assertEquals("null", last());
  }

  @Test
  public void animatedHideRemovesRowOnceTheSlideHasRun() throws Exception {
    show("{}");
    keyboard.hideMessenger(new JSONObject("{\"animated\":true}"), listener);
    // The row stays while it slides; 600 ms of idling covers the 500 ms animation and its removal.
    assertEquals(2, content.getChildCount());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    assertEquals(1, content.getChildCount());
  }

  @Test
  public void showMessengerKeyboardFocusesFieldWithCaretAtEnd() throws Exception {
    keyboard.showMessengerKeyboard(listener);
    // Without a shown field the call reports nothing.
    assertTrue(events.isEmpty());
    show("{}");
    field().setText("abc");
    keyboard.showMessengerKeyboard(listener);
    assertTrue(field().hasFocus() && softInputVisible());
    assertEquals(3, field().getSelectionStart());
    assertEquals("null", last());
  }

  @Test
  public void hideMessengerKeyboardHidesSoftInput() throws Exception {
    show("{}");
    keyboard.showMessengerKeyboard(listener);
    keyboard.hideMessengerKeyboard(listener);
    assertFalse(softInputVisible());
    assertEquals("null", last());
  }

  @Test
  public void typingReportsTextTogglesSubmitAndReportsGrowth() throws Exception {
    show("{}");
    field().setText("a");
    assertEquals("{\"text\":\"a\"}", last());
    assertEquals(View.VISIBLE, submitButton().getVisibility());
    field().setText("");
    assertEquals("{\"text\":\"\"}", last());
    assertEquals(View.INVISIBLE, submitButton().getVisibility());
    int height = field().getHeight();
    // Three lines make the field taller, and idling lets layout run so the height listener fires.
    field().setText("a\nb\nc");
    idle();
    // The expected values use the pixel heights unchanged, as at density 1.
    assertEquals(new JSONObject().put("contentHeight", field().getHeight()).put("contentHeightDiff", field().getHeight() - height).toString(), last());
    assertTrue(field().getHeight() > height);
  }

  @Test
  public void maxCharsStopsTypingAndRefusesLongerPaste() throws Exception {
    show("{\"maxChars\":3}");
    field().append("ab");
    // "ab" plus "cd" would make four characters, so the whole append is refused.
    field().append("cd");
    assertEquals("ab", field().getText().toString());
    field().append("c");
    field().append("d");
    // Single letters fill the field to three, and the fourth is refused.
    assertEquals("abc", field().getText().toString());
  }

  @Test
  public void submitReportsTextAndHidesKeyboard() throws Exception {
    show("{}");
    field().setText("hi");
    events.clear();
    showKeyboardAndTouchSubmit();
    // The first null is showMessengerKeyboard's success; the second event is the submit report.
    assertEquals(Arrays.asList("null", "{\"messengerRightButtonPressed\":true,\"text\":\"hi\"}"), events);
    assertFalse(softInputVisible());
    // The Done path reports false with the same text, which the submit left in place.
    field().onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertEquals("{\"messengerRightButtonPressed\":false,\"text\":\"hi\"}", last());
  }

  @Test
  public void keepOpenAfterSubmitKeepsKeyboardShown() throws Exception {
    show("{\"keepOpenAfterSubmit\":true}");
    showKeyboardAndTouchSubmit();
    assertTrue(softInputVisible());
  }

  @Test
  public void leftButtonReportsPress() throws Exception {
    show("{\"leftButton\":{}}");
    events.clear();
    touch(bar().getChildAt(0));
    assertEquals(Arrays.asList("{\"messengerLeftButtonPressed\":true}"), events);
  }

  @Test
  public void leftButtonDropsPressesWithTextAndAfterTheTrial() throws Exception {
    show("{\"leftButton\":{\"disabledWhenTextEntered\":true}}");
    field().setText("x");
    touch(bar().getChildAt(0));
    // The press was dropped, so the last event is still the text report.
    assertEquals("{\"text\":\"x\"}", last());
    field().setText("");
    touch(bar().getChildAt(0));
    assertEquals("{\"messengerLeftButtonPressed\":true}", last());
    // Advancing the main looper by five minutes also advances elapsedRealtime, which ends the
    // trial window.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    events.clear();
    touch(bar().getChildAt(0));
    // After the trial only the error is recorded, with no press report.
    assertEquals(1, events.size());
    assertTrue(last().startsWith("error: No valid license"));
  }

  @Test
  public void keyboardShowAndHideReachShowMessengerListener() throws Exception {
    // Robolectric's visible frame follows the default display; the activity measures its own.
    int display = ShadowDisplayManager.addDisplay("w320dp-h470dp");
    // The activity launches on a 470dp-high display while the visible frame follows the default
    // display.
    open(ActivityOptions.makeBasic().setLaunchDisplayId(display).toBundle());
    show("{}");
    // A default display 300 high against the activity's 470 gives a gap of 170 > 100, reported as
    // a show with the bar's height added.
    layOutOnDefaultDisplay("w320dp-h300dp");
    assertEquals(new JSONObject().put("keyboardDidShow", true).put("keyboardHeight", bar().getHeight() + 170).toString(), last());
    int count = events.size();
    // The same gap again produces no new event.
    layOutOnDefaultDisplay("w320dp-h300dp");
    assertEquals(count, events.size());
    // The gap falls from 170 to 0, a drop of more than 100, so a hide is reported.
    layOutOnDefaultDisplay("w320dp-h470dp");
    assertEquals("{\"keyboardDidHide\":true}", last());
    keyboard.hideMessenger(new JSONObject(), listener);
    // After hideMessenger the row is null, so the layout listener stays silent and the last event
    // is still the hide's null.
    layOutOnDefaultDisplay("w320dp-h300dp");
    assertEquals("null", last());
  }
}
