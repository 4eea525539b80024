package oracle.duma.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import oracle.duma.cli.util.CmdUtil;

/**
 * Register of the sessions the tool has run: each registered session adds a line with its start
 * time and the folder of its log to CmdUtil.USER_DIR/log/sessions.txt.
 */
public class DMUSessionRegister
{
  private static final DMUSessionRegister s_instance = new DMUSessionRegister();

  private DMUSessionRegister()
  {
  }

  public static DMUSessionRegister getInstance()
  {
    return s_instance;
  }

  public synchronized void register(String logPath)
  {
    try (Writer writer = new FileWriter(CmdUtil.USER_DIR + "/log/sessions.txt", true))
    {
      writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t" + logPath
          + System.lineSeparator());
    }
    catch (IOException e)
    {
      DMULogger.getLogger(DMUSessionRegister.class.getName()).logException(Level.WARNING, e);
    }
  }
}
