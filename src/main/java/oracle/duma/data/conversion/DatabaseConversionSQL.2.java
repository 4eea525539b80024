package oracle.duma.data.conversion;

/**
 * SQL text constants used for converting database objects, such as
 * lengthening columns and attributes and disabling or dropping constraints and
 * indexes.
 */
public class DatabaseConversionSQL {

  // This query returns the varchar2 type attributes with byte length semantics
  // that need to be lengthened. It also includes varchar2 elements of
  // collection types, for which the attribute name is null.
  public static final String LENGTHEN_VARCHAR2_ATTRIBUTE_BYTE_SQL = "select o.obj#, " +
      "da.attribute#, da.toid, da.name, da.scheduled_byte_length length, " +
      "o.flags OBJFLAG," +
      "        'ALTER TYPE \"'||u.name||'\".\"'||o.name||'\" MODIFY '|| " +
      "nvl2(da.name, " +
      "'ATTRIBUTE (\"'||da.name||'\" " +
      "VARCHAR2('||da.scheduled_byte_length||' " +
      "BYTE)) cascade', " +
      "'ELEMENT " +
      "TYPE " +
      "VARCHAR2('||da.scheduled_byte_length||' " +
      "BYTE) " +
      "cascade') SQL   FROM system.dum$attributes da, sys.user$ u, sys.obj$ o  WHERE da.toid = " +
      "o.oid$    AND u.user# = o.owner#    AND da.SCHEDULED_TYPE# = 1    AND " +
      "bitand(da.scheduled_property,to_number('00800000','XXXXXXXX'))=0";

  // This query returns the varchar2 type attributes with char length semantics
  // that need to be lengthened. It also includes varchar2 elements of
  // collection types, for which the attribute name is null.
  public static final String LENGTHEN_VARCHAR2_ATTRIBUTE_CHAR_SQL = "select o.obj#, da.attribute#, " +
      "da.toid, da.name, " +
      "da.scheduled_char_length length, " +
      "o.flags OBJFLAG," +
      "        'ALTER TYPE \"'||u.name||'\".\"'||o.name||'\" MODIFY '|| " +
      "nvl2(da.name, 'ATTRIBUTE (\"'||da.name||'\" VARCHAR2('||da.scheduled_char_length||' " +
      "CHAR)) " +
      "cascade', " +
      "'ELEMENT TYPE VARCHAR2('||da.scheduled_char_length||' CHAR) " +
      "cascade') SQL   FROM system.dum$attributes da, sys.user$ u, sys.obj$ o  WHERE da.toid = " +
      "o.oid$    AND u.user# = o.owner#    AND da.SCHEDULED_TYPE# = 1    AND " +
      "bitand(da.scheduled_property,to_number('00800000','XXXXXXXX'))<>0";

  // This query generates the grant statements for each table object that is
  // converted with CTAS and has object grants. These grant commands are run
  // separately from the CTAS statement.
  public static final String CREATE_GRANT_FOR_CTAS_SQL = "SELECT ot.obj#, ot.flags objflag, \n" +
      "sys.dbms_duma_sys.fetch_ddl_statements(?, 'OBJECT_GRANT', ot.u_name, ot.o_name, null) sql_txt \n" +
      "  FROM ( \n" +
      "    SELECT DISTINCT dt.obj#, o.flags, o.name o_name, u.name u_name \n" +
      "      FROM system.dum$tables dt, sys.tab$ t, sys.objauth$ oa, sys.obj$ o, sys.user$ u \n" +
      "     WHERE u.user# = o.owner# AND oa.obj# = o.obj# AND o.obj# = t.obj# \n" +
      "       AND o.obj# = dt.obj# AND dt.convert_method=3 \n" +
      "       AND BITAND(t.property,8192) = 0 \n" +
      "  ) ot ";

  /**
   * Query that generates an ALTER TRIGGER ... DISABLE statement for each
   * enabled update trigger on a table that is being converted.
   */
  public static final String DISABLE_DML_TRIGGERS_SQL = "SELECT reo.defining_edition, r.obj#, " +
      "reo.flags objflag, \n" +
      "   'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" DISABLE' sql, \n" +
      "       r.baseobject tableid \n" +
      "  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n" +
      "       system.dum$tables dt \n" +
      " WHERE r.update$ = 1 \n" +
      "   AND r.obj# = reo.obj# \n" +
      "   AND reo.owner# = ru.user# \n" +
      "   AND r.baseobject = dt.obj# \n" +
      "   AND r.enabled = 1 \n" +
      "   AND dt.convert_method IN (2, 5, 6, 7) ";

  /**
   * Query that generates a ALTER ... DISABLE ... statement for each primary key
   * constraint that needs to be disabled during data conversion.
   */
  public static final String DISABLE_PRIMARY_KEY_SQL = "select cd.obj# TABLEID, co.con#, cd.type#, " +
      "bo.flags OBJFLAG, 'ALTER TABLE " + "\"'||" + "bu.name||'\".\"'" + "||" + "bo" +
      ".name||'\" DISABLE CONSTRAINT \"'||" + "co.name||'\"' SQL  " + "" +
      "from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.tab$ t, system.dum$tables dt " +
      "where cd.type# = 2 /* primary key constraint */" +
      "   and bitand(t.property, 64) = 0" +
      "   and cd.con# = co.con#" +
      "   and cd.enabled is not null" +
      "   and cd.obj# = bo.obj#" +
      "   and bo.owner# = bu.user#" +
      "   and bo.obj# = t.obj#" +
      "   and t.obj# = dt.obj#" +
      "   and dt.convert_method in (5, 6, 7)" +
      "   and (select count(*)" +
      "          from sys.ccol$ cc, system.dum$columns dc" +
      "         where cc.con# = cd.con#" +
      "           and cc.obj# = dc.obj#" +
      "           and cc.intcol# = dc.intcol# AND (dc.convertible + dc.too_large + " +
      "dc.over_limit + " +
      "dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, " +
      "0) + NVL" + "(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)" +
      ") > 0        )>0";

  /**
   * Query that generates a ALTER ... DISABLE ... statement for each unique
   * constraint that needs to be disabled during data conversion.
   */
  public static final String DISABLE_UNIQUE_CONSTRAINT_SQL = "select cd.obj# TABLEID, co.con#, " +
      "cd.type#, bo.flags OBJFLAG," +
      "        'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL  from sys" +
      ".cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt where cd" +
      ".type# = " +
      "3 /* unique constraint */" +
      "   and cd.enabled is not null" +
      "   and cd.con# = co.con#" +
      "   and cd.obj# = bo.obj#" +
      "   and bo.owner# = bu.user#" +
      "   and bo.obj# = dt.obj#" +
      "   and dt.convert_method in (5, 6, 7)" +
      "   and (select count(*)" +
      "          from sys.ccol$ cc, system.dum$columns dc" +
      "         where cc.con# = cd.con#" +
      "           and cc.obj# = dc.obj#" +
      "           and cc.intcol# = dc.intcol# AND (dc.convertible + dc.too_large + " +
      "dc.over_limit + " +
      "dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, " +
      "0) + NVL" + "(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)" +
      ") > 0         )>0";

  /**
   * Query that generates a ALTER ... DROP ... statement for each check
   * constraint that needs to be dropped during data conversion.
   */
  public static final String DROP_CHECK_CONSTRAINT_SQL = "select cd.obj# TABLEID, co.con#, cd.type#, bo" +
      ".flags OBJFLAG," +
      "        'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DROP CONSTRAINT \"'||co.name||" +
      "'\"' SQL  " +
      "from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt " +
      "where cd" +
      ".type# = 1 /* check constraint */" +
      "   and cd.enabled is not null" +
      "   and cd.con# = co.con#" +
      "   and cd.obj# = bo.obj#" +
      "   and bo.owner# = bu.user#" +
      "   and bo.obj# = dt.obj#" +
      "   and ((dt.convert_method in (5, 6, 7)" +
      "         and (select count(*)" +
      "                from sys.ccol$ cc, system.dum$columns dc" +
      "               where cc.con# = cd.con#" +
      "                 and cc.obj# = dc.obj#" +
      "                 and cc.intcol# = dc.intcol#" +
      "                 and dc.convertible + dc.too_large + dc.over_limit + dc" +
      ".i" +
      "nvalid > 0)>0)" +
      "       or (select count(*) from system.dum$columns dc, sys.col$ c" +
      "            where dc.obj# = dt.obj#" +
      "               and c.obj# = dc.obj#" +
      "              and c.intcol# = dc.intcol#" +
      "              and c.type# = 96              and dc.scheduled_type# in (1" +
      ", " +
      "96)" +
      "              and dc.scheduled_no_conversion = 0)>0)";

  /**
   * This query returns the NOTNULL constraints that need to be dropped and
   * re-added during the character set conversion process.
   */
  public static final String DROP_NOTNULL_NOVALIDATE_CONSTRAINT_SQL = "select cd.obj# TABLEID, " +
      "co.con#, cd.type#, o.flags OBJFLAG ,       'ALTER TABLE \"'||u.name||'\"" +
      ".\"'||o.name||'\" DROP " + "CONSTRAINT " +
      "\"'||co.name||'\"' SQL  from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, " +
      "sys.con$ co, sys.obj$ o, sys.user$ u, system.dum$tables dt where o.owner# = u" +
      ".user#   and dt.obj# = o.obj# and dt.convert_method in (5,6,7)   and dt" +
      ".dictionary = 0   and c.obj# = o.obj#   and bitand(c.property, to_number" +
      "('0120','XXXX')) = 0   and cc.obj# = c.obj#   and cc.intcol# = c" +
      ".intcol#   and cc.con# = cd.con#   and cc.obj# = cd.obj#   and co" +
      ".con# = cd.con#   and cd.type# in (7,11)   and (            (cd.enabled is not null and (cd.defer is null or bitand" +
      "(cd.defer,4)=0)            and (select sum(dc.convertible + dc.too_large + " +
      "dc.over_limit + dc.invalid)" +
      "                   from system.dum$columns dc" +
      "                  " +
      "where dc.obj# = c.obj#                    and dc.intcol# in (select c2" +
      ".intcol#                                         from sys.col$ c2" +
      "                        " +
      "                where c2.obj# = c.obj#                                          and c2" +
      ".col# = c.col#))" +
      " > 0)        or           " +
      "(cd.enabled is null and bitand(cd.defer,4)=4)       )";

  /**
   * Query that finds all the NOTNULL Constraints that need to be re-added
   * during the character set conversion process.
   */
  public static final String ADD_NOTNULL_NOVALIDATE_CONSTRAINT_SQL = "select cd" +
      ".obj# TABLEID, co.con#, cd.type#, u.name U_NAME, o.name T_NAME, " +
      "co.name C_NAME, o.flags OBJFLAG,        dbms_metadata.get_ddl('CONSTRAINT',co.name, " +
      "u.name) SQL" +
      "  from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, sys.con$ co, sys.obj$ o, " +
      "sys.user$ u, system.dum$tables dt where o.owner# = u.user#   and dt.obj# =" +
      " o.obj# and dt.convert_method in (5,6,7)   and dt.dictionary = 0   and " +
      "c.obj# = o.obj#   and bitand(c.property, to_number('0120','XXXX')) = 0   and" +
      " cc.obj# = c.obj#   and cc.intcol# = c.intcol#   and cc.con# = cd.con#   and" +
      " cc.obj# = cd.obj#   and co.con# = cd.con#   and cd.type# in (7,11) " +
      "  and (            (cd.enabled is not null and (cd.defer is null or bitand" +
      "(cd.defer,4)=0)            and (select sum(dc.convertible + dc.too_large + " +
      "dc.over_limit + dc.invalid)" +
      "                   from system.dum$columns dc" +
      "                  " +
      "where dc.obj# = c.obj#                    and dc.intcol# in (select c2" +
      ".intcol#                                         from sys.col$ c2" +
      "                        " +
      "                where c2.obj# = c.obj#                                          and c2" +
      ".col# = c.col#))" +
      " > 0)        or           " +
      "(cd.enabled is null and bitand(cd.defer,4)=4)       ) union all select " +
      "cd.obj# TABLEID, co.con#, cd.type#, u.name U_NAME, o.name T_NAME, " +
      "co.name C_NAME, o.flags OBJFLAG,        dbms_metadata.get_ddl('CONSTRAINT',co.name, " +
      "u.name) SQL" +
      "  from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, sys.con$ co, sys.obj$ o, " +
      "sys.user$ u, system.dum$tables dt where o.owner# = u.user#   and dt.obj# =" +
      " o.obj# and dt.convert_method = 3   and dt.dictionary = 0   and c.obj# = o" +
      ".obj#   and bitand(c.property, to_number('0120','XXXX')) = 0   and cc.obj# =" +
      " c.obj#   and cc.intcol# = c.intcol#   and cc.con# = cd.con#   and cc.obj# =" +
      " cd.obj#   and co.con# = cd.con#   and cd.type# in (7, 11)    and (" +
      "          (cd.enabled is not null and bitand(cd.defer,4)=0)" +
      "      or (cd.enabled is null and " +
      "bitand(cd.defer,4)=4)" +
      "      or (c.type# = 121 and (cd.enabled is " +
      "null and (cd.defer is null or bitand(cd.defer,4)=0)))" +
      "       )";

  /**
   * Query that generates a 'DROP INDEX ' statement for each domain index that
   * needs to be dropped during data conversion.
   */
  public static final String DROP_DOMAIN_INDEXES_SQL = "SELECT i.obj#, io.flags " +
      "OBJFLAG,  'DROP INDEX " +
      "\"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID  FROM sys.ind$ i, sys" +
      ".obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$columns dc, " +
      "system.dum$tables dt WHERE i.type# = 9   AND i.obj# = io.obj#   AND iu.user#" +
      " = io.owner#   AND i.bo# = c.obj#   AND i.bo# = ic.bo#   AND ic" +
      ".obj# = i.obj#   AND ic.intcol# = c.intcol#   AND dc.obj# = c" +
      ".obj#    AND dc.intcol# = c.intcol#   AND dt.obj# = c" +
      ".obj#   AND NVL(dt.convert_method, 0) != 3    AND (bitand(c.property,to_number" +
      "('00800000','XXXXXXXX'))!=0        OR (dc.scheduled_type# is not null AND dt" +
      ".convert_method != 3)        OR (dc.scheduled_no_conversion = 0" +
      "             AND dc.convertible+dc.too_large+dc.over_limit+dc.invalid > 0" +
      "            AND dt.convert_method in (5,6,7))       )" +
      "  UNION ALL SELECT i.obj#," +
      " io.flags OBJFLAG,  'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# " +
      "TABLEID  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys" +
      ".icoldep$ icd, system.dum$columns dc, system.dum$tables dt  WHERE i.type# = " +
      "9   AND i.obj# = io.obj#   AND iu.user# = io.owner#   AND i" +
      ".bo# = c.obj#   AND icd.obj# = i.obj#   AND icd" +
      ".intcol# = c.intcol#   AND dc.obj# = c.obj#    AND dc.intcol# = c" +
      ".intcol#   AND dt.obj# = c" +
      ".obj#   AND (bitand(c.property,to_number('00800000','XXXXXXXX'))!=0        OR " +
      "(dc.scheduled_type# is not null AND dt.convert_method != 3)        OR (dc" +
      ".scheduled_no_conversion = 0" +
      "             AND dc" +
      ".convertible+dc.too_large+dc.over_limit+dc.invalid > 0            AND dt" +
      ".convert_method in (5,6,7))       )";

  /**
   * Query that generates a 'ALTER INDEX ... UNUSABLE' statement for each
   * functional index that needs to be disabled during data conversion.
   */
  public static final String DISABLE_FUNCTIONAL_INDEXES_SQL = "select distinct i.obj#, io.flags " +
      "OBJFLAG,  'ALTER INDEX " +
      "\"'||iu.name||'\".\"'||io.name||'\" UNUSABLE' SQL, i" + ".bo# TABLEID  " +
      "from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icoldep$ icd, " +
      "system.dum$tables dt, system.dum$columns dc " +
      "where i.obj# = io.obj#   " + "and i.type# != 9   " + "and io.owner# = iu" +
      ".user#   " + "AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0   " +
      "AND bitand(i.flags,to_number('00000001','XXXXXXXX'))=0   AND i" +
      ".bo# = c.obj#   AND i.bo# = icd.bo#   AND icd" +
      ".obj# = i.obj#   AND icd.intcol# = c" +
      ".intcol#   AND dc.obj# = c.obj#   AND dc.intcol# = c" +
      ".intcol#   AND dt.obj# = c.obj#   AND c.type# != 112   " +
      "AND (bitand(c.property,to_number('00800000','XXXXXXXX'))=0        AND dc" +
      ".convertible+dc.too_large+dc.over_limit+dc.invalid > 0        AND dc" +
      ".scheduled_no_conversion = 0        AND dc" +
      ".scheduled_type# IS NULL        AND dt.convert_method in (5,6,7)        " +
      "AND bitand(i.property,to_number('00000001','XXXXXXXX'))=0       )";

  /**
   * Query that generates a 'DROP INDEX ...' statement for each functional index
   * on a CLOB column that needs to be dropped during data conversion.
   */
  public static final String DROP_FUNCTIONAL_INDEXES_ON_CLOB_SQL = "select distinct i.obj#, " +
      "io.flags OBJFLAG,  'DROP INDEX " +
      "\"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID  " +
      "from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icoldep$ icd, " +
      "system.dum$tables dt, system.dum$columns dc " +
      "where i.obj# = io.obj#   " + "and i.type# != 9   " + "and io.owner# = iu" +
      ".user#   " +
      "and BITAND(i.property,to_number('00001000','XXXXXXXX'))=0   " +
      "AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0   " +
      "AND i.bo# = c.obj#   AND i.bo# = icd.bo#   AND icd" +
      ".obj# = i.obj#   AND icd.intcol# = c" +
      ".intcol#   AND dc.obj# = c.obj#   AND dc.intcol# = c" +
      ".intcol#   AND dt.obj# = c.obj#   AND c.type# = 112   " +
      "AND (bitand(c.property,to_number('00800000','XXXXXXXX'))=0        AND dc" +
      ".convertible+dc.too_large+dc.over_limit+dc.invalid > 0        AND dc" +
      ".scheduled_no_conversion = 0        AND dc" +
      ".scheduled_type# IS NULL        AND dt.convert_method in (5,6,7)        " +
      "AND bitand(i.property,to_number('00000001','XXXXXXXX'))=0       )";

  /**
   * Query that generates 'DROP INDEX ...' statements for functional indexes.
   * Domain indexes (type '9') are excluded.
   */
  public static final String DROP_FUNCTIONAL_INDEXES_SQL = "select distinct i.obj#, io.flags " +
      "OBJFLAG, 'DROP INDEX " +
      "\"'||iu.name||'\".\"'||io.name||'\"' SQL, i.bo# TABLEID  " +
      "from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icoldep$ icd, " +
      "system.dum$tables dt, system.dum$columns dc " +
      "where i.obj# = io.obj#   " + "and i.type# != 9   " + "and io.owner# = iu" +
      ".user#   " +
      "and BITAND(i.property,to_number('00001000','XXXXXXXX'))=0    " +
      "AND bitand(i.property,to_number('00000010','XXXXXXXX'))!=0   " +
      "AND i.bo# = c.obj#    " +
      "AND i.bo# = icd.bo#   AND icd.obj# = i.obj#   AND icd.intcol# = c" +
      ".intcol#   AND dc.obj# = c.obj#    AND dc.intcol# = c" +
      ".intcol#   AND dt.obj# = c.obj#   AND NVL(dt.convert_method, 0) != 3    " +
      "AND (   bitand(c.property,to_number('00800000','XXXXXXXX'))!=0         OR (dt" +
      ".convert_method in (2,5,6,7)            AND dc.scheduled_no_conversion = 0" +
      "            AND (   dc.scheduled_type# IS NOT NULL                  OR (dc" +
      ".convertible+dc.too_large+dc.over_limit+dc.invalid > 0                      " +
      "AND bitand(i.property,to_number('00000001','XXXXXXXX'))!=0)                 "

      + "))" +
      ")";

  /**
   * Generates 'DROP index ...' statements for non-functional indexes.
   */
  public static final String DROP_NON_FUNCTIONAL_INDEXES_SQL = "SELECT DISTINCT i.obj#, io.flags objflag, \n" +
      "                'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL, i" + ".bo# tableid\n" +
      "  " + "FROM sys.ind$ " + "i, sys.obj$ io, sys.user$ iu, sys.icol$ ic, system.dum$columns " + "dc,\n" + "       system.dum$tables dt\n" + " WHERE BITAND" + "(i" + ".property,TO_NUMBER('00000010','XXXXXXXX'))=0 " + "" + "\n" + "   AND (BITAND(i.property,TO_NUMBER('00001000','XXXXXXXX'"+
      ")"+
      ")=0 OR " + "\n" + "        (SELECT COUNT(*) " + "FROM sys.cdef$ c WHERE c" +
      ".enabled=" + "i.obj#" + ")=0) \n" + "   AND BITAND" + "(i" + ".property,TO_NUMBER('00000001','XXXXXXXX'))!=0\n" + "   AND i" +
      ".type# != 9\n" + "   AND " + "(i.type# " +
      "<> 2 or BITAND" +
      "(i.property, 1024)=0)\n" + "   AND i.obj# = io.obj#\n" + "   AND " + "iu" +
      ".user# = io" +
      ".owner#\n" + "   AND i.bo# = ic" + ".bo#\n" + "   AND ic.obj# = i.obj#\n" + "   AND i" +
      ".bo# = dc" + ".obj# AND dc.intcol# = ic" + ".intcol#\n" + " " +
      "AND (dc.convertible + dc.too_large + dc.over_limit + dc" + ".invalid + " +
      "NVL" + "(dc" + ".scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL" + "(dc" +
      ".scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" + "" +
      "   " + "AND " + "dc" + ".obj# = dt" + ".obj#" + "" + "\n" + "   AND dt" +
      ".convert_method IN (5,6,7)";

  /**
   * Generates an alter table ... modify ... column string for each column that
   * needs to be lengthened and is not in a typed table.
   */
  public static final String LENGTHEN_COLUMN_SQL = "select o.obj# TABLEID, c.intcol#, c.type#, " +
      "dc" +
      ".scheduled_byte_length LENGTH, o.flags OBJFLAG, u.name USERNAME," + "'ALTER TABLE \"'||" +
      "u" + ".name||'\".\"'||o.name||'\" MODIFY(\"'||c.name||'\" '" +
      "||decode" + "(c.type#,1,'VARCHAR2', " +
      "decode(bitand(dc" + ".scheduled_property,8388608),0,'CHAR', 'VARCHAR2'))||" +

      "'(LENGTH_PLACEHOLDER BYTE" + "))'" +
      " SQL  from sys.obj$ o, sys.tab$ t, sys.col$ " +
      "c, sys.user$ u, " +
      "system.dum$columns dc, system" + ".dum$tables dt " + "where dc.obj# = o.obj#   " +
      "and o" +
      ".owner# = u.user#   and o.obj# = t" +
      ".obj#   and bitand(t.property, to_number" +
      "('00002001', '0XXXXXXX')) = 0" + "   and o" +
      ".obj# = c.obj#   and dc.intcol# = c" +
      ".intcol#   and bitand(c.property, 1) = 0" +
      "   and dc.scheduled_type# in (1,96)   and dc" +
      ".scheduled_type# = c.type#   " +
      "and dc.obj# = dt.obj#   and dt.convert_method in (2,5,6,7)";

  /**
   * Generates an alter type ... modify attribute ... cascade statement for each
   * column that needs to be lengthened in a typed table.
   */
  public static final String LENGTHEN_COLUMN_IN_TYPED_TABLE_SQL = "select o.obj# TABLEID, c.intcol#, " +
      "c.type#, dc.scheduled_byte_length LENGTH, o.flags OBJFLAG, u.name USERNAME," +
      "'ALTER TYPE \"'||u.name||'\".\"'||o.name||'\" MODIFY ATTRIBUTE (\"'||c.name||'\" '" +
      "||decode(c.type#,1,'VARCHAR2'," +
      "decode(bitand(dc" + ".scheduled_property, 8388608), 0, 'CHAR','VARCHAR2'))" +
      " ||'('|| " +
      "decode(dc.SCHEDULED_TYPE#,0, dc.scheduled_byte_length, dc" +
      ".scheduled_char_length)||" +
      "decode(dc.SCHEDULED_TYPE#,0, '', ' CHAR') " +
      "||')) cascade including " +
      "table data'   " +
      "SQL  from sys.obj$ o, sys.dependency$ d," +
      " sys.user$ u, sys.col$ c, " +
      "system.dum$columns dc, system.dum$tables dt " +
      "where o.obj# = d" + ".p_obj#   " + "and dt.dictionary = 0   " + "and d.d_obj#" +
      " = c" +
      ".obj#   " +
      "and d.order# = 1   " +
      "and dc.obj# = d.d_obj#   " +
      "and u.user# " +
      "= o.owner#   " +
      "and c.intcol# = dc.intcol#   " +
      "and dc.obj# = dt.obj#   " +
      "and d.d_obj# = dc.obj#   " +
      "and o.type# = 13  " +
      "  " +
      "and dc" +
      ".scheduled_type# in (1, 96)    and dc.scheduled_type# = " +
      "c" + ".type#   and dt.convert_method in (2,5,6,7)";
}
