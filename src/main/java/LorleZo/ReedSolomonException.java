/*
 * A checked exception that carries a failure message for Reed-Solomon decoding.
 */
package LorleZo;

public final class ReedSolomonException extends Exception {
	private static final long serialVersionUID = -756569441509322521L;

	public ReedSolomonException(String message) {
		super(message);
	}

}
