/*
 * Generates the GoldenGate configuration for replicating the scanned schemas: manager, extract,
 * replicat and defgen parameter files, defgen batch and shell scripts, and start and stop obey
 * files. genParamsDMU first copies credentials and host settings from a Properties object into
 * fields. genParams then fills the remaining fields from the database through GenerateParameter,
 * creates the output directories and calls the generators in a fixed order. Every generator reads
 * the shared fields rather than taking arguments, so they must be populated first. A remote host
 * splits the output into extract and replicat subfolders, while "localhost" writes everything
 * under one dirprm folder.
 */
package oracle.duma.data.replication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;

import oracle.duma.data.common.Database;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.Timer;
import oracle.duma.gui.util.Debugger;
import oracle.duma.util.DMULogger;
import oracle.i18n.text.OraBoot;

/**
 * Settings live in package-visible fields that every generator reads without null checks, so
 * getUserInfoProperties, setOutputDir and genParams (or genParamsDMU, which chains the first and
 * last) must run before any gen method is called on its own.
 */
public class GenParameters
{
    /**
     * Extract-side home and SID come from the connected instance in genParams, while the
     * replicat-side ones come from properties in getUserInfoProperties.
     */
    String m_extractOracleHome;
    String m_extractOracleSID;
    /**
     * Alias and domain of the credential store, written into USERIDALIAS and DBLOGIN lines of the
     * extract, manager and defgen files.
     */
    String m_extractUserID;
    String m_extractDomain;
    String m_replicatOracleHome;
    String m_replicatOracleSID;
    String m_replicatUserID;
    String m_replicatDomain;
    /**
     * Compared case-insensitively with "localhost": a match selects the single dirprm layout and a
     * local EXTTRAIL, and any other value is written as RMTHOST and splits files into extract and
     * replicat subfolders.
     */
    String m_oggRmtHost;
    String m_oggSchema;
    /**
     * The target set is compared case-insensitively with each column character set to choose
     * PASSTHRU. The assumed set, when non-null, replaces the source set for UDT entries and adds
     * SOURCECHARSET OVERRIDE to the replicat file.
     */
    String m_dbCharSet;
    String m_dbTargetCharSet;
    String m_assumedDbCharSet;
    /**
     * Set by setOutputDir; genParams appends FILE_SEP when it is missing, so the generators build
     * paths by plain concatenation and rely on that trailing separator.
     */
    String m_outputDir;
    /**
     * Either "CLASSIC" or "INTEGRATED", chosen by database version in genParams; the obey files
     * compare it with equals, so the exact spelling matters.
     */
    String m_extractType = "CLASSIC";
    /**
     * Stays empty unless m_isCDB is true, and is only written into SOURCECATALOG and
     * SCHEMATRANDATA lines when m_isCDB is true.
     */
    String m_dbName;
    boolean m_isCDB;
    /**
     * Chooses ADD and DELETE SCHEMATRANDATA per schema instead of ADD and DELETE TRANDATA
     * "schema".* in the obey files.
     */
    boolean m_useSchemaTrandata = false;
    /**
     * Column overrides from the scan result, grouped per table by the generators. Entries with the
     * same dccsID must be adjacent to share one COLCHARSET clause, because a new clause opens each
     * time the id changes.
     */
    List<ColumnOverrideInfo> m_listRepColCharSet = new ArrayList<ColumnOverrideInfo>();
    List<ColumnOverrideInfo> m_listExtColCharSet = new ArrayList<ColumnOverrideInfo>();
    /**
     * Filled by the table loop of genExtractParam with overrides that get no per-table COLCHARSET
     * clause. The UDT section of the same method then reads it.
     */
    List<ColumnInfo> m_listExtUdtColCharSet = new ArrayList<ColumnInfo>();
    /**
     * Loaded in genParams only when an assumed character set exists, and read only under that same
     * condition.
     */
    List<ColumnInfo> m_listAllUdtCol = new ArrayList<ColumnInfo>();
    List<String> m_listAllSchema = new ArrayList<String>();
    List<TableInfo> m_listScanTable = new ArrayList<TableInfo>();
    /**
     * Collects owner.table.parentColumn keys written with the database character set. A non-empty
     * list makes genParams return RC_ATTR_CHARSET even when every file was written.
     */
    List<String> m_listAttrInfo = new ArrayList<String>();
    ScanResultList m_listScanResult = new ScanResultList();

    /**
     * Analyze the user-supplied direcotry and file name to get the full path of the file.
     * If the directory has the trailing file seperator '/', then use it, otherwise add the trailing seperator.
     * @param dir
     * @param name
     * @return
     */
    public String getFilePath(String dir, String name)
    {
        // When dir is null or empty, name is returned as given and is not trimmed. Otherwise both
        // parts are trimmed and joined with exactly one FILE_SEP. For example, dir "out " and name
        // "mgr.prm" give "out" + FILE_SEP + "mgr.prm", and a dir that already ends in the
        // separator is not doubled.
        if (dir != null && dir.length() > 0)
        {
            StringBuffer kf = new StringBuffer();
            String dir_ = dir.trim();
            String name_ = name.trim();
            if (dir_.endsWith(IGenParamConstants.FILE_SEP))
            {
                kf.append(dir_).append(name_);
            }
            else
            {
                kf.append(dir_).append(IGenParamConstants.FILE_SEP).append(name_);
            }
            return kf.toString();
        }

        return name;
    }

    /**
     * Generates mgr parameter file.
     * @param dir
     * @return
     * @throws IOException
     */
    public IGenParamConstants.EnumError genManagerParam(String dir)
                                                 throws IOException
    {
       // Writes one mgr.prm under dir/dirprm for localhost. For a remote host it writes two: one
       // under replicat/dirprm with the replicat alias, then one under extract/dirprm with the
       // extract alias. dir must already end with the separator.
       final String managerParamFile = "mgr.prm";
       FileWriter fw = null;
       BufferedWriter bw = null;
       FileWriter fw_ = null;
       BufferedWriter bw_ = null;
       // Every failure is rethrown after the catch assigns RC_GEN_MGR, so a normal return always
       // carries RC_OK.
       IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
       try
       {
         // m_oggRmtHost must be non-null here; getUserInfoProperties reports RC_ERROR when the
         // property is missing.
         if (m_oggRmtHost.equalsIgnoreCase("localhost"))
         {
           dir = dir + "dirprm" + IGenParamConstants.FILE_SEP;
         }
         else
         {
           // Remote layout: the replicat copy is written first through its own writer pair (fw,
           // bw_), which stays open until the finally block.
           String absDir = dir + "replicat" + IGenParamConstants.FILE_SEP + "dirprm" + IGenParamConstants.FILE_SEP;
           String name = getFilePath(absDir, managerParamFile);
           fw = new FileWriter(name);
           bw_ = new BufferedWriter(fw);
           StringBuffer sb = new StringBuffer();
           sb.append("-- File. ").append(managerParamFile).append(IGenParamConstants.NEW_LINE);
           sb.append("-- Description.").append(IGenParamConstants.NEW_LINE);
           sb.append("--    Goldengate manager parameter file.").append(IGenParamConstants.NEW_LINE);
           sb.append("--").append(IGenParamConstants.NEW_LINE);
           // Port 7809 matches the MGRPORT that genExtractParam writes into the RMTHOST line, so
           // the extract reaches this manager.
           sb.append("PORT ").append(String.valueOf(7809)).append(IGenParamConstants.NEW_LINE);
           // Do not specify PURGE KEEP parameter for the ggmgr.
           sb.append("USERIDALIAS ").append(m_replicatUserID).append(" DOMAIN ").append(m_replicatDomain).append(IGenParamConstants.NEW_LINE);

           bw_.write(sb.toString());
           s_logger.logMessage(Level.INFO, "DMU-17054", new Object [] {name});

           // Reassigning dir lets the shared code below write the extract copy in the remote case
           // and the only copy in the localhost case.
           dir = dir + "extract" + IGenParamConstants.FILE_SEP + "dirprm" + IGenParamConstants.FILE_SEP;
         }
         String fullname = getFilePath(dir, managerParamFile);
         fw_ = new FileWriter(fullname);
         bw = new BufferedWriter(fw_);
         StringBuffer sb = new StringBuffer();
         sb.append("-- File. ").append(managerParamFile).append(IGenParamConstants.NEW_LINE);
         sb.append("-- Description.").append(IGenParamConstants.NEW_LINE);
         sb.append("--    Goldengate manager parameter file.").append(IGenParamConstants.NEW_LINE);
         sb.append("--").append(IGenParamConstants.NEW_LINE);
         sb.append("PORT ").append(String.valueOf(7809)).append(IGenParamConstants.NEW_LINE);
         // Do not specify PURGE KEEP parameter for the ggmgr.
         sb.append("USERIDALIAS ").append(m_extractUserID).append(" DOMAIN ").append(m_extractDomain).append(IGenParamConstants.NEW_LINE);

         bw.write(sb.toString());
         s_logger.logMessage(Level.INFO, "DMU-17054", new Object [] {fullname});
       }
       catch (IOException e)
       {
           rc = IGenParamConstants.EnumError.RC_GEN_MGR;
           s_logger.logException(Level.SEVERE, e);
           throw e;
       }
       finally
       {
         // Each BufferedWriter is closed before the FileWriter beneath it, so buffered text is
         // flushed into the file before the underlying stream closes. A failure while closing is
         // logged and rethrown.
         try
         {
           if (bw != null)
           {
             bw.close();
           }
           if (fw_ != null)
           {
             fw_.close();
           }
           if (bw_ != null)
           {
             bw_.close();
           }
           if (fw != null)
           {
             fw.close();
           }
         }
         catch (IOException e)
         {
           s_logger.logMessage(Level.SEVERE, "DMU-17050", new Object[]{e.getMessage()});
           throw e;
         }
       }
       // Logs the ordinal of rc at FINER, which is how the result of each generator is traced.
       s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genManagerParam() result %d", rc.ordinal()));
       return rc;
    }

    /**
     * Generates extract parameter file.
     * @param dir
     * @return
     * @throws IOException
     */
    public IGenParamConstants.EnumError genExtractParam(String dir)
                                                 throws IOException
    {
       // Builds ext.prm in sections: header and login, trail target, optional SOURCECATALOG, DDL
       // include list, per-table COLCHARSET overrides, UDT columns written with the database or
       // assumed character set, and finally a wildcard TABLE line per schema.
       final String extractParamFile = "ext.prm";
       IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
       FileWriter fw = null;
       BufferedWriter bw = null;
       try
       {
         String fullname;
         // The file goes to dir/dirprm for localhost and to dir/extract/dirprm otherwise, the same
         // folder where genManagerParam writes the extract mgr.prm.
         if (m_oggRmtHost.equalsIgnoreCase("localhost"))
         {
           fullname = dir + "dirprm" + IGenParamConstants.FILE_SEP;
         }
         else
         {
           fullname = dir + "extract" + IGenParamConstants.FILE_SEP + "dirprm" + IGenParamConstants.FILE_SEP;
         }
         fullname = getFilePath(fullname, extractParamFile);
         fw = new FileWriter(fullname);
         bw = new BufferedWriter(fw);
         StringBuffer sb = new StringBuffer();
         sb.append("-- File. ").append(extractParamFile).append(IGenParamConstants.NEW_LINE);
         sb.append("-- Description.").append(IGenParamConstants.NEW_LINE);
         sb.append("--    Goldengate extract parameter file.").append(IGenParamConstants.NEW_LINE);
         sb.append("--").append(IGenParamConstants.NEW_LINE);
         sb.append("EXTRACT ").append("ext").append(IGenParamConstants.NEW_LINE);
         sb.append("setenv (ORACLE_HOME=\"").append(m_extractOracleHome).append("\")").append(IGenParamConstants.NEW_LINE);
         sb.append("setenv (ORACLE_SID=\"").append(m_extractOracleSID).append("\")").append(IGenParamConstants.NEW_LINE);
         sb.append("USERIDALIAS ").append(m_extractUserID).append(" DOMAIN ").append(m_extractDomain).append(IGenParamConstants.NEW_LINE);
         // The trail path "." + FILE_SEP + "dirdat/dm" is rebuilt the same way in the replicat
         // start file and both extract obey files, so all of them name one trail.
         String outputFileName = "";
         if (m_oggRmtHost.equalsIgnoreCase("localhost"))
         {
           outputFileName=getFilePath(".", "dirdat/dm");
           sb.append("EXTTRAIL ").append(outputFileName).append(IGenParamConstants.NEW_LINE);
         }
         else
         {
           // A remote host gets RMTHOST with MGRPORT 7809 and an RMTTRAIL; localhost gets an
           // EXTTRAIL instead.
           sb.append("RMTHOST ").append(m_oggRmtHost).append(", MGRPORT ").append(String.valueOf(7809)).append(IGenParamConstants.NEW_LINE);
           outputFileName=getFilePath(".", "dirdat/dm");
           sb.append("RMTTRAIL ").append(outputFileName).append(IGenParamConstants.NEW_LINE);
         }
         // For a pluggable database, table names below resolve inside the container named by
         // m_dbName.
         if (m_isCDB)
         {
           sb.append("SOURCECATALOG ").append(m_dbName).append(IGenParamConstants.NEW_LINE);
         }

         // All but the last schema end with "&" so the DDL clause continues onto the next line.
         // For schemas A and B the output is DDL INCLUDE OBJNAME "A".* & followed by an indented
         // INCLUDE OBJNAME "B".*. An empty schema list writes no DDL line at all.
         boolean firstLine = true;
         for (Iterator<String> it = m_listAllSchema.iterator(); it.hasNext();)
         {
           String schema = it.next();
           String tailSymbol = "";
           if (it.hasNext())
           {
             tailSymbol = "&";
           }
           if (firstLine)
           {
             sb.append("DDL INCLUDE OBJNAME ").append("\"").append(schema).append("\"").append(".* ").append(tailSymbol).append(IGenParamConstants.NEW_LINE);
             firstLine = false;
           }
           else
           {
             sb.append("    INCLUDE OBJNAME ").append("\"").append(schema).append("\"").append(".* ").append(tailSymbol).append(IGenParamConstants.NEW_LINE);
           }
         }

         // For each scanned table, the extract overrides of that table are folded into tbuf. A
         // TABLE line is written only if at least one override matched and the last computed same
         // flag is true.
         for (Iterator<TableInfo> it = m_listScanTable.iterator(); it.hasNext();)
         {
           boolean tColumn = false;
           boolean same = true;
           int existingCharset = -1;
           String existingPrefix = "";
           StringBuffer tbuf = new StringBuffer();
           TableInfo current = it.next();
           String ownerTable = current.owner + "." + current.tableName;
           // first search for colcharset.<ext-attr>
           for (Iterator<ColumnOverrideInfo> cit = m_listExtColCharSet.iterator(); cit.hasNext();)
           {
             ColumnOverrideInfo rcol = cit.next();
             if ((rcol.owner + "." + rcol.tableName).equals(ownerTable))
             {
               tColumn = true;
               // The prefix is the text before the first dot outside double quotes, or empty when
               // there is none. For "ADDR.CITY" this gives "ADDR", for "C1" it gives "".
               int index = genIndexOf(rcol.qualifiedColumnName, '.');
               String prefix="";
               if (index !=-1 )
               {
                 prefix = rcol.qualifiedColumnName.substring(0, index);
               }
               // A change of dccsID opens a new group. "), " closes the previous group whenever
               // one already exists, before same is recomputed.
               if (existingCharset != rcol.dccsID)
               {
                 if (existingCharset != -1)
                 {
                   tbuf.append("), ");
                 }
                 // same is recomputed only when the charset changes. It is false when this prefix
                 // equals the previous one (initially empty) and true otherwise. Example: a first
                 // override "C1" has an empty prefix, so same is false, no COLCHARSET is opened
                 // and the entry goes to m_listExtUdtColCharSet. A first override "ADDR.CITY" gets
                 // prefix "ADDR", so same is true and ", COLCHARSET (" plus the charset name is
                 // appended.
                 if (existingPrefix.equals(prefix))
                 {
                     same = false;
                 }
                 else
                 {
                     same = true;
                 }
                 // gen colcharset
                 if (same)
                 {
                    // OraBoot maps the numeric id to a character set name. The name is then
                    // compared case-insensitively with the target set, and a UTF8 name is
                    // rewritten to CESU-8.
                    String charSetName = OraBoot.getInstance().getCharSetName(Integer.toString(rcol.dccsID));
                    boolean isSameAsDb = m_dbTargetCharSet.equalsIgnoreCase(charSetName);
                    String charSetNameIanaName = getIanaCharSetNameIfUTF8(charSetName);
                    tbuf.append(", COLCHARSET (").append(isSameAsDb ? "PASSTHRU" : charSetNameIanaName);
                 }
               }
               // Within a group, only the first of consecutive entries with the same prefix is
               // written. For example, "ADDR.CITY" then "ADDR.ZIP" with one dccsID yield a single
               // ", ADDR", so attribute overrides collapse onto their object column.
               if (same)
               {
                 if (!existingPrefix.equals(prefix))
                 {
                    tbuf.append(", ").append(prefix);
                 }
               }
               else
               {
                 // Entries reached with same false are queued for the UDT section below, which
                 // writes them with the database or assumed character set instead of their own.
                 m_listExtUdtColCharSet.add(new ColumnInfo(rcol.owner, rcol.tableName, rcol.qualifiedColumnName));
               }
               existingPrefix = prefix;
               existingCharset = rcol.dccsID;
             }
           }
           // A table with matches but a final same of false writes nothing here; its queued
           // entries appear only in the UDT section.
           if (tColumn)
           {
             if (same)
             {
               sb.append("TABLE ").append("\"").append(current.owner).append("\"").append(".").append("\"").append(current.tableName).append("\"").append(tbuf.toString()).append(");").append(IGenParamConstants.NEW_LINE);
             }
           }
         }

         // Second section: consumes m_listExtUdtColCharSet in order and starts a TABLE line each
         // time the owner.table changes. Consecutive entries of one table are appended to the same
         // line.
         String existTable = "";
         String currTable="";
         boolean firstTable = true;
         String existCombQualifiedColumn = "";
         // The assumed set takes precedence over the source set when non-null. Either value must
         // be non-null, since it is compared with equalsIgnoreCase below.
         String allDBCharSetName = m_assumedDbCharSet!=null ? m_assumedDbCharSet : m_dbCharSet;  // get db charset of the database
         for (Iterator<ColumnInfo> it = m_listExtUdtColCharSet.iterator(); it.hasNext();)
         {
           ColumnInfo rcol = it.next();
           String ownerTable = rcol.owner + "." + rcol.tableName;
           // column is the text before the first unquoted dot and is what gets written.
           // parentColumn, taken up to the last unquoted dot, only serves to detect repeats.
           int kindex = genIndexOf(rcol.columnName, '.');
           String column = rcol.columnName;
           if (kindex != -1)
           {
             column = rcol.columnName.substring(0, kindex);
           }
           int idx=genLastIndexOf(rcol.columnName, '.');
           String parentColumn ="";
           if (idx != -1)
           {
             parentColumn = rcol.columnName.substring(0, idx);
           }
           else
           {
             parentColumn = rcol.columnName;
           }
           // The key owner.table.parentColumn skips consecutive repeats. For example, "C1.A.B"
           // gives column "C1" and key O.T.C1.A, while "C1" gives key O.T.C1.
           String combinedQualifiedColumn = rcol.owner + "." + rcol.tableName + "." + parentColumn;
           // col1,col1.a.a and col1 will map to the same column
           if (!existCombQualifiedColumn.equals(combinedQualifiedColumn))
           {
             // Same table as the previous written entry: the column joins the open TABLE line
             // after a comma.
             if (ownerTable.equals(existTable))
             {
                 // for the next table.column, generate with ", "
                 sb.append(", ").append(column);
                 firstTable = false;
             }
             else
             {
               // for the first column of a table, start a new TABLE entry
               if (!firstTable)
               {
                 // A new table closes the previous TABLE line, but only once one has been opened,
                 // which firstTable tracks.
                 sb.append(");").append(IGenParamConstants.NEW_LINE);
               }
               // PASSTHRU is chosen when the database set equals the target set. Otherwise the
               // name is written, with UTF8 mapped to CESU-8. The output takes the form TABLE
               // "O"."T", COLCHARSET (name, C1.
               boolean isSameAsDb = m_dbTargetCharSet.equalsIgnoreCase(allDBCharSetName);
               String charSetNameIanaName = getIanaCharSetNameIfUTF8(allDBCharSetName);
               sb.append("TABLE ").append("\"").append(rcol.owner).append("\"").append(".").append("\"").append( rcol.tableName).append("\", COLCHARSET (").append(isSameAsDb ? "PASSTHRU" : charSetNameIanaName).append( ", ").append(column);
               firstTable = false;
             }
             //add the column object full path for later use
             m_listAttrInfo.add(combinedQualifiedColumn);
             // Each key written with the database set is recorded and logged as a warning.
             // genParams later turns a non-empty record into RC_ATTR_CHARSET.
             s_logger.logMessage(Level.WARNING, "DMU-17051", new Object[]{combinedQualifiedColumn});
           }
           // Updated for repeats as well, so a run of entries sharing one parent key is written
           // once.
           existCombQualifiedColumn = rcol.owner + "." + rcol.tableName + "." + parentColumn;
           existTable = ownerTable;
         }
         // Closes the last open TABLE line; no line was opened when the list was empty.
         if (!firstTable)
         {
           sb.append(");").append(IGenParamConstants.NEW_LINE);
         }

         // UDT columns without an own override get the assumed database character set
           if (m_assumedDbCharSet!=null)
           {
            // Third section, only with an assumed set: UDT columns that no extract override covers
            // get a TABLE line with the assumed character set, grouped by table in the same way as
            // above.
            existTable = "";
            currTable = "";
            firstTable = true;
            for (Iterator<ColumnInfo> it = m_listAllUdtCol.iterator(); it.hasNext();)
            {
              ColumnInfo rcol = it.next();
              String ownerTable = rcol.owner + "." + rcol.tableName;
              boolean colExists = false;
              // A UDT column counts as covered when an override has the same owner and table and
              // its qualified name, up to the first unquoted dot, equals the column name. The
              // inner loop stops at the first match.
              for (Iterator<ColumnOverrideInfo> cit = m_listExtColCharSet.iterator(); cit.hasNext() && !colExists;)
              {
                ColumnOverrideInfo ret = cit.next();
                int kindex = genIndexOf(ret.qualifiedColumnName, '.');
                String fcolumn ="";
                if (kindex != -1)
                {
                  fcolumn = ret.qualifiedColumnName.substring(0, kindex);
                }
                else
                {
                    fcolumn = ret.qualifiedColumnName;
                }
                if (ret.owner.equals(rcol.owner) && ret.tableName.equals(rcol.tableName) && fcolumn.equals(rcol.columnName) )
                {
                  colExists = true;
                }
              }
              // Only uncovered columns are written. existTable changes only here, so skipped
              // columns never break the grouping of a table.
              if (!colExists)
              {
               if (ownerTable.equals(existTable))
               {
                 // for the next table.column, generate with ", "
                 sb.append(", ").append(rcol.columnName);
                 firstTable = false;
               }
               else
               {
                 // for the first column of a table, start a new TABLE entry
                 if (!firstTable)
                 {
                   sb.append(");").append(IGenParamConstants.NEW_LINE);
                 }
                 boolean isSameAsDb = m_dbTargetCharSet.equalsIgnoreCase(m_assumedDbCharSet);
                 String charSetNameIanaName = getIanaCharSetNameIfUTF8(m_assumedDbCharSet);
                 sb.append("TABLE ").append("\"").append(rcol.owner).append("\"").append(".").append("\"").append( rcol.tableName).append("\", COLCHARSET (").append(isSameAsDb ? "PASSTHRU" : charSetNameIanaName).append( ", ").append(rcol.columnName);
                 firstTable = false;
               }
                 existTable = rcol.owner + "." + rcol.tableName;
              }
            }
            if (!firstTable)
            {
                sb.append(");").append(IGenParamConstants.NEW_LINE);
            }
          }

         // Wildcard TABLE lines come after all column-specific entries, one per schema.
         for (Iterator<String> ti = m_listAllSchema.iterator(); ti.hasNext();)
         {
           String schema = ti.next();
           sb.append("TABLE ").append("\"").append(schema).append("\"").append(".*;").append(IGenParamConstants.NEW_LINE);
         }

         // The whole file is built in memory and written in one call; the writers are closed in
         // the finally block.
         bw.write(sb.toString());
         s_logger.logMessage(Level.INFO, "DMU-17055", new Object [] {fullname});
       }
       catch (IOException e)
       {
           rc = IGenParamConstants.EnumError.RC_GEN_EXT;
           s_logger.logException(Level.SEVERE, e);
           throw e;
       }
       finally
       {
         try
          {
            if (bw != null)
            {
              bw.close();
            }
            if (fw != null)
            {
              fw.close();
            }
          }
          catch (IOException e)
          {
            s_logger.logMessage(Level.SEVERE, "DMU-17050", new Object[]{e.getMessage()});
            throw e;
          }
       }
       s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genExtractParam() result %d", rc.ordinal()));
       return rc;
     }

    /**
     * Generates replicat parameter file.
     * @param dir
     * @return
     * @throws IOException
     */
    public IGenParamConstants.EnumError genReplicatParam(ConnectionInfo cinfo, String dir, GenerateParameter gen)
      throws SQLException, IOException
    {
        // Builds rep.prm: login, optional SOURCECHARSET OVERRIDE and SOURCEDEFS, a MAP with
        // COLCHARSET groups for every scanned table, then wildcard schema MAPs under
        // ASSUMETARGETDEFS.
        final String replicatParamFile = "rep.prm";
        IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
        FileWriter fw = null;
        BufferedWriter bw = null;
        try
        {
          String fullname;
          // The file goes to dir/dirprm for localhost and to dir/replicat/dirprm otherwise,
          // matching the replicat copy of mgr.prm.
          if (m_oggRmtHost.equalsIgnoreCase("localhost"))
          {
            fullname = dir + "dirprm" + IGenParamConstants.FILE_SEP;
          }
          else
          {
            fullname = dir + "replicat" + IGenParamConstants.FILE_SEP + "dirprm" + IGenParamConstants.FILE_SEP;
          }
          fullname = getFilePath(fullname, replicatParamFile);
          fw = new FileWriter(fullname);
          bw = new BufferedWriter(fw);
          StringBuffer sb = new StringBuffer();
          sb.append("-- File. ").append(replicatParamFile).append(IGenParamConstants.NEW_LINE);
          sb.append("-- Description.").append(IGenParamConstants.NEW_LINE);
          sb.append("--    Goldengate replicat parameter file.").append(IGenParamConstants.NEW_LINE);
          sb.append("--").append(IGenParamConstants.NEW_LINE);
          sb.append("REPLICAT ").append("rep").append(IGenParamConstants.NEW_LINE);

          // This is the same definitions path that genDefGenParam writes as DEFSFILE, so the
          // replicat reads the file that defgen produces.
          String localFile=getFilePath(".", "dirdef/dmu_source.def");
          sb.append("setenv (ORACLE_HOME=\"").append(m_replicatOracleHome).append("\")").append(IGenParamConstants.NEW_LINE);
          sb.append("setenv (ORACLE_SID=\"").append(m_replicatOracleSID).append("\")").append(IGenParamConstants.NEW_LINE);
          sb.append("USERIDALIAS ").append(m_replicatUserID).append(" DOMAIN ").append(m_replicatDomain).append(IGenParamConstants.NEW_LINE);
           // Written only with an assumed set, which must then be non-null for the UTF8 check.
           if (m_assumedDbCharSet != null)
           {
             String charSetNameIanaName = getIanaCharSetNameIfUTF8(m_assumedDbCharSet);
             sb.append("SOURCECHARSET").append(" OVERRIDE ").append(charSetNameIanaName).append(";").append(IGenParamConstants.NEW_LINE);
           }
          // SOURCEDEFS is needed only when there are scanned tables, because those are the tables
          // defgen.prm lists.
          if (m_listScanTable.size() >0)
          {
            sb.append("SOURCEDEFS ").append(localFile).append(IGenParamConstants.NEW_LINE);
          }
          if (m_isCDB)
          {
            sb.append("SOURCECATALOG ").append(m_dbName).append(IGenParamConstants.NEW_LINE);
          }

          // Groups a table's replicat overrides by consecutive dccsID. For example, C1 (id a), C2
          // (id a) and C3 (id b) give MAP "O"."T", TARGET "O"."T", COLCHARSET (nameA, "C1", "C2"),
          // COLCHARSET (nameB, "C3"); and a table without overrides gets a plain MAP line.
          for (Iterator<TableInfo> it = m_listScanTable.iterator(); it.hasNext();)
          {
            boolean tColumn = false;
            int existingCharset = -1;
            StringBuffer tbuf = new StringBuffer();
            TableInfo current = it.next();
            String ownerTable = current.owner + "." + current.tableName;
            for (Iterator<ColumnOverrideInfo> cit = m_listRepColCharSet.iterator(); cit.hasNext();)
            {
              ColumnOverrideInfo rcol = cit.next();
              if ((rcol.owner + "." + rcol.tableName).equals(ownerTable))
              {
                tColumn = true;
                // A change of id closes the previous clause with "), " and opens a new one whose
                // name is PASSTHRU when it equals the target set.
                if (existingCharset != rcol.dccsID)
                {
                  if (existingCharset != -1)
                  {
                    tbuf.append("), ");
                  }
                  // gen colcharset
                  String charSetName = OraBoot.getInstance().getCharSetName(Integer.toString(rcol.dccsID));
                  boolean isSameAsDb = m_dbTargetCharSet.equalsIgnoreCase(charSetName);
                  String charSetNameIanaName = getIanaCharSetNameIfUTF8(charSetName);
                  tbuf.append("COLCHARSET (").append(isSameAsDb ? "PASSTHRU" : charSetNameIanaName);
                }
                // Column names starting with SYS_ and ending with $ are replaced by the name that
                // gen.getXMLTypeColumn returns for the owner, table and column. This may query the
                // database and throw SQLException.
                if (rcol.columnName.startsWith("SYS_") && rcol.columnName.endsWith("$"))
                {
                  String qual_ = gen.getXMLTypeColumn(rcol.owner, rcol.tableName, rcol.columnName);
                  tbuf.append(", \"").append(qual_).append("\"");
                }
                else
                {
                  tbuf.append(", \"").append(rcol.columnName).append("\"");
                }
                existingCharset = rcol.dccsID;
              }
            }
            // tColumn tells whether any override matched this table, which decides between the
            // COLCHARSET form and the plain MAP.
            if (tColumn)
            {
              tbuf.append(");");
              sb.append("MAP ").append("\"").append(current.owner).append("\"").append(".").append("\"").append(current.tableName).append("\", TARGET ").append("\"").append(current.owner).append("\"").append(".").append("\"").append(current.tableName).append("\", ").append(tbuf.toString()).append(IGenParamConstants.NEW_LINE);
            }
            else
            {
              sb.append("MAP ").append("\"").append(current.owner).append("\"").append(".").append("\"").append(current.tableName).append("\", TARGET ").append("\"").append(current.owner).append("\"").append(".").append("\"").append(current.tableName).append("\";").append(IGenParamConstants.NEW_LINE);
            }
          }

          // Written once before the wildcard MAPs, and only when at least one schema exists.
          if (m_listAllSchema.size() > 0)
          {
            sb.append("ASSUMETARGETDEFS").append(IGenParamConstants.NEW_LINE);
          }
          // Each schema is mapped onto a schema of the same name in the target.
          for (Iterator<String> it = m_listAllSchema.iterator(); it.hasNext();)
          {
            String schema = it.next();
            sb.append("MAP ").append("\"").append(schema).append("\"").append(".*, ").append("TARGET ").append("\"").append(schema).append("\"").append(".*;").append(IGenParamConstants.NEW_LINE);
          }

          bw.write(sb.toString());
          s_logger.logMessage(Level.INFO, "DMU-17056", new Object [] {fullname});
        }
        catch (IOException e)
        {
            rc = IGenParamConstants.EnumError.RC_GEN_REP;
            s_logger.logException(Level.SEVERE, e);
            throw e;
        }
        finally
        {
            try
            {
              if (bw != null)
              {
                bw.close();
              }
              if (fw != null)
              {
                fw.close();
              }
            }
            catch (IOException e)
            {
              s_logger.logMessage(Level.SEVERE, "DMU-17050", new Object[]{e.getMessage()});
              throw e;
            }
         }
       s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genReplicatParam() result %d", rc.ordinal()));
       return rc;
     }

    /**
     * Generates defgen parameter file.
     * @param dir
     * @return
     * @throws IOException
     */
    public IGenParamConstants.EnumError genDefGenParam(String dir)
                                                throws IOException
    {
       // Builds defgen.prm next to ext.prm. It lists every scanned table so defgen writes their
       // definitions to the file that rep.prm names in SOURCEDEFS.
       final String defgenParamFile = "defgen.prm";
       IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
       FileWriter fw = null;
       BufferedWriter bw = null;
       try
       {
         String fullname;
         if (m_oggRmtHost.equalsIgnoreCase("localhost"))
         {
           fullname = dir + "dirprm" + IGenParamConstants.FILE_SEP;
         }
         else
         {
           fullname = dir + "extract" + IGenParamConstants.FILE_SEP + "dirprm" + IGenParamConstants.FILE_SEP;
         }
         fullname = getFilePath(fullname, defgenParamFile);
         fw = new FileWriter(fullname);
         bw = new BufferedWriter(fw);
         StringBuffer sb = new StringBuffer();
         sb.append("-- File. ").append(defgenParamFile).append(IGenParamConstants.NEW_LINE);
         sb.append("-- Description.").append(IGenParamConstants.NEW_LINE);
         sb.append("--    Goldengate definition file used by defgen utility.").append(IGenParamConstants.NEW_LINE);
         sb.append("--").append(IGenParamConstants.NEW_LINE);

         // The path matches the SOURCEDEFS value built in genReplicatParam; the two must stay in
         // step.
         String defsfile=getFilePath(".", "dirdef/dmu_source.def");
         sb.append("DEFSFILE ").append(defsfile).append(IGenParamConstants.NEW_LINE);
         sb.append("USERIDALIAS ").append(m_extractUserID).append(" DOMAIN ").append(m_extractDomain).append(IGenParamConstants.NEW_LINE);
         if (m_isCDB)
         {
           sb.append("SOURCECATALOG ").append(m_dbName).append(IGenParamConstants.NEW_LINE);
         }

         // One TABLE line per scanned table, in the same order as the MAP lines of rep.prm. An
         // empty scan list writes only the header and login lines.
         for (Iterator<TableInfo> it = m_listScanTable.iterator(); it.hasNext();)
         {
           TableInfo current = it.next();
           sb.append("TABLE ").append("\"").append(current.owner).append("\"").append(".").append("\"").append(current.tableName).append("\";").append(IGenParamConstants.NEW_LINE);
         }

         bw.write(sb.toString());
         s_logger.logMessage(Level.INFO, "DMU-17057", new Object [] {fullname});
       }
       catch (IOException e)
       {
           rc = IGenParamConstants.EnumError.RC_GEN_DEF;
           s_logger.logException(Level.SEVERE, e);
           throw e;
       }
       finally
       {
         try
          {
            if (bw != null)
            {
              bw.close();
            }
            if (fw != null)
            {
              fw.close();
            }
          }
          catch (IOException e)
          {
            s_logger.logMessage(Level.SEVERE, "DMU-17050", new Object[]{e.getMessage()});
            throw e;
          }
       }
       s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genDefGenParam() result %d", rc.ordinal()));
       return rc;
     }

    /**
     * Generates the obey file to stop the replicat.
     * @param dir
     * @return
     * @throws IOException
     */
    public IGenParamConstants.EnumError genStopReplicatObeyFile(String dir)
                                               throws IOException
    {
       // Writes stop_replicat, which logs in with the replicat alias, then stops and deletes the
       // replicat named rep.
       IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
       FileWriter fw = null;
       BufferedWriter bw = null;
       try
       {
         String fullname;
         // Obey files sit directly in dir for localhost, or in dir/replicat for a remote host, not
         // in dirprm.
         if (m_oggRmtHost.equalsIgnoreCase("localhost"))
         {
           fullname = dir;
         }
         else
         {
           fullname = dir + "replicat" + IGenParamConstants.FILE_SEP;
         }
         fullname = getFilePath(fullname, "stop_replicat");
         fw = new FileWriter(fullname);
         bw = new BufferedWriter(fw);
         StringBuffer sb = new StringBuffer();
         sb.append("-- File. ").append("stop_replicat").append(IGenParamConstants.NEW_LINE);
         sb.append("-- Description.").append(IGenParamConstants.NEW_LINE);
         sb.append("--    Goldengate obey file for stopping synchronization.").append(IGenParamConstants.NEW_LINE);
         sb.append("-- stop replicat").append(IGenParamConstants.NEW_LINE);
         // The login must come before the STOP and DELETE commands that act on the replicat.
         sb.append("DBLOGIN USERIDALIAS ").append(m_replicatUserID).append(" DOMAIN ").append(m_replicatDomain).append(IGenParamConstants.NEW_LINE);
         sb.append("STOP REPLICAT ").append("rep").append(IGenParamConstants.NEW_LINE);
         sb.append("DELETE REPLICAT ").append("rep").append(IGenParamConstants.NEW_LINE);

         bw.write(sb.toString());
         s_logger.logMessage(Level.INFO, "DMU-17060", new Object [] {fullname});
       }
       catch (IOException e)
       {
           rc = IGenParamConstants.EnumError.RC_GEN_OBEY_REP;
           s_logger.logException(Level.SEVERE, e);
           throw e;
       }
       finally
       {
         try
          {
            if (bw != null)
            {
              bw.close();
            }
            if (fw != null)
            {
              fw.close();
            }
          }
          catch (IOException e)
          {
            s_logger.logMessage(Level.SEVERE, "DMU-17050", new Object[]{e.getMessage()});
            throw e;
          }
       }
       s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genStopReplicatObeyFile() result %d", rc.ordinal()));
       return rc;
     }

    /**
     * Generates the obey file to stop the extract: stops and deletes the extract, deletes the trail,
     * unregisters an integrated extract and removes the trandata of the schemas.
     * @param dir
     * @return
     * @throws IOException
     */
       public IGenParamConstants.EnumError genStopExtractObeyFile(String dir)
                                                 throws IOException
       {
           // Writes stop_extract: it logs in, stops and deletes ext, deletes its trail,
           // unregisters an integrated extract and removes trandata per schema, in the reverse
           // order of start_extract.
           IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
           FileWriter fw = null;
           BufferedWriter bw = null;
           try
           {
             String fullname;
             if (m_oggRmtHost.equalsIgnoreCase("localhost"))
             {
               fullname = dir;
             }
             else
             {
                 fullname = dir + "extract" + IGenParamConstants.FILE_SEP;
             }
             fullname = getFilePath(fullname, "stop_extract");
             fw = new FileWriter(fullname);
             bw = new BufferedWriter(fw);
             StringBuffer sb = new StringBuffer();
             sb.append("-- File. ").append("stop_extract").append(IGenParamConstants.NEW_LINE);
             sb.append("-- Description.").append(IGenParamConstants.NEW_LINE);
             sb.append("--    Goldengate obey file for stopping synchronization.").append(IGenParamConstants.NEW_LINE);
             sb.append("--").append(IGenParamConstants.NEW_LINE);
             sb.append("-- stop extract (").append(m_extractType).append(")").append(IGenParamConstants.NEW_LINE);
             sb.append("DBLOGIN USERIDALIAS ").append(m_extractUserID).append(" DOMAIN ").append(m_extractDomain).append(IGenParamConstants.NEW_LINE);
             sb.append("STOP EXTRACT ").append("ext").append(IGenParamConstants.NEW_LINE);
             sb.append("DELETE EXTRACT ").append("ext").append(IGenParamConstants.NEW_LINE);

             // The DELETE command uses the same trail kind and path that genExtractParam and
             // genStartExtractObeyFile chose for the host.
             if (m_oggRmtHost.equalsIgnoreCase("localhost"))
             {
               String filename = getFilePath(".", "dirdat/dm");
               sb.append("DELETE EXTTRAIL ").append(filename).append(IGenParamConstants.NEW_LINE);
             }
             else
             {
               String filename = getFilePath(".", "dirdat/dm");
               sb.append("DELETE RMTTRAIL ").append(filename).append(IGenParamConstants.NEW_LINE);
             }

             // Only an integrated extract was registered by start_extract, so only that type is
             // unregistered here.
             if (m_extractType.equals("INTEGRATED"))
             {
                sb.append("UNREGISTER EXTRACT ext DATABASE").append(IGenParamConstants.NEW_LINE);
             }

             // The trandata form follows m_useSchemaTrandata, as in start_extract, so each ADD is
             // matched by the same kind of DELETE. In a CDB, schema-level trandata is qualified
             // with m_dbName.
             for (Iterator<String> cit = m_listAllSchema.iterator(); cit.hasNext();)
             {
                 String schema = cit.next();
                 if (m_useSchemaTrandata)
                 {
                     if (m_isCDB)
                     {
                         sb.append("DELETE SCHEMATRANDATA ").append(m_dbName).append(".").append("\"").append(schema).append("\"").append(IGenParamConstants.NEW_LINE);
                     }
                     else
                     {
                         sb.append("DELETE SCHEMATRANDATA ").append("\"").append(schema).append("\"").append(IGenParamConstants.NEW_LINE);
                     }
                 }
                 else
                 {
                     sb.append("DELETE TRANDATA ").append("\"").append(schema).append("\".*").append(IGenParamConstants.NEW_LINE);
                 }
             }

             bw.write(sb.toString());
             s_logger.logMessage(Level.INFO, "DMU-17060", new Object [] {fullname});
           }
           catch (IOException e)
           {
             rc = IGenParamConstants.EnumError.RC_GEN_OBEY_EXT;
             s_logger.logException(Level.SEVERE, e);
             throw e;
           }
           finally
           {
             try
              {
                if (bw != null)
                {
                  bw.close();
                }
                if (fw != null)
                {
                  fw.close();
                }
              }
              catch (IOException e)
              {
                s_logger.logMessage(Level.SEVERE, "DMU-17050", new Object[]{e.getMessage()});
                throw e;
              }
           }
           s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genStopExtractObeyFile() result %d", rc.ordinal()));
           return rc;
     }

    /**
     * Generates the obey file to stop both processes, extract and replicat.
     * @param dir
     * @return
     * @throws IOException
     */
    public IGenParamConstants.EnumError genStopObeyFile(String dir)
                                               throws IOException
    {
        // Writes both stop files. Each callee returns RC_OK or throws, so reassigning rc loses
        // nothing, and a failure is logged again here with RC_GEN_OBEY before being rethrown.
        IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;

        try
        {
            // The extract file is written first; if it throws, this call writes no stop_replicat.
            rc = genStopExtractObeyFile(dir);
            rc = genStopReplicatObeyFile(dir);

        }
        catch (IOException e)
        {
            rc = IGenParamConstants.EnumError.RC_GEN_OBEY;
            s_logger.logException(Level.SEVERE, e);
            throw e;
        }
        s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genStopObeyFile() result %d", rc.ordinal()));
        return rc;
     }

    /**
     * Generates the obey file to start the extract, which is executed with the command:
     *        ggsci start_extract
     * It adds the trandata of the schemas, registers an integrated extract, adds the extract
     * and its trail and starts the extract.
     * @param dir
     * @return
     * @throws IOException
     */
       public IGenParamConstants.EnumError genStartExtractObeyFile(String dir)
                                                 throws IOException
       {
           // Writes start_extract. It logs in, adds trandata per schema, registers an integrated
           // extract (with its container in a CDB), adds ext with BEGIN NOW, adds its trail and
           // starts it.
           IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
           FileWriter fw = null;
           BufferedWriter bw = null;
           try
           {
             String fullname;
             if (m_oggRmtHost.equalsIgnoreCase("localhost"))
             {
               fullname = dir;
             }
             else
             {
                 fullname = dir + "extract" + IGenParamConstants.FILE_SEP;
             }
             fullname = getFilePath(fullname, "start_extract");
             fw = new FileWriter(fullname);
             bw = new BufferedWriter(fw);
             StringBuffer sb = new StringBuffer();
             sb.append("-- File. ").append("start_extract").append(IGenParamConstants.NEW_LINE);
             sb.append("-- Description.").append(IGenParamConstants.NEW_LINE);
             sb.append("--    Goldengate obey file for starting extract process.").append(IGenParamConstants.NEW_LINE);
             sb.append("--").append(IGenParamConstants.NEW_LINE);
             sb.append("-- start extract (").append(m_extractType).append(")").append(IGenParamConstants.NEW_LINE);
             sb.append("DBLOGIN USERIDALIAS ").append(m_extractUserID).append(" DOMAIN ").append(m_extractDomain).append(IGenParamConstants.NEW_LINE);
             // Trandata is added before the extract is created so the schemas are prepared before
             // capture begins.
             for (Iterator<String> mit = m_listAllSchema.iterator(); mit.hasNext();)
             {
                 String schema = mit.next();
                 if (m_useSchemaTrandata)
                 {
                     if (m_isCDB)
                     {
                         sb.append("ADD SCHEMATRANDATA ").append(m_dbName).append(".").append("\"").append(schema).append("\"").append(IGenParamConstants.NEW_LINE);
                     }
                     else
                     {
                         sb.append("ADD SCHEMATRANDATA ").append("\"").append(schema).append("\"").append(IGenParamConstants.NEW_LINE);
                     }
                 }
                 else
                 {
                     sb.append("ADD TRANDATA ").append("\"").append(schema).append("\".*").append(IGenParamConstants.NEW_LINE);
                 }
             }

             // The container clause names m_dbName, which is only set when m_isCDB is true.
             if (m_extractType.equals("INTEGRATED"))
             {
                 if (m_isCDB)
                 {
                     sb.append("REGISTER EXTRACT ext DATABASE CONTAINER (").append(m_dbName).append(")").append(IGenParamConstants.NEW_LINE);
                 }
                 else
                 {
                     sb.append("REGISTER EXTRACT ext DATABASE").append(IGenParamConstants.NEW_LINE);
                 }
             }

             // The integrated form adds INTEGRATED TRANLOG; the classic form reads TRANLOG. Both
             // begin at the time the command runs.
             if (m_extractType.equals("INTEGRATED"))
             {
               sb.append("ADD EXTRACT ").append("ext").append(", INTEGRATED TRANLOG, BEGIN NOW ").append(IGenParamConstants.NEW_LINE);
             }
             else
             {
               sb.append("ADD EXTRACT ").append("ext").append(", TRANLOG, BEGIN NOW ").append(IGenParamConstants.NEW_LINE);
             }
             // The trail is added after the extract it names, with the same kind and path as in
             // ext.prm.
             if (m_oggRmtHost.equalsIgnoreCase("localhost"))
             {
               String filename = getFilePath(".", "dirdat/dm");
               sb.append("ADD EXTTRAIL ").append(filename).append(", EXTRACT ").append("ext").append(IGenParamConstants.NEW_LINE);
             }
             else
             {
               String filename = getFilePath(".", "dirdat/dm");
               sb.append("ADD RMTTRAIL ").append(filename).append(", EXTRACT ").append("ext").append(IGenParamConstants.NEW_LINE);
             }
             sb.append("START EXTRACT ").append("ext").append(IGenParamConstants.NEW_LINE);

             bw.write(sb.toString());
             s_logger.logMessage(Level.INFO, "DMU-17059", new Object [] {fullname});
           }
           catch (IOException e)
           {
             rc = IGenParamConstants.EnumError.RC_GEN_OBEY_EXT;
             s_logger.logException(Level.SEVERE, e);
             throw e;
           }
           finally
           {
             try
              {
                if (bw != null)
                {
                  bw.close();
                }
                if (fw != null)
                {
                  fw.close();
                }
              }
              catch (IOException e)
              {
                s_logger.logMessage(Level.SEVERE, "DMU-17050", new Object[]{e.getMessage()});
                throw e;
              }
           }
           s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genStartExtractObeyFile() result %d", rc.ordinal()));
           return rc;
     }


    /**
     * Generates the obey file to start the replicat, which is executed with the command:
     *        ggsci start_replicat
     * It adds the replicat on the trail and starts it after a given SCN.
     * @param dir
     * @return
     * @throws IOException
     */
       public IGenParamConstants.EnumError genStartReplicatObeyFile(String dir)
                                                 throws IOException
       {
           // Writes start_replicat. It logs in with the replicat alias, adds rep on the trail "."
           // + FILE_SEP + "dirdat/dm" without a database checkpoint table, and starts it after a
           // CSN.
           IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
           FileWriter fw = null;
           BufferedWriter bw = null;
           try
           {
             String fullname;
             if (m_oggRmtHost.equalsIgnoreCase("localhost"))
             {
               fullname = dir;
             }
             else
             {
                 fullname = dir + "replicat" + IGenParamConstants.FILE_SEP;
             }
             fullname = getFilePath(fullname, "start_replicat");
             fw = new FileWriter(fullname);
             bw = new BufferedWriter(fw);
             StringBuffer sb = new StringBuffer();
             sb.append("-- File. ").append("start_replicat").append(IGenParamConstants.NEW_LINE);
             sb.append("-- Description.").append(IGenParamConstants.NEW_LINE);
             sb.append("--    Goldengate obey file for starting synchronization.").append(IGenParamConstants.NEW_LINE);
             sb.append("--").append(IGenParamConstants.NEW_LINE);
             sb.append("-- start replicat").append(IGenParamConstants.NEW_LINE);
             sb.append("DBLOGIN USERIDALIAS ").append(m_replicatUserID).append(" DOMAIN ").append(m_replicatDomain).append(IGenParamConstants.NEW_LINE);

             // The replicat always reads the trail as EXTTRAIL, even for a remote host, because
             // the RMTTRAIL written by the extract lands on the replicat's side.
             String filename = getFilePath(".", "dirdat/dm");
             sb.append("ADD REPLICAT ").append("rep").append(", EXTTRAIL ").append(filename).append(", NODBCHECKPOINT").append(IGenParamConstants.NEW_LINE);

             sb.append("START REPLICAT ").append("rep").append(", AFTERCSN ").append("<SCN value>").append(IGenParamConstants.NEW_LINE);

             bw.write(sb.toString());
             s_logger.logMessage(Level.INFO, "DMU-17059", new Object [] {fullname});
           }
           catch (IOException e)
           {
             rc = IGenParamConstants.EnumError.RC_GEN_OBEY_REP;
             s_logger.logException(Level.SEVERE, e);
             throw e;
           }
           finally
           {
             try
              {
                if (bw != null)
                {
                  bw.close();
                }
                if (fw != null)
                {
                  fw.close();
                }
              }
              catch (IOException e)
              {
                s_logger.logMessage(Level.SEVERE, "DMU-17050", new Object[]{e.getMessage()});
                throw e;
              }
           }
           s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genStartReplicatObeyFile() result %d", rc.ordinal()));
           return rc;
     }


    /**
     * Generates the obey file to start both processes, extract and replicat.
     * @param dir
     * @return
     * @throws IOException
     */
    public IGenParamConstants.EnumError genStartObeyFile(String dir)
                                               throws IOException
    {
        IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;

        try
        {
            // Start files are written in the same extract-then-replicat order as the stop files,
            // and rc is handled the same way as in genStopObeyFile.
            rc = genStartExtractObeyFile(dir);
            rc = genStartReplicatObeyFile(dir);
        }
        catch (IOException e)
        {
            rc = IGenParamConstants.EnumError.RC_GEN_OBEY;
            s_logger.logException(Level.SEVERE, e);
            throw e;
        }
        s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genStartObeyFile() result %d", rc.ordinal()));
        return rc;
     }

    /**
     * Generates the defgen batch file.
     * @param dir
     * @return
     * @throws IOException
     */
    public IGenParamConstants.EnumError genDefGenBatch(String dir)
                                            throws IOException
    {
       // Writes defgen.bat, a Windows batch that runs defgen with dirprm\defgen.prm and reports
       // through ERRORLEVEL.
       final String invokeDefgenBatch = "defgen.bat";
       IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
       FileWriter fw = null;
       BufferedWriter bw = null;
       try
       {
         String fullname;
         // The batch sits directly in dir for localhost, or in dir/extract for a remote host,
         // beside the dirprm folder that holds defgen.prm.
         if (m_oggRmtHost.equalsIgnoreCase("localhost"))
         {
           fullname = getFilePath(dir, invokeDefgenBatch);
         }
         else
         {
             fullname = dir + "extract" + IGenParamConstants.FILE_SEP;
             fullname = getFilePath(fullname, invokeDefgenBatch);
         }
         fw = new FileWriter(fullname);
         bw = new BufferedWriter(fw);
         StringBuffer sb = new StringBuffer();
         // These lines use literal "\n" rather than NEW_LINE, so the line endings do not depend on
         // that constant.
         sb.append("@ECHO OFF\n");
         sb.append("REM File. defgen.bat\n");
         sb.append("REM Description.\n");
         sb.append("REM    A script file for creating a defgen file.\n");
         sb.append("REM\n");
         sb.append("ECHO .\\defgen.exe paramfile .\\dirprm\\defgen.prm reportfile .\\dirrpt\\defgen.rpt\n");
         sb.append(".\\defgen.exe paramfile .\\dirprm\\defgen.prm reportfile .\\dirrpt\\defgen.rpt\n");
         // IF ERRORLEVEL 1 is true for any exit code of 1 or more, which jumps to the error
         // message; a code of 0 falls through to the success message.
         sb.append("IF ERRORLEVEL 1 GOTO GEN_ERROR\n");
         sb.append("ECHO defgen executed successfully.\n");
         sb.append("GOTO END\n");
         sb.append(":GEN_ERROR\n");
         sb.append("ECHO defgen exited with error, check ggserr.log!\n");
         sb.append(":END\n");

         bw.write(sb.toString());
         s_logger.logMessage(Level.INFO, "DMU-17058", new Object [] {fullname});
       }
       catch (IOException e)
       {
           rc = IGenParamConstants.EnumError.RC_GEN_SCRIPTS;
           s_logger.logException(Level.SEVERE, e);
           throw e;
       }
       finally
       {
           try
            {
              if (bw != null)
              {
                bw.close();
              }
              if (fw != null)
              {
                fw.close();
              }
            }
            catch (IOException e)
            {
              s_logger.logMessage(Level.SEVERE, "DMU-17050", new Object[]{e.getMessage()});
              throw e;
            }
         }
       s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genDefGenBatch() result %d", rc.ordinal()));
       return rc;
     }


    /**
     * Generates the defgen script file.
     * @param dir
     * @return
     * @throws IOException
     */
    public IGenParamConstants.EnumError genDefGenScript(String dir)
                                                 throws IOException
    {
       // Writes defgen.sh, the shell counterpart of defgen.bat. It runs ./defgen with the same
       // parameter and report files and checks the exit code.
       final String invokeDefgenScript = "defgen.sh";
       IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
       FileWriter fw = null;
       BufferedWriter bw = null;
       try
       {
         String fullname;
         if (m_oggRmtHost.equalsIgnoreCase("localhost"))
         {
           fullname = getFilePath(dir, invokeDefgenScript);
         }
         else
         {
            fullname = dir + "extract" + IGenParamConstants.FILE_SEP;
            fullname = getFilePath(fullname, invokeDefgenScript);
         }
         fw = new FileWriter(fullname);
         bw = new BufferedWriter(fw);
         StringBuffer sb = new StringBuffer();
         // The header lines, the "#!/bin/bash" line included, are all written as lines starting
         // with "#".
         sb.append("# File. defgen.sh\n");
         sb.append("# Description.\n");
         sb.append("#    A script file for creating a defgen file.\n");
         sb.append("#\n");
         sb.append("#!/bin/bash\n");
         sb.append("echo ./defgen paramfile ./dirprm/defgen.prm reportfile ./dirrpt/defgen.rpt\n");
         sb.append("./defgen paramfile ./dirprm/defgen.prm reportfile ./dirrpt/defgen.rpt\n");
         // The exit code is saved immediately, before any later command can overwrite $?. Only 0
         // counts as success.
         sb.append("rc=$?\n");
         sb.append("if [ $rc -eq 0 ]; then\n");
         sb.append("   echo \"defgen executed successfully.\"\n");
         sb.append("else\n");
         sb.append("   echo \"defgen exited with error, check ggserr.log!\"\n");
         sb.append("fi\n");
         bw.write(sb.toString());
         s_logger.logMessage(Level.INFO, "DMU-17058", new Object [] {fullname});
       }
       catch (IOException e)
       {
          rc = IGenParamConstants.EnumError.RC_GEN_SCRIPTS;
          s_logger.logException(Level.SEVERE, e);
          throw e;
       }
       finally
       {
           try
            {
              if (bw != null)
              {
                bw.close();
              }
              if (fw != null)
              {
                fw.close();
              }
            }
            catch (IOException e)
            {
              s_logger.logMessage(Level.SEVERE, "DMU-17050", new Object[]{e.getMessage()});
              throw e;
            }
        }
        s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genDefGenScript() result %d", rc.ordinal()));
        return rc;
     }

    /**
     * Returns an integer for the input dotted string (which is in the form of "major.minor.update.patch"),
     * weighting the parts by 1000, 100, 10 and 1.
     * @param version_
     * @return
     */
    public int getVersionInt(String version_)
    {
       int [] version = new int[4];
       int index = 0;
       int verNumber = 0;
       // Tokens after the fourth are ignored, and an empty string yields 0.
       for (StringTokenizer st = new StringTokenizer(version_,"."); st.hasMoreElements() && index <4; index++)
       {
           try
           {
                 // A part that is not a number counts as 0, so "11.2.x.4" gives 11204.
                 version[index] = Integer.parseInt(st.nextToken());
           }
           catch(NumberFormatException ex)
           {
              // catch the exception, no needs to log the exception.
              version[index] = 0;
           }
           switch(index)
           {
              case 0:
                 verNumber+=version[index]*1000;
                 break;

              case 1:
                 verNumber+=version[index]*100;
                 break;

              case 2:
                 verNumber+=version[index]*10;
                 break;

              case 3:
                 verNumber+=version[index];
                 break;

           }
        }
       return verNumber;
     }

    public boolean isIntegratedExtractType(String version)
    {
        return getVersionInt(version)>=11204;
     }

    public boolean isSchemaTrandata(String version)
    {
        return getVersionInt(version)>=11203;
     }

     /**
      * Generates the parameter files, DefGen parameter file, defgen.bat, defgen.sh, start_extract, start_replicat, stop_extract, stop_replicat.
      * @param cinfo
      * @param props
      * @return
      * @throws SQLException
      * @throws IOException
      */
    public IGenParamConstants.EnumError genParamsDMU(ConnectionInfo cinfo, Properties props)
                                              throws SQLException, IOException
    {
        // The elapsed time, measured around reading properties and running genParams, is logged
        // together with the output folder.
        long started = System.currentTimeMillis();
        IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
        s_logger.logMessage(Level.INFO, "DMU-17052");
        // Missing properties stop the run before anything touches the database or the disk.
        rc = getUserInfoProperties(props);
        if (rc != IGenParamConstants.EnumError.RC_OK)
        {
          return rc;
        }
        // genParams may return RC_ATTR_CHARSET; that value is passed to the caller unchanged.
        rc = genParams(cinfo);
        long ended = System.currentTimeMillis();
        s_logger.logMessage(Level.INFO, "DMU-17053", new Object []{m_outputDir, Timer.formatTime(ended - started)});
        s_logger.logMessage(Level.FINER, "DMU-17050", String.format("genParamsDMU() result %d", rc.ordinal()));
        return rc;
    }

    /**
     * Returns the values for Goldengate parameters: extracting/replicating ORACLE_HOME, ORACLE_SID, UserID, etc.
     * @param props
     * @return
     */
    public IGenParamConstants.EnumError getUserInfoProperties(Properties props)
    {
      IGenParamConstants.EnumError rc=IGenParamConstants.EnumError.RC_OK;
      // Exactly eight properties are read. The fields are assigned even when some are missing, and
      // any null makes the result RC_ERROR.
      m_extractUserID = props.getProperty("extract_credentialstore_useridalias");
      m_extractDomain = props.getProperty("extract_credentialstore_domain");
      m_replicatOracleHome = props.getProperty("replicat_oracle_home");
      m_replicatOracleSID = props.getProperty("replicat_oracle_sid");
      m_replicatUserID = props.getProperty("replicat_credentialstore_useridalias");
      m_replicatDomain = props.getProperty("replicat_credentialstore_domain");
      m_oggSchema = props.getProperty("ogg_schema");
      m_oggRmtHost = props.getProperty("ogg_rmthost");
      // The extract home and SID are not required here because genParams reads them from the
      // connected instance.
      if (m_extractUserID == null || m_extractDomain == null || m_replicatOracleHome == null || m_replicatOracleSID == null ||
          m_replicatUserID == null || m_replicatDomain == null || m_oggSchema == null || m_oggRmtHost ==null)
      {
        rc=IGenParamConstants.EnumError.RC_ERROR;
      }
      s_logger.logMessage(Level.FINER, "DMU-17050", String.format("getUserInfoProperties() result %d", rc.ordinal()));
      return rc;
    }

    /**
     * Performs necessary rules scanning collecting result to generate the configuration files.
     * @param cinfo
     * @return
     * @throws SQLException
     * @throws IOException
     */
    public IGenParamConstants.EnumError genParams(ConnectionInfo cinfo)
                                           throws SQLException, IOException
    {
      IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
      // The GenerateParameter instance is the only source of database facts here, and it is passed
      // on to genReplicatParam to resolve SYS_ column names.
      GenerateParameter genParam = new GenerateParameter(cinfo);
      try
      {
          // flushCache is called only in debug mode, before any value is read.
          if (Debugger.isDebug())
          {
            genParam.flushCache();
          }

          m_extractOracleHome = genParam.getInstanceHome();
          Debugger.debug(String.format("ORACLE_HOME: \"%s\"", m_extractOracleHome));

          m_extractOracleSID = genParam.getInstanceName();
          Debugger.debug(String.format("ORACLE_SID: \"%s\"", m_extractOracleSID));

          String dbVersion = genParam.getDatabaseVersion();
          Debugger.debug(String.format("Database version: \"%s\"", dbVersion));

          // The container check runs only from version 12101 up; older versions stay non-CDB, and
          // m_dbName then remains empty.
          m_isCDB = false;
          if (getVersionInt(dbVersion) >= 12101)
          {
              m_isCDB = Database.getInstance(cinfo).isPDB();
          }
          Debugger.debug(String.format("Is CDB: \"%s\"", m_isCDB ? "YES":"NO"));

          m_dbName = "";
          if (m_isCDB)
          {
            m_dbName = genParam.getPdbContainer();
          }
          Debugger.debug(String.format("DB Name: \"%s\"", m_dbName));

          // Both extract flags depend only on the version string, through getVersionInt.
          m_extractType = isIntegratedExtractType(dbVersion) ? "INTEGRATED" : "CLASSIC";
          Debugger.debug(String.format("Goldengate extract type: \"%s\"", m_extractType));

          m_useSchemaTrandata = isSchemaTrandata(dbVersion);
          Debugger.debug(String.format("Goldengate schemaTrandata: \"%s\"", m_useSchemaTrandata ? "YES":"NO"));

          /* Source, target and assumed character sets */
          m_dbCharSet = genParam.getDbCharSet();
          Debugger.debug(String.format("Source database character set: \"%s\"", m_dbCharSet));

          // The target set is resolved from its numeric id through OraBoot. Every PASSTHRU
          // decision compares against this name.
          m_dbTargetCharSet = OraBoot.getInstance().getCharSetName(Integer.toString(genParam.getUnicodeDatabaseCharSet()));
          Debugger.debug(String.format("Target database character set: \"%s\"", m_dbTargetCharSet));

          // A null result means no assumed set. That null choice is what enables the UDT section,
          // SOURCECHARSET and the UDT column lookup.
          m_assumedDbCharSet = genParam.getAssumedDbCharSet();
          Debugger.debug(String.format("Database assumed character set: \"%s\"", m_assumedDbCharSet));

          // The schema list is requested with the ogg_schema property as argument. The scan lists
          // come from one ScanResultList, so tables and overrides stay consistent.
          m_listAllSchema = genParam.getAllSchemas(m_oggSchema);
          m_listScanResult = genParam.getScanResult();
          m_listScanTable = m_listScanResult.scanTableList;
          m_listExtColCharSet = m_listScanResult.extractList;
          m_listRepColCharSet = m_listScanResult.replicatList;

          if (m_assumedDbCharSet != null)
          {
            m_listAllUdtCol = genParam.getAllUDTColumns(m_listAllSchema);
          }

          // Requires setOutputDir to have been called; afterwards the directory always ends with
          // the separator the generators concatenate onto.
          if (!m_outputDir.endsWith(IGenParamConstants.FILE_SEP))
          {
            m_outputDir += IGenParamConstants.FILE_SEP;
          }
          // Creates the dirprm folders that the parameter writers expect. The obey files and
          // scripts go into their parent folders, which mkdirs creates along the way.
          if (m_oggRmtHost.equalsIgnoreCase("localhost"))
          {
            String absDir = m_outputDir + "dirprm" + IGenParamConstants.FILE_SEP;
            // create the dirprm directory.
            File dir = new File(absDir);
            dir.mkdirs();
          }
          else
          {
            String absDir = m_outputDir + "extract"+IGenParamConstants.FILE_SEP+"dirprm" + IGenParamConstants.FILE_SEP;
            // create the extract and rep dir prm.
            File dir = new File(absDir);
            dir.mkdirs();
            absDir = m_outputDir + "replicat"+IGenParamConstants.FILE_SEP+"dirprm" + IGenParamConstants.FILE_SEP;
            File dir_ = new File(absDir);
            dir_.mkdirs();
          }
          //Goldengate parameter file for mgr, ext, rep
          if ((rc=genManagerParam(m_outputDir)) == IGenParamConstants.EnumError.RC_OK
              && (rc = genExtractParam(m_outputDir)) == IGenParamConstants.EnumError.RC_OK
              && (rc = genReplicatParam(cinfo, m_outputDir, genParam)) == IGenParamConstants.EnumError.RC_OK
                  // generate file for DefGen utility.
              && (rc = genDefGenParam(m_outputDir)) == IGenParamConstants.EnumError.RC_OK
              && (rc = genDefGenScript(m_outputDir)) == IGenParamConstants.EnumError.RC_OK
              && (rc = genDefGenBatch(m_outputDir)) == IGenParamConstants.EnumError.RC_OK)
          {
            // generate the obey files, start_extract, start_replicat, stop_extract, stop_replicat.
            if ((rc = genStartObeyFile(m_outputDir)) == IGenParamConstants.EnumError.RC_OK)
            {
              // Parameter files come first, then defgen files, start files and stop files, joined
              // by && chains. Each generator returns RC_OK or throws, so a normal run reaches
              // every step and a failure leaves the method through an exception.
              rc = genStopObeyFile(m_outputDir);
            }
          }
          // Files are still written in this case; the result only signals that some columns use
          // the database or assumed set, which getAttrInfoList lists.
          if (m_listAttrInfo.size() > 0)
          {
              rc = IGenParamConstants.EnumError.RC_ATTR_CHARSET;
          }
          Debugger.debug(String.format("The GoldenGate configuration files have been generated in \"%s\" directory.", m_outputDir));
      }
      catch(SQLException ex)
      {
          // Only SQLException is mapped here; IOException from the generators passes through
          // untouched.
          rc = IGenParamConstants.EnumError.RC_ERROR;
          s_logger.logException(Level.SEVERE, ex);
          throw ex;
      }
      return rc;
    }

    /**
     * Must be called before genParams, which appends the separator when it is missing.
     */
    public void setOutputDir(String dir)
    {
      m_outputDir = dir;
    }

    /**
     * Returns the shared constant array itself, so callers must not modify it.
     */
    String [] getLocalFiles()
    {
      return IGenParamConstants.OGG_LOCAL_FILES;
    }

    String[] getRemoteFiles()
    {
      return IGenParamConstants.OGG_REMOTE_FILES;
    }

    /**
     * Deletes the files from the localhost or remote list, relative to dir. A failure on one file
     * sets RC_REMOVE_FILE and is logged, but the loop still tries every remaining file.
     */
    public IGenParamConstants.EnumError removeFilesGenerated(String dir)
    {
        IGenParamConstants.EnumError rc = IGenParamConstants.EnumError.RC_OK;
        File file = null;
        // concat returns a new string; only the local copy of dir gains the separator.
        if (!dir.endsWith(IGenParamConstants.FILE_SEP))
        {
          dir = dir.concat(IGenParamConstants.FILE_SEP);
        }
        String [] localFiles;
        // The layout again follows m_oggRmtHost, so it must be set before calling this.
        if (m_oggRmtHost.equalsIgnoreCase("localhost"))
        {
          localFiles = getLocalFiles();
        }
        else
        {
          localFiles = getRemoteFiles();
        }
        for (int i=0; i< localFiles.length; ++i)
        {
            String name = dir + localFiles[i];
            file = new File(name);
            try
            {
              // delete returns false for a file that does not exist, which also yields
              // RC_REMOVE_FILE.
              if (!file.delete())
              {
                rc = IGenParamConstants.EnumError.RC_REMOVE_FILE;
                s_logger.logMessage(Level.SEVERE, "DMU-17061", new Object[]{name});
              }
            }
            catch(Exception ex)
            {
              rc = IGenParamConstants.EnumError.RC_REMOVE_FILE;
              s_logger.logException(Level.SEVERE, ex);
            }
        }
        return rc;
      }

    /**
     * Unlike removeFilesGenerated, the layout is taken from the localhost argument instead of
     * m_oggRmtHost, so it works before the properties are loaded.
     */
    public List<String> getExistingFileList(String dir, boolean localhost)
    {
        File file = null;
        List<String> list = new ArrayList<String>();
        if (!dir.endsWith(IGenParamConstants.FILE_SEP))
        {
          dir = dir.concat(IGenParamConstants.FILE_SEP);
        }
        String [] localFiles;
        if (localhost)
        {
          localFiles = getLocalFiles();
        }
        else
        {
          localFiles = getRemoteFiles();
        }
        for (int i=0; i< localFiles.length; ++i)
        {
            String name = dir + localFiles[i];
            file = new File(name);
            // Only files that exist are returned, as full paths built from dir and the list entry.
            if (file.exists())
            {
              list.add(name);
            }
        }
        return list;
      }


    /**
     * Returns the field itself, which grows during genExtractParam, so callers see later
     * additions.
     */
    public List<String> getAttrInfoList()
    {
      return m_listAttrInfo;
    }

    // if NLS_CHARSET is UTF8, then we have to use CESU-8 as IANA Charset name. The OraBoot.getCharSetName function
    //  returns "UTF8" which is not a valid IANA name.
    public String getIanaCharSetNameIfUTF8(String charSetName)
    {
        // The match ignores case, so "utf8" also becomes "CESU-8", while "AL32UTF8" is returned
        // unchanged. charSetName must be non-null.
        if (charSetName.equalsIgnoreCase("UTF8"))
        {
          charSetName = "CESU-8";
        }
        return charSetName;
      }


    /**
     * substitutes string.indexOf(int) by its counter part considering quoted tokens.
     * @param text
     * @param ch
     * @return
     */
    public int genIndexOf(String text, char ch)
    {
       // Null text gives -1, as does a text with no unquoted match.
       int index = -1;
       if (text != null)
       {
         boolean openQuote = false;
         for (int i=0; i< text.length(); ++i)
         {
           char cch = text.charAt(i);
           // Each double quote flips the quoted state and is skipped. For example, in "A.B".C the
           // first unquoted dot is at index 5.
           if (cch == '"')
           {
             if (!openQuote)
             {
               openQuote = true;
             }
             else
             {
               openQuote = false;
             }
             continue;
           }
           // A match inside quotes is ignored, so a quoted identifier containing ch is treated as
           // one token.
           if (cch == ch && !openQuote)
           {
             index = i;
             break;
           }
         }
       }
       return index;
     }

    /**
     * substitutes string.lastIndexOf(int) by its counter part considering quoted tokens.
     * @param text
     * @param ch
     * @return
     */
    public int genLastIndexOf(String text, char ch)
    {
       // Null text gives -1, as does a text with no unquoted match.
       int index = -1;
       if (text != null)
       {
         boolean openQuote = false;
         // Scans backwards with the same quote toggling as genIndexOf. For example, in A."B.C" the
         // last unquoted dot is at index 1.
         for (int i=text.length()-1; i >=0; --i)
         {
           char cch = text.charAt(i);
           if (cch == '"')
           {
             if (!openQuote)
             {
               openQuote = true;
             }
             else
             {
               openQuote = false;
             }
             continue;
           }
           if (cch == ch && !openQuote)
           {
             index = i;
             break;
           }
         }
       }
       return index;
     }

     /**
      * One logger shared by all instances. The message ids are passed as keys together with their
      * arguments.
      */
     static DMULogger s_logger = DMULogger.getLogger(GenParameters.class.getName());
  }
