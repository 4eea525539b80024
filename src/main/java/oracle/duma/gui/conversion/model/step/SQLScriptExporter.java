package oracle.duma.gui.conversion.model.step;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

import oracle.duma.gui.common.Project;
import oracle.duma.gui.conversion.ConversionENText;
import oracle.duma.gui.panel.SQLDetailModel;
import oracle.duma.gui.panel.SQLDetailModel.ActionType;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogMessageType;
import oracle.duma.util.SQLTokenizer;
import oracle.duma.util.SQLTokenizer.SQLToken;

public class SQLScriptExporter
{
  private static DMULogger s_logger = DMULogger.getLogger(SQLScriptExporter.class.getName());
  private static ResourceBundle s_bundle = ResourceBundle.getBundle(ConversionENText.class.getName());
  
  private static final String UPDATABLE_MV_PREFIX = "RefreshUpdMV";
  private static final String READONLY_MV_PREFIX = "RefreshRoMV";
  private static final String DOMAIN_INDEX_PREFIX = "DomainIndexDDL";
  private static final String FAILED_DOMAININDEX_PREFIX = "FailedDomainIndex";
  private static final String FAILED_MV_PREFIX = "FailedMVRefresh";
  private static final String FAILED_NON_DOMAININDEX_PREFIX = "FailedOtherIndex";
  
  /** The variable represents the project name for current project. */
  private String m_projectName; 
  
  /** The variable represents the project handler for current project. */
  private Project m_project;
  
  /** The variable represents the current date time. */
  private Date m_generateDate;
  
  /** single instance */
  private static SQLScriptExporter s_SQLScriptExporter = null;

  /** SQL file object array */
  private File[] m_SQLFileObj =new File[3];
  
  /** SQL temp file name suffix */
  private String m_tmpFileSufix = null;
  
  /** line separator for PLSQL script line */
  private static final String LINE_SEPARATOR = "\n";
  
  /** SQL execute line */
  private static final String SQL_EXECUTOR = "/";
  
  /** SQL property separator */
  private static final String SEMICOLON = ";";
  
  /**
   * Private constructor. 
   * @param project the Project object, cannot be null;
   * @param name the Project name;
   */
  private SQLScriptExporter(Project project, String name)
  {
    this.m_projectName = name;
    this.m_generateDate = new Date();
    this.m_project = project;
    
    // Fixed per instance or reset, so every file from one run shares the same stamp, giving names
    // like _<project>_<yyyyMMddHHmmss>.tmp.
    m_tmpFileSufix = "_" +  m_projectName + "_" 
        + getDateString(m_generateDate, "yyyyMMddHHmmss") + ".tmp";
  }
  
  /**
   * Only the first call builds the instance; later calls return it and ignore their arguments. Use
   * resetExportFilePath to point it at another project.
   */
  public static SQLScriptExporter getInstance(Project project, String name)
  {
    if (s_SQLScriptExporter == null)
    {
      s_SQLScriptExporter = new SQLScriptExporter(project,name);
    }

    return s_SQLScriptExporter;
  }
  
  /**
   * Starts a new file set: a fresh timestamp for names and temp suffix, and the cached failed-type
   * files are forgotten. The project name from construction is kept.
   */
  public void resetExportFilePath(Project project)
  {
    this.m_generateDate = new Date();
    this.m_project = project;
    
    this.m_SQLFileObj =new File[3];
    
    m_tmpFileSufix = "_" +  m_projectName + "_" 
        + getDateString(m_generateDate, "yyyyMMddHHmmss") + ".tmp";
  }
  
  public File getFile(ExportSQLType exportType) throws IOException
  {
    return getFile(exportType, false);
  }
  
  /**
   * Get or Create file needed. If the file does not exist, create a new one, otherwise will return the file or overwrite the file
   * which is specified by file path and file name.
   * @param exportType file type, see SQLScriptExporter.ExportSQLType;
   * @param isOverlayFile to declare if need to overwrite the file;
   * @return Return SQL file needed specified by file path and file name(include file extension).
   * @throws IOException
   */
  public File getFile(ExportSQLType exportType, boolean isOverlayFile) throws IOException
  {
    String fileName = getFileName(exportType);
    String dirName = normalDirName(m_project.getExportSQLScriptPath());
    File file = new File(dirName + fileName);

    // Deleting first means the file is recreated below and gets a fresh header instead of being
    // appended to.
    if (isOverlayFile && file.exists())
    {
        file.delete();
    }
        
    // The header and permissions are applied only when the file is created, so repeated calls
    // append without repeating the header.
    if (!file.exists())
    {
      // Create a new SQL file
      file = createSQLFile(dirName, fileName);
      // Append head comments to file
      writeContentToFile(file,generateComments(exportType));
      // grant privilege to file
      grantPrivilegeToFile(file);
    }
    
    return file;
  }
  
  /**
   * Return file name based on ExportSQLType.
   * @param exportType type of SQL file;
   */
  private String getFileName(ExportSQLType exportType)
  {
    String fileNamePrefix = null;
    
    if (ExportSQLType.FAILED_MATERIALIZED_VIEW.equals(exportType))
    {
      fileNamePrefix = FAILED_MV_PREFIX;
    }
    else if (ExportSQLType.DOMAIN_INDEX.equals(exportType))
    {
      fileNamePrefix = DOMAIN_INDEX_PREFIX;
    }
    else if (ExportSQLType.FAILED_DOMAIN_INDEX.equals(exportType))
    {
      fileNamePrefix = FAILED_DOMAININDEX_PREFIX;
    }
    else if (ExportSQLType.FAILED_NON_DOMAIN_INDEX.equals(exportType))
    {
      fileNamePrefix = FAILED_NON_DOMAININDEX_PREFIX;
    }
    else if (ExportSQLType.READONLY_MV.equals(exportType))
    {
      fileNamePrefix = READONLY_MV_PREFIX;
    }
    else if (ExportSQLType.UPDATABLE_MV.equals(exportType))
    {
      fileNamePrefix = UPDATABLE_MV_PREFIX;
    }
    
    return fileNamePrefix + "_" + this.m_projectName + "_" 
        + getDateString(m_generateDate, "yyyyMMddHHmmss") + ".sql";
  }
  
  /**
   * Return String of java.util.Date.
   * @param date java.util.Date.
   * @param format a format string value.
   */
  private String getDateString(Date date, String format)
  {
    // A new formatter is made per call because SimpleDateFormat is not safe to share between
    // threads.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);    
    
    return simpleDateFormat.format(date);
  }
  
  /**
   * Create temp file named after the object id; Create mode only, if file exists, no operations.
   * 
   * @param objectId
   *          object id
   * @param lengthenFlag
   *          boolean true means tmp file for lengthen sql, otherwise tmp file for create method sql
   * */
  private File createAndGetTempFile(BigDecimal objectId, boolean lengthenFlag)
          throws IOException
  {
     // The name is .lengthen_ or .method_, then the plain object id, then the run suffix, so each
     // object and kind gets its own file inside the hidden .tmp folder. objectId must not be null.
     String tempFileName = (lengthenFlag ? ".lengthen_" : ".method_") +
                           objectId.toPlainString() + m_tmpFileSufix;
     String dirName =
         normalDirName(m_project.getExportSQLScriptPath() + "/" + ".tmp");
     File file = new File(dirName + tempFileName);

     if (!file.exists())
     {
        // Create a new SQL file
        file = createSQLFile(dirName, tempFileName);
     }

     return file;
  }
  
  /**
   * Returns null rather than creating the file, so hasSQLFiles and getSQLDetailModels can tell
   * that no temp file exists.
   */
  private File getTempFile(BigDecimal objectId, boolean lengthenFlag) throws IOException
  {
    String tempFileName = (lengthenFlag ? ".lengthen_" : ".method_") +
                          objectId.toPlainString() + m_tmpFileSufix;
    String dirName =
        normalDirName(m_project.getExportSQLScriptPath() + "/" + ".tmp");
    File file = new File(dirName + tempFileName);

    if (!file.exists())
    {
       return null;
    }

    return file;
  }
  
  /**
   * Check if tmp Lengthen/Method SQL file exists.
   * 
   * @param objectId
   *          object id
   * @param lengthenFlag
   *          boolean true means tmp file for lengthen sql, otherwise tmp file for create method sql
   * */
  public boolean hasSQLFiles(BigDecimal objectId, boolean lengthenFlag)
      throws IOException
  {
    return getTempFile(objectId, lengthenFlag) != null;
  }
  
  /**
   * 
   * Remove all lengthen/method temp files and the temp directory
   * under the export path.
   */
  public void removeTempFile()
  {
    String dirName =
        normalDirName(m_project.getExportSQLScriptPath() + "/" + ".tmp");
    File directory = new File(dirName);
    // Only files with the lengthen and method prefixes are removed. Any other file left behind
    // keeps the folder non-empty, and File.delete then leaves the folder in place.
    File[] files = directory.listFiles(new FilenameFilter()
    {
      /* (non-Javadoc)
       * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
       */
      public boolean accept(File dir, String name)
      {
        return (name.startsWith(".lengthen") || name.startsWith(".method"));
      }
    });
    if ((files == null) || (files.length == 0))
    {
      if (directory.exists())
      {
        directory.delete();
      }
      return;
    }
    
    for (File file : files)
    {
      file.delete();
    }
    if (directory.exists())
    {
      directory.delete();
    }
  }
  
  /**
   * Append SQL script to special lengthen or method(type) SQL file.<br>
   * Script format: {object-id};{SQL script};{action-type};{action-obj};{action-name};{action-subobj};{action-length};{obj-flag}/<br>
   * 
   * @param model:
   *          SQLDetailModel instance
   * @param lengthenFlag:
   *          boolean true means tmp file for lengthen sql, otherwise tmp file for create method sql
   * */
  public void appendSQLScriptToTempFile(SQLDetailModel model, boolean lengthenFlag)
      throws IOException
    {
      StringBuilder sb = new StringBuilder();
      // A missing value is written as the word null. On reading it is not a number or quoted
      // token, so the matching setter is skipped and the field stays unset.
      String NULL = "null";
   
      BigDecimal objId = model.getObjectId();
      sb.append(objId == null ? NULL : objId.toPlainString()).append(SEMICOLON);
   
      sb.append(model.getSql()).append(SEMICOLON);
   
      ActionType actionType = model.getActionType();
      // The action type is stored as its ordinal, so reordering the ActionType constants changes
      // the meaning of temp files that were already written.
      sb.append(actionType == null ? NULL : Integer.valueOf(actionType.ordinal())).append(SEMICOLON);
   
      BigDecimal actionObj = model.getActionObj();
      sb.append(actionObj == null ? NULL : actionObj.toPlainString()).append(SEMICOLON);
   
      String actionName = model.getActionName();
      sb.append(actionName == null ? NULL : "\"" + actionName + "\"").append(SEMICOLON);
   
      BigDecimal actionSubobj = model.getActionSubobj();
      sb.append(actionSubobj == null ? NULL : actionSubobj.toPlainString()).append(SEMICOLON);
   
      Integer actionLen = model.getActionLength();
      sb.append(actionLen == null ? NULL : actionLen).append(SEMICOLON);
   
      BigDecimal objectFlag = model.getObjFlag();
      // The slash ends the record and is what getSQLDetailModels uses to close it. A written line
      // looks like 12;ALTER TABLE T MODIFY C VARCHAR2(40);0;null;"C";null;40;1/
      sb.append(objectFlag == null ? NULL : objectFlag.toPlainString()).append(SQL_EXECUTOR).append(LINE_SEPARATOR);
   
      writeContentToFile(createAndGetTempFile(model.getObjectId(), lengthenFlag), sb.toString());
    }
  
  /**
   * Get special lengthen or method(type) SQL detail model.
   * 
   * @param objectId:
   *          object id
   * @param lengthenFlag:
   *          boolean true means tmp file for lengthen sql, otherwise tmp file for create method sql
   * @return List<SQLDetailModel>
   * */
  public List<SQLDetailModel> getSQLDetailModels(BigDecimal objectId, boolean lengthenFlag)
      throws IOException
    {
      File tmpFile = getTempFile(objectId, lengthenFlag);
      // No temp file for this object and kind gives an empty list, not an error.
      if (tmpFile == null)
        return new ArrayList<SQLDetailModel>(0);
   
      SQLDetailModel model = null;
      List<SQLDetailModel> models = new ArrayList<SQLDetailModel>();
      BufferedReader reader = null;
      try
      {
        reader = new BufferedReader(new FileReader(tmpFile));
        String line;
        String text = "";
        while ((line = reader.readLine()) != null)
        {
          text += line + LINE_SEPARATOR;
        }
   
        // Lines are rejoined with "\n", and the final separator is dropped so the text ends at the
        // last slash.
        if (text.length() > 0 && text.charAt(text.length()-1) == LINE_SEPARATOR.charAt(0))
        {
           text = text.substring(0, text.length()-1);
        }
   
        SQLTokenizer lexer = new SQLTokenizer(text);
        SQLToken token;
        int pos = 0;
        int posEnd;
        String tokenVal = "";
        int index = 0;
   
        // Each semicolon token advances the field index, and each slash closes a record and resets
        // the index to 0. A record only reaches the list when its slash is read, so text after the
        // last slash is dropped.
        while ((token = lexer.next()) != SQLToken.T_EOS)
        {
           if (token == SQLToken.T_SLASH)
           {
              models.add(model);
              index = 0;
              continue;
           }
   
           if (index == 0 && token == SQLToken.T_NUMBER)
           {
              // The first field must equal the requested objectId, compared numerically, or
              // parsing stops. A non-numeric first field such as null is not checked.
              if (objectId.compareTo(new BigDecimal(lexer.getTokenValue())) != 0)
              {
                 throw new ParseException("Unrecognized syntax for object id "+objectId, lexer.getTokenPosition());
              }
           }
           else if (index == 1)
           {
              pos = lexer.getTokenPosition();
              // The SQL field runs from its first token up to the first semicolon token the
              // tokenizer reports. After this loop, token is that semicolon, so the check at the
              // end of the loop body still advances the index to 2.
              while ((token = lexer.next()) != SQLToken.T_SEMICOLON)
              {
              }
              posEnd = lexer.getTokenPosition();
              tokenVal = text.substring(pos,posEnd);
              model = new SQLDetailModel(objectId, tokenVal);
           }
           else if (index == 2 && model == null)
           {
              throw new ParseException("Unrecognized syntax for SQLDetailModel of object id " + objectId, lexer.getTokenPosition());
           }
           else if (index == 2 || index == 3 || index == 5 || index == 6 || index == 7)
           {
              if (token == SQLToken.T_NUMBER)
              {
                 switch (index)
                 {
                 case 2 :
                   model.setActionType(ActionType.valueOf(Integer.parseInt(lexer.getTokenValue())));
                   break;
                 case 3 :
                   model.setActionObj(new BigDecimal(lexer.getTokenValue()));
                   break;
                 case 5 :
                   model.setActionSubobj(new BigDecimal(lexer.getTokenValue()));
                   break;
                 case 6 :
                   model.setActionLength(Integer.parseInt(lexer.getTokenValue()));
                   break;
                 case 7 :
                   model.setObjFlag(new BigDecimal(lexer.getTokenValue()));
                   break;
                 default :
                    break;
                 }
              }
           }
           else if (index == 4 && token == SQLToken.T_QUOTED)
           {
              model.setActionName(lexer.getTokenValue());
           }
   
           if (token == SQLToken.T_SEMICOLON)
              index++;
        }
      }
      catch (ParseException e)
      {
        s_logger.logMessage(Level.SEVERE, "DMU-09999", e.getMessage() + " (at offset " + e.getErrorOffset() + ")");
      }
      finally
      {
        if (reader != null) reader.close();
      }
   
      return models;
    }
  
  /**
   * Append SQL to related file
   * @param info SQLDetailModel instance
   * @throws IOException
   */
  public void appendSQLScriptToFile(SQLDetailModel info) throws IOException
  {
    // The three cached file slots and the files themselves are shared by every caller of the
    // single instance, so lookup, creation and write happen under one class-wide lock.
    synchronized (SQLScriptExporter.class)
    {
      File outputFile = null;
      
      if (info.isMVRefreshSQL())
      {
        outputFile = getSQLFileBasedonSQLType(ExportSQLType.FAILED_MATERIALIZED_VIEW);
        
        if (outputFile == null)
        {
          outputFile = getFile(ExportSQLType.FAILED_MATERIALIZED_VIEW);
          
          setSQLFileBasedonSQLType(ExportSQLType.FAILED_MATERIALIZED_VIEW, outputFile);
        }
      }
      else if (info.isDomainIndex())
      {
        outputFile = getSQLFileBasedonSQLType(ExportSQLType.FAILED_DOMAIN_INDEX);
        
        if (outputFile == null)
        {
          outputFile = getFile(ExportSQLType.FAILED_DOMAIN_INDEX);
          
          setSQLFileBasedonSQLType(ExportSQLType.FAILED_DOMAIN_INDEX, outputFile);
        }
      }
      else if (info.isNonDomainIndex())
      {
        outputFile = getSQLFileBasedonSQLType(ExportSQLType.FAILED_NON_DOMAIN_INDEX);        
        
        if (outputFile == null)
        {
          outputFile = getFile(ExportSQLType.FAILED_NON_DOMAIN_INDEX);
          
          setSQLFileBasedonSQLType(ExportSQLType.FAILED_NON_DOMAIN_INDEX, outputFile);
        }
      }
      
      StringBuffer buffer = new StringBuffer(info.getSql());
      buffer.append(LINE_SEPARATOR).append(SQL_EXECUTOR).append(LINE_SEPARATOR).append(LINE_SEPARATOR);
      
      writeContentToFile(outputFile,buffer.toString());
    }
  }
  
  /**
   * Append generated SQL scripts programmatically to file. Based on exportSQLType to get the file. If it was not
   * yet used, create a new file (overwriting an existing one) and append content.
   * @param scriptList;
   * @param exportSQLType;
   * @throws IOException
   */
  public void appendSQLScriptToFile(List<String> scriptList, ExportSQLType exportSQLType) throws IOException
  {
    synchronized (SQLScriptExporter.class)
    {
      File outputFile = getSQLFileBasedonSQLType(exportSQLType);
      
      if (outputFile == null)
      {
        // Only the three failed types are cached in slots. For the other types the lookup always
        // returns null, so each call here recreates the file, overwrites it, writes a fresh
        // header, then appends.
        outputFile = getFile(exportSQLType, true);
        
        setSQLFileBasedonSQLType(exportSQLType, outputFile);
      }
      
      if (scriptList != null && outputFile != null)
      {
        writeContentToFile(outputFile,generateSQLScript(scriptList));
      }
    }
  }
  
  /**
   * Create a new file based on dirName and fileName, then return the file.
   * @param dirName File directory.
   * @param fileName File name including the file extension.
   * @return Return a new file created.
   * @throws IOException
   */
  private File createSQLFile(String dirName, String fileName) throws IOException
  {
    File dir = new File(dirName);   
    File file = null;
     
    try
    {
      if (!dir.exists())
      {
        // Creates any missing parent folders. The file itself is only created if absent, so an
        // existing file is kept as is.
        dir.mkdirs();     
      }
      
      file = new File(dirName + fileName);
      
      if (!file.exists())
      {
        file.createNewFile();
      }
      
      s_logger.logMessage(Level.FINER, "DMU-45038", fileName, dirName);
    } 
    catch (IOException e)
    {
      // Logged for the record and rethrown, so the caller still sees the failure.
      s_logger.logMessage(Level.SEVERE, "DMU-40011", LogMessageType.ABORT, new Object[] {e.getMessage()});
      
      throw e;
    }    
    
    return file;
  }
  
    /**
     * Append some comments at the head of file.
     * @param type Type of records exported to SQL file.
     * @return Return generated comment lines.
     */
    private String generateComments(ExportSQLType type)
    {
      String REMARK_LINE = s_bundle.getString("COMMENTS_FOR_REMARK");
      StringBuilder buffer = new StringBuilder(REMARK_LINE);
      buffer.append(LINE_SEPARATOR);    
      
      String generateTime = getDateString(this.m_generateDate,"yyyy-MM-dd HH:mm:ss.SSS");
      buffer.append(String.format(s_bundle.getString("COMMENTS_FOR_EXPORTED_SQL"), generateTime));
      buffer.append(LINE_SEPARATOR);
      
      // Both domain index types share one header text. A type with no text of its own repeats the
      // remark line instead.
      if (type == ExportSQLType.DOMAIN_INDEX || type == ExportSQLType.FAILED_DOMAIN_INDEX) 
      {
        buffer.append(s_bundle.getString("COMMENTS_FOR_DOMAIN_INDEX_SQL"));
      }
      else if (type == ExportSQLType.FAILED_MATERIALIZED_VIEW)
      {
        
        buffer.append(s_bundle.getString("COMMENTS_FOR_MV_SQL"));
      }
      else if (type == ExportSQLType.READONLY_MV) 
      {
        buffer.append(s_bundle.getString("COMMENTS_FOR_READONLY_MV_SQL"));
      }
      else if (type == ExportSQLType.UPDATABLE_MV) 
      {
        buffer.append(s_bundle.getString("COMMENTS_FOR_UPDATABLE_MV_SQL"));
      }
      else if (type == ExportSQLType.FAILED_NON_DOMAIN_INDEX) 
      {
        buffer.append(s_bundle.getString("COMMENTS_FOR_OTHER_INDEX_SQL"));
      }
      else 
      {
        buffer.append(REMARK_LINE);
      }
      
      buffer.append(LINE_SEPARATOR);
      buffer.append(s_bundle.getString("COMMENTS_FOR_SQL_USER"));
      buffer.append(LINE_SEPARATOR);      
      
      buffer.append(REMARK_LINE);
      buffer.append(LINE_SEPARATOR);
      buffer.append(LINE_SEPARATOR);
      
      return buffer.toString();
    }
  
  protected String generateSQLScript(List<String> scriptList)
  {
    StringBuffer buffer = new StringBuffer();
    
    for (String sql : scriptList)
    {
      // Each statement is trimmed and followed by a line holding only "/" plus a blank line. The
      // show-errors footer is added once per call, after all statements.
      buffer.append(sql.trim());
      buffer.append(LINE_SEPARATOR).append(SQL_EXECUTOR).append(LINE_SEPARATOR).append(LINE_SEPARATOR);
    }
    buffer.append(s_bundle.getString("COMMENTS_SHOW_ERRORS"));
    
    return buffer.toString();
  }
  
    /**
     * Append content to file.
     * @param outputFile target file;
     * @param content text to append;
     * @return true once the content is written; failures throw IOException.
     * @throws IOException
     */
    private boolean writeContentToFile(File outputFile, String content) throws IOException
    {
      boolean result = true;
      
      BufferedWriter output = null;
      
      try
      {        
        // Opened in append mode, so each call adds to the end of the file. An error on close is
        // logged and thrown, and the result is true only when nothing is thrown.
        output = new BufferedWriter(new FileWriter(outputFile,true));
        output.write(content);  
      } 
      catch (IOException e)
      {
        s_logger.logMessage(Level.SEVERE, "DMU-40012", 
            LogMessageType.ABORT, new Object[] {e.getMessage()});
        
        throw e;
      }
      finally
      {
        try
        {
          if (output != null)
          {
            output.close();
          }
        }
        catch (IOException e)
        {
          s_logger.logMessage(Level.SEVERE, "DMU-40013", e.getMessage());
          throw e;
        }
      }
      
      return result;
    }
    
    /**
     * Grant privilege to file, read and write by owner.
     * @param file File object.
     */
    private void grantPrivilegeToFile(File file)
    {
      // Read, write and execute are cleared for everyone, then read and write are given back to
      // the owner only.
      file.setReadable(false);
      file.setExecutable(false);
      file.setWritable(false);
      
      file.setReadable(true,true);
      file.setWritable(true, true);
    }
    
    private String normalDirName(String dirName) {
      dirName = dirName.replace("\\", "/");
      
      if (!dirName.endsWith("/")) {
        dirName += "/";
      }
      
      return dirName;
    }
  
  public enum ExportSQLType
  {
    /** Includes failed material view SQL statements. */
    FAILED_MATERIALIZED_VIEW,
    /** Includes failed domain indexes SQL statements. */
    FAILED_DOMAIN_INDEX,
    /** Includes failed NON-domain indexes SQL statements. */
    FAILED_NON_DOMAIN_INDEX,
    /** Includes all read-only materialized view SQL statements. */
    READONLY_MV,
    /** Includes all updatable materialized view SQL statements. */
    UPDATABLE_MV,
    /** Includes all domain indexes SQL statements. */
    DOMAIN_INDEX
  }
  
  /**
   * Slots 0 to 2 belong to the three failed types. Any other type has no slot, so it is neither
   * returned here nor stored by the setter.
   */
  public File getSQLFileBasedonSQLType(ExportSQLType type)
  {
    switch (type)
    {
      case FAILED_MATERIALIZED_VIEW:
        return m_SQLFileObj[0];      
  
      case FAILED_DOMAIN_INDEX:
        return m_SQLFileObj[1];      
      
      case FAILED_NON_DOMAIN_INDEX:
        return m_SQLFileObj[2];      
  
      default:
        break;
    }
  
    return null;
  }
  
  public void setSQLFileBasedonSQLType(ExportSQLType type, File file)
  {
    switch (type)
    {
    case FAILED_MATERIALIZED_VIEW:
      m_SQLFileObj[0] = file;
      break;      

    case FAILED_DOMAIN_INDEX:
      m_SQLFileObj[1] = file;
      break;      
    
    case FAILED_NON_DOMAIN_INDEX:
      m_SQLFileObj[2] = file;
      break;      

    default:
      break;
    }
  }

}
