/*
 * Turns the shared envelope of a JSON API response into fields on a BaseAo, and turns known
 * failure statuses into ScException. Subclasses override parser to build their own result object,
 * call parserBase first, then read their payload. parserBase logs the response, copies sertime,
 * msg and token, and sets success. When status is neither a boolean nor "1", parserBase passes the
 * numeric status to hasException, which may throw with a localized message.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import android.util.Log;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.BaseAo;
import com.gdtfair.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser {

	private static final String KEY_STATUS = "status";
	private static final String KEY_MSG = "msg";
	private static final String KEY_SERTIME = "sertime";
	private static final String TOKEN = "token";

	public BaseParser() {

	}

	/**
	 * Base stub returns null; each subclass overrides it to return its own parsed type.
	 */
	public Object parser(String dataString) throws JSONException, ScException {

		return null;

	}

	public void parserBase(BaseAo baseAO, JSONObject jsonOb)

	throws JSONException, ScException {
		// log a copy without the token
		JSONObject logged = new JSONObject(jsonOb.toString());
		logged.remove(TOKEN);
		Log.i("wwaatteerr", logged.toString());
		// getString throws JSONException when sertime is missing, so a response without it aborts
		// parsing here.
		if (jsonOb.getString(KEY_SERTIME) != null) {

			baseAO.sertime = jsonOb.getString(KEY_SERTIME);

		}

		if (jsonOb.has(KEY_MSG)) {

			baseAO.msg = jsonOb.getString(KEY_MSG);

		}

		try {

			// A boolean status sets success directly; a missing or non-boolean status falls into
			// the catch below.
			if (jsonOb.getBoolean(KEY_STATUS)) {

				baseAO.success = true;

			} else {

				baseAO.success = false;

			}

		} catch (Exception e) {

			// status is not a boolean: "1" means success, anything else is an error code
			if (jsonOb.has(KEY_STATUS)

					&& jsonOb.getString(KEY_STATUS).equals("1")) {

				baseAO.success = true;

			} else {

				baseAO.success = false;

				// 520 is the fallback when status is missing or not an integer: for example,
				// status "abc" makes valueOf throw, code stays 520, and the error_520 message is
				// thrown.
				int code = 520;

				try {

					code = Integer.valueOf(jsonOb.getString(KEY_STATUS));

				} catch (Exception e1) {

				}

				// For recognised codes this throws, so the token below is never copied; for other
				// codes it returns, and parsing goes on with success false.
				hasException(code);

			}

		}
		if (jsonOb.has(TOKEN)) {
			baseAO.token = jsonOb.getString(TOKEN);
		}

	}

	/**
	 * Maps a status code to an ScException carrying a localized message from the application's
	 * resources. Codes outside the switch, or a null application, return without throwing.
	 */
	private void hasException(int err) throws ScException {

		FreeApplication context = APIManager.getInstance().getApplication();

		if (context != null) {

			switch (err) {

			case -10001:
				throw new ScException(context
						.getString(R.string.error_10001));
			case -10002:
				throw new ScException(context
						.getString(R.string.error_10002));
			case -10003:
				throw new ScException(context
						.getString(R.string.error_10003));
			case -10004:
				throw new ScException(context
						.getString(R.string.error_10004));
			case -10005:
				throw new ScException(context
						.getString(R.string.error_10005));
			case -10006:
				throw new ScException(context
						.getString(R.string.error_10006));
			case -10007:
				throw new ScException(context
						.getString(R.string.error_10007));
			case -10008:
				throw new ScException(context
						.getString(R.string.error_10008));

			case -10011:
				throw new ScException(context
						.getString(R.string.error_10011));

			case 520:
				throw new ScException(context
						.getString(R.string.error_520));

			case -99001:
				throw new ScException(
						context.getString(R.string.error_99001));
			case -70001:
				throw new ScException(context
						.getString(R.string.error_70001));
			case -70002:
				throw new ScException(context
						.getString(R.string.error_70002));

			case -99006:

				// This case passes the number itself rather than a resource string.
				throw new ScException(99006);
			case -99005:

				throw new ScException(
						context.getString(R.string.error_99005));

			}

		}

	}

}
