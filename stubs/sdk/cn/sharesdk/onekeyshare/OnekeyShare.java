// Stand-in for ShareSDK's OnekeyShare panel: the social platforms are not rebuilt, so show() lists only the custom entries.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
	public int notificationIcon;
	public String notificationTitle;
	public String address;
	public String title;
	public String titleUrl;
	public String text;
	public String url;
	public String imageUrl;
	public String comment;
	public String site;
	public boolean silent;
	public String platform;
	private List<String> customerLabels = new ArrayList<String>();
	private List<View.OnClickListener> customerListeners = new ArrayList<View.OnClickListener>();
	private AlertDialog dialog;

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * Adds an entry to the panel. The logo is not drawn; the entry shows its label.
	 */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customerLabels.add(label);
		customerListeners.add(listener);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * The app passes null (the SDK's content customize callback).
	 */
	public void setShareContentCustomizeCallback(Object callback) {
	}

	/**
	 * show() builds and opens this list even when setPlatform or setSilent was called, since
	 * neither field is read here; in ShareSDK, a set platform shares straight to that platform
	 * without showing the panel.
	 */
	public void show(final Context context) {
		dialog = new AlertDialog.Builder(context).setItems(customerLabels.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				customerListeners.get(which).onClick(new View(context));
			}
		}).create();
		dialog.show();
	}

	public void finish() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
