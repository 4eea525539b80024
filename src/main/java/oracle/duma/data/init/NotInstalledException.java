package oracle.duma.data.init;

/**
 * Thrown when the database holds no repository.
 */
public class NotInstalledException extends Exception {

  private static final long serialVersionUID = 1L;

  public NotInstalledException(String message) {
    super(message);
  }
}
