package oracle.duma.gui.util;

import oracle.duma.data.util.DiagnosticTraceConfig;

/**
 * Prints debugging messages to the console while the debug option of the diagnostic settings
 * (DiagnosticTraceConfig) is on.
 */
public class Debugger {

  public static boolean isDebug() {
    return DiagnosticTraceConfig.getInstance().isDebug();
  }

  public static void debug(String message) {
    if (isDebug()) {
      System.out.println("[DEBUG] " + message);
    }
  }
}
