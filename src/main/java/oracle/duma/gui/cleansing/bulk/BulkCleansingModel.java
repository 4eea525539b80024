package oracle.duma.gui.cleansing.bulk;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.duma.gui.common.properties.ColumnProperties;
import oracle.duma.gui.common.properties.DatabaseProperties;

/**
 * A bulk cleansing job over the columns added to it, one BulkCleansingUnit per column. Listeners
 * get TASK_FINISH (new value: the unit) after each unit, ALL_FINISH at the end, or
 * TASK_FINISH_WITH_ERROR (old value: the exception) when a unit fails, which cancels the job.
 */
public class BulkCleansingModel {

    private final DatabaseProperties m_databaseProperties;
    private final ArrayList<BulkCleansingUnit> m_units = new ArrayList<BulkCleansingUnit>();
    private final PropertyChangeSupport m_listeners = new PropertyChangeSupport(this);
    private boolean m_isImmediateCleansing = true;
    private volatile boolean m_isCanceled = false;

    /**
     * @param options settings of the job; the units here take none
     */
    public BulkCleansingModel(DatabaseProperties databaseProperties, Properties options) {
        m_databaseProperties = databaseProperties;
    }

    public void addColumnForCleansing(ColumnProperties columnProperties) {
        m_units.add(new BulkCleansingUnit(columnProperties));
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_listeners.addPropertyChangeListener(listener);
    }

    /** False schedules the changes for the conversion; true applies them at once. */
    public void setImmediateCleansing(boolean isImmediateCleansing) {
        m_isImmediateCleansing = isImmediateCleansing;
    }

    public List<BulkCleansingUnit> getTaskUnitList() {
        return m_units;
    }

    public boolean isCleansingJobCanceled() {
        return m_isCanceled;
    }

    /** Runs the units in order, on a thread of its own when inBackground is true. */
    public void doCleansingJob(boolean inBackground) {
        Runnable job = new Runnable() {
            public void run() {
                runJob();
            }
        };
        if (inBackground) {
            new Thread(job, "BulkCleansing").start();
        } else {
            job.run();
        }
    }

    private void runJob() {
        m_isCanceled = false;
        boolean isExtended = m_databaseProperties.getDatabase().isSupportLongVarchar2();
        for (BulkCleansingUnit unit : new ArrayList<BulkCleansingUnit>(m_units)) {
            try {
                unit.cleanse(m_databaseProperties.getConnectionInfo(), m_isImmediateCleansing, isExtended);
            } catch (SQLException e) {
                m_isCanceled = true;
                m_listeners.firePropertyChange("TASK_FINISH_WITH_ERROR", e, unit);
                return;
            }
            m_listeners.firePropertyChange("TASK_FINISH", null, unit);
        }
        m_listeners.firePropertyChange("ALL_FINISH", false, true);
    }
}
