package oracle.duma.cli.common;

/**
 * Customized exception for DMU command-line scanner
 */
public class CommandLineException extends Exception
{
  /**
   * Null unless an error-code constructor or setErrCode supplied it, so getErrCode can return
   * null.
   */
  private String m_errCode;

  /**
   * Constructor
   */
  public CommandLineException()
  {
  }

  /**
   * Constructor
   *
   * @param message error message
   * @param throwable throwable
   */
  public CommandLineException(String message, Throwable throwable)
  {
    super(message, throwable);
  }

  /**
   * Constructor
   *
   * @param message error message
   */
  public CommandLineException(String message)
  {
    super(message);
  }

  /**
   * Constructor
   *
   * @param throwable throwable
   */
  public CommandLineException(Throwable throwable)
  {
    super(throwable);
  }

  /**
   * Constructor
   *
   * @param errCode error code
   * @param message error message
   */
  public CommandLineException(String errCode, String message)
  {
    // A literal null second argument is ambiguous between this and the (String, Throwable)
    // constructor, so callers must cast it.
    super(message);
    // The code is kept apart from the message, so getMessage returns the message text only.
    m_errCode = errCode;
  }

  /**
   * Constructor
   *
   * @param errCode error code
   * @param message error message
   * @param throwable throwable
   */
  public CommandLineException(String errCode, String message, Throwable throwable)
  {
    super(message, throwable);
    m_errCode = errCode;
  }

  /**
   * Get error code
   *
   * @return error code
   */
  public String getErrCode()
  {
    return m_errCode;
  }

  /**
   * Set error code
   *
   * @param errCode error code
   */
  public void setErrCode(String errCode)
  {
    m_errCode = errCode;
  }
}
