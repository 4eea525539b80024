package oracle.duma.gui.util;

import javax.swing.JLabel;

/**
 * A label whose text, which may hold HTML such as line breaks, wraps at a width of a number of
 * average characters.
 */
public class WrapLabel extends JLabel {

  private static final int DEFAULT_COLUMNS = 60;

  /** width in pixels of an average character */
  private static final int CHAR_WIDTH = 7;

  public WrapLabel(String text) {
    this(text, DEFAULT_COLUMNS);
  }

  public WrapLabel(String text, int columns) {
    setText(String.format("<html><body style='width: %dpx'>%s</body></html>", columns * CHAR_WIDTH,
        String.valueOf(text).replace("\n", "<br>")));
  }
}
