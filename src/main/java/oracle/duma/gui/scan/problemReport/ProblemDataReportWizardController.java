package oracle.duma.gui.scan.problemReport;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oracle.duma.data.scan.problemReport.ProblemDataReportModel;
import oracle.duma.data.scan.problemReport.ProblemDataReportTableModel;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.MigrationProperties;
import oracle.duma.gui.common.properties.TableProperties;
import oracle.duma.gui.scan.ScanTranslations;
import oracle.duma.gui.scan.report.ScanReportColumn;
import oracle.duma.gui.scan.report.ScanReportFilter;
import oracle.duma.gui.scan.wizard.ScanWizardController;
import oracle.duma.gui.util.GuiUtil;
import oracle.duma.util.DMULogFormatter;
import oracle.duma.util.DMULogger;
import oracle.ide.Ide;

/**
 * The problem data report wizard: asks for the report file and how many bytes of each cell to
 * show, then exports the problem data of the object the model names, as the command line does:
 * the column itself, or the tables at or below the object that have problem data.
 */
public class ProblemDataReportWizardController {

    private static ResourceBundle s_bundle = ResourceBundle.getBundle(ScanTranslations.class.getName());

    private static DMULogger s_logger = DMULogger.getLogger(ProblemDataReportWizardController.class.getName());

    public static void runProblemDataWizard(ProblemDataReportModel model) {
        Project project = model.getDbpro().getProject();
        String name = String.format("ProblemDataReport_%s_%s", project.getProjectName(),
                                    GuiUtil.getFormatTime(new Date(), "yyyyMMddHHmmss"));
        final JTextField file = new JTextField(new File(s_logger.getLogFilePath(), name).getPath(), 30);
        JButton browse = new JButton(s_bundle.getString("BROWSE"));
        browse.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setSelectedFile(new File(file.getText()));
            if (chooser.showSaveDialog(file) == JFileChooser.APPROVE_OPTION) {
                file.setText(chooser.getSelectedFile().getPath());
            }
        });
        JSpinner length = new JSpinner(new SpinnerNumberModel(30, 1, 16383, 1));

        JPanel fileRow = new JPanel(new BorderLayout(6, 0));
        fileRow.add(file, BorderLayout.CENTER);
        fileRow.add(browse, BorderLayout.EAST);
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 6));
        fields.add(new JLabel(s_bundle.getString("REPORT_FILE")));
        fields.add(fileRow);
        fields.add(new JLabel(s_bundle.getString("PREVIEW_DATA_LENGTH")));
        fields.add(length);
        if (!ScanWizardController.runWizard(s_bundle.getString("PROBLEM_DATA_REPORT"), s_bundle.getString("REPORT_PARAMETERS"),
                                            fields)) {
            return;
        }

        if (!selectProblemData(model)) {
            JOptionPane.showMessageDialog(Ide.getMainWindow(), DMULogFormatter.getLogMessage("DMU-60013"),
                                          s_bundle.getString("PROBLEM_DATA_REPORT"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        ProblemDataReportGenerator generator = new ProblemDataReportGenerator(model);
        generator.setExportFile(file.getText());
        generator.setPreviewDataLength(String.valueOf(length.getValue()));
        generator.export();
    }

    /**
     * Puts the objects with problem data into the model, with their total. Tables with ANYDATA
     * or ANYDATASET columns are kept, since their count is only known once the report is made,
     * and are left out of the total.
     *
     * @return whether any object was put in
     */
    private static boolean selectProblemData(ProblemDataReportModel model) {
        MigrationProperties selected = model.getSelectedNodeProperty();
        BigDecimal total = BigDecimal.ZERO;
        if (selected instanceof ColumnProperties) {
            BigDecimal count = getProblemDataCount(selected);
            if (count.signum() > 0) {
                model.getSelectedColumnPropertiesList().add((ColumnProperties)selected);
                total = count;
            }
        } else {
            for (TableProperties table : ScanWizardController.getTables(selected.getProject(),
                                                                        Collections.singletonList(selected))) {
                BigDecimal count = getProblemDataCount(table);
                if (count.signum() > 0 || table.getDBObject().isAnydataORAnyDatasetTable()) {
                    model.getSelectedTablePropertiesList().add(table);
                    total = total.add(count);
                }
            }
        }
        model.setProblemCellDataAmount(total);
        return !model.getSelectedColumnPropertiesList().isEmpty() || !model.getSelectedTablePropertiesList().isEmpty();
    }

    /**
     * The sum of the problem data columns of the report, the unsupported dictionary data counted
     * as the report's tree counts it; 0 without a scan result.
     */
    private static BigDecimal getProblemDataCount(MigrationProperties mp) {
        Map<ScanReportColumn, Object> result = ScanReportFilter.getScanResult(mp);
        if (result == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal count = BigDecimal.ZERO;
        for (int i = 1; i < ScanReportColumn.PROBLEM_DATA_REPORT_COLUMNS.length; i++) {
            ScanReportColumn column = ScanReportColumn.PROBLEM_DATA_REPORT_COLUMNS[i];
            Object value = column == ScanReportColumn.UnsupportedConvertibleData
                           ? ProblemDataReportTableModel.getConvertibleDataAmountInDataDic(mp)
                           : result.get(column);
            if (value != null) {
                count = count.add((BigDecimal)value);
            }
        }
        if (mp instanceof ColumnProperties) {
            count = count.add(ProblemDataReportTableModel.getAnydataCountFromColumn(((ColumnProperties)mp).getDBObject(),
                                                                                    mp.getProject().getConnectionInfo()));
        }
        return count;
    }
}
