package oracle.duma.gui.conversion.model.step;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.logging.Level;
import oracle.duma.data.util.CallOutParameter;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.util.DMULogger;
import oracle.duma.util.SQLTokenizer;
import oracle.sql.CLOB;

public class PostConversionModel extends ConvertorStepModel implements Observer {

  private DMULogger m_logger = DMULogger.getLogger(PostConversionModel.class.getName());
 
  protected void genAddConstraintOnCopiedTables() throws SQLException {
    List<?> rs;
    Map<String, Object> rec;
    String stmt;
    BigDecimal obj;
    List<Object> cops;
    String userName, tableName;
    boolean typedTableFlag;
    Array array;
    
    // DISTINCT collapses the one-row-per-constraint join to a single row per table, so the
    // metadata call below runs once per table.
    stmt = 
         "SELECT DISTINCT dt.obj# table_id, u.name user_name, o.name table_name, BITAND(t.property,1) typed \n" +
         "  FROM sys.cdef$ cd, system.dum$tables dt, sys.user$ u, sys.obj$ o, sys.tab$ t \n" +
         " WHERE cd.type# IN (1,2,3,12,14,15,16,17) \n" +
         "   AND cd.obj# = o.obj# AND o.owner# = u.user# \n" +
         "   AND o.obj# = dt.obj# AND o.obj# = t.obj# \n" +
         "   AND BITAND(t.property,8192) = 0 \n" +
         "   AND dt.convert_method = 3 AND dt.dictionary = 0 ";
    rs = this.getDatabase().query(stmt, null);
    for (Iterator<?> i = rs.iterator(); i.hasNext();) {
      rec = (Map<String, Object>) i.next();
      obj = (BigDecimal) rec.get("TABLE_ID");
      userName = (String) rec.get("USER_NAME");
      tableName = (String) rec.get("TABLE_NAME");
      // compareTo is used rather than equals because BigDecimal.equals also compares scale, so 0
      // and 0.0 would differ.
      typedTableFlag = BigDecimal.ZERO.compareTo((BigDecimal) rec.get("TYPED")) != 0;
      
      // The order must match the binds in the block: schema for the first ?, table for the second,
      // and the ARRAY out parameter for the final "? := v_ddls".
      cops = new ArrayList<Object>(3);
      cops.add(userName);
      cops.add(tableName);
      cops.add(new CallOutParameter(Types.ARRAY, "SYS.KU$_DDLS"));

      stmt =
          " DECLARE\n" +
          "   v_retrieval_handle INTEGER;\n" +
          "   v_transform_handle INTEGER;\n" +
          "   v_ddls             sys.ku$_ddls;\n" +
          " BEGIN\n" +
          "   v_retrieval_handle := dbms_metadata.open('CONSTRAINT');\n" +
          "   dbms_metadata.set_filter(v_retrieval_handle,'BASE_OBJECT_SCHEMA',?);\n" +
          "   dbms_metadata.set_filter(v_retrieval_handle,'BASE_OBJECT_NAME',?);\n" +
          "   dbms_metadata.set_filter(v_retrieval_handle,'CUSTOM_FILTER', \n" +
          "'     KU$.TYPE_NUM NOT IN (7,11) \n" +
          "  AND (KU$.TYPE_NUM != 2 OR NVL2(KU$.CON1,BITAND(KU$.CON1.PROPERTY,64),0)=0 \n" +
          "                        AND NOT EXISTS (SELECT 1 \n" +
          "                                          FROM SYS.KU$_COLUMN_VIEW KU$1 \n" +
          "                                         WHERE KU$1.OBJ_NUM=KU$.BASE_OBJ_NUM \n" +
          "                                           AND BITAND(KU$1.PROPERTY,512)!=0 \n" +
          "                                           AND NVL2(KU$1.OPQMD,KU$1.OPQMD.TYPE,0)=1)) \n" +
          "  AND (KU$.TYPE_NUM != 3 OR NVL2(KU$.CON1,KU$.CON1.OID_OR_SETID,0)=0)');\n" +
          "   dbms_metadata.set_parse_item(v_retrieval_handle,'NAME');\n" +
          "   dbms_metadata.set_count(v_retrieval_handle,10000);\n" +
          "   v_transform_handle := dbms_metadata.add_transform(v_retrieval_handle,'DDL');\n" +
          "   v_ddls := dbms_metadata.fetch_ddl(v_retrieval_handle);\n" +
          "   dbms_metadata.close(v_retrieval_handle);\n" +
          "   ? := v_ddls;\n" +
          " END;";
      
      // A null result means nothing was fetched for this table, which is then skipped.
      array = (Array) SQLUtil.getInstance().executeCallReturnOneValue(this.getConnectionInfo(),
          1, stmt, cops,
          Types.ARRAY, 3);
      if (array == null) {
        continue;
      }
      
      Object []ddlArray = (Object[]) array.getArray(), parsedItemsArray;

      for (Object ddlElement : ddlArray) {
        if (ddlElement == null) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Skipping empty DDL array element");
          continue;
        }
        
        // attribute 0 holds the DDL text (CLOB), attribute 1 the parsed items array
        
        Object []ddlAttrs = ((Struct) ddlElement).getAttributes();

        if (ddlAttrs == null || ddlAttrs.length < 2) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Skipping non-empty DDL array element with less than 2 attributes");
          continue;
        }
      
        Array parsedItems = (Array) ddlAttrs[1];
        if (parsedItems == null) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Cannot retrieve parsed items array for a constraint");
          continue;
        }
        parsedItemsArray = (Object[]) parsedItems.getArray();
        // Only NAME is requested via set_parse_item, so each DDL element must carry exactly one
        // parsed item.
        if (parsedItemsArray == null || parsedItemsArray.length != 1) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Incorrect number of parsed items for a constraint:" +
              (parsedItemsArray == null ? 0 : parsedItemsArray.length));
          continue;
        }

        // Attribute 1 of the parsed item holds its value, here the constraint name.
        String constrName = (String) ((Struct) parsedItemsArray[0]).getAttributes()[1];
        if (constrName == null || constrName.length() <= 0) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Skipping DDL element with an empty constraint name");
          continue;
        }
        this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                                 "Retrieved constraint \"" + constrName + "\" on \"" + userName + "\".\"" + tableName + "\"");

        CLOB blob = (CLOB) ddlAttrs[0];
        if (blob == null || blob.length() <= 0) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
              "Skipping DDL element with an empty SQL text attribute");
          continue;
        }

        // getSubString takes an int length, so a longer CLOB cannot be read. This throws out of
        // the whole method rather than skipping the element.
        if (blob.length() > Integer.MAX_VALUE) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999",
              "Metadata DDL element larger than 2GB");
          throw new IllegalArgumentException("Cannot convert CLOB to String -- too large");
        }

        // The text is copied out before a temporary CLOB is freed. Freeing it first would leave
        // nothing to read.
        String ddl = blob.getSubString(1L, (int) blob.length());
        if (blob.isTemporary()) {
          blob.freeTemporary();
        }
        if (ddl == null || ddl.trim().length() <= 0) {
          this.m_logger.logMessage(Level.FINE, "DMU-09999", 
              "Skipping DDL element with an empty SQL text Clob");
          continue;
        }
        
        this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                                 "Retrieved constraint DDL: " + ddl);

        // Parse the DDL to find the constraint name and, for PK/UK constraints,
        // replace the USING INDEX clause with the existing index name.
      
        SQLTokenizer parser = new SQLTokenizer(ddl);
        int constrDeclbegOffset = 0;
        boolean constraintMatches = false;

        try {
          if (parser.next() != SQLTokenizer.SQLToken.T_KEYWORD || 
              !"ALTER".equals(parser.getTokenValue())) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          if (parser.next() != SQLTokenizer.SQLToken.T_KEYWORD || 
              !"TABLE".equals(parser.getTokenValue())) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          if (parser.next() != SQLTokenizer.SQLToken.T_QUOTED || 
              !userName.equals(parser.getTokenValue())) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          if (parser.next() != SQLTokenizer.SQLToken.T_PERIOD) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          if (parser.next() != SQLTokenizer.SQLToken.T_QUOTED || 
              !tableName.equals(parser.getTokenValue())) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          if (parser.next() != SQLTokenizer.SQLToken.T_KEYWORD || 
              !"ADD".equals(parser.getTokenValue())) {
            throw new ParseException(
                "Unrecognized constraint DDL retrieved", parser.getTokenPosition());
          }
          
          // This is the offset of the ADD token, the start of the span replaced for primary keys
          // on typed tables.
          constrDeclbegOffset = parser.getTokenPosition();
          SQLTokenizer.SQLToken tok = parser.next();
          if (tok == SQLTokenizer.SQLToken.T_KEYWORD && 
              "CONSTRAINT".equals(parser.getTokenValue())) {
            if (parser.next() != SQLTokenizer.SQLToken.T_QUOTED) {
              throw new ParseException(
                  "CONSTRAINT not followed by quoted identifier", parser.getTokenPosition());
            }
            if (!constrName.equals(parser.getTokenValue())) {
              this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
                                       "CONSTRAINT name does not match");
            } else {
              this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                                       "Matched constraint name");
            }
            // This flag only records that a CONSTRAINT name was parsed. A name mismatch is logged
            // but still counts, and the flag decides whether the constraint name is set as the
            // action subname.
            constraintMatches = true;
            tok = parser.next();
          } else if (tok == SQLTokenizer.SQLToken.T_KEYWORD && 
                     "SUPPLEMENTAL".equals(parser.getTokenValue())) {
            if (parser.next() != SQLTokenizer.SQLToken.T_KEYWORD || 
                !"LOG".equals(parser.getTokenValue())) {
              throw new ParseException(
                  "Unrecognized syntax after SUPPLEMENTAL", parser.getTokenPosition());
            }
            if (parser.next() != SQLTokenizer.SQLToken.T_KEYWORD || 
                (!"GROUP".equals(parser.getTokenValue()) && !"DATA".equals(parser.getTokenValue()))) {
              throw new ParseException(
                  "Unrecognized syntax after SUPPLEMENTAL", parser.getTokenPosition());
            }
            if ("GROUP".equals(parser.getTokenValue())) {
              if ((tok = parser.next()) != SQLTokenizer.SQLToken.T_QUOTED) {
                throw new ParseException(
                    "SUPPLEMENTAL LOG GROUP not followed by quoted identifier", parser.getTokenPosition());
              }
              if (!constrName.equals(parser.getTokenValue())) {
                this.m_logger.logMessage(Level.SEVERE, "DMU-09999", 
                                         "SUPPLEMENTAL LOG GROUP name does not match");
              } else {
                this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                                         "Matched supplemental log group name");
              }
              constraintMatches = true;
              tok = parser.next();
            } else {
              tok = parser.next();
            }
          }
          // After the optional name clause, a keyword must name the constraint type, or "(" must
          // open a supplemental log column list. The "(" form is queued without further rewriting.
          if (tok != SQLTokenizer.SQLToken.T_KEYWORD && tok != SQLTokenizer.SQLToken.T_LPAREN) {
            throw new ParseException(
                "Unrecognized constraint syntax", parser.getTokenPosition());
          }
          
          if (tok == SQLTokenizer.SQLToken.T_KEYWORD) {
            // Only PRIMARY KEY, UNIQUE and CHECK are accepted. CHECK skips the column-list scan,
            // so its condition is never rewritten. Any other type throws and is queued as
            // retrieved.
            boolean checkSyntax = true, primaryKey = false;
            if ("PRIMARY".equals(parser.getTokenValue()) || 
                "UNIQUE".equals(parser.getTokenValue())) {
            } else {
              checkSyntax = false;
              if (!"CHECK".equals(parser.getTokenValue())) {
                throw new ParseException(
                    "Unrecognized constraint type", parser.getTokenPosition());
              }
            }
            if ("PRIMARY".equals(parser.getTokenValue())) {
              primaryKey = true;
              if (!(checkSyntax &= parser.next() == SQLTokenizer.SQLToken.T_KEYWORD &&
                    "KEY".equals(parser.getTokenValue()))) {
                throw new ParseException(
                    "Keyword KEY missing after PRIMARY", parser.getTokenPosition());
              }
            }
            if (checkSyntax) {
              if (parser.next() != SQLTokenizer.SQLToken.T_LPAREN) {
                throw new ParseException("Left parenthesis expected", parser.getTokenPosition());
              }
              // This counts parentheses so that nested ones inside the column list do not end the
              // scan early. It stops at the ")" that closes the first "(". Hitting the end first
              // means the list is unbalanced.
              int lpcnt = 1;
              do {
                if ((tok = parser.next()) == SQLTokenizer.SQLToken.T_EOS) {
                  break;
                } else if (tok == SQLTokenizer.SQLToken.T_LPAREN) {
                  ++lpcnt;
                } else if (tok == SQLTokenizer.SQLToken.T_RPAREN) {
                  if (--lpcnt == 0) {
                    break;
                  }
                }
              } while (true);
              if (tok == SQLTokenizer.SQLToken.T_EOS) {
                throw new ParseException("Unexpected end of statement", parser.getTokenPosition());
              }
              // This is the offset of the closing ")". The +1 in the primary-key rewrite skips
              // past it.
              int constrDeclendOffset = parser.getTokenPosition();

              // The parser is now right after the right parenthesis.
              
              while ((tok = parser.next()) == SQLTokenizer.SQLToken.T_KEYWORD &&
                     ("DEFERRABLE".equals(parser.getTokenValue()) || 
                      "INITIALLY".equals(parser.getTokenValue()) ||
                      "DEFERRED".equals(parser.getTokenValue()) ||
                      "RELY".equals(parser.getTokenValue()) ||
                      "NORELY".equals(parser.getTokenValue()) ||
                      "IMMEDIATE".equals(parser.getTokenValue()) ||
                      "NOT".equals(parser.getTokenValue())));
              
              // The second next() runs only when USING was seen, so tok then holds the token after
              // USING.
              if (tok == SQLTokenizer.SQLToken.T_KEYWORD &&
                  "USING".equals(parser.getTokenValue()) &&
                  (tok = parser.next()) == SQLTokenizer.SQLToken.T_KEYWORD &&
                  "INDEX".equals(parser.getTokenValue())) {

                // Replace the name of the index!
                
                cops = new ArrayList<Object>(2);
      
                cops.add(userName);
                cops.add(constrName);
                
                // This looks up the index recorded as enforcing the constraint (cdef$.enabled),
                // keyed by owner and constraint name. The table owner is bound as the constraint
                // owner. Only the first row, keyed with the "0." prefix, is used.
                Map<String, Object> idxRec = SQLUtil.getInstance().executeReturnHashMap(
                    this.getProject().getConnectionInfo(), 
                    " SELECT iu.name index_schema, io.name index_name \n" +
                    "   FROM sys.user$ iu, sys.obj$ io, sys.ind$ i, \n" +
                    "        sys.user$ cu, sys.cdef$ cd, sys.con$ cn \n" +
                    "  WHERE iu.user# = io.owner# AND io.obj# = cd.enabled \n" +
                    "    AND i.obj# = io.obj# AND BITAND(i.property,4096) = 0 \n" +
                    "    AND cd.con# = cn.con# AND cn.owner# = cu.user# \n" +
                    "    AND io.type# = 1 AND cu.name = ? AND cn.name = ? ", cops);
                
                if (idxRec != null && idxRec.size() > 0) {
                  String idxSchema = (String) idxRec.get("0.INDEX_SCHEMA");
                  String idxName = (String) idxRec.get("0.INDEX_NAME");

                  // Now we have to extract the textual index name from ddl...
                  
                  int parenDepth = 0;

                  // Whatever follows USING INDEX, up to the first ENABLE or DISABLE outside
                  // parentheses, is replaced by the existing index name. For example, USING INDEX
                  // PCTFREE 10 TABLESPACE "X" ENABLE becomes USING INDEX "S"."I" ENABLE. Reaching
                  // the end without ENABLE/DISABLE throws, and ddl is left as retrieved.
                  tok = parser.next();
                  int usingIndexLengthOffset = parser.getTokenPosition();
                  while (tok != SQLTokenizer.SQLToken.T_EOS) {
                    if (tok == SQLTokenizer.SQLToken.T_LPAREN) {
                      ++parenDepth;
                    } else if (tok == SQLTokenizer.SQLToken.T_RPAREN) {
                      --parenDepth;
                    } else if (parenDepth == 0 && 
                               tok == SQLTokenizer.SQLToken.T_KEYWORD &&
                               ("ENABLE".equals(parser.getTokenValue()) ||
                                "DISABLE".equals(parser.getTokenValue()))) {
                      break;
                    }
                    tok = parser.next();
                  }
                  if (tok == SQLTokenizer.SQLToken.T_EOS) {
                    throw new ParseException("Unexpected end of statement", parser.getTokenPosition());
                  }
                  int usingIndexLengthEndOffset = parser.getTokenPosition();
                  
                  ddl = ddl.substring(0, usingIndexLengthOffset) +
                        "\"" + idxSchema + "\"." + "\"" + idxName + "\" " +
                        ddl.substring(usingIndexLengthEndOffset);
                } else {
                  this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                      "No user-defined index found for the constraint");
                }
              } else {
                 this.m_logger.logMessage(Level.FINER, "DMU-09999", 
                     "No USING INDEX found in ALTER TABLE ADD PK/UK");
              }
              
              // Both offsets lie before the USING INDEX text, so the earlier index-name splice
              // leaves them valid. The whole "ADD [CONSTRAINT "N"] PRIMARY KEY (cols)" span is
              // replaced: ALTER TABLE "U"."T" ADD CONSTRAINT "PK" PRIMARY KEY ("ID") USING INDEX
              // "U"."I" ENABLE becomes ALTER TABLE "U"."T" MODIFY PRIMARY KEY  USING INDEX "U"."I"
              // ENABLE.
              if (typedTableFlag && primaryKey) {
                ddl = ddl.substring(0, constrDeclbegOffset) + 
                      "MODIFY PRIMARY KEY " + ddl.substring(constrDeclendOffset + 1);
                this.m_logger.logMessage(Level.FINEST, "DMU-09999", 
                                         "Modified ADD CONSTRAINT: " + ddl);
              }
            }
          }
        } catch (ParseException e) {
          this.m_logger.logMessage(Level.SEVERE, "DMU-09999",
              e.getMessage() + " (at offset " + e.getErrorOffset() + ")");
        }
        
        // The statement is keyed by the table's object number and queued for the post-conversion
        // rebuild.
        SQLDetailModel model = new SQLDetailModel(obj, ddl.trim());
        model.setActionType(SQLDetailModel.ActionType.ACTION_ADD_CONSTRAINT);
        model.setActionObj(obj);
        model.setActionSchema(userName);
        model.setActionName(tableName);
        model.setActionSubname(constraintMatches ? constrName : null);
        this.addSQLModel2Table(model,
            SQLDetailModel.PostSQLType.OTHERS_REBUILD);
      }
    }
    
  }
}
