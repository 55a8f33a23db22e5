package Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Process-wide helper of the framework. init runs once from the Application; getInstance returns
 * null before that.
 */
public class ScienTools {
	private static ScienTools instance = null;

	private Context context;

	private ScienTools(Context context) {
		this.context = context;
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new ScienTools(context);
		}
	}

	public static ScienTools getInstance() {
		return instance;
	}

	/**
	 * Id of this installation: a random UUID made on the first call and kept in the framework's
	 * SharedPreferences, so it stays the same until the app data is cleared.
	 */
	public String getDeviceID() {
		SharedPreferences sp = context.getSharedPreferences("ScienTools", Context.MODE_PRIVATE);
		String id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).commit();
		}
		return id;
	}

	/**
	 * dp to px with the display density, rounded. On a density of 2.0, 175 gives 350.
	 */
	public int Dp2Px(float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The servers' Unix time (seconds) as local date text, e.g. 1700000000 gives
	 * "2023-11-14 22:13" in UTC.
	 */
	public static String getTimeForUnix(Long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000L));
	}

	/**
	 * Java serialization in Base64 text, for keeping an object in SharedPreferences. Null when the
	 * object cannot be written.
	 */
	public static String objectToString(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reverses objectToString. Null when the text does not hold a readable object.
	 */
	public static Object stringToObject(String text) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
