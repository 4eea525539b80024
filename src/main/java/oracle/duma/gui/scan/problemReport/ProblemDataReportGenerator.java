/*
 * Exports the individual cells flagged by an earlier scan into one or more .xls workbooks built
 * with Apache POI HSSF. generateReport walks the model's table sections and then the separately
 * selected columns, calling generateBody for each column. generateBody reads per-category row
 * counts from the column's scan result and queries the ROWIDs of affected rows. exportCellData
 * then fetches each value, splits it into character segments, colours the problem part and appends
 * a row to the sheet for that category. Output goes to files suffixed _1, _2 and so on; a full
 * sheet sets a flag so the next row opens a new workbook, and a lone workbook is renamed to the
 * requested name at the end.
 */
package oracle.duma.gui.scan.problemReport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import oracle.duma.cli.util.CmdUtil;
import oracle.duma.data.cleansing.Element;
import oracle.duma.data.cleansing.ScheduledCleanseDescriptor;
import oracle.duma.data.cleansing.TableBinaryData;
import oracle.duma.data.common.Column;
import oracle.duma.data.common.ColumnTypeConstant;
import oracle.duma.data.scan.problemReport.ProblemDataReportModel;
import oracle.duma.data.util.ConnectionInfo;
import oracle.duma.data.util.SQLUtil;
import oracle.duma.data.util.Timer;
import oracle.duma.gui.cleansing.DataUtil;
import oracle.duma.gui.cleansing.model.TextDocument.Segment;
import oracle.duma.gui.common.components.ProgressMonitor;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventDispatcher;
import oracle.duma.gui.common.event.EventHandler;
import oracle.duma.gui.common.event.EventID;
import oracle.duma.gui.common.properties.CleanseAction;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.DatabaseProperties;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.scan.ScanTranslations;
import oracle.duma.gui.scan.report.ScanReportColumn;
import oracle.duma.util.CancelException;
import oracle.duma.util.DMULogger;
import oracle.duma.util.LogMessageType;
import oracle.i18n.text.CharsetConversionTest;
import oracle.ide.Ide;
import oracle.sql.ROWID;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * One instance holds the state of an export run: the current workbook, its output stream, its
 * fonts and the counters. initialWorkbook must have run before any row is written.
 */
public class ProblemDataReportGenerator extends Observable implements EventHandler {
	private static ResourceBundle s_bundle = ResourceBundle.getBundle(ScanTranslations.class.getName());
	/**
	 * exportCellData looks values up in each result row by these same strings, so they must stay
	 * identical to the expressions the queries select.
	 */
	private static final String STRING_ROWID_TO_CHAR = "ROWIDTOCHAR(T.ROWID)";
	private static final String STRING_ROWID_TO_CHAR_IOT = "CAST(rowid AS VARCHAR2(4000))";
	private static final String STRING_ROWID = "ROWID";
	public static final String FILE_EXTENSION = ".xls";
	/**
	 * Data format index applied by formatCell to the text cells of each row.
	 */
	private static short s_cellStyleFormat = 49;
	/**
	 * Rewritten by getCellDataFromColumnProperties before every query: it holds this optimizer
	 * hint for nested tables and is empty otherwise.
	 */
	private static String HINT = String.format("/*+ %s */", "NESTED_TABLE_GET_REFS");
	private static final String PROBLEM_DATA_REPORT_DIALOG_NAME = "Problem Data Report Processing";
	private static DMULogger m_logger = DMULogger.getLogger(ProblemDataReportGenerator.class.getName());


	/**
	 * Row index at which generateContent asks for a new workbook. Because the header is row 0, a
	 * sheet holds data rows 1 to 65535 before the switch. Whichever sheet fills first triggers the
	 * switch for all four sheets.
	 */
	public static final int MAX_ROWS_COUNT_PER_SHEET = 65535;

	/**
	 * Order matters: indexes 0 to 2 select sheets 0 to 2, while indexes 3 and 4 both write to
	 * sheet 3. generateBody loops over indexes 0 to 3 and uses index 4 only for the unsupported
	 * case.
	 */
	private ScanReportColumn[] m_problemDataReportColumns = new ScanReportColumn[] { ScanReportColumn.InvalidBinaryScheduled, ScanReportColumn.ExceedColumnLimitScheduled, ScanReportColumn.ExceedTypeLimitScheduled, ScanReportColumn.UnsupportedConvertibleData, ScanReportColumn.RequireConversionScheduled };

	private ProblemDataReportModel m_problemDataReportModel;

	protected StringBuffer m_buffer;
	/**
	 * Maximum number of bytes of each value shown in the report. It is also formatted into the
	 * cell-data header title.
	 */
	protected int previewDataLength;
	/**
	 * After setExportFile it ends with the extension in some letter case. The suffixed file names
	 * are derived from everything before that extension.
	 */
	protected String exportFile;
	private ProgressMonitor monitor;

	/**
	 * Reset to -1 for each row and stays so until calculatePostConvOverLimit assigns it.
	 */
	private int m_postConvOverLimitByChar = -1;

	/**
	 * Keyed by the toString of a report category. The values are inserted into the ANYDATA query
	 * as the name of the exception column that must be non-zero.
	 */
	private HashMap<String, String> m_typesMap = new HashMap<String, String>();
	/**
	 * Keyed like m_typesMap. The values are bound as the exception type that rows must match in
	 * the non-ANYDATA query.
	 */
	private HashMap<String, String> m_typesInNumberMap = new HashMap<String, String>();

	private FileOutputStream m_fileOutputStream = null;
	private HSSFWorkbook m_workbook = null;
	private Font m_orangeFont = null;
	private Font m_redFont = null;

	/**
	 * The four sheets of the current workbook in category order. initialWorkbook rebuilds this
	 * list for each new workbook.
	 */
	private ArrayList<Sheet> m_workSheets = new ArrayList<Sheet>();
	
	/**
	 * Set by generateContent when a sheet reaches MAX_ROWS_COUNT_PER_SHEET. exportCellData
	 * consumes it before the next row is written.
	 */
	private boolean m_needNewWorkbook = false;

    /**
     * Count of rows whose export threw. Any non-zero value adds the "with exceptions" text to the
     * final message.
     */
    private int m_exceptionsDuringExport = 0;
    
    private CharsetConversionTest m_conversionTester;
    /**
     * Number of workbook files opened so far, which is also the suffix of the current file. Zero
     * means no workbook was ever opened.
     */
    private int m_workbookIndex = 0;
    /**
     * Incremented before each row is attempted, so rows that fail are counted too. A value of zero
     * at the end makes a single output file be deleted.
     */
    private long m_exportedCount = 0l;
    /**
     * Total number of problem cells from the model, shown as the denominator of the progress text.
     */
    private long problemAmount = 0l;

	/**
	 * Registering with the dispatcher is what lets handlEvent receive events.
	 */
	public ProblemDataReportGenerator(ProblemDataReportModel problemDataReportModel) {
		this.m_problemDataReportModel = problemDataReportModel;
		EventDispatcher.getInstance().registerHandler(this);
	}

	/**
	 * The extension check ignores case, so "out/report.XLS" is kept as is while "out/report"
	 * becomes "out/report.xls". A null argument throws before anything is stored.
	 */
	public void setExportFile(String export) {
		exportFile = export;
		if (!exportFile.toLowerCase().endsWith(FILE_EXTENSION)) {
			exportFile = exportFile + FILE_EXTENSION;
		}
	}

	/**
	 * Throws NumberFormatException for text that is not an integer.
	 */
	public void setPreviewDataLength(String length) {
		previewDataLength = Integer.parseInt(length);
	}

	/**
	 * Runs generateReport through the monitor's invokeAndWait and passes it the monitor, so
	 * progress text and cancellation go through that dialog.
	 */
	public void export() {
		monitor = new ProgressMonitor(Ide.getMainWindow(), s_bundle.getString("PROBLEM_DATA_REPORT_PROCESSING"));
		monitor.getGUI().setName(PROBLEM_DATA_REPORT_DIALOG_NAME);
		monitor.invokeAndWait(new Runnable() {
			public void run() {
				generateReport(monitor);
			}
		});
	}

	/**
	 * With no monitor, isCanceled never reports cancellation. The return value is null on success;
	 * an error message is returned only in command-line mode, and the GUI shows dialogs instead.
	 */
	public String exportSilently() {
		return generateReport(null);
	}

	private String generateReport(ProgressMonitor monitor) {
		
		// The maps are refilled on every run, keyed by each category's toString. Index 3 gets no
		// entry in either map.
		m_typesMap.put(m_problemDataReportColumns[0].toString(), "invalid");
		m_typesMap.put(m_problemDataReportColumns[1].toString(), "too_large");
		m_typesMap.put(m_problemDataReportColumns[2].toString(), "over_limit");
		m_typesMap.put(m_problemDataReportColumns[4].toString(), "convertible");
		
		m_typesInNumberMap.put(m_problemDataReportColumns[0].toString(), "8");
		m_typesInNumberMap.put(m_problemDataReportColumns[1].toString(), "2");
		m_typesInNumberMap.put(m_problemDataReportColumns[2].toString(), "4");
		m_typesInNumberMap.put(m_problemDataReportColumns[4].toString(), "1");
		
		String result = null;
		try {
		    Date beforeDate = new Date();
		    
			problemAmount = m_problemDataReportModel.getProblemCellDataAmount().longValue();
            LinkedList tablePropertiesList = m_problemDataReportModel.getSelectedTablePropertiesList();
            // buildSectionsTablePropertiesList must run before getTablePropertiesSectionList,
            // which returns the sections it built.
            m_problemDataReportModel.buildSectionsTablePropertiesList(tablePropertiesList);
            LinkedList tablePropertiesSections = m_problemDataReportModel.getTablePropertiesSectionList();
            LinkedList columnPropertiesList = m_problemDataReportModel.getSelectedColumnPropertiesList();

            // A workbook is opened only when there is something to process, so an empty selection
            // writes no file and m_workbookIndex stays 0.
            if (tablePropertiesSections.size() + columnPropertiesList.size() > 0) {
                m_workbookIndex++;
                initialWorkbook();
                // The first file is always given the suffix _1, even when it turns out to be the
                // only one; it is renamed after the export.
                m_fileOutputStream = new FileOutputStream(generateNewFileName(m_workbookIndex));
			}
	
			// Each section is read with peek and removed only after it has been processed. The
			// model expands each section into generatedSectionColumnPropertiesList, which is
			// drained the same way, so both lists end up empty.
			while (tablePropertiesSections.size() != 0) {
				LinkedList sectionColumnPropertiesList = (LinkedList) tablePropertiesSections.peek();
				m_problemDataReportModel.buildColumnPropertiesFromTablePropertiesSection(sectionColumnPropertiesList);
				LinkedList generatedSectionColumnPropertiesList = m_problemDataReportModel
						.getGeneratedSectionColumnPropertiesList();
				while (generatedSectionColumnPropertiesList.size() != 0) {
					ColumnProperties columnProperties = (ColumnProperties) generatedSectionColumnPropertiesList.peek();
					generateBody(columnProperties, monitor);
					generatedSectionColumnPropertiesList.remove();
				}
				tablePropertiesSections.remove();
			}
			// Columns selected on their own are processed after all table sections.
			while (columnPropertiesList.size() != 0) {
				ColumnProperties columnProperties = (ColumnProperties) columnPropertiesList.peek();
				generateBody(columnProperties, monitor);
				columnPropertiesList.remove();
			}
			
			// Writes the workbook that is still open when processing ends.
			if (m_fileOutputStream != null) {
				m_workbook.write(m_fileOutputStream);
				m_fileOutputStream.close();
			}
	
			Date afterDate = new Date();
			// Logs the elapsed time of the whole run.
			m_logger.logMessage(Level.INFO, "DMU-20037", LogMessageType.END, new Object[] { Timer.formatTime(afterDate.getTime() - beforeDate.getTime()) });
			s_bundle.getString("PROBLEM_DATA_REPORT_EXPORT_SUCCESSFUL");
			if (!CmdUtil.isCmd() && monitor != null)
			{
				monitor.dispose();
			}

			// A single workbook is renamed to the requested file name, or removed if nothing was exported
			if (m_workbookIndex == 1) {
                // For example, "out/report.xls" gives "out/report_1.xls". That file is deleted
                // when no row was exported, and renamed to "out/report.xls" otherwise.
                int index = getExtensionPosition();
                String originalFile = exportFile.substring(0, index) + "_" + 1 + FILE_EXTENSION;
                File file = new File(originalFile);
                if (file.isFile() && file.exists()) {
                    if (m_exportedCount == 0) {
                        file.delete();
                    } else {
                        file.renameTo(new File(exportFile));
                    }
                }
            }

			// Dialogs are shown only outside command-line mode. The split message receives the
			// base name without the extension, because several numbered files exist.
			if (!CmdUtil.isCmd()) {
				if (m_workbookIndex > 1) {
					JLabel text = new JLabel();
					MessageFormat format = new MessageFormat(
							s_bundle.getString("PROBLEM_DATA_REPORT_EXPORT_SUCCESSFUL_SPLIT"));
					
					// The second argument is empty unless some rows failed, in which case it is
					// the "with exceptions" text.
					String exportSplitMessage = format.format(new Object[] { exportFile.substring(0, getExtensionPosition()), "" });
					if (m_exceptionsDuringExport > 0) {
						exportSplitMessage = format.format(new Object[] { exportFile.substring(0, getExtensionPosition()),
								s_bundle.getString("PROBLEM_DATA_REPORT_EXPORT_SUCCESSFUL_WITH_EXCEPTIONS") });
					}
					text.setText(exportSplitMessage);
					
					JOptionPane.showMessageDialog(Ide.getMainWindow(), text, 
							s_bundle.getString("PROBLEM_DATA_REPORT"), JOptionPane.INFORMATION_MESSAGE);
				} else {
					JLabel text = new JLabel();
					MessageFormat format = new MessageFormat(s_bundle.getString("PROBLEM_DATA_REPORT_EXPORT_SUCCESSFUL"));
					String exportSuccessMessage = format.format(new Object[] { exportFile, "" });
					if (m_exceptionsDuringExport > 0) {
						exportSuccessMessage = format.format(new Object[] {
								exportFile,
								s_bundle.getString("PROBLEM_DATA_REPORT_EXPORT_SUCCESSFUL_WITH_EXCEPTIONS") });
					}
					text.setText(exportSuccessMessage);
					
					JOptionPane.showMessageDialog(Ide.getMainWindow(), text,
							s_bundle.getString("PROBLEM_DATA_REPORT"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		} catch (OutOfMemoryError e) {
			// Logs the failure; the message is returned in command-line mode and shown in a dialog
			// otherwise.
			m_logger.logMessage(Level.SEVERE, "DMU-20033");
			if (CmdUtil.isCmd()) {
				result = s_bundle.getString("OUTOF_MEMORY_EXPORT_PROBLEM_DATA_REPORT");
			} else {
				JOptionPane
				.showMessageDialog(
                    Ide.getMainWindow(),
                    s_bundle.getString("OUTOF_MEMORY_EXPORT_PROBLEM_DATA_REPORT")
		            , s_bundle.getString("GENERATION_CANCEL")
		            , JOptionPane.ERROR_MESSAGE);
			}
		} catch (CancelException ce) {
			// Cancellation removes every partial output of this run.
			m_logger.logException(Level.SEVERE, ce);
			if (m_workbookIndex > 0) {
				if (m_fileOutputStream != null) {
					try {
						m_fileOutputStream.close();
					} catch (IOException ioError) {
					}
					m_fileOutputStream = null;
				}
				// exportFile is cut to its base name here, so every numbered file can be rebuilt
				// from it.
				exportFile = exportFile.substring(0, getExtensionPosition());
				// With three workbooks opened, this deletes base_1.xls, base_2.xls and base_3.xls
				// when they exist.
				for (int i = 1; i <= m_workbookIndex; i++) {
					String originalFile = exportFile + "_" + i + FILE_EXTENSION;
					File file = new File(originalFile);
					if (file.isFile() && file.exists()) {
						file.delete();
					}
				}
			} else {
				// With no workbook opened, any file at the requested name is deleted.
				File file = new File(exportFile);
				if (file.isFile() && file.exists()) {
					file.delete();
				}	
			}
			if(!CmdUtil.isCmd())
			{
				JOptionPane.showMessageDialog(
					Ide.getMainWindow(),
					String.format(s_bundle.getString("GENERATION_CANCEL_CONFIRM"))
					, s_bundle.getString("GENERATION_CANCEL")
					, JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) {
			// The exception's own message becomes the result in command-line mode.
			m_logger.logException(Level.SEVERE, e);
			if (CmdUtil.isCmd()) {
				result = e.getMessage();
			} else {
				MessageFormat format = new MessageFormat(s_bundle.getString("PROBLEM_DATA_REPORT_EXPORT_FAILED"));
				String exportFailureMessage = format.format(new Object[] { e.getMessage() });
				JOptionPane.showMessageDialog(Ide.getMainWindow(), exportFailureMessage, s_bundle
						.getString("PROBLEM_DATA_REPORT"), JOptionPane.ERROR_MESSAGE);
			}
		} finally {
			// Writes and closes the current workbook on every exit path that leaves it open. Errors are ignored here
			// so they do not replace the reported outcome.
			if (m_fileOutputStream != null) {
				try {
					m_workbook.write(m_fileOutputStream);
					m_fileOutputStream.close();
					m_fileOutputStream = null;
				} catch (IOException ioError) {
				}
			}
		}

		return result;
	}


	/**
	 * Returns 2 for DB_WILL_DISCONNECT events and 0 for every other event.
	 */
	public int handlEvent(DUMAEvent dumaEvent) {
		if (dumaEvent.getEventID().equals(EventID.DB_WILL_DISCONNECT)) {
			return 2;
		}
		return 0;
	}

	/**
	 * Writes the header titles into row 0, in the same column order that generateContent fills.
	 * The cell-data title includes previewDataLength.
	 */
	private void generateHeader(Sheet sheet) throws Exception {
		Row row = sheet.createRow(0);

		Cell cell = row.createCell(0);
		cell.setCellValue(s_bundle.getString("SCHEMA_NAME"));
		cell = row.createCell(1);
		cell.setCellValue(s_bundle.getString("TABLE_NAME"));
		cell = row.createCell(2);
		cell.setCellValue(s_bundle.getString("COLUMN_NAME"));
		cell = row.createCell(3);
		cell.setCellValue(s_bundle.getString("DATA_TYPE"));
		cell = row.createCell(4);
		cell.setCellValue(s_bundle.getString("ROWID"));
		cell = row.createCell(5);
		cell.setCellValue(s_bundle.getString("CURRENT_DATA_LENGTH"));
		cell = row.createCell(6);
		cell.setCellValue(s_bundle.getString("POST_CONVERSION_DATA_LENGTH"));
		cell = row.createCell(7);
		cell.setCellValue(MessageFormat.format(s_bundle.getString("CELL_DATA"), new Object[] { Integer
				.valueOf(previewDataLength) }));
		cell = row.createCell(8);
		cell.setCellValue(s_bundle.getString("HEXADECIMAL_VALUE"));
		// Columns 0 to 7 are auto-sized from the header text only, since no data rows exist yet.
		for (int i = 0; i < 8; i++) {
			sheet.autoSizeColumn(i);
		}
	}
	
	/**
	 * True only when the four problem categories counted nothing, at least one row needs
	 * conversion, and the column is either ANYDATA/ANYDATASET or belongs to a dictionary table and
	 * neither supports conversion nor is a CLOB. For example, a problem count of 0 and a
	 * convertible count of 5 on an ANYDATA column gives true.
	 */
	boolean isNeedGeneratedToUnsupportedSheet(ColumnProperties columnProperties,
			BigDecimal problemCount, BigDecimal convertibleCount) 
	{
	    TableProperties tableProperties = (TableProperties)columnProperties.getParent();
		boolean result = false;
		if (problemCount == null || problemCount.longValue() == 0) {
			if (convertibleCount != null && convertibleCount.longValue() > 0) {
				if (isAnyDataOrAnyDataSet(columnProperties)
				    || (tableProperties.isDictionaryTable() 
						&& !columnProperties.getDBObject().isSupportConv()
						&& !columnProperties.getDBObject().isCLOBType())) 
				{

				    result = true;
				}
			}
		}
		return (result);
	}

	/**
	 * Cancellation is checked once per column before any query runs. A scan result is loaded
	 * lazily; an SQLException is ignored, and the column is skipped if no scan result is then
	 * available.
	 */
	private void generateBody(ColumnProperties columnProperties, ProgressMonitor monitor) throws Exception {
		if (isCanceled(monitor)) {
			throw new CancelException();
		}

		if (columnProperties.getScanResult() == null) {
			try {
				columnProperties.loadScanResult();
			} catch (SQLException e) {
			}
		}
		
		int dumpIndex = 0;
		List<Map<String, Object>> data = null;
	    Map scanResult = columnProperties.getScanResult();
	    if (scanResult != null) {
	    	BigDecimal problemCount = BigDecimal.ZERO;

	    	// Covers categories 0 to 3 and sums their counts into problemCount. When the loop
	    	// ends, dumpIndex is 4.
	    	for (dumpIndex = 0; dumpIndex < m_problemDataReportColumns.length - 1; dumpIndex++) {
	    		BigDecimal rowCount = (BigDecimal) scanResult.get(m_problemDataReportColumns[dumpIndex]);
				if (rowCount != null && rowCount.longValue() > 0) {
					problemCount = problemCount.add(rowCount);
		    		data = getCellDataFromColumnProperties(columnProperties, rowCount, dumpIndex);
		    		if (data != null) {
			    		exportCellData(data, columnProperties, dumpIndex);
		    		}
				}
	        }
	    	
	    	// In this case dumpIndex is 4 and problemCount is zero, so for an ANYDATA column the
	    	// query without a category filter runs. For a dictionary-table column, the index-4
	    	// type code is used. In both cases the rows go to sheet 3.
	    	BigDecimal convertibleCount = (BigDecimal) scanResult.get(ScanReportColumn.RequireConversionScheduled);
			if (isNeedGeneratedToUnsupportedSheet(columnProperties, problemCount, convertibleCount)) {
				data = getCellDataFromColumnProperties(columnProperties, problemCount, dumpIndex);
				if (data != null) {
					exportCellData(data, columnProperties, dumpIndex);
				}
			}
	    }
	}

	/**
	 * Exports one spreadsheet row for each leaf value of each row that was found. Failures are
	 * caught per row, so one bad row does not stop the rest.
	 */
	private void exportCellData(List<Map<String, Object>> data, ColumnProperties columnProperties, int dumpIndex) throws Exception {
		ConnectionInfo connectionInfo = columnProperties.getProject().getConnectionInfo();
		Element element = null;
		Column column = columnProperties.getDBObject();

		// The schema name is three levels up from the column; the table name is its direct parent.
		String schemaName = columnProperties.getParent().getParent().getParent().getName();

		String tableName = schemaName + "." + columnProperties.getParent().getName();

		TableBinaryData tableBinaryData = new TableBinaryData(connectionInfo, column);
		String progressInfo = null;
		for (Iterator iterator = data.iterator(); iterator.hasNext();) {
			// The counter is increased before the row is fetched, giving progress such as "12 of
			// 340" with the category name.
			progressInfo = MessageFormat.format(s_bundle.getString("GENERATING_PROGRESS"), new Object[] { ++m_exportedCount,
					problemAmount, m_problemDataReportColumns[dumpIndex].toString() });
            // In command-line mode the carriage return makes each progress line overwrite the
            // previous one. Cancellation is checked per row only in the GUI branch.
            if(CmdUtil.isCmd())
            {
                CmdUtil.printMsg("\r" + progressInfo, false, false, false, false);
            }
            else
            {
    			updateInfo(progressInfo);
    			if (isCanceled(monitor)) {
    				throw new CancelException();
    			}
            }
            ROWID rowID = null;
			Map map = (Map) iterator.next();
			try {
				// Takes the text form of the ROWID used for display, with the key chosen by isIOT
				// exactly as the query selected it.
				String rowIDInString = (String) map.get(column.getTable().isIOT() ? STRING_ROWID_TO_CHAR_IOT : STRING_ROWID_TO_CHAR);
				rowID = (ROWID) map.get(STRING_ROWID);
				// The full value is fetched first. Its byte length becomes the current data
				// length, and retrieveElementByPreviewDataLength shortens it for display.
				element = tableBinaryData.queryReturnOneValue(column.getActualColName(),
						ColumnTypeConstant.getTypeValue(column.getOriginalType()), column.getDataType(), rowID);
				List<Element> retrieve = retrieveElementByPreviewDataLength(element, columnProperties, rowID, tableBinaryData, column);
				for (Iterator itor = retrieve.iterator(); itor.hasNext();) {
					Element cellElement = (Element) itor.next();
					// Elements of type 96 have their trailing blanks trimmed before the hex text
					// and the segments are built.
					if (96 == cellElement.getType()) {
						cellElement.trimTrailingBlank();
					}
					String value = bytesToHex(cellElement.getBytes());
					// Segments start at byte offset 0 and decode from the assumed charset toward
					// the migration charset.
					List<Segment> cellSegments = createSegments(cellElement.getBytes(), 0, columnProperties.getAssumedCharSet(), columnProperties.getProject().getMigrationCharsetName());
					String cellStr = "";
					// The cell text is the concatenation of the segment strings.
					// updateBackgroundColor treats segment i as position i of this text.
					for (Segment segment : cellSegments) {
						cellStr += segment.getStringValue();
					}
					
					RichTextString citem = m_workbook.getCreationHelper().createRichTextString(cellStr);
					RichTextString valueitem = m_workbook.getCreationHelper().createRichTextString(value);

					
					updateBackgroundColor(columnProperties, cellElement, element, dumpIndex, citem, valueitem, cellSegments);
					
					// The switch happens before this row is written, so the row that filled a
					// sheet stays in the old file and this row starts the new one.
					if (m_needNewWorkbook) {
						m_workbook.write(m_fileOutputStream);
						m_fileOutputStream.close();
						m_workbookIndex++;
						initialWorkbook();
						m_fileOutputStream = new FileOutputStream(generateNewFileName(m_workbookIndex));
						m_needNewWorkbook = false;
					}
					
					Sheet sheet = null;
					
					// Indexes 3 and 4 both land on the fourth sheet.
					if (dumpIndex == 4) {
						sheet = m_workbook.getSheetAt(3);
					} else {
						sheet = m_workbook.getSheetAt(dumpIndex);
					}
		            generateContent(sheet, schemaName, columnProperties, rowIDInString, citem, valueitem, cellElement, element);
				}
                
			} catch (Exception e) {
			    // Cancellation is rethrown to abort the whole report. Every other failure is
			    // logged with the table, column and ROWID text, and then counted.
			    if (e instanceof CancelException) {
			        throw e;
			    }
				m_logger.logMessage(Level.WARNING,"DMU-20032", tableName + "." + columnProperties.getColumnName(),
						map.get(column.getTable().isIOT() ? STRING_ROWID_TO_CHAR_IOT : STRING_ROWID_TO_CHAR));
                m_exceptionsDuringExport++;
			}
		}
	}

	/**
	 * Composite values are flattened into leaf elements whose in-memory bytes are cut to
	 * previewDataLength. Leaf values are fetched again, reading only their first bytes. For
	 * example, with previewDataLength 100, a 250-byte value keeps 100 bytes and a current data
	 * length of 250.
	 */
	private List<Element> retrieveElementByPreviewDataLength(Element element, ColumnProperties columnProperties, ROWID rowID, TableBinaryData tableBinaryData, Column column) throws Exception {
		List<Element> rlist = new ArrayList<Element>();
		List<Element> list = new ArrayList<Element>();
		byte[] bytes = new byte[0];
		if (!isPrimitiveType(element)) {
			list = getPrimitiveTypeData(element, rlist, columnProperties.getColumnName());
			for (int i = 0; i < list.size(); i++) {
				Element el = list.get(i);
				el.setCurrentDataLength(el.getBytes().length);
				InputStream inputByte = new ByteArrayInputStream(el.getBytes());
				if (previewDataLength >= el.getBytes().length) {
					bytes = readBytes(inputByte, 0, el.getBytes().length);
				} else {
					bytes = readBytes(inputByte, 0, previewDataLength);
				}
				el.setBytes(bytes);
				list.set(i, el);
			}
		} else {
			Element previewElement;
			if (previewDataLength >= element.getBytes().length) {
				previewElement = tableBinaryData.queryReturnOneValue(column.getActualColName(),
						ColumnTypeConstant.getTypeValue(column.getOriginalType()), column.getDataType(), rowID, 0, element.getBytes().length);
			} else {
				previewElement = tableBinaryData.queryReturnOneValue(column.getActualColName(),
						ColumnTypeConstant.getTypeValue(column.getOriginalType()), column.getDataType(), rowID, 0, previewDataLength);
			}
			previewElement.setAttribName(columnProperties.getColumnName());
			previewElement.setCurrentDataLength(element.getBytes().length);
			list.add(previewElement);
		}
		
		return list;
	}

	/**
	 * Appends one row after the last used row, so the first data row is 1 under the header. The
	 * type column comes from the column metadata when the element is the column itself, and from
	 * the attribute's defined type otherwise. For example, a char-semantic VARCHAR2 of length 20
	 * shows "VARCHAR2(20 CHAR)".
	 */
	private void generateContent(Sheet sheet, String schemaName, ColumnProperties columnProperties, String rowIdInString,
			RichTextString citem, RichTextString valueitem, Element element, Element rawCellData) throws Exception {
		int i = sheet.getLastRowNum() + 1;
		
		Column column = columnProperties.getDBObject();
		
		Row contentRow = sheet.createRow(i);
		Cell cell = contentRow.createCell(0);
		cell.setCellValue(schemaName);
		formatCell(cell);
		cell = contentRow.createCell(1);
		cell.setCellValue(columnProperties.getParent().getName());
		formatCell(cell);
		cell = contentRow.createCell(2);
		cell.setCellValue(element.getAttribName());
		formatCell(cell);
		cell = contentRow.createCell(3);
		formatCell(cell);
		if (columnProperties.getColumnName().equals(element.getAttribName())) {
			if ((column.getOriginalType().equals("VARCHAR2") || column.getOriginalType().equals(
					"CHAR"))
					&& column.isCharSemantic()) {
				cell.setCellValue(column.getDataType() + "(" + column.getLength() + " " + "CHAR"
						+ ")");
			} else if (column.getOriginalType().equals("ANYDATA")
					|| column.getOriginalType().equals("ANYDATASET")
					|| column.getOriginalType().equals("CLOB")
					|| column.getOriginalType().equals("LONG")) {
				cell.setCellValue(column.getDataType());
			} else {
				cell.setCellValue(column.getDataType() + "(" + column.getLength() + ")");
			}
		} else {
			if ((element.getDefineTypeName().equals("VARCHAR2") || element.getDefineTypeName()
					.equals("CHAR"))
					&& column.isCharSemantic()) {
				cell.setCellValue(element.getDefineTypeName() + "(" + element.getDefineLength() + " "
						+ "CHAR" + ")");
			} else {
				cell.setCellValue(element.getDefineTypeName() + "(" + element.getDefineLength() + ")");
			}
		}
		
		cell = contentRow.createCell(4);
		cell.setCellValue(rowIdInString);
		formatCell(cell);
		cell = contentRow.createCell(5);
		cell.setCellValue(element.getCurrentDataLength());
		cell = contentRow.createCell(6);

		// The post-conversion length is computed from the full fetched value as well as the
		// element.
		cell.setCellValue(getPostByteLength(columnProperties, element, rawCellData));
		
		cell = contentRow.createCell(7);
		cell.setCellValue(citem);
		formatCell(cell);
		cell = contentRow.createCell(8);
		cell.setCellValue(valueitem);
		formatCell(cell);
		
		// The sheet is full, so the next row goes into a new workbook
		if (i == MAX_ROWS_COUNT_PER_SHEET) {
			m_needNewWorkbook = true;
		}
	}
	
	/**
	 * The style is taken from the cell rather than created, so the format change applies to
	 * whatever style object that cell shares.
	 */
	private void formatCell(Cell cell) {
	    CellStyle cs = cell.getCellStyle();
	    cs.setDataFormat(s_cellStyleFormat);
	    cell.setCellStyle(cs);
	}

	/**
	 * Gives two lowercase hex digits per byte, so {0x0A, 0xFF} becomes "0aff" and byte k occupies
	 * characters 2k and 2k+1. Null or empty input returns null.
	 */
	private String bytesToHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder("");
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		String temp = null;
		for (int i = 0; i < bytes.length; i++) {
			temp = Integer.toHexString(bytes[i] & 0xFF);
			if (temp.length() < 2) {
				builder.append(0);
			}
			builder.append(temp);
		}
		return builder.toString();
	}

	/**
	 * Sets m_postConvOverLimitByChar only for type codes 1 and 96; otherwise it stays -1. For a
	 * char-semantic column with no cleansing action, it is the declared length. Otherwise the
	 * value is converted and cut to the byte limit, and the characters that survive are counted.
	 * For example, with a limit of 10 and 14 converted bytes, it becomes the character count of
	 * the first 10 bytes. If the migration charset lookup throws, AL32UTF8 is used.
	 */
	private void calculatePostConvOverLimit(ColumnProperties columnProperties, Element element) {
		Column column = columnProperties.getDBObject();
		String targetCharsetName = "AL32UTF8";
		try {
		    targetCharsetName = columnProperties.getProject().getMigrationCharsetName();
		} catch (Exception e) {
		}

		int limit = (int) getPostByteLimit(columnProperties);
		
		ScheduledCleanseDescriptor item = columnProperties.getScheduledCleanseDescriptor();
		// A scheduled byte length replaces the computed limit. Scheduled type 112 removes the
		// limit by using Integer.MAX_VALUE.
		if (null != item && null != item.getScheduledByteLength()) {
            if (item.getScheduledType().intValue() == 112) {
                limit = Integer.MAX_VALUE;
            } else {
    			limit = item.getScheduledByteLength();
            }
		}
		if (columnProperties.getDBObject().getPrimitiveType() == 1
					|| columnProperties.getDBObject().getPrimitiveType() == 96) {
			if (columnProperties.getDBObject().isCharSemantic()
				&& columnProperties.getCleanseAction().equals(CleanseAction.None)) {
				m_postConvOverLimitByChar = (int) column.getLength();
			} else {
				if (limit > 0) {
					String migratedString = DataUtil.decode(element.getBytes(), columnProperties.getAssumedCharSet());
					byte[] bytesAfterConv = DataUtil.encode(migratedString, targetCharsetName);
					if (bytesAfterConv.length > limit) {
						byte[] targetbytes = new byte[limit];
						System.arraycopy(bytesAfterConv, 0, targetbytes, 0, targetbytes.length);
						String decodeString = DataUtil.decode(targetbytes, targetCharsetName);
						m_postConvOverLimitByChar = decodeString.length();
					}
				}
			}
		}
	}
	
	/**
	 * With no scheduled length, byte-semantic columns and type codes 112 and 58 use the byte
	 * limit. Other columns use the character limit times the maximum character width of the
	 * migration charset, capped by checkMaximumSize. For example, 20 characters times 4 gives 80
	 * before the cap.
	 */
	private long getPostByteLimit(ColumnProperties columnProperties) {
	    ScheduledCleanseDescriptor item = columnProperties.getScheduledCleanseDescriptor();
	    if (null == item || null == item.getScheduledByteLength()) {
	        if (columnProperties.getDBObject().isByteSemantic()
	                || columnProperties.getDBObject().getPrimitiveType() == 112
	                || columnProperties.getDBObject().getPrimitiveType() == 58) {
	            return getByteLimit(columnProperties);
	        } else {
	            long len = getCharLimit(columnProperties);
	            len = len * getCharsetMaxCharLen(columnProperties.getDatabaseProperties().getMigrationCharsetName());
	            len = checkMaximumSize(columnProperties.getDBObject().getPrimitiveType(), len, columnProperties);

	            return len;
	        }
	    } else {
	        if (item.getScheduledType().intValue() == 112) {

	            return 4294967295L;
	        } else {
	            return columnProperties.getScheduledCleanseDescriptor().getScheduledByteLength().intValue();
	        }
	    }
	}
	
	/**
	 * Applies only to type codes 1, 96, 8, 112 and 58 and returns -1 for any other type. A
	 * char-semantic length is multiplied by the assumed charset's maximum character width and then
	 * capped.
	 */
	private long getByteLimit(ColumnProperties columnProperties) {
	    if (columnProperties.getDBObject().getPrimitiveType() == 1
	            || columnProperties.getDBObject().getPrimitiveType() == 96
	            || columnProperties.getDBObject().getPrimitiveType() == 8
	            || columnProperties.getDBObject().getPrimitiveType() == 112
	            || columnProperties.getDBObject().getPrimitiveType() == 58) {
	        long len = columnProperties.getDBObject().getLength();
	        if (columnProperties.getDBObject().isByteSemantic()
	                || columnProperties.getDBObject().getPrimitiveType() == 112
	                || columnProperties.getDBObject().getPrimitiveType() == 58) {
	            return len;
	        } else {
	            len = len * getCharsetMaxCharLen(columnProperties);
	            len = checkMaximumSize(columnProperties.getDBObject().getPrimitiveType(), len, columnProperties);

	            return len;
	        }
	    }

	    return -1;
	}

	/**
	 * For type codes 112 and 58, the byte limit is halved when the assumed charset is multibyte. A
	 * byte-semantic length of 100 with a width of 3 gives 33 through integer division.
	 * Char-semantic types 1, 96 and 8 use the declared length, and everything else gives -1.
	 */
	private long getCharLimit(ColumnProperties columnProperties) {
	    long len = 0;
	    if (columnProperties.getDBObject().getPrimitiveType() == 112
	            || columnProperties.getDBObject().getPrimitiveType() == 58) {
	        if (getCharsetMaxCharLen(columnProperties) > 1) {
	            len = getByteLimit(columnProperties) / 2;
	        } else {
	            len = getByteLimit(columnProperties);
	        }
	    } else {
	        if (columnProperties.getDBObject().isByteSemantic()) {
	            len = getByteLimit(columnProperties) / getCharsetMaxCharLen(columnProperties);
	        } else if (columnProperties.getDBObject().getPrimitiveType() == 1
	                || columnProperties.getDBObject().getPrimitiveType() == 96
	                || columnProperties.getDBObject().getPrimitiveType() == 8) {
	            len = columnProperties.getDBObject().getLength();
	        } else {
	            len = -1;
	        }
	    }

	    return len;
	}

	private int getCharsetMaxCharLen(ColumnProperties columnProperties) {
	    return getCharsetMaxCharLen(columnProperties.getAssumedCharSet());
	}

	/**
	 * Resolves the charset name to its id and then to its maximum character width. A missing width
	 * counts as 1, and a non-numeric one throws NumberFormatException.
	 */
	private int getCharsetMaxCharLen(String charsetName) {
	    String charsetID = oracle.i18n.text.OraBoot.getInstance().getCharSetId(charsetName);
	    String maxCharLen = oracle.i18n.text.OraBoot.getInstance().getCharsetMaxCharLen(charsetID);

	    int result = 1;
	    if (maxCharLen == null) {
	        result = 1;
	    } else {
	        result = Integer.parseInt(maxCharLen);
	    }

	    return result;
	}

	/**
	 * Caps the limit for each type code. For example, type 8 with long VARCHAR2 support turns
	 * 40000 into 32767. Any other type has a cap of 0, so a non-negative limit becomes 0 and only
	 * a negative one passes through unchanged.
	 */
	private long checkMaximumSize(int dataType, long limit, ColumnProperties columnProperties) {
	    long max = 0;
	    switch (dataType) {
	    case 1:
	    case 96:
	        max = DataUtil.getDataTypeLimitLength(columnProperties);
	        break;
	    case 8:
	        max = Integer.MAX_VALUE;
	        if (columnProperties.getDBObject().isSupportLongVarchar2()) {
	            max = 32767L;
	        }
	        break;
	    default:
	        max = 0;
	    }

	    if (limit >= max) {
	        limit = max;
	    }

	    return limit;
	}

	/**
	 * Category 0 marks replacement characters in red. Categories 1 and 2 mark in orange the part
	 * past the post-conversion limit. The font colours are set on every call, and text and hex
	 * ranges map through bytesToHex's two characters per byte.
	 */
	private void updateBackgroundColor(ColumnProperties columnProperties, Element rawCellData, Element element, int dumpIndex,
			RichTextString citem, RichTextString valueitem, List<Segment> cellSegments) {
		if (dumpIndex == 0) {
			int valueByteOffset = 0;
			m_redFont.setColor(IndexedColors.RED.getIndex());
			// For example, with segments of 1, 2 and 1 bytes where the second is a replacement,
			// text position 1 and hex characters 2 to 6 turn red.
			for (int i = 0; i < cellSegments.size(); i++) {
				Segment segment = cellSegments.get(i);
				int byteLengthBefMigration = segment.getBytes().length;
				valueByteOffset = valueByteOffset + byteLengthBefMigration;
				if (DataUtil.isReplacement(segment.getStringValue())) {
					citem.applyFont(i, i + 1, m_redFont);
					valueitem.applyFont(2 * (valueByteOffset - byteLengthBefMigration), 2 * valueByteOffset, m_redFont);
				}
			}
		} else if (dumpIndex == 1 || dumpIndex == 2) {
			m_orangeFont.setColor(IndexedColors.ORANGE.getIndex());
			// Reset here so a value left over from the previous row cannot be reused.
			m_postConvOverLimitByChar = -1;
			this.calculatePostConvOverLimit(columnProperties, element);
			if (columnProperties.getDBObject().isCharSemantic()
					&& (columnProperties.getDBObject().getPrimitiveType() == 1 || columnProperties
							.getDBObject().getPrimitiveType() == 96)) {
				long byteLimit = DataUtil.getDataTypeLimitLength(columnProperties);
				long charLimit = columnProperties.getDBObject().getLength();
				int scheduledMaxByteLen = Integer.MAX_VALUE;
				
				ScheduledCleanseDescriptor item = columnProperties.getScheduledCleanseDescriptor();
				if (item != null) {
				    Integer byteLen = item.getScheduledByteLength();
				    if (byteLen != null) {
				        scheduledMaxByteLen = byteLen.intValue();
				    }
				}
				int bytePositionBefMigration = 0;
				int bytePositionAftMigration = 0;
				int charPosition = 0;
				int startOffset = 0;
				int endOffset = 0;
				int segmentByteLen = 0;
				// Walks the segments, adding up bytes before and after migration and counting
				// characters. It stops at the first segment where the migrated bytes reach the
				// type limit, the character count passes the declared length, or the migrated
				// bytes pass the scheduled byte length.
				for(int i = 0; i < cellSegments.size(); i++) {
					Segment segment = cellSegments.get(i);
					segmentByteLen = segment.getBytes().length;
					bytePositionBefMigration = bytePositionBefMigration + segmentByteLen;
					charPosition ++;
					bytePositionAftMigration = bytePositionAftMigration + segment.getByteLengthAfterMigration();
					if (bytePositionAftMigration >= byteLimit || charPosition > charLimit || bytePositionAftMigration > scheduledMaxByteLen) {
						startOffset = segment.getByteOffset();
						break;
					}
				}
				
				// Colouring is applied only when the stopping segment's byte offset is non-zero.
				// It then runs from that character to the end, and in the hex text from that
				// segment's first byte.
				if (startOffset != 0) {
					if (rawCellData.getBytes().length > charPosition - 1) {
						citem.applyFont(charPosition - 1, citem.length(), m_orangeFont);
						valueitem.applyFont(2 * (bytePositionBefMigration - segmentByteLen), 2 * rawCellData.getBytes().length, m_orangeFont);
					}
				}
				
			} else {
				// The first m_postConvOverLimitByChar segments fit. Summing their bytes gives the
				// hex start; for example, 4 fitting segments of 2 bytes each start the orange hex
				// text at character 16.
				if (m_postConvOverLimitByChar >= 0 && citem.length() > m_postConvOverLimitByChar) {
					int bytePositionCurrent = 0;
					for(int i = 0; i < m_postConvOverLimitByChar; i++) {
						bytePositionCurrent = bytePositionCurrent + cellSegments.get(i).getBytes().length;
					}
					citem.applyFont(m_postConvOverLimitByChar, citem.length(), m_orangeFont);
					valueitem.applyFont(2 * bytePositionCurrent, 2 * rawCellData.getBytes().length, m_orangeFont);
				}
			}
		}
	}

	/**
	 * These four type codes are treated as leaf values; anything else is descended into as a
	 * composite.
	 */
	private boolean isPrimitiveType(Element e) {
		return (e.getType() == 96 || e.getType() == 1
				|| e.getType() == 112 || e.getType() == 8);
	}

	/**
	 * Depth-first flattening into l, which it also returns. Leaf names are prefixed with the top
	 * column name only, so column "C" with a leaf "X" nested at any depth gives "C.X". Names are
	 * changed on the elements themselves, and an element without sub-elements is added as a leaf.
	 */
	private List<Element> getPrimitiveTypeData(Element element, List<Element> l, String name) {
		if (element.getSubElements() != null) {
			for (int index = 0; index < element.getSubElements().length; index++) {
				Element ele = element.getSubElements()[index];
				if (!isPrimitiveType(ele)) {
					getPrimitiveTypeData(ele, l, name);
				} else {
					if (ele.getAttribName() != null) {
					    ele.setAttribName(name + "." + ele.getAttribName().toString());
					} else {
					    ele.setAttribName(name);
                    }
					l.add(ele);
				}
			}
		} else {
			if (element.getAttribName() != null) {
			    element.setAttribName(name + "." + element.getAttribName().toString());
			} else {
			    element.setAttribName(name);
			}
			l.add(element);
		}
		return l;
	}

	/**
	 * Skips begin bytes and performs a single read of up to end minus begin bytes. A short read
	 * returns a trimmed copy, and a read of 0 or -1 returns an empty array. For example, asking
	 * for 100 bytes from a 40-byte stream returns 40.
	 */
	private byte[] readBytes(InputStream inputByte, int begin, int end) {
		if (inputByte == null) {
			return new byte[0];
		}
		try {
			byte[] aps = new byte[end - begin];
			inputByte.skip(begin);
			int len = inputByte.read(aps);
			if (aps.length > len) {
				if (len > 0) {
					byte[] res = new byte[len];
					System.arraycopy(aps, 0, res, 0, len);
					return res;
				} else {
					return new byte[0];
				}
			}
			return aps;
		} catch (IOException e) {
			m_logger.logException(Level.SEVERE, e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Uses the monitor field, so it does nothing in silent mode or once the dialog has closed.
	 */
	private void updateInfo(String info) {
		if (monitor != null && monitor.isActive()) {
			monitor.updateInfo(info);
		}
	}

	/**
	 * Returns one map per affected row, holding the ROWID and its text form. The table name, hint
	 * and ANYDATA category column are formatted into the SQL text; the other values are bound as
	 * parameters.
	 */
	private List<Map<String, Object>> getCellDataFromColumnProperties(ColumnProperties columnProperties,
			BigDecimal rowCount, int dumpIndex) throws SQLException{
		Column column = columnProperties.getDBObject();
		String tableName = column.getTable().getQuotedFullName();
		String databaseName = column.getTable().getUser().getName();
		List params = new ArrayList<Object>(3);
		ConnectionInfo connectionInfo = m_problemDataReportModel.getDbpro().getConnectionInfo();
		
		if (column.getTable().isNestedTable()) {
			HINT = String.format("/*+ %s */", "NESTED_TABLE_GET_REFS");
		} else {
			HINT = "";
		}

		String sqlString = null;
		List data = null;
		if (isAnyDataOrAnyDataSet(columnProperties)) {
			// With a positive count, the query keeps exception rows of this table and column whose
			// category column is non-zero, matching by table name, owner and column name through
			// the dictionary tables.
			if ((rowCount != null && rowCount.compareTo(BigDecimal.ZERO) > 0)) {
				String typeValue = m_typesMap.get(m_problemDataReportColumns[dumpIndex].toString());
	            params.add(column.getTable().getName());
	            params.add(databaseName);
	            params.add(column.getActualColName());
				sqlString = "select %s %s, %s from %s T where rowid in ( "
	                        + "select row_id from system.dum$exceptions e, sys.obj$ o, sys.user$ u, sys.col$ c "
	                        + " where e.obj# = c.obj# and e.intcol# = c.intcol# and c.obj# = o.obj# and o.name = ? and o.owner# = u.user# and u.name=? and c.name=? "
	                        + "and e.%s != 0)";
				sqlString = String.format(sqlString, HINT, STRING_ROWID, column.getTable().isIOT() ? STRING_ROWID_TO_CHAR_IOT : STRING_ROWID_TO_CHAR, tableName,
						typeValue);
				data = SQLUtil.getInstance().executeReturnArrayList(connectionInfo, sqlString, params);
			} else {
				// Without a count, the query keeps rows whose summed problem counts are positive,
				// using the scheduled counts when a scheduled type is set.
				params.add(column.getTable().getName());
	            params.add(databaseName);
	            params.add(column.getActualColName());
				sqlString = "select %s %s, %s from %s T where rowid in ( "
				    + "select row_id from system.dum$exceptions e, sys.obj$ o, sys.user$ u, sys.col$ c, system.dum$columns dc where e.obj# = c.obj# and dc.obj#=c.obj# and c.intcol#=dc.intcol# "
                    + "and e.intcol# = c.intcol# and c.obj# = o.obj# and o.name = ? and o.owner# = u.user# and u.name=? and c.name=? "
					+ "AND DECODE(DC.SCHEDULED_TYPE#, NULL, (DC.CONVERTIBLE+DC.TOO_LARGE+DC.OVER_LIMIT+DC.INVALID), "
					+ "           (DC.SCHEDULED_CONVERTIBLE+DC.SCHEDULED_TOO_LARGE+DC.SCHEDULED_OVER_LIMIT+DC.SCHEDULED_INVALID))>0)";
				sqlString = String.format(sqlString, HINT, STRING_ROWID, column.getTable().isIOT() ? STRING_ROWID_TO_CHAR_IOT : STRING_ROWID_TO_CHAR, tableName);

				data = SQLUtil.getInstance().executeReturnArrayList(connectionInfo, sqlString, params);
			}
		} else {
			// Matches by object id, internal column number and type code; the scheduled type is
			// compared when present, and the plain type otherwise.
			String typeValue = m_typesInNumberMap.get(m_problemDataReportColumns[dumpIndex].toString());
		    params.add(column.getTable().getObjID());
		    params.add(column.getInterColumnNum());
            params.add(typeValue);
			sqlString = "select %s %s, %s from %s T where rowid in ( "
			    + "select row_id from system.dum$exceptions e where e.obj# = ? and e.intcol# = ? and decode(e.type_scheduled, null, e.type, e.type_scheduled)=?)";
			
			sqlString = String.format(sqlString, HINT, STRING_ROWID, column.getTable().isIOT() ? STRING_ROWID_TO_CHAR_IOT
					: STRING_ROWID_TO_CHAR, tableName);
			data = SQLUtil.getInstance().executeReturnArrayList(connectionInfo, sqlString, params);
		}
		return data;
	}

	/**
	 * Compares the column's data type without regard to case.
	 */
	private boolean isAnyDataOrAnyDataSet(ColumnProperties columnProperties) {
		return (columnProperties.getDBObject().getDataType().equalsIgnoreCase("ANYDATA") || columnProperties
				.getDBObject().getDataType().equalsIgnoreCase("ANYDATASET"));
	}

	/**
	 * CHAR and VARCHAR2 measure the full fetched value. ANYDATA and ANYDATASET measure the
	 * element's own bytes, treating them as CHAR when getElementType says so. CLOB and XMLTYPE
	 * double the current length, so 500 gives 1000. Every other type uses the column's stored
	 * maximum length after conversion. The migration charset comes from the DatabaseProperties
	 * five levels up.
	 */
	public int getPostByteLength(ColumnProperties columnProperties, Element cellData,
			Element rawCellData) throws SQLException {
		String property = columnProperties.getDBObject().getDataType();
		if (property.equals("CHAR") || property.equals("VARCHAR2")) {
			boolean isChar = property.equals("CHAR");
			return DataUtil.getPostConversionLength(DataUtil.convertTest(((DatabaseProperties) columnProperties
					.getParent().getParent().getParent().getParent().getParent()).getMigrationCharsetName(),
					columnProperties.getAssumedCharSet(), rawCellData.getBytes(), isChar));
		} else {
			if (property.equals("ANYDATA")) {
				boolean isChar = "CHAR".equals(getElementType(columnProperties, cellData));
				return DataUtil.getPostConversionLength(DataUtil.convertTest(((DatabaseProperties) columnProperties
						.getParent().getParent().getParent().getParent().getParent()).getMigrationCharsetName(),
						columnProperties.getAssumedCharSet(), cellData.getBytes(), isChar));
			} else if (property.equals("ANYDATASET")) {

				boolean isChar = "CHAR".equals(getElementType(columnProperties, cellData));
				return DataUtil.getPostConversionLength(DataUtil.convertTest(((DatabaseProperties) columnProperties
						.getParent().getParent().getParent().getParent().getParent()).getMigrationCharsetName(),
						columnProperties.getAssumedCharSet(), cellData.getBytes(), isChar));
			} else if (property.equals("CLOB")
					|| property.equals("XMLTYPE")) {
				return cellData.getCurrentDataLength() * 2;
			}
		}
		return columnProperties.getDBObject().getMaxLengthAfterConv().intValue();
	}

	/**
	 * Uses the column's type when the element is the column itself, and the attribute's defined
	 * type otherwise.
	 */
	public String getElementType(ColumnProperties columnProperties, Element cellData) {
		Column column = columnProperties.getDBObject();
		String propertyTypeName;
		if (columnProperties.getColumnName().equals(cellData.getAttribName())) {
			propertyTypeName = column.getDataType();
		} else {
			propertyTypeName = cellData.getDefineTypeName();
		}
		return propertyTypeName;
	}
	
	/**
	 * Each workbook gets its own red and orange fonts, since POI fonts belong to a workbook. The
	 * four sheets are created in category order, each with a header row.
	 */
	private void initialWorkbook() throws Exception {
	    m_workbook = new HSSFWorkbook();
	    m_redFont = m_workbook.createFont();
	    m_orangeFont = m_workbook.createFont();
	    HSSFSheet sheet1 = m_workbook.createSheet(s_bundle.getString("INVALID_REPRESENTATION"));
	    HSSFSheet sheet2 = m_workbook.createSheet(s_bundle.getString("SCHEDULED_OVER_COLUMN_LIMIT"));
	    HSSFSheet sheet3 = m_workbook.createSheet(s_bundle.getString("SCHEDULED_OVER_TYPE_LIMIT"));
	    HSSFSheet sheet4 = m_workbook.createSheet(s_bundle.getString("UNSUPPORTED_DDATA"));
	    m_workSheets.clear();
	    m_workSheets.add(sheet1);
	    m_workSheets.add(sheet2);
	    m_workSheets.add(sheet3);
	    m_workSheets.add(sheet4);
	    for(int i = 0; i < m_workSheets.size(); i++) {
	    	generateHeader(m_workSheets.get(i));
	    }
	}
	
	/**
	 * For "out/report.xls" with index 2, this returns "out/report_2.xls".
	 */
	private String generateNewFileName(int index) {
	    int splitPosition = getExtensionPosition();
	    return exportFile.substring(0, splitPosition) + "_" + index + FILE_EXTENSION;
	}

	/**
	 * Returns the start of the final extension; for example, "out/report.xls" gives 10.
	 */
	private int getExtensionPosition() {
	    // setExportFile accepts the extension in any case
	    return exportFile.toLowerCase().lastIndexOf(FILE_EXTENSION);
	}
	
    /**
     * Cancellation means a monitor exists and is no longer active; without a monitor, nothing is
     * ever cancelled.
     */
    private boolean isCanceled(ProgressMonitor monitor) {
        boolean canceled = false;

        if (null != monitor && !monitor.isActive()) {
            canceled = true;
        }

        return canceled;
    }

	/**
	 * Builds one segment per character: each takes 1 byte in a single-byte charset, otherwise the
	 * length the tester reports. A length of 0 stops the loop, and the last length is clamped to
	 * the bytes remaining. For example, lengths 2, 1 and 2 give offsets 0, 2 and 3. Each segment
	 * stores its bytes, its decoded text with replacement, its absolute offset and its byte length
	 * after migration.
	 */
	private List<Segment> createSegments(byte[] rawData, int byteOffset, String sourceCharset, String targetCharset) {
		List<Segment> segments = new ArrayList<Segment>();
		boolean isSingleByteEncoding = DataUtil.isSingleByteCharset(sourceCharset);
		int pos = 0;
		
		m_conversionTester = CharsetConversionTest.getInstance(targetCharset, sourceCharset);
		while (pos < rawData.length) {
			int length = (isSingleByteEncoding) ? 1 : m_conversionTester.getCharLenSurrPairs(sourceCharset, rawData, pos);
			if (length == 0)
				break;
			length = Math.min(length, rawData.length - pos);
			byte[] temp = new byte[length];
			System.arraycopy(rawData, pos, temp, 0, length);

			Segment segment = new Segment();
			segment.setBytes(temp);
			segment.setStringValue(DataUtil.decodeToUnicodeWithReplacement(segment.getBytes(), sourceCharset, targetCharset));
			segment.setByteOffset(byteOffset + pos);
			DataUtil.calculateByteLengthAfterMigration(segment, m_conversionTester);
			segments.add(segment);
			pos = pos + length;
		}
		return segments;
	}
}
