/*
 * Part of the stand-in for the database server (see OracleDriver): the server's SQL functions that
 * H2 lacks, made known to H2 as Java aliases (CREATE ALIAS in seed.sql).
 */
package oracle.jdbc.standin;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.serial.SerialClob;

import org.h2.engine.SessionLocal;
import org.h2.jdbc.JdbcConnection;
import org.h2.tools.SimpleResultSet;
import org.h2.value.Value;
import org.h2.value.ValueDecfloat;
import org.h2.value.ValueNull;

import oracle.i18n.text.OraBoot;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.CLOB;

/**
 * The functions run inside the H2 engine, in the session that calls them; a Connection first
 * parameter is that session.
 */
public final class Functions {

  /** Character sets the stand-in knows: the server's name, its id, the Java name */
  private static final String[][] CHARSETS = {
    { "US7ASCII", "1", "US-ASCII" },
    { "WE8ISO8859P1", "31", "ISO-8859-1" },
    { "WE8MSWIN1252", "178", "windows-1252" },
    { "JA16SJIS", "832", "Shift_JIS" },
    { "ZHS16GBK", "852", "GBK" },
    { "UTF8", "871", "CESU-8" },
    { "AL32UTF8", "873", "UTF-8" },
    { "AL16UTF16", "2000", "UTF-16BE" },
  };

  private Functions() {
  }

  private static String[] charset(String name) throws SQLException {
    for (String[] cs : CHARSETS) {
      if (cs[0].equalsIgnoreCase(name)) {
        return cs;
      }
    }
    throw Errors.oracle(1482, "unsupported character set " + name);
  }

  /** The Java character set for a character set name of the server */
  static Charset javaCharset(String name) throws SQLException {
    return Charset.forName(charset(name)[2]);
  }

  /** NLS_CHARSET_ID(name) */
  public static Integer nlsCharsetId(String name) throws SQLException {
    return name == null ? null : Integer.valueOf(charset(name)[1]);
  }

  /** The most bytes a character takes in the character set of the server's name */
  public static Integer maxCharLen(String name) {
    OraBoot boot = OraBoot.getInstance();
    return Integer.valueOf(boot.getCharsetMaxCharLen(boot.getCharSetId(name)));
  }

  /** TO_NUMBER(text) */
  public static BigDecimal toNumber(String text) {
    return text == null ? null : new BigDecimal(text.trim());
  }

  /** TO_NUMBER(text, format): a format of X digits reads the text as hexadecimal */
  public static BigDecimal toNumber(String text, String format) {
    if (text != null && format != null && format.matches("0*[Xx]+")) {
      return new BigDecimal(new BigInteger(text.trim(), 16));
    }
    return toNumber(text);
  }

  /** SYS_EXTRACT_UTC(timestamp with time zone) */
  public static Timestamp sysExtractUtc(OffsetDateTime time) {
    return time == null ? null : Timestamp.valueOf(time.withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime());
  }

  /** LENGTHB(text): its length in bytes in the database character set */
  public static Integer lengthb(Connection session, String text) throws SQLException {
    return text == null ? null : text.getBytes(javaCharset(value(session,
        "SELECT VALUE$ FROM SYS.PROPS$ WHERE NAME = 'NLS_CHARACTERSET'"))).length;
  }

  /**
   * SUBSTRB(text, start, length): the characters whose bytes in the database character set lie
   * wholly in the length bytes from byte start (1 the first)
   */
  public static String substrb(Connection session, String text, int start, int length) throws SQLException {
    if (text == null) {
      return null;
    }
    Charset charset = javaCharset(value(session, "SELECT VALUE$ FROM SYS.PROPS$ WHERE NAME = 'NLS_CHARACTERSET'"));
    StringBuilder sb = new StringBuilder();
    int at = 1;
    for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
      String c = new String(Character.toChars(text.codePointAt(i)));
      int end = at + c.getBytes(charset).length;
      if (at >= start && end <= start + length) {
        sb.append(c);
      }
      at = end;
    }
    return sb.toString();
  }

  /**
   * DBMS_METADATA.GET_DDL(object type, name, schema): the DDL that makes the object: for INDEX its
   * CREATE [UNIQUE] INDEX, for CONSTRAINT (primary key, unique or check) and REF_CONSTRAINT (foreign
   * key) the ALTER TABLE ... ADD CONSTRAINT that adds it to its table. Another object is not found.
   */
  public static String getDdl(Connection session, String type, String name, String schema) throws SQLException {
    String sql = null;
    if ("INDEX".equals(type)) {
      List<Object[]> cols = Duma.rows(session, "SELECT i.TABLE_NAME, i.INDEX_TYPE_NAME, c.COLUMN_NAME, "
          + "c.ORDERING_SPECIFICATION FROM INFORMATION_SCHEMA.INDEXES i JOIN INFORMATION_SCHEMA.INDEX_COLUMNS c "
          + "ON c.INDEX_SCHEMA = i.INDEX_SCHEMA AND c.INDEX_NAME = i.INDEX_NAME WHERE i.INDEX_SCHEMA = ? "
          + "AND i.INDEX_NAME = ? ORDER BY c.ORDINAL_POSITION", schema, name);
      if (!cols.isEmpty()) {
        sql = "CREATE " + ("INDEX".equals(cols.get(0)[1]) ? "" : "UNIQUE ") + "INDEX " + name(schema, name) + " ON "
            + name(schema, cols.get(0)[0]) + " (" + list(cols, 2, 3) + ")";
      }
    }
    else if ("CONSTRAINT".equals(type) || "REF_CONSTRAINT".equals(type)) {
      List<Object[]> cols = Duma.rows(session, "SELECT c.TABLE_NAME, c.CONSTRAINT_TYPE, k.COLUMN_NAME, "
          + "u.TABLE_SCHEMA, u.TABLE_NAME, u.COLUMN_NAME, x.CHECK_CLAUSE FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS c "
          + "LEFT JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE k ON k.CONSTRAINT_SCHEMA = c.CONSTRAINT_SCHEMA "
          + "AND k.CONSTRAINT_NAME = c.CONSTRAINT_NAME LEFT JOIN INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS r "
          + "ON r.CONSTRAINT_SCHEMA = c.CONSTRAINT_SCHEMA AND r.CONSTRAINT_NAME = c.CONSTRAINT_NAME "
          + "LEFT JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE u ON u.CONSTRAINT_SCHEMA = r.UNIQUE_CONSTRAINT_SCHEMA "
          + "AND u.CONSTRAINT_NAME = r.UNIQUE_CONSTRAINT_NAME AND u.ORDINAL_POSITION = k.POSITION_IN_UNIQUE_CONSTRAINT "
          + "LEFT JOIN INFORMATION_SCHEMA.CHECK_CONSTRAINTS x ON x.CONSTRAINT_SCHEMA = c.CONSTRAINT_SCHEMA "
          + "AND x.CONSTRAINT_NAME = c.CONSTRAINT_NAME WHERE c.CONSTRAINT_SCHEMA = ? AND c.CONSTRAINT_NAME = ? "
          + "ORDER BY k.ORDINAL_POSITION", schema, name);
      String kind = cols.isEmpty() ? null : (String) cols.get(0)[1];
      if (kind != null && kind.equals("FOREIGN KEY") == type.equals("REF_CONSTRAINT")) {
        sql = "ALTER TABLE " + name(schema, cols.get(0)[0]) + " ADD CONSTRAINT " + Session.quote(name) + " " + (kind
            .equals("CHECK") ? "CHECK (" + cols.get(0)[6] + ")" : kind + " (" + list(cols, 2, -1) + ")") + (kind
                .equals("FOREIGN KEY") ? " REFERENCES " + name(cols.get(0)[3], cols.get(0)[4]) + " (" + list(cols, 5, -1)
                    + ")" : "");
      }
    }
    if (sql == null) {
      throw Errors.oracle(31603, "object \"" + name + "\" of type " + type + " not found in schema \"" + schema + "\"");
    }
    return sql;
  }

  /**
   * DBMS_METADATA.FETCH_DDL(handle) of a handle opened for CONSTRAINT or REF_CONSTRAINT with the
   * BASE_OBJECT_SCHEMA and BASE_OBJECT_NAME filters: a KU$_DDLS collection with an element (DDL
   * text as CLOB, the parse item's value in a KU$_PARSED_ITEMS collection) for each constraint of
   * that kind on the table, as GET_DDL makes it; the next fetch gives null, as does a table without
   * one. The stand-in has no KU$ views, so a CUSTOM_FILTER is not applied: H2 keeps no constraints
   * of the kinds it leaves out.
   */
  public static Object fetchDdl(Connection session, Map<String, Object> browse) throws SQLException {
    String schema = (String) browse.get("BASE_OBJECT_SCHEMA");
    String type = (String) browse.get("OBJECT_TYPE");
    List<Object[]> names = Duma.rows(session, "SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS "
        + "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND (CONSTRAINT_TYPE = 'FOREIGN KEY') = ? "
        + "ORDER BY CONSTRAINT_NAME", schema, browse.get("BASE_OBJECT_NAME"), "REF_CONSTRAINT".equals(type));
    if (browse.put("FETCHED", Boolean.TRUE) != null || names.isEmpty()) {
      return null;
    }
    Object[] ddls = new Object[names.size()];
    for (int i = 0; i < ddls.length; i++) {
      String name = (String) names.get(i)[0];
      ddls[i] = new Duma.Obj("KU$_DDL", new CLOB(new SerialClob(getDdl(session, type, name, schema).toCharArray()),
          true), new ARRAY(new Object[] { new Duma.Obj("KU$_PARSED_ITEM", browse.get("PARSE_ITEM"), name,
              BigDecimal.ONE) }));
    }
    return new ARRAY(ddls);
  }

  private static String name(Object schema, Object name) {
    return Session.quote((String) schema) + "." + Session.quote((String) name);
  }

  /** The quoted names of a column of the rows, each with DESC when the order column (if any) says so */
  private static String list(List<Object[]> rows, int column, int order) {
    StringBuilder sb = new StringBuilder();
    for (Object[] row : rows) {
      sb.append(sb.length() > 0 ? ", " : "").append(Session.quote((String) row[column]))
          .append(order >= 0 && "DESC".equals(row[order]) ? " DESC" : "");
    }
    return sb.toString();
  }

  /**
   * BFILENAME(directory, file name): the file in the folder of the directory object; a directory
   * object that is not there fails the existence check, as it does on the server (ORA-22285)
   */
  public static BFILE bfilename(Connection session, String directory, String name) throws SQLException {
    File dir = directory(session, directory);
    if (dir == null) {
      throw Errors.oracle(22285, "non-existent directory or file for FILEEXISTS operation");
    }
    return new BFILE(new File(dir, name));
  }

  /** The folder of the directory object (SYS.DBA_DIRECTORIES), or null when it is not there */
  static File directory(Connection session, String directory) throws SQLException {
    List<Object[]> rows = Duma.rows(session, "SELECT DIRECTORY_PATH FROM SYS.DBA_DIRECTORIES WHERE DIRECTORY_NAME = ?",
        directory);
    return rows.isEmpty() ? null : new File((String) rows.get(0)[0]);
  }

  /** An operand of || as text, as the server writes it: a number in plain digits (see Sql.concat) */
  public static String text(Value value) {
    return value == null || value == ValueNull.INSTANCE ? null : value instanceof ValueDecfloat ? value.getBigDecimal()
        .toPlainString() : value.getString();
  }

  /** EMPTY_BLOB(): a BLOB of no bytes, which a locator selected FOR UPDATE can then fill */
  public static byte[] emptyBlob() {
    return new byte[0];
  }

  /** ROWIDTOCHAR(rowid): the rowid's text, which the stand-in's rowids are already */
  public static String rowidToChar(String rowid) {
    return rowid;
  }

  /**
   * The ids of the open sessions, as INFORMATION_SCHEMA.SESSIONS lists them; read from the engine
   * itself, because that table also reads each session's transaction unguarded and fails now and
   * then while another session ends its transaction
   */
  public static ResultSet openSessions(Connection session) {
    SimpleResultSet ids = new SimpleResultSet();
    ids.addColumn("SESSION_ID", Types.INTEGER, 10, 0);
    for (SessionLocal open : ((SessionLocal) ((JdbcConnection) session).getSession()).getDatabase().getSessions(false)) {
      ids.addRow(open.getId());
    }
    return ids;
  }

  /** USERENV(parameter) */
  public static String userenv(Connection session, String parameter) throws SQLException {
    return sysContext(session, "USERENV", parameter);
  }

  /**
   * SYS_CONTEXT('USERENV', parameter); this database is no container database, and the server's
   * home is the folder of the stand-in's database files
   */
  public static String sysContext(Connection session, String namespace, String parameter) throws SQLException {
    String p = parameter.toUpperCase();
    if (!"USERENV".equalsIgnoreCase(namespace)) {
      return null;
    }
    if (p.equals("SID")) {
      return value(session, "SELECT SESSION_ID()");
    }
    if (p.equals("LANGUAGE")) {
      return "AMERICAN_AMERICA." + value(session, "SELECT VALUE$ FROM SYS.PROPS$ WHERE NAME = 'NLS_CHARACTERSET'");
    }
    if (p.equals("DB_NAME") || p.equals("CON_NAME")) {
      return value(session, "SELECT NAME FROM SYS.V$DATABASE");
    }
    if (p.equals("SESSION_USER") || p.equals("CURRENT_USER")) {
      return value(session, "SELECT USER");
    }
    if (p.equals("CURRENT_SCHEMA")) {
      return value(session, "SELECT CURRENT_SCHEMA");
    }
    if (p.equals("CON_ID")) {
      return "0";
    }
    if (p.equals("ORACLE_HOME")) {
      return new File(value(session, "SELECT DATABASE_PATH()")).getParent();
    }
    if (p.equals("CDB_CHARSET") || p.equals("APPLICATION_NAME")) {
      return null;
    }
    throw Errors.oracle(2003, "invalid USERENV parameter");
  }

  private static String value(Connection session, String sql) throws SQLException {
    try (Statement st = session.createStatement(); ResultSet rs = st.executeQuery(sql)) {
      return rs.next() ? rs.getString(1) : null;
    }
  }
}
