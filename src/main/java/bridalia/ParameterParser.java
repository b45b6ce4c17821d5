/*
 * Splits text into name/value pairs: names run up to '=' or the pair separator, values run up to
 * the next separator outside double quotes. Both are trimmed of whitespace, and surrounding quotes
 * are removed from values. The cursor and token bounds live in fields shared by the helper
 * methods, so one instance handles one parse at a time. Pairs without a name are dropped, a name
 * without '=' maps to null, and a repeated name keeps its last value.
 */
package bridalia;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses <code>name=value</code> pairs separated by a given character.
 */
public class ParameterParser {
	private char[] chars = null;

	private int pos = 0;

	private int limit = 0;

	/**
	 * tokenStart and tokenEnd bound the current token as a half-open range in chars; extractToken
	 * narrows them before copying.
	 */
	private int tokenStart = 0;

	private int tokenEnd = 0;

	private boolean lowerCaseNames = false;

	private boolean hasMore() {
		return (pos < limit);
	}

	private String extractToken(boolean quoteValues) {
		// Trim leading white spaces
		while ((tokenStart < tokenEnd) && (Character.isWhitespace(chars[tokenStart]))) {
			tokenStart++;
		}
		// Trim trailing white spaces
		while ((tokenEnd > tokenStart) && (Character.isWhitespace(chars[tokenEnd - 1]))) {
			tokenEnd--;
		}
		// Strip away quotes if necessary
		if (quoteValues) {
			// Quotes are stripped only when both ends are quotes and the token is at least two
			// characters long, so a lone quote is kept.
			if (((tokenEnd - tokenStart) >= 2) && (chars[tokenStart] == '"') && (chars[tokenEnd - 1] == '"')) {
				tokenStart++;
				tokenEnd--;
			}
		}

		String token = null;
		// An empty or all-whitespace token yields null, not an empty string.
		if (tokenEnd > tokenStart) {
			token = new String(chars, tokenStart, tokenEnd - tokenStart);
		}

		return token;
	}

	private boolean contains(char ch, char[] separators) {
		boolean result = false;
		for (int i = 0; i < separators.length; i++) {
			if (ch == separators[i]) {
				result = true;
				break;
			}
		}
		return result;
	}

	private String nextToken(char[] separators) {
		this.tokenStart = this.pos;
		this.tokenEnd = this.pos;
		while (hasMore() && !contains(chars[pos], separators)) {
			tokenEnd++;
			pos++;
		}
		return extractToken(false);
	}

	/**
	 * Reads a value up to the next separator outside of double quotes.
	 */
	private String nextValue(char[] separators) {
		this.tokenStart = this.pos;
		this.tokenEnd = this.pos;
		boolean inQuote = false;
		boolean inEscape = false;
		while (hasMore()) {
			char ch = chars[pos];
			// A separator inside quotes is kept as part of the value.
			if (!inQuote && contains(ch, separators)) {
				break;
			}
			else if (!inEscape && ch == '"') {
				inQuote = !inQuote;
			}
			// A backslash escapes only the next character, and the backslash itself stays in the
			// value; after two backslashes the escape is cleared, so a following quote still
			// toggles quoting.
			inEscape = !inEscape && ch == '\\';
			tokenEnd++;
			pos++;

		}
		return extractToken(true);
	}

	public void setLowerCaseNames(boolean lowerCase) {
		this.lowerCaseNames = lowerCase;
	}

	public Map parse(String content, char separator) {
		if (content == null) return new HashMap();
		return parse(content.toCharArray(), separator);
	}

	public Map parse(char[] content, char separator) {
		if (content == null) return new HashMap();
		return parse(content, 0, content.length, separator);
	}

	public Map parse(char[] content, int offset, int length, char separator) {
		if (content == null) return new HashMap();

		HashMap params = new HashMap();
		this.chars = content;
		this.pos = offset;
		this.limit = length;
		String name = null;
		String value = null;
		// Example with ';': a=1; b = "x;y"; c gives a=1, b=x;y (quoted separator kept, quotes
		// stripped) and c=null.
		while (hasMore()) {
			// '=' is among the stop characters so the name ends where the value marker begins.
			name = nextToken(new char[] { '=', separator });
			value = null;

			// Verify we can consume a value separator
			if (hasMore() && (chars[pos] == '=')) {
				pos++;
				// Fetch the value
				value = nextValue(new char[] { separator });
			}
			// Consume the token separator
			if (hasMore() && (chars[pos] == separator)) {
				pos++;
			}
			// Store the parameter if it has a name
			if (name != null && name.length() > 0) {
				if (lowerCaseNames) {
					name = name.toLowerCase();
				}
				params.put(name, value);
			}
		}
		return params;
	}
}
