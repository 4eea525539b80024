package oracle.duma.gui.util;

/**
 * A message label that wraps its text at the default width.
 */
public class WrappedLabel extends WrapLabel {

  public WrappedLabel(String text) {
    super(text);
  }
}
