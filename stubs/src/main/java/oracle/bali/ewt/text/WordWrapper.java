/*
 * Stand-in for the widget library's word wrapper (oracle.bali.ewt.text.WordWrapper), written from
 * its callers.
 */
package oracle.bali.ewt.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Breaks text into lines at spaces for a MultiLineLabel.
 */
public class WordWrapper {

	private static final WordWrapper s_textWrapper = new WordWrapper();

	public static WordWrapper getTextWrapper() {
		return s_textWrapper;
	}

	/**
	 * Lines of at most columns characters, broken between words; a longer word stands alone on
	 * its line, and the text's own line breaks are kept.
	 */
	List<String> wrap(String text, int columns) {
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.trim().split("\\s+")) {
				if (line.length() > 0 && line.length() + 1 + word.length() > columns) {
					lines.add(line.toString());
					line.setLength(0);
				}
				if (line.length() > 0) {
					line.append(' ');
				}
				line.append(word);
			}
			lines.add(line.toString());
		}
		return lines;
	}
}
