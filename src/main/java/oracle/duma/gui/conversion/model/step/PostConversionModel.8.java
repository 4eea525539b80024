package oracle.duma.gui.conversion.model.step;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Observer;
import java.util.Set;
import java.util.logging.Level;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.util.DMULogger;
import oracle.duma.util.SQLTokenizer;
import oracle.duma.util.SQLTokenizer.SQLToken;

/**
 * Builds the post-conversion SQL that restores constraints on converted tables. Every generated
 * statement goes into the OTHERS_REBUILD group.
 */
public class PostConversionModel extends ConvertorStepModel implements Observer {
    private DMULogger m_logger = DMULogger.getLogger(PostConversionModel.class.getName());

    /**
     * Adds the SQL that enables or re-adds constraints on converted tables
     * @throws SQLException
     */
    protected void genEnableConstraintOnUpdatedTables() throws SQLException {
        //Enabled PK/UK involving updated columns of converted tables
        final String UNIQUE_SQL =
            "select cd.obj# tableid, co.con#, bo.flags objflag,\n" +
            "       bu.name table_owner, bo.name table_name, iu.name index_owner, io.name index_name,\n" +
            "       nvl(cd.defer,0) conflags, i.property indproperty, co.name constraint_name,\n" +
            "       dbms_metadata.get_ddl('CONSTRAINT',co.name,bu.name) sql\n" +
            "  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.tab$ t, system.dum$tables dt,\n" +
            "       sys.ind$ i, sys.obj$ io, sys.user$ iu\n" +
            " where cd.type# in (2,3)\n" +
            "   and not (cd.type# = 2 and bitand(t.property,64) != 0)\n" + //exclude unique key on IOT
            "   and cd.con# = co.con#\n" +
            "   and cd.obj# = bo.obj#\n" +
            "   and bo.obj# = t.obj#\n" +
            "   and bo.owner# = bu.user#\n" +
            "   and cd.enabled is not null\n" +
            "   and cd.enabled = i.obj#\n" +
            "   and i.obj# = io.obj#\n" +
            "   and io.owner# = iu.user#\n" +
            "   and (select count(*)\n" +
            "          from sys.ccol$ cc, system.dum$columns dc\n" +
            "         where cc.con# = cd.con#\n" +
            "           and cc.obj# = dc.obj#\n" +
            "           and cc.intcol# = dc.intcol#\n" +
            "           and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0)>0\n" +
            "   and dt.obj# = cd.obj# and dt.convert_method in (5,6,7)\n" +
            "   and dt.dictionary = 0"
        ;
        ResultSet rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1,
            UNIQUE_SQL
        );

        java.math.BigDecimal tableId, conId, objFlag;
        String tableOwner, tableName, constraintName, indexOwner, indexName, sql;
        int conFlags, indProperty;
        while (rs.next()) {
            tableId = rs.getBigDecimal("TABLEID");
            objFlag = rs.getBigDecimal("OBJFLAG");
            tableOwner = rs.getString("TABLE_OWNER");
            tableName = rs.getString("TABLE_NAME");
            indexOwner = rs.getString("INDEX_OWNER");
            indexName = rs.getString("INDEX_NAME");
            constraintName = rs.getString("CONSTRAINT_NAME");
            conFlags = rs.getInt("CONFLAGS");
            indProperty = rs.getInt("INDPROPERTY");
            sql = rs.getString("SQL");
            SQLDetailModel model;
            m_logger.logMessage(Level.FINEST, "DMU-09999", "Retrieved constraint DDL: " + sql);
            SQLTokenizer tok = new SQLTokenizer(sql);
            try {
                //ALTER TABLE <tabowner>.<tabname> ADD [ CONSTRAINT cname ] PRIMARY KEY/UNIQUE (...) [DEFERRABLE] [INITIALLY ...]
                if (tok.next() == SQLToken.T_KEYWORD && "ALTER".equals(tok.getTokenValue())
                 && tok.next() == SQLToken.T_KEYWORD && "TABLE".equals(tok.getTokenValue())
                 && tok.next() == SQLToken.T_QUOTED  && tableOwner.equals(tok.getTokenValue())
                 && tok.next() == SQLToken.T_PERIOD
                 && tok.next() == SQLToken.T_QUOTED  && tableName.equals(tok.getTokenValue())
                 && tok.next() == SQLToken.T_KEYWORD && "ADD".equals(tok.getTokenValue())) {
                } else {
                    // The empty branch is intentional. Each condition consumes one token, so the
                    // first mismatch stops the chain and the throw reports where. Owner and table
                    // name must equal the quoted identifiers exactly, with case preserved.
                    throw new ParseException("Unrecognized constraint DDL retrieved", tok.getTokenPosition());
                }
                // The constraint name in the DDL is optional and only skipped. The generated
                // statement uses constraintName from the query instead.
                SQLToken t = tok.next();
                if (t == SQLToken.T_KEYWORD && "CONSTRAINT".equals(tok.getTokenValue())) {
                    if (tok.next() != SQLToken.T_QUOTED) {
                        throw new ParseException("CONSTRAINT not followed by quoted identifier", tok.getTokenPosition());
                    }
                    t = tok.next();
                }
                // At this point t holds either the token after ADD or the token after the
                // constraint name.
                if (t != SQLToken.T_KEYWORD || (!"PRIMARY".equals(tok.getTokenValue()) && !"UNIQUE".equals(tok.getTokenValue()))) {
                    throw new ParseException("Unrecognized constraint syntax", tok.getTokenPosition());
                }
                if ("PRIMARY".equals(tok.getTokenValue())) {
                    if (tok.next() != SQLToken.T_KEYWORD || !"KEY".equals(tok.getTokenValue())) {
                        throw new ParseException("Keyword KEY missing after PRIMARY", tok.getTokenPosition());
                    }
                }
                if (tok.next() != SQLToken.T_LPAREN) {
                    throw new ParseException("Left parenthesis expected", tok.getTokenPosition());
                }
                // This skips the key column list. The depth counter lets nested parentheses pass,
                // so the loop stops only at the parenthesis that closes the list.
                int nestLevel = 1;
                while ((t = tok.next()) != SQLToken.T_EOS) {
                    if (t == SQLToken.T_LPAREN) {
                        nestLevel++;
                    } else if (t == SQLToken.T_RPAREN) {
                        if (--nestLevel == 0) {
                            break;
                        }
                    }
                }
                if (t == SQLToken.T_EOS) {
                    throw new ParseException("Unexpected end of statement", tok.getTokenPosition());
                }
                // This skips deferral and RELY keywords in any order. The loop leaves t on the
                // first token that is not in this list, which must be USING.
                while ((t = tok.next()) == SQLToken.T_KEYWORD) {
                    if ("DEFERRABLE".equals(tok.getTokenValue())
                     || "INITIALLY".equals(tok.getTokenValue())
                     || "DEFERRED".equals(tok.getTokenValue())
                     || "RELY".equals(tok.getTokenValue())
                     || "NORELY".equals(tok.getTokenValue())
                     || "IMMEDIATE".equals(tok.getTokenValue())
                     || "NOT".equals(tok.getTokenValue())) {
                        continue;
                    }
                    break;
                }
                // The second tok.next() runs only if USING matched, so the error position points
                // at the token that failed.
                if (t != SQLToken.T_KEYWORD || !"USING".equals(tok.getTokenValue())
                 || (t = tok.next()) != SQLToken.T_KEYWORD || !"INDEX".equals(tok.getTokenValue())) {
                    throw new ParseException("No USING INDEX found in ALTER TABLE ADD PK/UK", tok.getTokenPosition());
                }
                // This captures the index clause, from the first token after INDEX up to the first
                // ENABLE or DISABLE outside parentheses. Keywords inside a parenthesised index
                // definition do not end the clause.
                nestLevel = 0;
                t = tok.next();
                int startOffset = tok.getTokenPosition();
                while (t != SQLToken.T_EOS) {
                    if (t == SQLToken.T_LPAREN) {
                        nestLevel++;
                    } else if (t == SQLToken.T_RPAREN) {
                        nestLevel--;
                    } else if (nestLevel == 0 && t == SQLToken.T_KEYWORD
                            && ("ENABLE".equals(tok.getTokenValue())
                             || "DISABLE".equals(tok.getTokenValue()))) {
                        break;
                    }
                    t = tok.next();
                }
                if (t == SQLToken.T_EOS) {
                    throw new ParseException("Unexpected end of statement", tok.getTokenPosition());
                }
                // endOffset is where ENABLE or DISABLE starts, so the copied text leaves that
                // keyword out.
                int endOffset = tok.getTokenPosition();
                // The DDL is rebuilt rather than reused. For example, it becomes ALTER TABLE
                // "S"."T" ENABLE VALIDATE CONSTRAINT "C" USING INDEX "S"."I".
                StringBuilder sb = new StringBuilder("ALTER TABLE \"");
                sb.append(tableOwner).append("\".\"").append(tableName).append("\" ENABLE ");
                // conFlags comes from nvl(cd.defer,0). A null defer therefore has bit 4 clear and
                // produces NOVALIDATE.
                if ((conFlags & 4) == 0) {
                    sb.append("NOVALIDATE");
                } else {
                    sb.append("VALIDATE");
                }
                sb.append(" CONSTRAINT \"").append(constraintName).append("\" USING INDEX ");
                // An ordinary index is referenced by name. A unique function-based index instead
                // reuses the index clause text taken from the retrieved DDL.
                if ((indProperty & 0x1000) == 0) {//not a function based index
                    sb.append("\"").append(indexOwner).append("\".\"").append(indexName).append("\"");
                } else if ((indProperty & 0x0001) != 0) {//unique index
                    sb.append(sql.substring(startOffset, endOffset));
                }
                // From here on sql holds the rewritten statement, and the retrieved DDL is no
                // longer used.
                sql = sb.toString();
            } catch (ParseException pe) {
                // A statement that cannot be parsed is logged with its offset, and that constraint
                // is skipped. The remaining rows still get their SQL.
                m_logger.logMessage(Level.SEVERE, "DMU-09999", pe.getMessage()
                                 + " (at offset " + pe.getErrorOffset() + ")");
                continue;
            }
            // This is read only for rows that parsed, because the constraint id is needed only for
            // the model.
            conId = rs.getBigDecimal("CON#");
            // Enabled PK/UK rows identify the constraint by table id and constraint id. The ADD
            // rows below use schema, table and constraint names instead.
            model = new SQLDetailModel(tableId, sql);
            model.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_CONSTRAINT);
            model.setActionObj(tableId);
            model.setActionSubobj(conId);
            model.setObjFlag(objFlag);
            this.addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
        }
        SQLUtil.getInstance().close(rs);

        //Enabled type 1 constraints of converted tables (convert_method != 3) that involve
        //modified columns or CHAR columns scheduled for conversion.
        String ALTER_CONSTRAINT = null;
        // Rows qualify in either of two ways. In the first, the table's method is 5, 6 or 7 and
        // the constraint covers a flagged column. In the second, the table has a type 96 column
        // scheduled as type 1 or 96 with scheduled_no_conversion = 0. Method 3 tables are excluded
        // either way.
        rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1,
                     "select cd.obj# TABLEID, co.con#, cd.type#, bu.name U_NAME, bo.name T_NAME, co.name C_NAME, bo.flags OBJFLAG,        dbms_metadata.get_ddl('CONSTRAINT',co.name, bu.name) SQL  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt where cd.type# =1   and cd.con# = co.con#   and cd.obj# = bo.obj#   and bo.owner# = bu.user#   and cd.enabled is not null   and dt.obj#=cd.obj#    and dt.convert_method != 3   and ((dt.convert_method in(5,6,7)         and (select count(*)                from sys.ccol$ cc, system.dum$columns dc               where cc.con# = cd.con#                 and cc.obj# = dc.obj#                 and cc.intcol# = dc.intcol#                 and dc.convertible + dc.too_large + dc.over_limit + dc.invalid > 0)>0)       or(select count(*) from system.dum$columns dc, sys.col$ c           where dc.obj# = dt.obj#              and c.obj# = dc.obj#             and c.intcol# = dc.intcol#             and c.type# = 96             and dc.scheduled_type# in (1, 96)             and dc.scheduled_no_conversion = 0)>0)");
        while (rs.next()) {
            java.math.BigDecimal tableid = rs.getBigDecimal("TABLEID");
            java.sql.Clob clob = rs.getClob("SQL");
            objFlag = rs.getBigDecimal("OBJFLAG");
            // The whole CLOB is read as a string, using 1-based getSubString, and trimmed. This
            // DDL is used verbatim, unlike the parsed PK/UK statements above.
            SQLDetailModel model = new SQLDetailModel(tableid, clob.getSubString(1, (int) clob.length()).trim());
            model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
            model.setActionObj(tableid);
            model.setActionSchema(rs.getString("U_NAME"));
            model.setActionName(rs.getString("T_NAME"));
            model.setActionSubname(rs.getString("C_NAME"));
            model.setObjFlag(objFlag);
            this.addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
        }
        SQLUtil.getInstance().close(rs);

        //Type 7/11 constraints on columns of converted tables that are novalidate or not enforced.
        final String PF_CONSTRAINT_CONVERT =
        "select cd.obj# TABLEID, co.con#, cd.type#, u.name U_NAME, o.name T_NAME, co.name C_NAME, o.flags OBJFLAG,"+
        "        dbms_metadata.get_ddl('CONSTRAINT',co.name, u.name) SQL "+
        " from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, sys.con$ co, sys.obj$ o, sys.user$ u, system.dum$tables dt"+
        " where o.owner# = u.user#"+
        "   and dt.obj# = o.obj# and dt.convert_method in (5,6,7)"+
        "   and dt.dictionary = 0"+
        "   and c.obj# = o.obj#"+
        "   and bitand(c.property, to_number('0120','XXXX')) = 0"+ //not function based column, no virtual columns
        "   and cc.obj# = c.obj#"+
        "   and cc.intcol# = c.intcol#"+
        "   and cc.con# = cd.con#"+
        "   and cc.obj# = cd.obj#"+
        "   and co.con# = cd.con#"+
        "   and cd.type# in (7,11)"+
        "   and ("+
        "            (cd.enabled is not null and (cd.defer is null or bitand(cd.defer,4)=0)"+//novalidate
        "            and (select sum(dc.convertible + dc.too_large + dc.over_limit + dc.invalid)"+
        "                   from system.dum$columns dc"+
        "                  where dc.obj# = c.obj#"+
        "                    and dc.intcol# in (select c2.intcol#"+
        "                                         from sys.col$ c2"+
        "                                        where c2.obj# = c.obj#"+
        "                                          and c2.col# = c.col#)) > 0)"+
        "        or "+
        "           (cd.enabled is null and bitand(cd.defer,4)=4)"+  //not enforced
        "       )"+
        " union all "+
        "select cd.obj# TABLEID, co.con#, cd.type#, u.name U_NAME, o.name T_NAME, co.name C_NAME, o.flags OBJFLAG,"+
        "        dbms_metadata.get_ddl('CONSTRAINT',co.name, u.name) SQL "+
        " from sys.col$ c, sys.ccol$ cc, sys.cdef$ cd, sys.con$ co, sys.obj$ o, sys.user$ u, system.dum$tables dt"+
        " where o.owner# = u.user#"+
        "   and dt.obj# = o.obj# and dt.convert_method = 3"+
        "   and dt.dictionary = 0"+
        "   and c.obj# = o.obj#"+
        "   and bitand(c.property, to_number('0120','XXXX')) = 0"+ //not function based column, no virtual columns
        "   and cc.obj# = c.obj#"+
        "   and cc.intcol# = c.intcol#"+
        "   and cc.con# = cd.con#"+
        "   and cc.obj# = cd.obj#"+
        "   and co.con# = cd.con#"+
        "   and cd.type# in (7, 11) "+
        "   and (" +
        "          (cd.enabled is not null and bitand(cd.defer,4)=0)"+ //novalidate
        "      or (cd.enabled is null and bitand(cd.defer,4)=4)"+     //not enforced
        "      or (c.type# = 121 and (cd.enabled is null and (cd.defer is null or bitand(cd.defer,4)=0)))"+
        "       )";
        // The first branch covers tables with method 5, 6 or 7. The second covers method 3, where
        // affected columns are not checked. For method 3 it also adds disabled constraints on type
        // 121 columns whose defer bit 4 is clear.
        rs = SQLUtil.getInstance().getResultSet(getConnectionInfo(), 1, PF_CONSTRAINT_CONVERT);
        while (rs.next()) {
            java.math.BigDecimal tableid = rs.getBigDecimal("TABLEID");
            java.sql.Clob clob = rs.getClob("SQL");
            objFlag = rs.getBigDecimal("OBJFLAG");
            SQLDetailModel model = new SQLDetailModel(tableid, clob.getSubString(1, (int) clob.length()).trim());
            model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
            model.setActionObj(tableid);
            model.setActionSchema(rs.getString("U_NAME"));
            model.setActionName(rs.getString("T_NAME"));
            model.setActionSubname(rs.getString("C_NAME"));
            model.setObjFlag(objFlag);
            this.addSQLModel2Table(model, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
        }
        SQLUtil.getInstance().close(rs);
    }

	/**
	 * The three trigger steps run in this fixed order. Progress is reported as 85 after the
	 * copy-method triggers and 90 after the update-method triggers.
	 */
	private void generateTriggerEnableSQL(Set<String> validate_colids) throws SQLException
	{
		genEnableDMLTriggerCopyMethod(validate_colids);
		notifyProgress(85, getStepInfo());
		genEnableDMLTriggerUpdateMethod(validate_colids);
		notifyProgress(90, getStepInfo());
		genEnableDDLTrigger(validate_colids);
	}
}
