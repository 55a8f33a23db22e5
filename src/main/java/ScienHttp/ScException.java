package ScienHttp;

/**
 * A failure the app shows to the user. The text form carries the message to show; the id form
 * carries an error id (99006: login expired) and a generic text with that id.
 */
public class ScException extends Exception {
	private static final long serialVersionUID = 1L;

	private int errID = 0;

	public ScException(String message) {
		super(message);
	}

	public ScException(int errID) {
		super("Operation failed (error code:" + errID + ")");
		this.errID = errID;
	}

	public int getErrID() {
		return errID;
	}

	public String getErrMessage() {
		return getMessage();
	}
}
