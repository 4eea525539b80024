package oracle.duma.data.init;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;

/**
 * Runs the SQL scripts of the repository, statement by statement, on the main session. The
 * scripts ship with the program in the folder sql/ beside this class; when the program runs from
 * its jar they are copied to a temporary folder first, so that they are files in
 * getSQLScriptDir().
 * <p>
 * A script is read as SQL*Plus reads it: lines starting with -- are comments, a statement ends with
 * a semicolon at the end of a line, and a PL/SQL unit (CREATE ... PACKAGE, PROCEDURE, FUNCTION,
 * TYPE, TRIGGER, or a DECLARE/BEGIN block) ends with a line holding only a slash. &amp;1 stands for
 * the tablespace the caller names.
 */
public class SQLScriptExecutor {

  private static final String SCRIPT_FOLDER = "sql/";

  /** ORA-00942, ORA-02289, ORA-04043: the table, sequence or object to drop does not exist */
  private static final int[] MISSING_OBJECT_ERRORS = { 942, 2289, 4043 };

  private static File s_scriptDir;

  /**
   * Creates the repository objects in the tablespace.
   */
  public void installRepository(ConnectionInfo ci, String scriptName, String tableSpace)
      throws SQLException, IOException {
    run(ci, scriptName, tableSpace, false);
  }

  /**
   * Brings the repository objects of an older version to this version, placing new tables in the
   * tablespace.
   */
  public void upgradeRepository(ConnectionInfo ci, String scriptName, String tableSpace)
      throws SQLException, IOException {
    run(ci, scriptName, tableSpace, false);
  }

  /**
   * Copies the repository tables to their archived (DUM$$) names.
   */
  public void archiveRepository(ConnectionInfo ci, String scriptName) throws SQLException, IOException {
    run(ci, scriptName, null, false);
  }

  /**
   * Drops repository objects. Objects that are already gone are passed over, and every statement
   * is tried; the first failure is thrown at the end.
   */
  public void dropRepository(ConnectionInfo ci, String scriptName) throws SQLException, IOException {
    run(ci, scriptName, null, true);
  }

  /**
   * Installs the server package of the repository from its script. Without the script the
   * database is expected to provide the package itself.
   */
  public void installDumsSys(ConnectionInfo ci, String scriptName) throws SQLException, IOException {
    if (new File(getSQLScriptDir() + scriptName).exists()) {
      run(ci, scriptName, null, false);
    }
  }

  /**
   * @return the folder of the scripts, ending with a separator
   */
  public String getSQLScriptDir() {
    try {
      return scriptDir().getPath() + File.separator;
    }
    catch (IOException e) {
      throw new IllegalStateException("The SQL scripts cannot be read: " + e.getMessage(), e);
    }
  }

  private static synchronized File scriptDir() throws IOException {
    if (s_scriptDir == null) {
      URL url = SQLScriptExecutor.class.getResource(SCRIPT_FOLDER);
      if ("jar".equals(url.getProtocol())) {
        s_scriptDir = extract((JarURLConnection) url.openConnection());
      }
      else {
        try {
          s_scriptDir = new File(url.toURI());
        }
        catch (URISyntaxException e) {
          throw new IOException(e);
        }
      }
    }
    return s_scriptDir;
  }

  /**
   * Copies the scripts out of the jar into a temporary folder, removed when the program ends.
   */
  private static File extract(JarURLConnection connection) throws IOException {
    connection.setUseCaches(false);
    String prefix = connection.getEntryName();
    File dir = Files.createTempDirectory("dmu-sql").toFile();
    dir.deleteOnExit();
    try (JarFile jar = connection.getJarFile()) {
      for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
        JarEntry entry = entries.nextElement();
        if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
          File file = new File(dir, entry.getName().substring(prefix.length()));
          try (InputStream in = jar.getInputStream(entry)) {
            Files.copy(in, file.toPath());
          }
          file.deleteOnExit();
        }
      }
    }
    return dir;
  }

  private void run(ConnectionInfo ci, String scriptName, String tableSpace, boolean skipMissing)
      throws SQLException, IOException {
    String script = new String(Files.readAllBytes(new File(getSQLScriptDir() + scriptName).toPath()),
        StandardCharsets.UTF_8);
    if (tableSpace != null) {
      script = script.replace("&1", tableSpace);
    }
    SQLException failure = null;
    for (String statement : split(script)) {
      try {
        SQLUtil.getInstance().execute(ci, statement);
      }
      catch (SQLException e) {
        if (!skipMissing) {
          throw e;
        }
        if (!isMissingObject(e) && failure == null) {
          failure = e;
        }
      }
    }
    SQLUtil.getInstance().commit(ci);
    if (failure != null) {
      throw failure;
    }
  }

  private static boolean isMissingObject(SQLException e) {
    for (int code : MISSING_OBJECT_ERRORS) {
      if (e.getErrorCode() == code) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the statements of the script, without their terminators
   */
  static List<String> split(String script) {
    List<String> statements = new ArrayList<String>();
    StringBuilder statement = new StringBuilder();
    boolean plsql = false;
    for (String line : script.split("\r?\n")) {
      String trimmed = line.trim();
      if (statement.length() == 0 && (trimmed.isEmpty() || trimmed.startsWith("--"))) {
        continue;
      }
      if (statement.length() == 0) {
        plsql = trimmed.toUpperCase()
            .matches("(CREATE\\s+(OR\\s+REPLACE\\s+)?(PACKAGE|PROCEDURE|FUNCTION|TYPE|TRIGGER)|DECLARE|BEGIN)\\b.*");
      }
      if (trimmed.equals("/")) {
        if (statement.length() > 0) {
          statements.add(statement.toString().trim());
          statement.setLength(0);
        }
      }
      else if (!plsql && trimmed.endsWith(";")) {
        statement.append(line, 0, line.lastIndexOf(';'));
        statements.add(statement.toString().trim());
        statement.setLength(0);
      }
      else {
        statement.append(line).append('\n');
      }
    }
    if (statement.toString().trim().length() > 0) {
      statements.add(statement.toString().trim());
    }
    return statements;
  }
}
