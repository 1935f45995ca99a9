package mainUtils;

import org.jsoup.parser.Parser;

/**
 * Turns HTML character references (&amp;amp;, &amp;#39;, &amp;#x27;, ...) into their characters.
 */
public class HTMLDecoder {
	public static String decode(String text) {
		// false decodes the text as element content, not as an attribute value.
		return Parser.unescapeEntities(text, false);
	}
}
