package oracle.duma.cli;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.duma.StandinDb;
import oracle.duma.cli.util.Launcher;

/**
 * Test support: the command line run as a user runs it, Launcher in a JVM of its own with the
 * test class path and the launcher's system properties (StandinDb's: its folder is the starting
 * directory), without a screen, on a pseudo-terminal (script), as the program reads the password
 * from the console; the password x is typed in.
 */
public final class CommandLine {

  /** The exit code of a run */
  public final int code;

  /** What a run printed, stdout and stderr */
  public final String out;

  private CommandLine(int code, String out) {
    this.code = code;
    this.out = out;
  }

  /** Runs the command line with the arguments and waits for its end */
  public static CommandLine run(String... args) throws Exception {
    return run(true, args);
  }

  /**
   * As run(String...); without a terminal the run's standard input is a pipe, as in a script
   */
  public static CommandLine run(boolean onTerminal, String... args) throws Exception {
    List<String> command = new ArrayList<String>();
    command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add("-Dide.startingcwd=" + StandinDb.DIR + "/");
    command.add("-Djava.awt.headless=true");
    for (String name : new String[] { "user.home", "user.conf", "standin.db.dir" }) {
      command.add("-D" + name + "=" + System.getProperty(name));
    }
    command.add(Launcher.class.getName());
    for (String arg : args) {
      command.add(arg);
    }
    StringBuilder line = new StringBuilder();
    for (String word : command) {
      line.append(" '").append(word.replace("'", "'\\''")).append('\'');
    }
    Process process = (onTerminal ? new ProcessBuilder("script", "-qec", line.toString(), "/dev/null")
        : new ProcessBuilder(command)).redirectErrorStream(true).start();
    // typed ahead; standard input stays open, as script waits a while after its end
    process.getOutputStream().write("x\n".getBytes(StandardCharsets.UTF_8));
    process.getOutputStream().flush();
    String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\r", "");
    CommandLine run = new CommandLine(process.waitFor(), out);
    process.getOutputStream().close();
    // the program's exit hook disconnects from the database, which is still open then
    assertFalse(out, out.contains("DMU-10007"));
    return run;
  }

  /**
   * The rows of a query with its parameters as SYS on the service, the values of a row separated
   * by spaces, one row a line
   */
  public static String query(String service, String sql, Object... params) throws Exception {
    StringBuilder rows = new StringBuilder();
    try (Connection c = DriverManager.getConnection(StandinDb.url(service), "sys", "x");
        PreparedStatement st = c.prepareStatement(sql)) {
      for (int i = 0; i < params.length; i++) {
        st.setObject(i + 1, params[i]);
      }
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
          rows.append(i > 1 ? " " : "").append(rs.getString(i));
        }
        rows.append('\n');
      }
    }
    return rows.toString();
  }
}
