/*
 * Hides the soft keyboard for a given EditText through the InputMethodManager, which is looked up
 * once when the object is built.
 */
package com.example.freeproject.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
	private InputMethodManager imm;

	public KeyboardUtil(Context context) {
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void hideSoftKeyboard(EditText editText) {
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
