/*
 * Callback contract that receives either a JSON result object or an error message string.
 */
package nl.ixdavia.plugins.nativekeyboard.lib;

import org.json.JSONObject;

public interface OnNativeKeyboardEventListener {
  void onSuccess(JSONObject info);
  void onError(String err);
}
