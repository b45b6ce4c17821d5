/*
 * Navigation failure with an optional message, printed the same way as its ChainedException
 * parent.
 */
package bridalia;

public class NavigationException extends ChainedException {

	public NavigationException() {}

	public NavigationException(String message) {
		super(message);
	}
}
