package ScienHttp;

/**
 * The device has no usable network, so no request was made.
 */
public class InvalidNetworkException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidNetworkException() {
		super("No network available");
	}
}
