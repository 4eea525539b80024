/*
 * Part of the stand-in for the database server (see OracleDriver): the server packages of the
 * program itself, DBMS_DUMA_INTERNAL and DBMS_DUMA_SYS (on a server the first comes with it and a
 * wrapped script installs the second), answered in plain Java over the stand-in's data and the
 * repository tables SYSTEM.DUM$... the program creates.
 */
package oracle.jdbc.standin;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import oracle.i18n.text.OraBoot;
import oracle.sql.ARRAY;

/**
 * The procedures of the program's server packages, registered with Packages, and the functions
 * its SQL calls (STANDIN.DBMS_DUMA_SYS$... aliases of seed.sql).
 * <p>
 * The server keeps text as bytes of the database character set, H2 as characters: the bytes of a
 * stored text are its characters in the database character set, where a character the set has no
 * code for stands for the byte of its code below 256 (so U+0081 in a WE8MSWIN1252 database, or é
 * in a US7ASCII one, is a byte that is no character of the set) and for its UTF-8 bytes above; a
 * lone surrogate, which UTF-8 has no bytes for, stands for the three bytes of its code.
 */
public final class Duma {

  /** Scan outcome of a cell, as DUM$EXCEPTIONS.TYPE gives it; 0 for a changeless one */
  private static final int CONVERTIBLE = 1;
  private static final int TOO_LARGE = 2;
  private static final int OVER_LIMIT = 4;
  private static final int INVALID = 8;

  private Duma() {
  }

  static void register() {
    Packages.register("DBMS_DUMA_SYS.RECORD_USAGE", new String[] { "CODE" }, (session, args) -> {
      session.server().update("INSERT INTO STANDIN.USAGE VALUES (?, CURRENT_TIMESTAMP)", args[0]);
      return null;
    });
    Packages.register("DBMS_DUMA_SYS.REFRESH_REPOSITORY", new String[] { "CHANGED", "OWNER", "CLOB_ATTRIBUTES" },
        Duma::refresh);
    Packages.register("DBMS_DUMA_SYS.SPLIT_TABLES", new String[] { "THRESHOLD", "CHUNKS", "KEEP", "ALL_TABLES",
        "WRITTEN" }, Duma::split);
    Packages.register("DBMS_DUMA_INTERNAL.SCAN_TABLE", new String[] { "OBJ", "SCAN_ID", "BUFFER", "CHARSET",
        "MIN_ROWID", "MAX_ROWID", "FLAGS" }, Duma::scan);
    Packages.register("DBMS_DUMA_SYS.CREATE_CTAS", new String[] { "OWNER", "TABLE_NAME", "OBJ", "KIND",
      "TABLESPACE", "TARGET_TABLESPACE", "LONG_MODE", "NT_IDS", "NT_PARENT_IDS", "NT_NAMES", "MAX_EXTENTS",
      "COLLATIONS" }, Duma::createCtas);
  }

  /**
   * CREATE_CTAS(owner, table, obj#, kind, tablespace, target tablespace, long mode, nested table ids
   * OUT, their parent ids OUT, nested table names OUT, max extents OUT, collations OUT) RETURN CLOB:
   * the head of the CREATE TABLE ... AS SELECT that copies the table: its name, the names of its
   * columns in order and the tablespace (the target one, else the table's). The stand-in has no
   * nested tables, typed, index-organized or XMLType tables, LONG columns, dictionary-managed
   * tablespaces or column collations: the arrays come back empty and max extents null.
   */
  private static Object createCtas(Session s, Object[] args) throws SQLException {
    List<Object[]> columns = s.rows("SELECT c.NAME FROM SYS.COL$ c WHERE c.OBJ# = ? ORDER BY c.COL#",
        Arrays.asList(args[2]));
    if (columns.isEmpty()) {
      throw Errors.oracle(942, "table or view does not exist");
    }
    StringBuilder sql = new StringBuilder("CREATE TABLE ").append(name(args[0], args[1])).append(" (");
    for (int i = 0; i < columns.size(); i++) {
      sql.append(i > 0 ? ", " : "").append(Session.quote((String) columns.get(i)[0]));
    }
    sql.append(") TABLESPACE ").append(Session.quote((String) (args[5] != null ? args[5] : args[4])));
    args[7] = new ARRAY(new BigDecimal[0]);
    args[8] = new ARRAY(new BigDecimal[0]);
    args[9] = new ARRAY(new String[0]);
    args[10] = null;
    args[11] = new ARRAY(new Object[0]);
    Clob clob = s.h2().createClob();
    clob.setString(1, sql.toString());
    return clob;
  }

  /**
   * REFRESH_REPOSITORY(changed OUT, owner, clob attributes): brings SYSTEM.DUM$TABLES and
   * DUM$COLUMNS in line with the dictionary, for the user numbered owner or (null) for all: every
   * table but the repository's own, with each of its columns of the database character set (type
   * VARCHAR2, CHAR or CLOB, character-set form 1). New ones are added unscanned, gone ones removed
   * with their exceptions and chunks; rows that stay keep their results. The third argument asks
   * for the CLOB attributes of object types too, which the stand-in has none of. changed is 1 when
   * a row was added or removed, else 0; DUM$DATABASE.REFRESHED is set to now. The dictionary is
   * read anew first, so tables another process made since the connect are found. As the server's
   * procedure does, it commits its work, so other sessions see it at once.
   */
  private static Object refresh(Session s, Object[] args) throws SQLException {
    s.server().refresh();
    Object owner = args[1];
    List<Object> binds = owner == null ? Arrays.asList() : Arrays.asList(owner);
    String mine = owner == null ? "" : " AND o.OWNER# = ?";
    List<Object[]> found = s.rows("SELECT c.OBJ#, c.INTCOL#, o.OWNER#, u.NAME FROM SYS.COL$ c "
        + "JOIN SYS.OBJ$ o ON o.OBJ# = c.OBJ# JOIN SYS.USER$ u ON u.USER# = o.OWNER# "
        + "WHERE o.TYPE# = 2 AND c.TYPE# IN (1, 96, 112) AND c.CHARSETFORM = 1 "
        + "AND NOT (u.NAME = 'SYSTEM' AND o.NAME LIKE 'DUM$%')" + mine, binds);
    Set<String> columns = keys(s.rows("SELECT d.OBJ#, d.INTCOL# FROM SYSTEM.DUM$COLUMNS d"
        + (owner == null ? "" : " JOIN SYS.OBJ$ o ON o.OBJ# = d.OBJ# WHERE 1 = 1" + mine), binds), 2);
    Set<String> tables = keys(s.rows("SELECT OBJ# FROM SYSTEM.DUM$TABLES o" + (owner == null ? ""
        : " WHERE o.OWNER# = ?"), binds), 1);
    List<Object[]> newColumns = new ArrayList<Object[]>();
    List<Object[]> newTables = new ArrayList<Object[]>();
    Set<String> keptColumns = new HashSet<String>();
    Set<String> keptTables = new HashSet<String>();
    for (Object[] row : found) {
      String table = row[0].toString();
      String column = table + "/" + row[1];
      if (keptColumns.add(column) && !columns.remove(column)) {
        newColumns.add(new Object[] { row[0], row[1] });
      }
      if (keptTables.add(table) && !tables.remove(table)) {
        newTables.add(new Object[] { row[0], row[2], "SYS".equals(row[3]) ? 1 : 0 });
      }
    }
    List<Object[]> goneColumns = new ArrayList<Object[]>();
    for (String column : columns) {
      goneColumns.add(column.split("/"));
    }
    List<Object[]> goneTables = new ArrayList<Object[]>();
    for (String table : tables) {
      goneTables.add(new Object[] { table });
    }
    batch(s, "DELETE FROM SYSTEM.DUM$COLUMNS WHERE OBJ# = ? AND INTCOL# = ?", goneColumns);
    batch(s, "DELETE FROM SYSTEM.DUM$EXCEPTIONS WHERE OBJ# = ? AND INTCOL# = ?", goneColumns);
    batch(s, "DELETE FROM SYSTEM.DUM$TABLES WHERE OBJ# = ?", goneTables);
    batch(s, "DELETE FROM SYSTEM.DUM$TABLE_CHUNKS WHERE OBJ# = ?", goneTables);
    batch(s, "INSERT INTO SYSTEM.DUM$TABLES(OBJ#, OWNER#, DICTIONARY, MIGRATION_STATUS) VALUES (?, ?, ?, 0)",
        newTables);
    batch(s, "INSERT INTO SYSTEM.DUM$COLUMNS(OBJ#, INTCOL#, DCCS_ID, SCAN_STATUS, SCHEDULED_NO_CONVERSION, "
        + "SCHEDULED_LOSE_DATA) VALUES (?, ?, 0, 0, 0, 0)", newColumns);
    s.execute("UPDATE SYSTEM.DUM$DATABASE SET REFRESHED = SYSDATE", Arrays.asList(), false);
    args[0] = newColumns.size() + goneColumns.size() + newTables.size() + goneTables.size() > 0 ? 1 : 0;
    s.h2().commit();
    return null;
  }

  /**
   * SPLIT_TABLES(threshold, chunks, keep, all tables, written OUT): cuts each table listed in
   * SYSTEM.DUM$SPLIT_TABLES_TEMP (every table of DUM$TABLES when all tables is 1) whose used blocks
   * (USED_SIZE over the block size of its tablespace) are more than threshold into rowid ranges of
   * about threshold blocks, at most chunks of them, written to DUM$TABLE_CHUNKS in place of the
   * table's former ones; with keep 1 a table that has chunks keeps them. written is the number of
   * chunk rows written.
   */
  private static Object split(Session s, Object[] args) throws SQLException {
    long threshold = ((Number) args[0]).longValue();
    int most = ((Number) args[1]).intValue();
    boolean keep = ((Number) args[2]).intValue() == 1;
    List<Object[]> tables = s.rows("SELECT t.OBJ#, t.USED_SIZE, ts.BLOCKSIZE, u.NAME, o.NAME, "
        + "(SELECT COUNT(*) FROM SYSTEM.DUM$TABLE_CHUNKS k WHERE k.OBJ# = t.OBJ#) FROM SYSTEM.DUM$TABLES t "
        + "JOIN SYS.OBJ$ o ON o.OBJ# = t.OBJ# JOIN SYS.USER$ u ON u.USER# = o.OWNER# "
        + "JOIN SYS.TAB$ tb ON tb.OBJ# = t.OBJ# JOIN SYS.TS$ ts ON ts.TS# = tb.TS#"
        + (((Number) args[3]).intValue() == 1 ? "" : " WHERE t.OBJ# IN (SELECT OBJ# FROM SYSTEM.DUM$SPLIT_TABLES_TEMP)"),
        Arrays.asList());
    int written = 0;
    for (Object[] t : tables) {
      long blocks = t[1] == null ? 0 : (long) Math.ceil(((Number) t[1]).doubleValue() / ((Number) t[2]).doubleValue());
      if (blocks <= threshold || keep && ((Number) t[5]).intValue() > 0) {
        continue;
      }
      List<Object[]> rowids = s.rows("SELECT _ROWID_ FROM " + name(t[3], t[4]) + " ORDER BY 1", Arrays.asList());
      int n = (int) Math.min(Math.min(most, Math.ceil((double) blocks / threshold)), rowids.size());
      List<Object[]> chunks = new ArrayList<Object[]>();
      for (int i = 0; i < n; i++) {
        int from = (int) ((long) rowids.size() * i / n);
        int to = (int) ((long) rowids.size() * (i + 1) / n) - 1;
        chunks.add(new Object[] { t[0], rowids.get(from)[0].toString(), rowids.get(to)[0].toString(), blocks / n });
      }
      batch(s, "DELETE FROM SYSTEM.DUM$TABLE_CHUNKS WHERE OBJ# = ?", Arrays.asList(new Object[][] { { t[0] } }));
      batch(s, "INSERT INTO SYSTEM.DUM$TABLE_CHUNKS(OBJ#, MIN_ROWID, MAX_ROWID, BLOCKS, SCAN_STATUS) "
          + "VALUES (?, ?, ?, ?, 0)", chunks);
      written += n;
    }
    args[4] = written;
    return null;
  }

  /**
   * SCAN_TABLE(obj#, scan id, buffer, charset id, min rowid, max rowid, flags): reads every value
   * of the table's columns in SYSTEM.DUM$COLUMNS (those of the scan id when one is given), of the
   * rows between the two rowids (all rows without them), and tells whether the value is
   * changeless, convertible, too large for its column or over its type's limit after conversion
   * to the repository's target character set (DUM$DATABASE.UDBCS_ID), or invalid in its source
   * character set: the column's assumed one (DCCS_ID), else the charset id given, else the
   * database's. A column of character length semantics (PROPERTY 8388608) is too large for its
   * length in characters (SPARE3), another for its length in bytes. Flag E records the rowids of
   * the exception cells in DUM$EXCEPTIONS, V those of the convertible ones; the flags O (target
   * UTF8) and R (validation with the DEF report) ask for nothing the repository does not tell, nor
   * does the buffer size. The counts, the same counts judged by the type and length scheduled for
   * the column (its SCHEDULED_ counts; by its own where none is scheduled), the largest lengths
   * before and after and the bytes added go to DUM$COLUMNS; a chunk (rowids given) adds them to
   * what the columns hold and its changeless rows to DUM$TABLES.CHANGELESS_ROWS, a whole table
   * sets them with the columns' scan times, and the table's row count, changeless rows, sums and
   * scan times.
   */
  private static Object scan(Session s, Object[] args) throws SQLException {
    Timestamp start = now();
    Object obj = args[0];
    boolean chunk = args[4] != null || args[5] != null;
    String flags = args[6] == null ? "" : args[6].toString();
    Object[] table = one(s, "SELECT u.NAME, o.NAME FROM SYS.OBJ$ o JOIN SYS.USER$ u ON u.USER# = o.OWNER# "
        + "WHERE o.OBJ# = ? AND o.TYPE# = 2", obj);
    if (table == null) {
      throw Errors.oracle(942, "table or view does not exist");
    }
    String db = (String) one(s, "SELECT VALUE$ FROM SYS.PROPS$ WHERE NAME = 'NLS_CHARACTERSET'")[0];
    Object[] target = one(s, "SELECT UDBCS_ID FROM SYSTEM.DUM$DATABASE");
    Object[] extended = one(s, "SELECT 1 FROM SYS.V$PARAMETER WHERE NAME = 'max_string_size' AND \"VALUE\" = 'EXTENDED'");
    Charset to = charset(target == null ? null : target[0], db);
    Object assumed = args[3] != null && ((Number) args[3]).intValue() != 0 ? args[3] : null;
    List<Object[]> cols = s.rows("SELECT d.INTCOL#, c.NAME, c.TYPE#, c.LENGTH, d.DCCS_ID, c.PROPERTY, c.SPARE3, "
        + "d.SCHEDULED_TYPE#, d.SCHEDULED_BYTE_LENGTH, d.SCHEDULED_PROPERTY, d.SCHEDULED_CHAR_LENGTH "
        + "FROM SYSTEM.DUM$COLUMNS d JOIN SYS.COL$ c ON c.OBJ# = d.OBJ# AND c.INTCOL# = d.INTCOL# WHERE d.OBJ# = ?"
        + (args[1] == null ? "" : " AND d.SCAN_ID = ?") + " ORDER BY d.INTCOL#", args[1] == null ? Arrays.asList(obj)
            : Arrays.asList(obj, args[1]));
    int n = cols.size();
    Charset[] from = new Charset[n];
    long[][] counts = new long[n][9];
    long[][] scheduled = new long[n][9];
    long[] longest = new long[n];
    long[] current = new long[n];
    long[] added = new long[n];
    StringBuilder select = new StringBuilder("SELECT CAST(_ROWID_ AS VARCHAR)");
    for (int i = 0; i < n; i++) {
      Object[] c = cols.get(i);
      from[i] = charset(c[4] != null && ((Number) c[4]).intValue() != 0 ? c[4] : assumed, db);
      select.append(", ").append(Session.quote((String) c[1]));
    }
    select.append(" FROM ").append(name(table[0], table[1])).append(chunk
        ? " WHERE _ROWID_ BETWEEN CAST(? AS BIGINT) AND CAST(? AS BIGINT)" : "");
    Charset dbCharset = Functions.javaCharset(db);
    List<Object[]> exceptions = new ArrayList<Object[]>();
    long rows = 0;
    long changelessRows = 0;
    try (PreparedStatement ps = s.h2().prepareStatement(select.toString())) {
      if (chunk) {
        ps.setString(1, args[4] == null ? String.valueOf(Long.MIN_VALUE) : args[4].toString());
        ps.setString(2, args[5] == null ? String.valueOf(Long.MAX_VALUE) : args[5].toString());
      }
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          rows++;
          boolean changeless = true;
          for (int i = 0; i < n; i++) {
            String text = rs.getString(i + 2);
            int type = ((Number) cols.get(i)[2]).intValue();
            if (text == null) {
              continue;
            }
            byte[] before = stored(type == 96 ? text.replaceFirst(" +$", "") : text, dbCharset);
            byte[] after = convert(before, from[i], to);
            Object[] c = cols.get(i);
            int kind = outcome(before, after, to, type, c[3], c[5], c[6], extended != null);
            counts[i][kind]++;
            scheduled[i][c[7] == null ? kind : outcome(before, after, to, ((Number) c[7]).intValue(), c[8], c[9], c[10],
                extended != null)]++;
            changeless &= kind == 0;
            current[i] = Math.max(current[i], before.length);
            if (after != null) {
              longest[i] = Math.max(longest[i], after.length);
              added[i] += after.length - before.length;
            }
            if (kind == CONVERTIBLE ? flags.contains("V") : kind != 0 && flags.contains("E")) {
              exceptions.add(new Object[] { obj, cols.get(i)[0], rs.getString(1), kind });
            }
          }
          changelessRows += changeless ? 1 : 0;
        }
      }
    }
    catch (SQLException e) {
      throw Errors.map(e);
    }
    batch(s, "MERGE INTO SYSTEM.DUM$EXCEPTIONS(OBJ#, INTCOL#, ROW_ID, TYPE) KEY(OBJ#, INTCOL#, ROW_ID) "
        + "VALUES (?, ?, ?, ?)", exceptions);
    Timestamp end = now();
    List<Object[]> results = new ArrayList<Object[]>();
    for (int i = 0; i < n; i++) {
      long[] k = counts[i];
      long[] sk = scheduled[i];
      List<Object> row = new ArrayList<Object>(Arrays.asList(k[0], k[CONVERTIBLE], k[TOO_LARGE], k[OVER_LIMIT],
          k[INVALID], sk[0], sk[CONVERTIBLE], sk[TOO_LARGE], sk[OVER_LIMIT], sk[INVALID], longest[i], current[i],
          added[i]));
      row.addAll(chunk ? Arrays.asList(obj, cols.get(i)[0]) : Arrays.asList(start, end, obj, cols.get(i)[0]));
      results.add(row.toArray());
    }
    if (chunk) {
      batch(s, "UPDATE SYSTEM.DUM$COLUMNS SET CHANGELESS = COALESCE(CHANGELESS, 0) + ?, "
          + "CONVERTIBLE = COALESCE(CONVERTIBLE, 0) + ?, TOO_LARGE = COALESCE(TOO_LARGE, 0) + ?, "
          + "OVER_LIMIT = COALESCE(OVER_LIMIT, 0) + ?, INVALID = COALESCE(INVALID, 0) + ?, "
          + "SCHEDULED_CHANGELESS = COALESCE(SCHEDULED_CHANGELESS, 0) + ?, "
          + "SCHEDULED_CONVERTIBLE = COALESCE(SCHEDULED_CONVERTIBLE, 0) + ?, "
          + "SCHEDULED_TOO_LARGE = COALESCE(SCHEDULED_TOO_LARGE, 0) + ?, "
          + "SCHEDULED_OVER_LIMIT = COALESCE(SCHEDULED_OVER_LIMIT, 0) + ?, "
          + "SCHEDULED_INVALID = COALESCE(SCHEDULED_INVALID, 0) + ?, "
          + "MAX_LENGTH = GREATEST(COALESCE(MAX_LENGTH, 0), ?), "
          + "MAX_CURRENT_LENGTH = GREATEST(COALESCE(MAX_CURRENT_LENGTH, 0), ?), "
          + "ADDED_SIZE = COALESCE(ADDED_SIZE, 0) + ? WHERE OBJ# = ? AND INTCOL# = ?", results);
      batch(s, "UPDATE SYSTEM.DUM$TABLES SET CHANGELESS_ROWS = COALESCE(CHANGELESS_ROWS, 0) + ? WHERE OBJ# = ?",
          Arrays.asList(new Object[][] { { changelessRows, obj } }));
      return null;
    }
    batch(s, "UPDATE SYSTEM.DUM$COLUMNS SET CHANGELESS = ?, CONVERTIBLE = ?, TOO_LARGE = ?, OVER_LIMIT = ?, "
        + "INVALID = ?, SCHEDULED_CHANGELESS = ?, SCHEDULED_CONVERTIBLE = ?, SCHEDULED_TOO_LARGE = ?, "
        + "SCHEDULED_OVER_LIMIT = ?, SCHEDULED_INVALID = ?, MAX_LENGTH = ?, MAX_CURRENT_LENGTH = ?, ADDED_SIZE = ?, "
        + "SCAN_START = ?, SCAN_END = ? "
        + "WHERE OBJ# = ? AND INTCOL# = ?", results);
    batch(s, "UPDATE SYSTEM.DUM$TABLES t SET ROW_COUNT = ?, CHANGELESS_ROWS = ?, SCAN_START = ?, SCAN_END = ?, "
        + "(CHANGELESS, CONVERTIBLE, TOO_LARGE, OVER_LIMIT, INVALID, ADDED_SIZE) = (SELECT SUM(CHANGELESS), "
        + "SUM(CONVERTIBLE), SUM(TOO_LARGE), SUM(OVER_LIMIT), SUM(INVALID), SUM(ADDED_SIZE) "
        + "FROM SYSTEM.DUM$COLUMNS c WHERE c.OBJ# = t.OBJ#) WHERE OBJ# = ?",
        Arrays.asList(new Object[][] { { rows, changelessRows, start, end, obj } }));
    return null;
  }

  /**
   * What a value whose bytes are after in the target character set after conversion (null when it
   * is no text of its source) is to a column of the type# whose length is bytes, or chars
   * characters when bit 8388608 of its property tells character length semantics: INVALID,
   * changeless (0), OVER_LIMIT of its type, TOO_LARGE for the column, or CONVERTIBLE
   */
  private static int outcome(byte[] before, byte[] after, Charset to, int type, Object bytes, Object property,
      Object chars, boolean extended) {
    if (after == null) {
      return INVALID;
    }
    long limit = type == 96 ? 2000 : type == 1 ? (extended ? 32767 : 4000) : Long.MAX_VALUE;
    if (Arrays.equals(before, after)) {
      return 0;
    }
    if (after.length > limit) {
      return OVER_LIMIT;
    }
    long[] size = type == 112 ? null : Conversion.size(after, to, bytes, property, chars);
    return size != null && size[0] > size[1] ? TOO_LARGE : CONVERTIBLE;
  }

  /**
   * DBMS_DUMA_SYS.GET_VARCHAR2(text): the bytes the database holds for the text, in the database
   * character set
   */
  public static byte[] getVarchar2(Connection session, String text) throws SQLException {
    return text == null ? null : stored(text, Functions.javaCharset(databaseCharset(session)));
  }

  /** DBMS_DUMA_SYS.READ_CLOB_TO_BLOB(clob): the bytes of the CLOB's text, as GET_VARCHAR2 gives them */
  public static Blob readClobToBlob(Connection session, String text) throws SQLException {
    if (text == null) {
      return null;
    }
    Blob blob = session.createBlob();
    blob.setBytes(1, getVarchar2(session, text));
    return blob;
  }

  /** A value of an object type, with its attributes in order; H2 hands it on as a Java object */
  static final class Obj implements Struct, Serializable {
    private static final long serialVersionUID = 1L;
    private final String m_type;
    private final Object[] m_attributes;

    Obj(String type, Object... attributes) {
      m_type = type;
      m_attributes = attributes;
    }

    @Override
    public String getSQLTypeName() {
      return m_type;
    }

    @Override
    public Object[] getAttributes() {
      return m_attributes;
    }

    @Override
    public Object[] getAttributes(Map<String, Class<?>> map) {
      return m_attributes;
    }
  }

  /**
   * DBMS_DUMA_SYS.FETCH_DDL_STATEMENTS(flag, object type, owner, name, edition): the statements that
   * make the object's parts again, as a DDL_TABLE collection of elements (kind, text as CLOB, and
   * with flag 'B' the text's bytes in the database character set as BLOB, else null): for COMMENT
   * a COMMENT ON TABLE or COLUMN for each comment of the table, for OBJECT_GRANT a GRANT for each
   * privilege held on it, for VIEW the view's CREATE. The stand-in has no objects of the other
   * kinds (PL/SQL, triggers of the server's kind); those, and a table or view that is not there,
   * are not found (ORA-31603).
   */
  public static Object[] fetchDdlStatements(Connection session, String flag, String type, String owner, String name,
      String edition) throws SQLException {
    List<String[]> ddls = new ArrayList<String[]>();
    String table = owner == null || name == null ? null : Session.quote(owner) + "." + Session.quote(name);
    List<Object[]> found = rows(session, "SELECT TABLE_TYPE, REMARKS FROM INFORMATION_SCHEMA.TABLES "
        + "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", owner, name);
    boolean view = !found.isEmpty() && "VIEW".equals(found.get(0)[0]);
    if ("COMMENT".equals(type) && !found.isEmpty() && !view) {
      if (found.get(0)[1] != null) {
        ddls.add(new String[] { "COMMENT", "COMMENT ON TABLE " + table + " IS " + literal(found.get(0)[1]) });
      }
      for (Object[] c : rows(session, "SELECT COLUMN_NAME, REMARKS FROM INFORMATION_SCHEMA.COLUMNS "
          + "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND REMARKS IS NOT NULL ORDER BY ORDINAL_POSITION", owner, name)) {
        ddls.add(new String[] { "COMMENT", "COMMENT ON COLUMN " + table + "." + Session.quote((String) c[0]) + " IS "
            + literal(c[1]) });
      }
    }
    else if ("OBJECT_GRANT".equals(type) && !found.isEmpty()) {
      for (Object[] g : rows(session, "SELECT PRIVILEGE_TYPE, GRANTEE FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES "
          + "WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", owner, name)) {
        ddls.add(new String[] { "GRANT", "GRANT " + g[0] + " ON " + table + " TO " + Session.quote((String) g[1]) });
      }
    }
    else if ("VIEW".equals(type) && view) {
      ddls.add(new String[] { "CREATE", "CREATE OR REPLACE FORCE VIEW " + table + " AS " + rows(session,
          "SELECT VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?", owner,
          name).get(0)[0] });
    }
    else {
      throw Errors.oracle(31603, "object \"" + name + "\" of type " + type + " not found in schema \"" + owner + "\"");
    }
    return ddlTable(session, flag, ddls);
  }

  /**
   * DBMS_DUMA_SYS.FETCH_DDL_STATEMENTS_INDEX(owner, name): the index's CREATE (DBMS_METADATA.GET_DDL)
   * as a DDL_TABLE collection of one element (see FETCH_DDL_STATEMENTS)
   */
  public static Object[] fetchDdlStatementsIndex(Connection session, String owner, String name) throws SQLException {
    return ddlTable(session, null, Arrays.<String[]> asList(new String[] { "CREATE", Functions.getDdl(session,
        "INDEX", name, owner) }));
  }

  /** The DDL_TABLE collection of the statements (kind, text) */
  private static Object[] ddlTable(Connection session, String flag, List<String[]> ddls) throws SQLException {
    Object[] table = new Object[ddls.size()];
    for (int i = 0; i < table.length; i++) {
      String text = ddls.get(i)[1];
      table[i] = new Obj("DDL", ddls.get(i)[0], new SerialClob(text.toCharArray()), "B".equals(flag)
          ? new SerialBlob(getVarchar2(session, text)) : null);
    }
    return table;
  }

  private static String literal(Object text) {
    return "'" + text.toString().replace("'", "''") + "'";
  }

  /** The rows of a query on an H2 session with its bind values */
  static List<Object[]> rows(Connection session, String sql, Object... binds) throws SQLException {
    try (PreparedStatement ps = session.prepareStatement(sql)) {
      for (int i = 0; i < binds.length; i++) {
        ps.setObject(i + 1, binds[i]);
      }
      List<Object[]> rows = new ArrayList<Object[]>();
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          Object[] row = new Object[rs.getMetaData().getColumnCount()];
          for (int i = 0; i < row.length; i++) {
            row[i] = rs.getObject(i + 1);
          }
          rows.add(row);
        }
      }
      return rows;
    }
  }

  /** The bytes the stand-in holds for a text of a database of the character set (see the class) */
  static byte[] stored(String text, Charset charset) {
    CharsetEncoder encoder = charset.newEncoder();
    if (encoder.canEncode(text)) {
      return text.getBytes(charset);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
      int code = text.codePointAt(i);
      String c = new String(Character.toChars(code));
      byte[] bytes = encoder.canEncode(c) ? c.getBytes(charset) : code < 256 ? new byte[] { (byte) code }
          : Character.isSurrogate(c.charAt(0)) ? new byte[] { (byte) (0xE0 | code >> 12), (byte) (0x80 | code >> 6
              & 0x3F), (byte) (0x80 | code & 0x3F) } : c.getBytes(StandardCharsets.UTF_8);
      out.write(bytes, 0, bytes.length);
    }
    return out.toByteArray();
  }

  /** The bytes in the target character set, or null when they are no text of the source one */
  private static byte[] convert(byte[] bytes, Charset source, Charset target) {
    try {
      CharBuffer text = source.newDecoder().decode(ByteBuffer.wrap(bytes));
      ByteBuffer out = target.newEncoder().encode(text);
      return Arrays.copyOf(out.array(), out.limit());
    }
    catch (CharacterCodingException e) {
      return null;
    }
  }

  /** The Java character set of a character-set id, or of the named one without it */
  private static Charset charset(Object id, String name) throws SQLException {
    return Functions.javaCharset(id == null ? name : OraBoot.getInstance().getCharSetName(id.toString()));
  }

  static String databaseCharset(Connection session) throws SQLException {
    try (Statement st = session.createStatement();
        ResultSet rs = st.executeQuery("SELECT VALUE$ FROM SYS.PROPS$ WHERE NAME = 'NLS_CHARACTERSET'")) {
      rs.next();
      return rs.getString(1);
    }
  }

  private static Timestamp now() {
    return Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC));
  }

  private static String name(Object owner, Object table) {
    return Session.quote((String) owner) + "." + Session.quote((String) table);
  }

  /** The first row of a query with its bind values, or null */
  private static Object[] one(Session s, String sql, Object... binds) throws SQLException {
    List<Object[]> rows = s.rows(sql, Arrays.asList(binds));
    return rows.isEmpty() ? null : rows.get(0);
  }

  /** The rows as keys: their first columns joined by slashes */
  private static Set<String> keys(List<Object[]> rows, int columns) {
    Set<String> keys = new HashSet<String>();
    for (Object[] row : rows) {
      keys.add(columns == 1 ? row[0].toString() : row[0] + "/" + row[1]);
    }
    return keys;
  }

  /** Runs a statement of H2's SQL once for each row of bind values, in the caller's transaction */
  private static void batch(Session s, String sql, List<Object[]> rows) throws SQLException {
    if (rows.isEmpty()) {
      return;
    }
    try (PreparedStatement ps = s.h2().prepareStatement(sql)) {
      for (Object[] row : rows) {
        for (int i = 0; i < row.length; i++) {
          ps.setObject(i + 1, row[i]);
        }
        ps.addBatch();
      }
      ps.executeBatch();
    }
    catch (SQLException e) {
      throw Errors.map(e);
    }
  }
}
