/*
 * Prepares a database for conversion by building an ordered list of SQL statements and running
 * them as one step. initSQLs either reloads a saved list (recovery) or generates one from the data
 * dictionary and the dum$ repository tables. Outside validation mode, the generated list covers
 * restricted session, job and AQ settings, and trigger disables. Every run of it adds constraint
 * drops and disables, index drops and type attribute changes. Each statement gets a running
 * sqlOrder, the list is flushed to the database, and initSQLPageNumber registers page ranges and
 * error rows with the convert model. run pages further statements in through LoadSQLFromDatabase,
 * using m_sqlStartIndex as a 1-based cursor, before the superclass executes them.
 */
package oracle.duma.gui.conversion.model.step;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import oracle.duma.data.util.SQLUtil;
import oracle.duma.data.util.Timer;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.gui.common.status.SQLStatus;
import oracle.duma.gui.conversion.DBConvertor;
import oracle.duma.gui.conversion.model.ConvertorStepModel;
import oracle.duma.gui.conversion.panel.PageNumberWrapper;
import oracle.duma.gui.conversion.panel.SQLDefaultCachePage;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.panel.SQLDetailModel.ActionType;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogMessageType;
import oracle.duma.util.ProgressEvent;

public class PreConversionModel extends ConvertorStepModel {
	/**
	 * Localized text loaded once in the constructor; getStepInfo returns it and notifyProgress
	 * attaches it to every progress event.
	 */
	private String m_stepInfo;

	private DMULogger m_logger;

	public PreConversionModel(DBConvertor dbConvertor) {
		super(dbConvertor, 100);

		this.m_stepInfo = s_bundle.getString("PRE_CONVERSION_GENERATE_INFO");
		this.m_logger = DMULogger.getLogger(getClass().getName());
	}

	/**
	 * Polls the abort flag and, on abort, clears the in-progress flag before returning true.
	 * Callers then return at once without calling setSQLInited(true), so a later initSQLs call
	 * generates the list again from scratch.
	 */
	private boolean checkAborted() {
		boolean aborted = isAbort();
		if (aborted) {
			setInProgress(false);
		}

		return aborted;
	}

	/**
	 * Does nothing once the SQLs are inited. Otherwise it clears the cache, resets the row cursor
	 * and fills the list from saved rows or by generation. A SQLException or IOException clears
	 * the in-progress flag and is rethrown, leaving the inited flag false.
	 */
	public void initSQLs() throws SQLException, IOException {
		if (isSQLInited()) {
			return;
		}
		setInProgress(true);
		long currentTimeMillis = System.currentTimeMillis();

		this.m_logger.logMessage(Level.FINE, "DMU-40041", LogMessageType.START,
				new Object[] { getStepName() });

		clearSQLCache();

		// Rows of the step are numbered from 1; LoadSQLFromDatabase turns a row number into the
		// offset startRow - 1.
		this.m_sqlStartIndex = 1;

		try {
			if (isRecoveryMode()) {
				initSQLsForRecovery();
			} else {
				initSQLsImpl();
			}
		} catch (SQLException e) {
			setInProgress(false);
			throw e;
		} catch (IOException e) {
			setInProgress(false);
			throw e;
		}

		// Moves the cursor past the statements now held in memory. For example, with 40 statements
		// held, the next load in run starts at row 41.
		this.m_sqlStartIndex += getAllSQLs().size();

		this.m_logger.logMessage(Level.INFO, "DMU-40006", LogMessageType.END,
				new Object[] { getStepName(),
						Timer.formatTime(System.currentTimeMillis()
								- currentTimeMillis) });
	}

	/**
	 * Recovery keeps the saved statements and their recorded outcomes instead of regenerating
	 * them. Only row 1 onward is loaded, and the total is queried separately. All-loaded is true
	 * only when the first page already holds every saved row.
	 */
	private void initSQLsForRecovery() throws SQLException, IOException {
		SQLDefaultCachePage firstPage = LoadSQLFromDatabase(1);
		setDefaultCachePage(firstPage);
		setTotalSQLCount(queryTotalSQLCount());
		setAllLoadedFromDB(getAllSQLs().size() == getTotalSQLCount());

		initSQLPageNumber();

		setSQLInited(true);
		setInProgress(false);
	}

	/**
	 * Removes statements saved by an earlier run of this step, then appends models whose sqlOrder
	 * counts up from 1 with no gaps. That order is the order in which they are saved and executed.
	 */
	private void initSQLsImpl() throws SQLException {
		clearOldStepSQLs();

		SQLDetailModel tmpModel = null;

		int sqlOrder = 1;

		boolean validationMode = getProject().isValidationMode();
		// In validation mode a single repository update runs first and is committed. On failure it
		// is rolled back before the exception is rethrown, so no partial update stays behind.
		if (validationMode) {
			try {
				SQLUtil.getInstance().execute(
						getConnectionInfo(),
						"update system.dum$tables dt set dt.convert_method = 5where exists (select dc.obj# from system.dum$columns dc, system.dum$database d where dc.obj# = dt.obj# and dc.dccs_id<>d.udbcs_id and dc.dccs_id > 0)");

				SQLUtil.getInstance().commit(getConnectionInfo());
			} catch (SQLException e) {
				SQLUtil.getInstance().rollback(getConnectionInfo());
				throw e;
			}

		}

		// The system-level statements are generated only outside validation mode. The job queue
		// and AQ settings are also skipped when the database reports isPDB.
		if (!validationMode) {
			tmpModel = new SQLDetailModel(
					"ALTER SYSTEM ENABLE RESTRICTED SESSION",
					ActionType.ACTION_ENABLE_RESTRICTED);

			tmpModel.setSqlOrder(sqlOrder++);

			addSQLDetailModel(tmpModel);

			if (!getDatabase().isPDB()) {
				tmpModel = new SQLDetailModel(
						"ALTER SYSTEM SET JOB_QUEUE_PROCESSES = 0 SCOPE=MEMORY",
						ActionType.ACTION_DISABLE_JOBS);

				tmpModel.setSqlOrder(sqlOrder++);

				addSQLDetailModel(tmpModel);

				tmpModel = new SQLDetailModel(
						"ALTER SYSTEM SET AQ_TM_PROCESSES = 0 SCOPE=MEMORY",
						ActionType.ACTION_DISABLE_AQ);

				tmpModel.setSqlOrder(sqlOrder++);

				addSQLDetailModel(tmpModel);
			}
		}

		notifyProgress(25);

		if (checkAborted())
			return;
		ResultSet resultSet = null;

		// Each row yields one trigger DISABLE statement. The model keeps the trigger's obj# as its
		// sub-object, plus the object flag and the defining edition. The result set is closed in
		// finally even if reading a row fails.
		if (!validationMode) {
			resultSet = SQLUtil
					.getInstance()
					.getResultSet(
							getConnectionInfo(),
							"SELECT reo.defining_edition, r.obj#, reo.flags objflag, \n    'ALTER TRIGGER \"'||ru.name||'\".\"'||reo.name||'\" DISABLE' sql \n  FROM sys.trigger$ r, sys.dum$obj$ reo, sys.user$ ru \n WHERE r.type# IN (0,2,4) \n   AND r.enabled = 1 \n   AND reo.obj# = r.obj# \n   AND reo.owner# = ru.user# \n   AND BITAND(r.property, 1048576+16+8) <> 0 ");

			try {
			while (resultSet.next()) {
				BigDecimal triggerId = resultSet
						.getBigDecimal("OBJ#");

				BigDecimal objFlag = resultSet
						.getBigDecimal("OBJFLAG");

				String edition = resultSet.getString("DEFINING_EDITION");

				tmpModel = new SQLDetailModel(resultSet.getString("SQL"),
						ActionType.ACTION_DISABLE_TRIGGER);

				tmpModel.setActionSubobj(triggerId);

				tmpModel.setSqlOrder(sqlOrder++);

				tmpModel.setObjFlag(objFlag);

				tmpModel.setEnvEdition(edition);

				addSQLDetailModel(tmpModel);
			}

			} finally {
				SQLUtil.getInstance().close(resultSet);
			}
		}

		notifyProgress(50);

		if (checkAborted()) {
			return;
		}

		// The set declared below is filled by the three DROP queries and then by the DISABLE
		// query, in that order. A constraint returned by an earlier query is skipped by every
		// later one, so it gets one statement and an earlier DROP takes precedence over a DISABLE.
		// For example, if con# 42 arrives from the first query, later rows with con# 42 are
		// ignored.
		BigDecimal conId;

		// constraint ids already scheduled, shared by all constraint queries
		Set constraintIds = new HashSet();

		// Selects constraints with cd.type# 4 whose own table or referenced table has
		// convert_method 3 in dum$tables, and builds a DROP CONSTRAINT statement for each.
		resultSet = SQLUtil
				.getInstance()
				.getResultSet(
						getConnectionInfo(),
						"SELECT DISTINCT cd.obj#, co.con#, cd.type#, cd.robj#,"
								+ " bo.flags objflag,"
								+ " 'ALTER TABLE \"'||bu.name||'\".\"'||bo.name||'\" DROP CONSTRAINT \"'||co.name||'\"' SQL "
								+ " FROM sys.cdef$ cd, sys.con$ co, sys.obj$ bo, sys.user$ bu, system.dum$tables dt"
								+ " WHERE cd.type# = 4 "
								+ "  AND cd.con# = co.con# "
								+ "  AND cd.obj# = bo.obj# "
								+ "  AND bo.owner# = bu.user# "
								+ "  AND (dt.obj# = cd.robj# OR dt.obj# = cd.obj#) "
								+ "  AND dt.convert_method = 3");

		try {
		while (resultSet.next()) {
			conId = resultSet.getBigDecimal("CON#");

			if (constraintIds.contains(conId)) {
				continue;
			}

			constraintIds.add(conId);

			BigDecimal objId = resultSet.getBigDecimal("OBJ#");

			// The model's object is the table that owns the constraint (cd.obj#) and its
			// sub-object is the constraint number.
			tmpModel = new SQLDetailModel(objId,
					resultSet.getString("SQL"));

			tmpModel.setActionType(ActionType.ACTION_DROP_CONSTRAINT);

			tmpModel.setActionObj(objId);

			tmpModel.setActionSubobj(conId);

			tmpModel.setSqlOrder(sqlOrder++);

			tmpModel.setObjFlag(resultSet.getBigDecimal("OBJFLAG"));

			addSQLDetailModel(tmpModel);
		}

		} finally {
			SQLUtil.getInstance().close(resultSet);
		}

		if (checkAborted())
			return;
		// Selects constraints whose referenced key columns have column type 96 and belong to
		// tables with convert_method 2, 5, 6 or 7. A column qualifies only if the sum of its
		// dum$columns counters, with null scheduled counters read as 0, is above zero.
		resultSet = SQLUtil
				.getInstance()
				.getResultSet(
						getConnectionInfo(),
						"select distinct "
								+ "cd.obj#, "
								+ "co.con#, "
								+ "cd.type#, "
								+ "bo.flags OBJFLAG,"
								+ "'ALTER TABLE \"'|| "
								+ "bu.name ||'\".\"'||"
								+ "bo.name||'\" DROP CONSTRAINT \"'||"
								+ "co.name||'\"' SQL "
								+ " from sys.cdef$ cd, "
								+ "sys.con$ co, "
								+ "sys.obj$ bo, "
								+ "sys.user$ bu, "
								+ "sys.ccol$ cc, "
								+ "system.dum$tables dt, "
								+ "system.dum$columns dc, "
								+ "sys.col$ c "
								+ "where cd.type# = 4 "
								+ "  and cd.con# = co.con# "
								+ "  and cd.obj# = bo.obj# "
								+ "  and bo.owner# = bu.user# "
								+ "  AND cc.obj# = cd.robj# "
								+ "  AND cc.con# = cd.rcon# "
								+ "  AND cc.obj# = dt.obj# "
								+ "  AND dt.convert_method IN (2,5,6,7) "
								+ "  AND cc.obj# = dc.obj# "
								+ "  AND cc.intcol# = dc.intcol# "
								+ "  AND cc.obj# = c.obj# "
								+ "  AND cc.intcol# = c.intcol# "
								+ "  AND c.type# = 96 "
								+ "AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 "
								+ "");

		try {
		while (resultSet.next()) {
			conId = resultSet.getBigDecimal("CON#");

			if (constraintIds.contains(conId)) {
				continue;
			}

			constraintIds.add(conId);

			BigDecimal objId = resultSet.getBigDecimal("OBJ#");

			tmpModel = new SQLDetailModel(objId,
					resultSet.getString("SQL"));

			tmpModel.setActionType(ActionType.ACTION_DROP_CONSTRAINT);

			tmpModel.setActionObj(objId);

			tmpModel.setActionSubobj(conId);

			tmpModel.setObjFlag(resultSet.getBigDecimal("OBJFLAG"));

			tmpModel.setSqlOrder(sqlOrder++);

			addSQLDetailModel(tmpModel);
		}

		} finally {
			SQLUtil.getInstance().close(resultSet);
		}

		if (checkAborted())
			return;
		// Selects constraints whose referenced columns in non-dictionary tables have
		// scheduled_type# 1 or 96. Rows are ordered by cd.obj#, so one table's statements come out
		// together.
		resultSet = SQLUtil
				.getInstance()
				.getResultSet(
						getConnectionInfo(),
						"select distinct "
								+ "cd.obj#, "
								+ "co.con#, "
								+ "cd.type#, "
								+ "o.flags OBJFLAG,"
								+ "'ALTER TABLE \"'|| "
								+ "u.name ||'\".\"'||"
								+ "o.name||'\" DROP CONSTRAINT \"'||"
								+ "co.name||'\"' SQL "
								+ " from sys.cdef$ cd, "
								+ "sys.con$ co, "
								+ "sys.obj$ o, "
								+ "sys.user$ u, "
								+ "sys.ccol$ cc,"
								+ "system.dum$tables dt, "
								+ "system.dum$columns dc "
								+ "where cd.type#=4 "
								+ "  and cd.con# = co.con# "
								+ "  and cd.obj#=o.obj# "
								+ "  and o.owner#=u.user# "
								+ "  and cc.obj# = cd.robj# "
								+ "  and cc.con# = cd.rcon# "
								+ "  and cc.obj#=dt.obj# "
								+ "  and cc.obj#=dc.obj# "
								+ "  and cc.intcol#=dc.intcol# "
								+ "  and dt.dictionary=0  "
								+ "  and dc.scheduled_type# in (1,96)  "
								+ "  and dt.convert_method in (2,5,6,7)  "
								+ "order by cd.obj#");

		try {
		while (resultSet.next()) {
			conId = resultSet.getBigDecimal("CON#");

			if (constraintIds.contains(conId)) {
				continue;
			}

			constraintIds.add(conId);

			BigDecimal objId = resultSet.getBigDecimal("OBJ#");

			tmpModel = new SQLDetailModel(objId,
					resultSet.getString("SQL"));

			tmpModel.setActionType(ActionType.ACTION_DROP_CONSTRAINT);

			tmpModel.setActionObj(objId);

			tmpModel.setActionSubobj(conId);

			tmpModel.setSqlOrder(sqlOrder++);

			tmpModel.setObjFlag(resultSet.getBigDecimal("OBJFLAG"));

			addSQLDetailModel(tmpModel);
		}

		} finally {
			SQLUtil.getInstance().close(resultSet);
		}
		if (checkAborted()) {
			return;
		}
		// This last constraint query yields DISABLE rather than DROP statements, for referenced
		// columns other than type 96 that have no scheduled type. The validation variant also
		// joins dum$database, requires dccs_id to be non-zero and different from udbcs_id and
		// operation to be 2, and matches dc on either side of the constraint.
		String constraintSql;
		if (validationMode)
			constraintSql = "select distinct cd.obj#, "
					+ "co.con#, "
					+ "cd.type#, "
					+ "bo.flags OBJFLAG,"
					+ "'ALTER TABLE \"'||"
					+ "bu.name||'\".\"'||"
					+ "bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL "
					+ " from sys.cdef$ cd, "
					+ "sys.con$ co, "
					+ "sys.obj$ bo, "
					+ "sys.user$ bu, "
					+ "sys.ccol$ cc, "
					+ "system.dum$tables dt, "
					+ "system.dum$columns dc, "
					+ "sys.col$ c, "
					+ "system.dum$database d "
					+ "where cd.type# = 4 "
					+ "  and cd.enabled is not null "
					+ "  and cd.con# = co.con# "
					+ "  and cd.obj# = bo.obj# "
					+ "  and bo.owner# = bu.user# "
					+ "  AND cc.obj# = cd.robj# "
					+ "  AND cc.con# = cd.rcon# "
					+ "  AND cc.obj# = dt.obj# "
					+ "  AND dt.convert_method IN (5,6,7) "
					+ "  AND (dc.obj# = cd.obj# or dc.obj# = cd.robj#) "
					+ "  AND cc.intcol# = dc.intcol# "
					+ "  AND cc.obj# = c.obj# "
					+ "  AND cc.intcol# = c.intcol# "
					+ "  AND c.type# != 96 and dc.scheduled_type# is null "
					+ "  AND dc.dccs_id <> 0 "
					+ "  AND dc.dccs_id <> d.udbcs_id "
					+ "  AND d.operation = 2"
					+ " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 "
					+ "";
		else
			constraintSql = "select distinct cd.obj#, "
					+ "co.con#, "
					+ "cd.type#, "
					+ "bo.flags OBJFLAG,"
					+ "'ALTER TABLE \"'||"
					+ "bu.name||'\".\"'||"
					+ "bo.name||'\" DISABLE CONSTRAINT \"'||co.name||'\"' SQL "
					+ " from sys.cdef$ cd, "
					+ "sys.con$ co, "
					+ "sys.obj$ bo, "
					+ "sys.user$ bu, "
					+ "sys.ccol$ cc, "
					+ "system.dum$tables dt, "
					+ "system.dum$columns dc, "
					+ "sys.col$ c "
					+ "where cd.type# = 4 "
					+ "  and cd.enabled is not null "
					+ "  and cd.con# = co.con# "
					+ "  and cd.obj# = bo.obj# "
					+ "  and bo.owner# = bu.user# "
					+ "  AND cc.obj# = cd.robj# "
					+ "  AND cc.con# = cd.rcon# "
					+ "  AND cc.obj# = dt.obj# "
					+ "  AND dt.convert_method IN (5,6,7) "
					+ "  AND cc.obj# = dc.obj# "
					+ "  AND cc.intcol# = dc.intcol# "
					+ "  AND cc.obj# = c.obj# "
					+ "  AND cc.intcol# = c.intcol# "
					+ "  AND c.type# != 96 and dc.scheduled_type# is null"
					+ " AND (dc.convertible + dc.too_large + dc.over_limit + dc.invalid + NVL(dc.scheduled_invalid, 0) + NVL(dc.scheduled_over_limit, 0) + NVL(dc.scheduled_too_large, 0) + NVL(dc.scheduled_convertible, 0)) > 0 ";

		resultSet = SQLUtil.getInstance().getResultSet(
				getConnectionInfo(), constraintSql);

		try {
		while (resultSet.next()) {
			conId = resultSet.getBigDecimal("CON#");

			if (constraintIds.contains(conId)) {
				continue;
			}

			constraintIds.add(conId);

			BigDecimal objId = resultSet.getBigDecimal("OBJ#");

			tmpModel = new SQLDetailModel(objId,
					resultSet.getString("SQL"));

			tmpModel.setActionType(ActionType.ACTION_DISABLE_CONSTRAINT);

			tmpModel.setActionObj(objId);

			tmpModel.setActionSubobj(conId);

			tmpModel.setSqlOrder(sqlOrder++);

			tmpModel.setObjFlag(resultSet.getBigDecimal("OBJFLAG"));

			addSQLDetailModel(tmpModel);
		}
		} finally {
			SQLUtil.getInstance().close(resultSet);
		}

		notifyProgress(75);

		if (checkAborted())
			return;
		String query = null;
		// Both variants select the same DROP INDEX rows; the validation variant adds the non-zero
		// counter-sum filter on the dum$tables row.
		if (validationMode) {
			query = "SELECT distinct i.obj#, i.bo# TABLEID, io.name I_NAME, iu.name U_NAME, io.flags OBJFLAG, 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$tables dt WHERE i.obj# = io.obj#   AND i.type# = 2 and bitand(i.property, 1024)>0   AND io.owner# = iu.user#   AND (bitand(i.property, 4096)=0 or (select count(*) from sys.cdef$ c where c.enabled=i.obj#)=0)   AND ic.obj# = i.obj#   AND i.bo# = c.obj#   AND ic.intcol# = c.intcol#   AND c.type# in (1, 96)   AND dt.obj# = i.bo#   AND (   bitand(c.property,to_number('00800000','XXXXXXXX'))<>0        OR dt.convert_method in (2,5,6,7)       ) AND (dt.convertible + dt.too_large + dt.over_limit + dt.invalid + NVL(dt.scheduled_invalid, 0) + NVL(dt.scheduled_over_limit, 0) + NVL(dt.scheduled_too_large, 0) + NVL(dt.scheduled_convertible, 0)) > 0 ";
		} else {
			query = "SELECT distinct i.obj#, i.bo# TABLEID, io.name I_NAME, iu.name U_NAME, io.flags OBJFLAG, 'DROP INDEX \"'||iu.name||'\".\"'||io.name||'\"' SQL  FROM sys.ind$ i, sys.obj$ io, sys.user$ iu, sys.col$ c, sys.icol$ ic, system.dum$tables dt WHERE i.obj# = io.obj#   AND i.type# = 2 and bitand(i.property, 1024)>0   AND io.owner# = iu.user#   AND (bitand(i.property, 4096)=0 or (select count(*) from sys.cdef$ c where c.enabled=i.obj#)=0)   AND ic.obj# = i.obj#   AND i.bo# = c.obj#   AND ic.intcol# = c.intcol#   AND c.type# in (1, 96)   AND dt.obj# = i.bo#   AND (   bitand(c.property,to_number('00800000','XXXXXXXX'))<>0        OR dt.convert_method in (2,5,6,7)       )";
		}

		resultSet = SQLUtil.getInstance().getResultSet(
				getConnectionInfo(), query);

		try {
		while (resultSet.next()) {
			BigDecimal indexId = resultSet.getBigDecimal("OBJ#");

			BigDecimal tableId = resultSet
					.getBigDecimal("TABLEID");
			// Unlike the constraint models, the object here is the indexed table (TABLEID) and the
			// sub-object is the index's obj#.
			tmpModel = new SQLDetailModel(tableId,
					resultSet.getString("SQL"));

			tmpModel.setActionType(ActionType.ACTION_DROP_INDEX);

			tmpModel.setActionObj(tableId);

			tmpModel.setActionSubobj(indexId);

			tmpModel.setSqlOrder(sqlOrder++);

			tmpModel.setObjFlag(resultSet.getBigDecimal("OBJFLAG"));

			addSQLDetailModel(tmpModel);
		}

		} finally {
			SQLUtil.getInstance().close(resultSet);
		}

		if (checkAborted()) {
			return;
		}
		// Builds ALTER TYPE ... MODIFY statements in BYTE lengths for attributes whose
		// scheduled_property lacks the tested bit. nvl2 yields an ATTRIBUTE clause when the
		// attribute has a name and an ELEMENT TYPE clause when the name is null.
		query = "select o.obj#, da.attribute#, da.toid, da.name, da.scheduled_byte_length length, o.flags OBJFLAG,        'ALTER TYPE \"'||u.name||'\".\"'||o.name||'\" MODIFY '|| nvl2(da.name, 'ATTRIBUTE (\"'||da.name||'\" VARCHAR2('||da.scheduled_byte_length||' BYTE)) cascade', 'ELEMENT TYPE VARCHAR2('||da.scheduled_byte_length||' BYTE) cascade') SQL   FROM system.dum$attributes da, sys.user$ u, sys.obj$ o  WHERE da.toid = o.oid$    AND u.user# = o.owner#    AND da.SCHEDULED_TYPE# = 1    AND bitand(da.scheduled_property,to_number('00800000','XXXXXXXX'))=0";

		resultSet = SQLUtil.getInstance().getResultSet(
				getConnectionInfo(), query);

		try {
		while (resultSet.next()) {
			BigDecimal objId = resultSet.getBigDecimal("OBJ#");

			tmpModel = new SQLDetailModel(objId,
					resultSet.getString("SQL"));

			tmpModel.setActionType(ActionType.ACTION_LENGTHEN_ATTRIBUTE);

			tmpModel.setActionObj(objId);

			tmpModel.setActionSubobj(resultSet
					.getBigDecimal("ATTRIBUTE#"));

			// Byte lengths are stored as read, which keeps them positive and apart from the
			// negated lengths of the next query.
			tmpModel.setActionLength(resultSet.getInt("LENGTH"));

			tmpModel.setSqlOrder(sqlOrder++);

			addSQLDetailModel(tmpModel);
		}
		} finally {
			SQLUtil.getInstance().close(resultSet);
		}

		if (checkAborted()) {
			return;
		}
		// This is the same statement in CHAR lengths for rows where the tested bit is set. The two
		// queries split rows on that bit, so each attribute row yields exactly one statement.
		query = "select o.obj#, da.attribute#, da.toid, da.name, da.scheduled_char_length length, o.flags OBJFLAG,        'ALTER TYPE \"'||u.name||'\".\"'||o.name||'\" MODIFY '|| nvl2(da.name, 'ATTRIBUTE (\"'||da.name||'\" VARCHAR2('||da.scheduled_char_length||' CHAR)) cascade', 'ELEMENT TYPE VARCHAR2('||da.scheduled_char_length||' CHAR) cascade') SQL   FROM system.dum$attributes da, sys.user$ u, sys.obj$ o  WHERE da.toid = o.oid$    AND u.user# = o.owner#    AND da.SCHEDULED_TYPE# = 1    AND bitand(da.scheduled_property,to_number('00800000','XXXXXXXX'))<>0";

		resultSet = SQLUtil.getInstance().getResultSet(
				getConnectionInfo(), query);

		try {
		while (resultSet.next()) {
			BigDecimal objId = resultSet.getBigDecimal("OBJ#");

			tmpModel = new SQLDetailModel(objId,
					resultSet.getString("SQL"));

			tmpModel.setActionType(ActionType.ACTION_LENGTHEN_ATTRIBUTE);

			tmpModel.setActionObj(objId);

			// The sub-object is the attribute number; a scheduled length of 30 is stored below as
			// -30.
			tmpModel.setActionSubobj(resultSet
					.getBigDecimal("ATTRIBUTE#"));

			// CHAR-semantics lengths are stored negated
			tmpModel.setActionLength(resultSet.getInt("LENGTH") * -1);

			tmpModel.setSqlOrder(sqlOrder++);

			addSQLDetailModel(tmpModel);
		}
		} finally {
			SQLUtil.getInstance().close(resultSet);
		}

		// Flushes before paging is set up, because initSQLPageNumber can read dum$sqltext directly
		// to find error rows.
		flushSQLtoDatabase();

		initSQLPageNumber();

		// Reached only when generation completes; every aborted path returns before this point.
		setSQLInited(true);
		setInProgress(false);

		notifyProgress(100);
	}

	/**
	 * Delegates straight to the superclass while in-memory statements remain unexecuted, or once
	 * everything is loaded. Otherwise it loads the next page from m_sqlStartIndex, makes it the
	 * running page and resets m_sqlIndex to 0 so execution starts at its first statement. It
	 * returns elapsed milliseconds including the superclass run. A load failure is logged, sets
	 * SUSPEND_WITH_ERROR and returns without running.
	 */
	protected long run() {
		long startTime = System.currentTimeMillis();

		if ((!(isAllSQLExecuted())) || (isAllLoaded())) {
			return System.currentTimeMillis() - startTime + super.run();
		}

		this.m_sqlIndex = 0;

		SQLDefaultCachePage page = null;
		try {
			page = LoadSQLFromDatabase(this.m_sqlStartIndex);

			setRunningCachePage(page);

			page.addSQLDetailModelListener(getSQLDetailModelListener());
		} catch (Exception e) {
			this.m_logger.logMessage(Level.SEVERE, "DMU-40039",
					LogMessageType.ABORT, new Object[] { e.getMessage() });

			setStatus(RunStatus.SUSPEND_WITH_ERROR);
			return System.currentTimeMillis() - startTime;
		}

		List models = page.getSQLDetailModelList();

		// A short page marks the end of the saved rows. With a page size of 100, a page of 37 rows
		// sets all-loaded. A full final page leaves it false until a later load returns fewer
		// rows.
		setAllLoadedFromDB(models.size() < SQL_PAGE_NUMBER);

		// Tells property listeners that the statement list changed, so views showing the running
		// page can refresh.
		firePropertyChanged(new PropertyChangeEvent(this, "SQLStatus", null,
				Boolean.TRUE));

		this.m_sqlStartIndex += models.size();

		return System.currentTimeMillis() - startTime + super.run();
	}

	/**
	 * Makes the default page current and running, then registers one row range per page with the
	 * convert model. The page count rounds up: 250 statements with pages of 100 give 1-100,
	 * 101-200 and a last range of 201-250. With 0 statements the count is 1 and the only range is
	 * 1 to 0.
	 */
	private void initSQLPageNumber() throws SQLException {
		getDefaultCachePage().initPageNumber();
		getDBConvertModel().setCurrentPage(getDefaultCachePage());
		setRunningCachePage(getDefaultCachePage());
		getDefaultCachePage().addSQLDetailModelListener(
				getSQLDetailModelListener());

		PageNumberWrapper wrapper = null;
		int pageCount = (getTotalSQLCount() - 1) / SQL_PAGE_NUMBER + 1;
		for (int page = 0; page < pageCount - 1; page++) {
			wrapper = new PageNumberWrapper(getStepValue(), page
					* SQL_PAGE_NUMBER + 1, (page + 1) * SQL_PAGE_NUMBER);

			getDBConvertModel().addPageNumber(getStepValue(),
					wrapper);
		}

		wrapper = new PageNumberWrapper(getStepValue(),
				(pageCount - 1) * SQL_PAGE_NUMBER + 1, getTotalSQLCount());

		getDBConvertModel().addPageNumber(getStepValue(),
				wrapper);

		// Error rows come from the in-memory models when everything is loaded. Otherwise every
		// saved row of the step is scanned in order# order, without paging.
		if (isAllLoaded()) {
			for (SQLDetailModel model : getAllSQLs()) {
				if (SQLStatus.FINISHED_WITH_ERROR != model
						.getStatus()) {
					continue;
				}

				getDBConvertModel().addErrorSQLIndex(getStepValue(),
						model.getSqlIndex());
			}

		} else {
			// Counts rows from 1 in the same order# order that LoadSQLFromDatabase uses for
			// sqlIndex (startRow + j), so both paths report the same indexes.
			int rowNumber = 1;

			List params = new ArrayList(1);
			params.add(Integer.valueOf(getStepValue()));

			ResultSet resultSet = SQLUtil
					.getInstance()
					.getResultSet(
							getConnectionInfo(),
							0,
							"SELECT step#, obj#, order#, sqltext, sqlcode, action_on_error, \n       sqlmessage, time_start, time_end, action_type, action_obj#, \n       action_subobj#, action_length, action_schema, action_name, \n       action_subname, objflag, env_current_schema, env_edition, \n       env_nls_length_semantics, env_plscope_settings, \n       env_plsql_ccflags, env_plsql_code_type, env_plsql_debug, \n       env_plsql_optimize_level, env_plsql_warnings \n  FROM system.dum$sqltext \n WHERE step# = ? \n ORDER BY order# ",
							params);

			try {
				while (resultSet.next()) {
					if (SQLStatus.FINISHED_WITH_ERROR == SQLStatus
							.parseSQLCode(resultSet.getBigDecimal("SQLCODE"))) {
						getDBConvertModel().addErrorSQLIndex(getStepValue(), rowNumber);
					}
					rowNumber++;
				}
			} finally {
				SQLUtil.getInstance().close(resultSet);
			}
		}
	}

	/**
	 * Returns the convert model's cached page for this step and start row when one exists.
	 * Otherwise it fetches up to pageSize rows at offset startRow - 1 of the step's rows ordered
	 * by order#. Each model gets sqlIndex startRow + j, and rows that finished with error are
	 * reported as they are read. The page's end row is inclusive: start 101 with 37 rows gives
	 * 101-137, and no rows gives an end of startRow - 1.
	 */
	public SQLDefaultCachePage LoadSQLFromDatabase(int connectionIndex,
			int startRow, int pageSize) throws SQLException, IOException {
		SQLDefaultCachePage cachedPage = getDBConvertModel().getCachedSQLPage(
				getStepValue(), startRow);

		if (cachedPage != null) {
			return cachedPage;
		}

		List models = new ArrayList(pageSize);

		List params = new ArrayList(1);
		params.add(Integer.valueOf(getStepValue()));

		List rows = SQLUtil
				.getInstance()
				.executeReturnArrayList(
						getConnectionInfo(),
						connectionIndex,
						"SELECT step#, obj#, order#, sqltext, sqlcode, action_on_error, \n       sqlmessage, time_start, time_end, action_type, action_obj#, \n       action_subobj#, action_length, action_schema, action_name, \n       action_subname, objflag, env_current_schema, env_edition, \n       env_nls_length_semantics, env_plscope_settings, \n       env_plsql_ccflags, env_plsql_code_type, env_plsql_debug, \n       env_plsql_optimize_level, env_plsql_warnings \n  FROM system.dum$sqltext \n WHERE step# = ? \n ORDER BY order# ",
						params, startRow - 1, pageSize);

		// Builds no more than SQL_PAGE_NUMBER models even if more rows were returned.
		int rowCount = Math.min(rows.size(), SQL_PAGE_NUMBER);
		for (int j = 0; j < rowCount; j++) {
			SQLDetailModel model = SQLDetailModel
					.createInstance((Map) rows.get(j));

			model.setSqlIndex(startRow + j);

			models.add(model);

			if (SQLStatus.FINISHED_WITH_ERROR.equals(model
					.getStatus()))
				getDBConvertModel().addErrorSQLIndex(getStepValue(),
						model.getSqlIndex());
		}
		SQLDefaultCachePage page = new SQLDefaultCachePage(
				getStepValue());

		page.setStartRowNumber(startRow);
		page.setEndRowNumber(startRow
				+ models.size() - 1);

		page.setSQLDetailModelList(models);

		return page;
	}

	/**
	 * Only the status changes here; no list, cursor or page state is touched.
	 */
	public void suspend() {
		setStatus(RunStatus.SUSPEND);
	}

	public String getDesc() {
		return s_bundle.getString("PRE_DES");
	}

	public String getStepName() {
		return s_bundle.getString("PRE_TITLE");
	}

	public String getStepInfo() {
		return this.m_stepInfo;
	}

	/**
	 * Wraps the percentage and the step text in a ProgressEvent. setChanged must precede
	 * notifyObservers, which in the java.util.Observable pattern sends nothing to observers unless
	 * the changed flag is set.
	 */
	protected void notifyProgress(int progress) {
		ProgressEvent event = new ProgressEvent(this, progress,
				getStepInfo());

		setChanged();
		notifyObservers(event);
	}
}
