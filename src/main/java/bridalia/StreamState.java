package bridalia;

import java.io.IOException;

/**
 * A stream that can report whether it has been closed.
 */
public interface StreamState {

	/**
	 * True once close has been called on this stream; checking may itself throw.
	 */
	public abstract boolean isClosed() throws IOException;

}
