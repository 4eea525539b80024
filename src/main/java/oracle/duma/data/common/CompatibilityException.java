package oracle.duma.data.common;

/**
 * Thrown when the connected database is one the tool cannot work with.
 */
public class CompatibilityException extends Exception {

  private static final long serialVersionUID = 1L;

  public CompatibilityException(String message) {
    super(message);
  }
}
