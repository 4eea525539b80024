package oracle.duma.gui.util;

import java.awt.GraphicsEnvironment;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.duma.cli.util.CmdUtil;
import oracle.ide.Ide;

/**
 * Formatting of times and sizes for messages, and the status bar text of the main window.
 */
public class GuiUtil {

  private static JLabel s_statusLabel;

  /**
   * @param more details added under the message, or null
   * @return a message for a JOptionPane: the wrapped message, followed by the details if any
   */
  public static Object createMoreMessage(String message, Object more) {
    WrapLabel label = new WrapLabel(message);
    return more == null ? label : new Object[] { label, more };
  }

  /**
   * @return the milliseconds from start to end
   */
  public static long getElapsedTime(Date start, Date end) {
    return end.getTime() - start.getTime();
  }

  public static String getElapsedTimeDesc(Date start, Date end) {
    return getElapsedTimeDesc(getElapsedTime(start, end));
  }

  /**
   * @return the time in words, such as "1 h 2 min 3.5 s" or "250 ms"
   */
  public static String getElapsedTimeDesc(long millis) {
    if (millis < 1000) {
      return millis + " ms";
    }
    long hours = millis / 3600000;
    long minutes = millis / 60000 % 60;
    NumberFormat seconds = NumberFormat.getInstance();
    seconds.setMaximumFractionDigits(1);
    StringBuilder desc = new StringBuilder();
    if (hours > 0) {
      desc.append(hours).append(" h ");
    }
    if (hours > 0 || minutes > 0) {
      desc.append(minutes).append(" min ");
    }
    return desc.append(seconds.format(millis % 60000 / 1000.0)).append(" s").toString();
  }

  /**
   * @return the size in the largest unit it reaches, such as "1.5 GB" or "512 B"
   */
  public static String getFormatSize(long bytes) {
    String[] units = { "B", "KB", "MB", "GB", "TB" };
    double size = bytes;
    int unit = 0;
    while (size >= 1024 && unit < units.length - 1) {
      size /= 1024;
      unit++;
    }
    NumberFormat format = NumberFormat.getInstance();
    format.setMaximumFractionDigits(2);
    return format.format(size) + " " + units[unit];
  }

  public static String getFormatTime(Date time, String pattern) {
    return new SimpleDateFormat(pattern).format(time);
  }

  /**
   * Shows the text on the status bar of the main window; without a screen it does nothing.
   */
  public static void setStatusBarText(final String text) {
    if (GraphicsEnvironment.isHeadless() || CmdUtil.isCmd()) {
      return;
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (s_statusLabel == null) {
          s_statusLabel = new JLabel();
          Ide.getStatusBar().getToolbar().add(s_statusLabel);
        }
        s_statusLabel.setText(text);
      }
    });
  }
}
