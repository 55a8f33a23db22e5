package ScienHttp;

/**
 * The request could not be sent or its reply could not be read.
 */
public class ConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectionException(Throwable cause) {
		super(cause);
	}
}
