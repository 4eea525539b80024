/*
 * Part of the stand-in for the database server (see OracleDriver): the server's SQL functions that
 * H2 lacks, made known to H2 as Java aliases (CREATE ALIAS in seed.sql).
 */
package oracle.jdbc.standin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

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

  /** SYS_OP_CSCONV(text, charset): the text after conversion to the character set */
  public static String sysOpCsconv(String text, String charset) throws SQLException {
    return text == null ? null : new String(text.getBytes(javaCharset(charset)), javaCharset(charset));
  }

  /** LENGTHB(text): its length in bytes in the database character set */
  public static Integer lengthb(Connection session, String text) throws SQLException {
    return text == null ? null : text.getBytes(javaCharset(value(session,
        "SELECT VALUE$ FROM SYS.PROPS$ WHERE NAME = 'NLS_CHARACTERSET'"))).length;
  }

  /** ROWIDTOCHAR(rowid): the rowid's text, which the stand-in's rowids are already */
  public static String rowidToChar(String rowid) {
    return rowid;
  }

  /** USERENV(parameter) */
  public static String userenv(Connection session, String parameter) throws SQLException {
    return sysContext(session, "USERENV", parameter);
  }

  /** SYS_CONTEXT('USERENV', parameter); this database is no container database */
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
