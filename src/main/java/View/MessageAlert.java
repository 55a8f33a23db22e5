/*
 * Keeps one shared Context, icon and title set by init, and builds a new AlertDialog from them on
 * each showMessageAlert call. init must run first, since getInstance returns null before it; each
 * init replaces the instance and all three settings.
 */
package View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class MessageAlert
{
	private static Context mApplication;
	private static Drawable mIcon;
	private static String mTitle;
	private static MessageAlert instance;

	public static synchronized void init(Context application, Drawable icon, String title)
	{
		instance = new MessageAlert();
		mApplication = application;
		mIcon = icon;
		mTitle = title;
	}

	public static MessageAlert getInstance()
	{
		return instance;
	}

	public void showMessageAlert(String message, String leftString, DialogInterface.OnClickListener leftOnclickListener, String rightString,
			DialogInterface.OnClickListener rightOnclickListener)
	{
		// The dialog is built on the Context given to init. The left button is always added as the
		// neutral button, and the right one only when its text is non-null.
		AlertDialog.Builder builder = new AlertDialog.Builder(mApplication);
		builder.setIcon(mIcon);
		builder.setTitle(mTitle);
		builder.setMessage(message);
		builder.setNeutralButton(leftString, leftOnclickListener);

		if (rightString != null)
		{
			builder.setNegativeButton(rightString, rightOnclickListener);
		}

		AlertDialog alert = builder.create();
		alert.show();
	}
}
