package oracle.duma.gui.conversion.model.step;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.conversion.panel.SQLDefaultCachePage;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.util.StringUtil;

/**
 * Step model for the post-conversion step. It generates the step's SQLs, stores them and loads
 * them into the page cache and pool queue.
 */
public class PostConversionModel extends ConvertorStepModel implements Observer
{
	/**
	 * Stays null until initSQLCache has run.
	 */
	private SQLPoolQueue m_sqlPoolQueue = null;

	/***********************************************************************************************
	* The following code is about generate and load sql 
	**********************************************************************************************/
	/**
	 * Generate the SQLs for the current step, save them to db and load them into the cache.
	 */
	private void initSQLsImpl() throws SQLException, IOException
	{
		// Old SQLs of this step are cleared first so a rerun does not append to the previous set.
		clearOldStepSQLs();

		//generate the sql
		// 1:Analysing Readiness
		notifyProgress(2, getStepInfo());
		// The shared pool flush is queued first, as a RESTORE_SYSTEM SQL.
		genFlushSharedPoolSQL();

		notifyProgress(3, getStepInfo());
		// Abort is checked between stages; returning here skips building the cache.
		if (checkAborted())
			return;

		// 1.1: [ADT]Generate sql to recreate the converted character semantics column on clob in adt attributes
		this.convertADTCharacterSemanticsCTAS();
		// 1.2: [Basic]Generate sql to convert the byte semantics and char semantics column for simple column(Basic)
		this.convertTypedCharSemantics();

		notifyProgress(8, getStepInfo());
		if (checkAborted())
			return;

		// 1.3: [Nest]Generate sql to recreate the converted character semantics column in adt attributes
		this.convertNESTCharacterSemanticsCTAS();

		notifyProgress(10, getStepInfo());
		if (checkAborted())
			return;

		// 2.1: Converting Columns as needed
		// 2.2: Switching to Database Semantics (Byte)
		// 2.3: Reverting to Source Database Semantics if Byte
		if (genRevertByteToChar() == false)
			return;

		notifyProgress(15, getStepInfo());
		// SQl to restore table read write mode
		this.genRestoreTableReadWriteMode();

		notifyProgress(16, getStepInfo());
		// 2.5: Restoring Comments if necessary
		this.genCommentsForCTAS();

		notifyProgress(17, getStepInfo());
		if (checkAborted())
			return;

		//Re-grant the privilege on table
		this.genGrantPrivilegeForCTAS();

		notifyProgress(19, getStepInfo());
		if (checkAborted())
			return;
		//renamed the constraints on copied table
		this.genRenameConstraintSQL();

		notifyProgress(20, getStepInfo());
		if (checkAborted())
			return;

		// 2.6: Creating Indexes on Converted Tables
		this.genCreateIndexSQLforCopiedTables();
		this.genEnableNonFunctionalIndex();

		notifyProgress(25, getStepInfo());
		if (checkAborted())
			return;

		// 2.7: Re-enabling Constraints
		this.genEnableConstraint();

		notifyProgress(35, getStepInfo());
		if (checkAborted())
			return;

		// 2.8:Creating Foreign Keys on Converted Tables
		this.genForeignKeyConstraint();

		notifyProgress(45, getStepInfo());

		if (checkAborted())
			return;

		// collect the table names referred by the DR$...$I secondary objects
		List<Map> idxNames = SQLUtil.getInstance().executeReturnArrayList(getConnectionInfo(),
			"select secondary_object_name from DBA_SECONDARY_OBJECTS where secondary_object_name LIKE 'DR$%$I'");
		// A set, because several secondary objects can give the same name.
		Set<String> referredTbls = new HashSet<String>(); 
		
		for (Map r : idxNames)
		{
			String idxName = (String)r.get("SECONDARY_OBJECT_NAME");
			// Strip the three-character "DR$" prefix and the two-character "$I" suffix, e.g.
			// "DR$ABC$I" becomes "ABC". The LIKE pattern guarantees at least five characters, so
			// the bounds never cross; "DR$$I" gives an empty name.
			String tableName = idxName.substring(3, idxName.length() -2);
			referredTbls.add(tableName);
		}
		// 3.1: Rebuild Domain Indexes
		this.generateDomainIndexRebuildSQL();

		notifyProgress(55, getStepInfo());

		// 3.2: Re-enable Bitmap Join Index
		genBitmapJoinIndex();

		notifyProgress(60, getStepInfo());

		if (checkAborted())
			return;

		// 3.3 rebuild functional indexes
		this.genEnableFunctionalIndex();

		//Rebuild the indexes for the LONG to CLOB converted columns
		this.genRebuildIndexes4LongToClob();

		notifyProgress(65, getStepInfo());

		if (checkAborted())
			return;

		//3.4 : Recompile All Objects
		this.generateAllSourceCodeConversionSQL();

		notifyProgress(75, getStepInfo());

		// 3.5 : generate all sql for enabling triggers
		this.generateTriggerEnableSQL(referredTbls);

		notifyProgress(95, getStepInfo());
		// 4.1: eBiz sequence for mvs. 
		this.genEBSSequenceForMvsRefresh();
		this.generateRefreshMVSQL();

		notifyProgress(99, getStepInfo());
		if (checkAborted())
			return;

		//05 PeopleSoft Post Migration
		// 	5.1 set unicode flag
		//	5.2 set database options
		this.generatePSMigrationSQL();
		if (checkAborted())
			return;

		this.initSQLCache();
		this.updateSQLErrorHandling(getAllSQLs());

		//get the Runningsql first
		if (getAllSQLs().size() > 0)
		{
			// The first SQL becomes the running one; with no SQLs it is left unchanged.
			m_runningSQL = (SQLDetailModel) getAllSQLs().get(0);
		}

		//move cursor to the 100%
		notifyProgress(100, getStepInfo());
		//set inited
		this.setSQLInited(true);
		// Only a run that completes every stage reaches this point. Each early return above leaves
		// the step not inited and its in-progress flag unchanged.
		setInProgress(false);
	}

	/**
	 * Init the Page cache model with the SQLs loaded from db.
	 */
	private void initSQLCache() throws SQLException, IOException
	{
        m_sqlStartIndex = 1;

        Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> sqlWithType =
        LoadSQLFromDBImpl(0, m_sqlStartIndex, 5500);
		List<SQLDetailModel> finalList = new ArrayList<SQLDetailModel>();
		// Walking the enum values gives a list grouped by type in declaration order. Types with no
		// loaded SQLs are skipped.
		for (SQLDetailModel.PostSQLType type : SQLDetailModel.PostSQLType.values())
		{
			List tmpList = sqlWithType.get(type);
			if (tmpList != null)
				finalList.addAll(tmpList);
		}
        // These progress values are reported after the caller's 99, so the bar moves back to 50
        // before reaching 100.
        notifyProgress(50, getStepInfo());

        //reset the sql index for the loading process
        SQLDefaultCachePage cachePage = new SQLDefaultCachePage(getStepValue());
        // Rows are numbered from 1 inclusive, e.g. 40 SQLs cover rows 1 to 40; an empty list gives
        // rows 1 to 0.
        cachePage.setStartRowNumber(1);
        cachePage.setEndRowNumber(finalList.size());
        cachePage.setSQLDetailModelList(finalList);

        this.setDefaultCachePage(cachePage);
        this.setRunningCachePage(cachePage);
        cachePage.addSQLDetailModelListener(getSQLDetailModelListener());

        // initialize the sql list pool
        Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> sqlMap = createSQLMap(cachePage);
        // Lazy loading continues after the SQLs already loaded. It is switched on only when fewer
        // than the total count were loaded.
        m_sqlStartIndex = getAllSQLs().size();
        setAllLoadedFromDB(getAllSQLs().size() == getTotalSQLCount());
        m_sqlPoolQueue = new SQLPoolQueue(sqlMap);
        m_sqlPoolQueue.setAllLoaded(isAllLoaded());
        m_sqlPoolQueue.setLazyLoading(!isAllLoaded());

        this.getDBConvertModel().setCurrentPage(cachePage);
        notifyProgress(60, getStepInfo());
        this.initSQLPageNumber(0);
        notifyProgress(100, getStepInfo());
	}

    /**
     * Adds up size() of each model held directly in the type lists.
     */
    private int countSQLNumber(Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> sqlMap)
    {
        int ret = 0;
        for (Iterator<SQLDetailModel.PostSQLType> itr = sqlMap.keySet().iterator(); itr.hasNext();)
        {
            for (SQLDetailModel sqlModel: sqlMap.get(itr.next()))
            {
                ret += sqlModel.size();
            }
        }
        return ret;
    }

    /**
     * Groups the page's SQLs by type, ordered by the enum's natural order through the TreeMap.
     * Consecutive SQLs of the same object id are chained with addAtLast, so only the first SQL of
     * each run is in a type list.
     */
    private Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> createSQLMap(SQLDefaultCachePage page)
    {
        BigDecimal objectId = null;
        SQLDetailModel lastModel = null;

        Map<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>> ret = new TreeMap<SQLDetailModel.PostSQLType, LinkedList<SQLDetailModel>>();
        for (SQLDetailModel sqlModel: page.getSQLDetailModelList())
        {
            objectId = sqlModel.getObjectId();
            LinkedList<SQLDetailModel> models = ret.get(sqlModel.getPostSQLTyp());
            if (models == null)
            {
                models = new LinkedList<SQLDetailModel>();
                ret.put(sqlModel.getPostSQLTyp(), models);
            }

            // Until a model with an object id is seen, each model goes straight into its type's
            // list and no chaining starts.
            if (lastModel == null)
            {
                if(objectId != null)
                    lastModel = sqlModel;

                models.add(sqlModel);
                continue;
            }

            // chain the SQLs of the same object behind each other
            if (lastModel.getObjectId().equals(objectId))
            {
                lastModel.addAtLast(sqlModel);
                lastModel = sqlModel;
            }
            else
            {
                lastModel = sqlModel;
                models.add(sqlModel);
            }
        }

        return ret;
    }

	/**
	 * Generates the post-conversion SQLs for tables with convert method 5, 6 or 7: constraint
	 * enabling, index rebuilds, foreign key rebuilds, bitmap join indexes, trigger enabling and
	 * restoring table mode, in that order.
	 */
	private void initSQLsVMode() throws SQLException, IOException
	{
		clearOldStepSQLs();

		// Selects enabled constraints of type# 1, 2 or 3 on non-dictionary tables. At least one of
		// their columns must have a dccs_id above 0 and a nonzero sum of the conversion counts.
		String sql1 = 
			"select distinct co.con#, cd.type#, cd.obj# TABLEID, bo.flags OBJFLAG, \n" +
				"       'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" ENABLE '||decode(bitand(cd.defer, 4), 0, ' novalidate ', '') || ' CONSTRAINT \"'||co.name||'\"' SQL\n" +
				"  from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt\n" +
				" where cd.type# in (1,2,3)\n" +
				"   and cd.con# = co.con#\n" +
				"   and cd.obj# = bo.obj#\n" +
				"   and bo.owner# = bu.user#\n" +
				"   and cd.enabled is not null\n" +
				"   and (select count(*)\n" +
				"          from sys.ccol$ cc, system.dum$columns dc\n" +
				"         where cc.con# = cd.con#\n" +
				"           and cc.obj# = dc.obj#\n" +
				"           and cc.intcol# = dc.intcol#\n" +
				"           and dc.dccs_id >0\n" +
				" AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" +
				")>0\n" +
				"   and dt.obj#=cd.obj# and dt.convert_method in(5,6,7)\n" +
				"   and dt.dictionary = 0";

		// Foreign keys (type# 4) whose referenced columns have c.type# other than 96 and no
		// scheduled type are just re-enabled here. Those with c.type# 96 are recreated from full
		// DDL by sql_rebuild_fk below.
		String sql2 = "select distinct cd.obj# TABLEID, co.con#, cd.type#, bo.flags OBJFLAG, " +
			"       'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" ENABLE '||decode(bitand(cd.defer, 4), 0, 'NOVALIDATE ', '') || ' CONSTRAINT \"'||co.name||'\"' SQL " +
				" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c" +
				" where cd.type# = 4" +
				"   and cd.enabled is not null" +
				"   and cd.con# = co.con#" +
				"   and cd.obj# = bo.obj#" +
				"   and bo.owner# = bu.user#" +
				"   AND cc.obj# = cd.robj#" +
				"   AND cc.con# = cd.rcon#" +
				"   AND cc.obj# = dt.obj#" +
				"   AND dt.convert_method IN (5,6,7)" +
				"   AND cc.obj# = dc.obj#" +
				"   AND cc.intcol# = dc.intcol#" +
				"   AND cc.obj# = c.obj#" +
				"   AND cc.intcol# = c.intcol#" +
				"   AND c.type# != 96 and dc.scheduled_type# is null" +
				" AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

		// Keeps indexes whose two lowest property bits are exactly binary 10. The hex strings are
		// parsed with the 'XXXXXXXX' format.
		String sql3 = "select distinct i.obj#, io.flags OBJFLAG, " +
			" 'ALTER INDEX \"'||iu.name||'\".\"'||io.name||'\" REBUILD' SQL" +
			", i.bo# TABLEID " +
			" from sys.ind$ i, sys.obj$ io, sys.user$ iu, system.dum$tables dt, system.dum$columns dc" +
			" where BITAND(i.property,to_number('00000011','XXXXXXXX')) = to_number('00000010','XXXXXXXX')" +
			"   and i.obj# = io.obj#" +
			"   and io.owner# = iu.user#" +
			"   and i.bo# = dt.obj#" +
			"   and dt.obj# = dc.obj#" +
			"   and dc.dccs_id > 0" +
			"   and dt.convert_method in (5, 6, 7)";

		String[] viewSqls =
			{
			sql1, //ALTER TABLE name ENABLE CONSTRAINT name
			sql2, //ALTER TABLE name ENABLE CONSTRAINT name
			sql3}; // rebuild indexes.

		Set<BigDecimal> objIDs = null;
		for (String viewSql: viewSqls)
		{
			List<Map<String, Object>> list = this.getDBConversion().generateConversionSQL(viewSql, 1);

			for (Map<String, Object> lineMap: list)
			{
				BigDecimal objID = (BigDecimal) lineMap.get("TABLEID");
				SQLDetailModel detail = new SQLDetailModel(objID, (String) lineMap.get("SQL"));
				detail.setObjFlag((BigDecimal) lineMap.get("OBJFLAG"));
				addSQLModel2Table(detail, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
			}//for
		}

		// rebuild indexes.
		String[] viewSqls1 =
			{
				"select i.obj#, io.flags OBJFLAG, \n"+
				" dbms_metadata.get_ddl('INDEX',io.name,iu.name) SQL, i.bo# TABLEID\n" +
				"  from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.icol$ ic, system.dum$tables dt, system.dum$columns dc, system.dum$database d\n" +
				" where \n" +
				"   BITAND(i.property,to_number('00001000','XXXXXXXX'))=0 \n" +
				"   and i.type# != 2\n" +
				"   and i.obj# = io.obj#\n" +
				"   and io.owner# = iu.user#\n" +
				"   and i.bo# = dt.obj#\n" +
				"   and dt.obj# = dc.obj#\n" +
				"   and i.bo# = ic.bo#\n" +
				"   and i.obj# = ic.obj#\n" +
				"   and ic.intcol# = dc.intcol#\n" +
				"   and dc.dccs_id <> d.udbcs_id\n" +
				"   and dc.dccs_id > 0\n" +
				" AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 \n" +
				"   and BITAND(i.property,to_number('00000001','XXXXXXXX')) = to_number('00000001','XXXXXXXX') \n" +
				"   and dt.convert_method in (5, 6, 7)"
				,
				"select i.obj#, io.flags OBJFLAG, "+
				" dbms_metadata.get_ddl('INDEX',io.name,iu.name) SQL, i.bo# TABLEID " +
				" from sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$columns dc, system.dum$database d" +
				" where i.type# = 9" +
				"   and i.obj# = io.obj#" +
				"   and iu.user# = io.owner#" +
				"   AND i.bo# = c.obj#" +
				"   AND i.bo# = ic.bo#" +
				"   AND ic.obj# = i.obj#" +
				"   AND ic.intcol# = c.intcol#" +
				"   AND dc.obj# = c.obj# " +
				"   AND dc.intcol# = c.intcol#" +
				"   AND dc.dccs_id <> d.udbcs_id " +
				"   AND dc.dccs_id >0"
			};
		//Generate the sql for rebuild or drop indexes.
		objIDs = new HashSet<BigDecimal>();
		for (String viewSql: viewSqls1)
		{
			List<Map<String, Object>> list = this.getDBConversion().generateConversionSQL(viewSql, 1);

			for (Map<String, Object> lineMap: list)
			{
				BigDecimal objID = (BigDecimal) lineMap.get("OBJ#");

				// The joins give one row per matching column, so each index is emitted once. The
				// set is cleared after each query, so the duplicate check does not span the two
				// queries.
				if (objIDs.contains(objID))
					continue;

				objIDs.add(objID);

				Clob sqlClob = (Clob) lineMap.get("SQL");
				// The obj# is already recorded, so later rows of an index whose DDL is null are
				// skipped as well.
				if (sqlClob == null)
					continue;
				// Clob positions start at 1; the int cast limits the text to Integer.MAX_VALUE
				// characters.
				String SQL = sqlClob.getSubString(1, (int) sqlClob.length());
				BigDecimal objID2 = (BigDecimal) lineMap.get("TABLEID");
				SQLDetailModel detail = new SQLDetailModel(objID2, SQL.trim());
				detail.setObjFlag((BigDecimal) lineMap.get("OBJFLAG"));
				addSQLModel2Table(detail, SQLDetailModel.PostSQLType.OTHERS_REBUILD);
			}//for
			objIDs.clear();
		}

		notifyProgress(55, getStepInfo());
		String sql_rebuild_fk = "select cd.obj# TABLEID, co.con#, cd.type#, co.name C_NAME, bu.name U_NAME, cd.enabled, bo.flags OBJFLAG, " +
			"         dbms_metadata.get_ddl('REF_CONSTRAINT', co.name, bu.name) SQL " +
			" from sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, sys.ccol$ cc, system.dum$tables dt, system.dum$columns dc, sys.col$ c" +
			" where cd.type# = 4" +
			"   and cd.con# = co.con#" +
			"   and cd.obj# = bo.obj#" +
			"   and bo.owner# = bu.user#" +
			"   AND cc.obj# = cd.robj#" +
			"   AND cc.con# = cd.rcon#" +
			"   AND cc.obj# = dt.obj#" +
			"   AND dt.convert_method IN (2,5,6,7)" +
			"   AND cc.obj# = dc.obj#" +
			"   AND cc.intcol# = dc.intcol#" +
			"   AND cc.obj# = c.obj#" +
			"   AND cc.intcol# = c.intcol#" +
			"   AND c.type# = 96" +
			" AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

		//Generate the sql for rebuild foreign key constrains.
		objIDs = new HashSet<BigDecimal>();
		BigDecimal objID3;
		List<Map<String, Object>> list1 = this.getDBConversion().generateConversionSQL(sql_rebuild_fk, 1);
		for (Map<String, Object> lineMap1: list1)
		{
			// Deduplicates by constraint number, then reuses the variable for the owning table id
			// used by the model.
			objID3 = (BigDecimal) lineMap1.get("CON#");

			if (objIDs.contains(objID3))
				continue;

			objIDs.add(objID3);
			Clob sqlClob = (Clob) lineMap1.get("SQL");
			if (sqlClob == null)
				continue;

			objID3 = (BigDecimal) lineMap1.get("TABLEID");

			String c_name = sqlClob.getSubString(1, (int) sqlClob.length());

			SQLDetailModel detailModel = new SQLDetailModel(objID3, c_name.trim());
			detailModel.setObjFlag((BigDecimal) lineMap1.get("OBJFLAG"));
			addSQLModel2Table(detailModel, SQLDetailModel.PostSQLType.FOREIGN_KEY_REBUILD);
		}//for

		notifyProgress(65, getStepInfo());

		recreateBitmapJoinIndex(false);
		notifyProgress(75, getStepInfo());

		//add the trigger enable sql's at the end
		String sql_trigger = "SELECT DISTINCT reo.defining_edition, r.obj#, reo.flags objflag, \n"+
				"    'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" ENABLE' sql, \n"+
				"       r.baseobject tableid \n" +
				"  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru, \n"+
				"       system.dum$columns dc, system.dum$database d \n" +
				" WHERE r.update$ = 1 \n"+
				"   AND r.enabled = 1 \n" +
				"   AND r.obj# = reo.obj# \n"+
				"   AND reo.owner# = ru.user# \n" +
				"   AND r.baseobject = dc.obj# \n"+
				"   AND dc.dccs_id <> d.udbcs_id \n" +
				"   AND dc.dccs_id > 0 ";

		//Generate the sql for enable trigger.
		objIDs = new HashSet<BigDecimal>();
		List<Map<String, Object>> list3 = this.getDBConversion().generateConversionSQL(sql_trigger, 1);
		for (Map<String, Object> lineMap: list3)
		{
			// The same trigger can match several converted columns of its base table; only its
			// first row is kept.
			BigDecimal objID = (BigDecimal) lineMap.get("OBJ#");
			if (objIDs.contains(objID))
			{
				continue;
			}//if
			objIDs.add(objID);
			BigDecimal objID4 = (BigDecimal) lineMap.get("TABLEID");
			SQLDetailModel detailModel = new SQLDetailModel(objID4, (String) lineMap.get("SQL"));
			detailModel.setActionType(SQLDetailModel.ActionType.ACTION_ENABLE_TRIGGER);
			detailModel.setActionSubobj((BigDecimal) lineMap.get("OBJ#"));
			detailModel.setObjFlag((BigDecimal) lineMap.get("OBJFLAG"));
			detailModel.setEnvEdition((String) lineMap.get("DEFINING_EDITION"));
			addSQLModel2Table(detailModel, SQLDetailModel.PostSQLType.OBJECT_REBUILD_TRIGGER);
		}//for
		objIDs.clear();

		notifyProgress(95, getStepInfo());

        //add the SQL to restore the table MODE
		genRestoreTableReadWriteMode();
		//set the total count
		this.setTotalSQLCount(this.queryTotalSQLCount());

		if (checkAborted())
			return;

		// initSQLCache compares the loaded count with the total count set just above to decide
		// whether lazy loading is needed.
		this.initSQLCache();

		//get the Runningsql first
		if (getAllSQLs().size() > 0)
		{
			m_runningSQL = (SQLDetailModel) getAllSQLs().get(0);
		}

		//move cursor to the 100%
		notifyProgress(100, getStepInfo());
		//set inited
		this.setSQLInited(true);
		setInProgress(false);
	}

	private void generatePSMigrationSQL() throws SQLException
	{
		if (getDatabase().isPeopleSoftDB())
		{
			// The owner is read once and used to qualify both PSSTATUS updates.
			String psOwner = (String) SQLUtil.getInstance().executeReturnOneValue(getProject().getConnectionInfo(),
				"SELECT ownerid FROM PS.PSDBOWNER", Types.VARCHAR);
			SQLDetailModel detailModel1 = new SQLDetailModel(String.format("UPDATE %s.PSSTATUS SET UNICODE_ENABLED=1", psOwner));
			addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, detailModel1);

			String psVersion = getDatabase().getPSToolsVersion();
			// 8.48 and 8.49 get DATABASE_OPTIONS 2. 8.50 itself, or a version that
			// StringUtil.compare, splitting on dots, rates as 1 against 8.50, gets 34. Other
			// versions get only the unicode flag.
			if (psVersion.startsWith("8.48") || psVersion.startsWith("8.49"))
			{
				SQLDetailModel detailModel2 = new SQLDetailModel(String.format("UPDATE %s.PSSTATUS SET DATABASE_OPTIONS=%d",
					psOwner, Integer.valueOf(2)));
				addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, detailModel2);
			}
			else if (psVersion.startsWith("8.50") || StringUtil.compare(psVersion, "8.50", "\\.") == 1)
			{
				SQLDetailModel detailModel3 = new SQLDetailModel(String.format("UPDATE %s.PSSTATUS SET DATABASE_OPTIONS=%d",
					psOwner, Integer.valueOf(34)));
				addToSqlDb(SQLDetailModel.PostSQLType.POST_CONVERSION, detailModel3);
			}

		}
	}

	private void genFlushSharedPoolSQL() throws SQLException
	{
		SQLDetailModel model = new SQLDetailModel("ALTER SYSTEM FLUSH SHARED_POOL");
		addToSqlDb(SQLDetailModel.PostSQLType.RESTORE_SYSTEM, model);
	}

}
