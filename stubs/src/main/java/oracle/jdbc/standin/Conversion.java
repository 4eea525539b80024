/*
 * Part of the stand-in for the database server (see OracleDriver): the conversion of stored text
 * between character sets, SYS_OP_CSCONV and SYS_OP_CSCONVTEST (aliases of seed.sql), the check
 * of converted values against their columns (ORA-12899), and ALTER DATABASE CHARACTER SET.
 */
package oracle.jdbc.standin;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stored text is kept as Duma describes it: its bytes are its characters in the database
 * character set. A conversion reads those bytes in the source character set and gives the text
 * whose bytes are the target character set's for it, as the server stores a converted value
 * until the database character set changes; ALTER DATABASE CHARACTER SET then reads every stored
 * text in the new set.
 */
public final class Conversion {

  private Conversion() {
  }

  /** SYS_OP_CSCONV(text, charset): the text, read in the database character set, converted */
  public static String csconv(Connection session, String text, String charset) throws SQLException {
    return csconv(session, text, charset, null);
  }

  /** SYS_OP_CSCONV(text, charset, source charset): the stored text read in the source set, converted */
  public static String csconv(Connection session, String text, String charset, String source) throws SQLException {
    if (text == null) {
      return null;
    }
    Charset database = Functions.javaCharset(Duma.databaseCharset(session));
    byte[] bytes = Duma.stored(text, database);
    String read = new String(bytes, source == null ? database : Functions.javaCharset(source));
    return text(read.getBytes(Functions.javaCharset(charset)), database);
  }

  /** SYS_OP_CSCONVTEST(text, charset): 0 when the conversion leaves the stored text as it is, else 1 */
  public static Integer csconvtest(Connection session, String text, String charset) throws SQLException {
    return csconvtest(session, text, charset, null);
  }

  /** SYS_OP_CSCONVTEST(text, charset, source charset), as the former */
  public static Integer csconvtest(Connection session, String text, String charset, String source)
      throws SQLException {
    return text == null ? null : text.equals(csconv(session, text, charset, source)) ? 0 : 1;
  }

  /** The type of a CAST: VARCHAR2 or CHAR, its length, BYTE or CHAR */
  private static final Pattern CAST_TYPE =
      Pattern.compile("\\s*(VARCHAR2|CHAR)\\s*\\(\\s*(\\d+)\\s*(BYTE|CHAR)?\\s*\\)\\s*", Pattern.CASE_INSENSITIVE);

  /**
   * STANDIN.CSCONV_INTO(owner, table, column, text, charset): SYS_OP_CSCONV(text, charset) where
   * the statement converts the column of the table (Sql.conversions), when the value fits it
   */
  public static String csconvInto(Connection session, String owner, String table, String column, String text,
      String charset) throws SQLException {
    return fit(session, owner, table, column, null, csconv(session, text, charset), charset);
  }

  /** STANDIN.CSCONV_INTO(owner, table, column, text, charset, source charset), as the former */
  public static String csconvInto(Connection session, String owner, String table, String column, String text,
      String charset, String source) throws SQLException {
    return fit(session, owner, table, column, null, csconv(session, text, charset, source), charset);
  }

  /**
   * STANDIN.CSCONV_INTO(owner, table, column, type, text, charset, source charset or null):
   * SYS_OP_CSCONV(text, charset[, source]) of the column of the table, cast to the type that the
   * column of its copy takes (Sql.conversions), when the value fits that type
   */
  public static String csconvInto(Connection session, String owner, String table, String column, String type,
      String text, String charset, String source) throws SQLException {
    return fit(session, owner, table, column, type, csconv(session, text, charset, source), charset);
  }

  /**
   * The converted value, when it fits the VARCHAR2 or CHAR column it goes into (the owner null for
   * the session's schema): the column of the copy, of the type VARCHAR2 or CHAR(n [BYTE|CHAR])
   * where the statement casts the value to one, whose blanks that fill a CHAR to n are not
   * counted; else the column as SYS.COL$ shows it. A column of character length semantics
   * (PROPERTY bit 8388608, n CHAR) holds SPARE3 (n) characters of the target character set,
   * another LENGTH (n) bytes; else ORA-12899.
   */
  static String fit(Connection session, String owner, String table, String column, String type, String value,
      String charset) throws SQLException {
    if (value == null) {
      return null;
    }
    String schema = owner != null ? owner : (String) Duma.rows(session, "SELECT CURRENT_SCHEMA").get(0)[0];
    Matcher cast = CAST_TYPE.matcher(type == null ? "" : type);
    List<Object[]> found = type == null ? Duma.rows(session, "SELECT c.LENGTH, c.PROPERTY, c.SPARE3 FROM SYS.COL$ c "
        + "JOIN SYS.OBJ$ o ON o.OBJ# = c.OBJ# JOIN SYS.USER$ u ON u.USER# = o.OWNER# WHERE u.NAME = ? AND o.NAME = ? "
        + "AND o.TYPE# = 2 AND c.NAME = ? AND c.TYPE# IN (1, 96)", schema, table, column)
        : !cast.matches() ? Collections.emptyList() : Collections.singletonList(new Object[] { Long.valueOf(cast
            .group(2)), "CHAR".equalsIgnoreCase(cast.group(3)) ? 8388608 : 0, Long.valueOf(cast.group(2)) });
    if (found.isEmpty()) {
      return value;
    }
    boolean padded = type != null && "CHAR".equalsIgnoreCase(cast.group(1));
    byte[] bytes = Duma.stored(padded ? value.replaceFirst(" +$", "") : value,
        Functions.javaCharset(Duma.databaseCharset(session)));
    Object[] c = found.get(0);
    long[] size = size(bytes, Functions.javaCharset(charset), c[0], c[1], c[2]);
    if (size[0] > size[1]) {
      throw Errors.oracle(12899, String.format("value too large for column %s.%s.%s (actual: %d, maximum: %d)",
          Session.quote(schema), Session.quote(table), Session.quote(column), size[0], size[1]));
    }
    return value;
  }

  /**
   * The length of a value whose bytes in the character set are the bytes, as a VARCHAR2 or CHAR
   * column of SYS.COL$'s LENGTH, PROPERTY and SPARE3 counts it, and the column's maximum: in
   * characters against SPARE3 for character length semantics (PROPERTY bit 8388608), else in
   * bytes against LENGTH
   */
  static long[] size(byte[] bytes, Charset charset, Object length, Object property, Object chars) {
    if (property == null || (((Number) property).longValue() & 8388608) == 0) {
      return new long[] { bytes.length, ((Number) length).longValue() };
    }
    String read = new String(bytes, charset);
    return new long[] { read.codePointCount(0, read.length()), ((Number) chars).longValue() };
  }

  /**
   * The text whose bytes in the character set are the bytes: where they are no text of the set, a
   * byte stands for itself as the character of its code when the set has no code for that
   * character, else it is lost (U+FFFD)
   */
  static String text(byte[] bytes, Charset charset) {
    CharsetDecoder decoder = charset.newDecoder();
    CharsetEncoder encoder = charset.newEncoder();
    ByteBuffer in = ByteBuffer.wrap(bytes);
    CharBuffer out = CharBuffer.allocate(bytes.length + 1);
    for (CoderResult r = decoder.decode(in, out, true); r.isError(); r = decoder.decode(in, out, true)) {
      for (int i = 0; i < r.length(); i++) {
        char c = (char) (in.get() & 0xFF);
        out.put(encoder.canEncode(c) ? '\uFFFD' : c);
      }
    }
    decoder.flush(out);
    return out.flip().toString();
  }

  /**
   * ALTER DATABASE CHARACTER SET [INTERNAL_USE] name: the database character set becomes the named
   * one, and every stored text of the tables' character columns is read in it from then on: the
   * stand-in keeps the text its bytes make in the new set
   */
  static void characterSet(Session session, List<Sql.Tok> w) throws SQLException {
    String name = w.get(w.size() - 1).name();
    Charset to = Functions.javaCharset(name);
    Server server = session.server();
    Connection sys = server.internal();
    synchronized (server) {
      Charset from = Functions.javaCharset(Duma.databaseCharset(sys));
      List<Object[]> columns = Duma.rows(sys, "SELECT c.TABLE_SCHEMA, c.TABLE_NAME, c.COLUMN_NAME "
          + "FROM INFORMATION_SCHEMA.COLUMNS c JOIN INFORMATION_SCHEMA.TABLES t ON t.TABLE_SCHEMA = c.TABLE_SCHEMA "
          + "AND t.TABLE_NAME = c.TABLE_NAME WHERE t.TABLE_TYPE = 'BASE TABLE' "
          + "AND c.TABLE_SCHEMA <> 'INFORMATION_SCHEMA' AND c.IS_GENERATED <> 'ALWAYS' AND c.DATA_TYPE IN "
          + "('CHARACTER VARYING', 'CHARACTER', 'CHARACTER LARGE OBJECT', 'VARCHAR_IGNORECASE')");
      try (Statement st = sys.createStatement()) {
        st.execute("SET REFERENTIAL_INTEGRITY FALSE");
        sys.setAutoCommit(false);
        for (Object[] c : columns) {
          String table = Session.quote((String) c[0]) + "." + Session.quote((String) c[1]);
          String column = Session.quote((String) c[2]);
          try (ResultSet rs = st.executeQuery("SELECT _ROWID_, " + column + " FROM " + table + " WHERE " + column
              + " IS NOT NULL"); PreparedStatement update = sys.prepareStatement("UPDATE " + table + " SET " + column
                  + " = ? WHERE _ROWID_ = ?")) {
            while (rs.next()) {
              String text = text(Duma.stored(rs.getString(2), from), to);
              if (!text.equals(rs.getString(2))) {
                update.setString(1, text);
                update.setLong(2, rs.getLong(1));
                update.executeUpdate();
              }
            }
          }
        }
        server.update("UPDATE SYS.PROPS$ SET VALUE$ = ? WHERE NAME = 'NLS_CHARACTERSET'", name);
        sys.commit();
      }
      catch (SQLException e) {
        sys.rollback();
        throw Errors.map(e);
      }
      finally {
        sys.setAutoCommit(true);
        try (Statement st = sys.createStatement()) {
          st.execute("SET REFERENTIAL_INTEGRITY TRUE");
        }
      }
    }
    server.changed(null, null, null);
  }
}
