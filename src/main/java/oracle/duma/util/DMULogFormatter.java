package oracle.duma.util;

import java.util.ResourceBundle;

import oracle.duma.cli.common.CommandLineENLogMessages;
import oracle.duma.cli.common.CommandLineLogMessages;

/**
 * Finds the message text of a DMU-nnnnn id in the log-message bundle that owns its range: the
 * command line's for 60000-64999 and 65000 up, cleansing's for 35000-39999 and DMULogMessages for
 * the others.
 */
public class DMULogFormatter
{
  private DMULogFormatter()
  {
  }

  /**
   * @param id message id such as "DMU-60003"
   * @return the message, a Formatter template
   */
  public static String getLogMessage(String id)
  {
    int number = Integer.parseInt(id.substring("DMU-".length()));
    String bundle;
    if (number >= 65000)
    {
      bundle = CommandLineENLogMessages.class.getName();
    }
    else if (number >= 60000)
    {
      bundle = CommandLineLogMessages.class.getName();
    }
    else if (number >= 35000 && number < 40000)
    {
      bundle = "oracle.duma.gui.cleansing.CleansingENLogMessages";
    }
    else
    {
      bundle = DMULogMessages.class.getName();
    }
    return ResourceBundle.getBundle(bundle).getString(id);
  }
}
