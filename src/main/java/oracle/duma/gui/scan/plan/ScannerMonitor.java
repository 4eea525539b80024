package oracle.duma.gui.scan.plan;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.duma.data.scan.ScanEvent;
import oracle.duma.gui.common.Project;
import oracle.duma.gui.common.event.DUMAEvent;
import oracle.duma.gui.common.event.EventDispatcher;
import oracle.duma.gui.common.event.EventID;
import oracle.duma.gui.common.status.RunStatus;
import oracle.duma.util.IObservable;
import oracle.duma.util.IObserver;

/**
 * Follows a running scan and hands its events on to property change listeners, named after the
 * event type. The source is the ScanEvent, except for FINISH: that one is sent, with the
 * TableScanPlan as source, whenever the end of a chunk leaves all chunks of its table ended.
 * ERROR and FINISH_WITH_ERROR_IGNORED end a chunk with error, and only ERROR is also sent on.
 * FINISH_ALL ends the project's scan and is also dispatched to the program as SCANNING_FINISH_ALL.
 * Progress events of the scanner are not handed on.
 */
public class ScannerMonitor implements IObserver {

    private Project m_project;

    private PropertyChangeSupport m_listeners = new PropertyChangeSupport(this);

    private volatile boolean m_started = false;

    public ScannerMonitor(Project project) {
        m_project = project;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_listeners.addPropertyChangeListener(listener);
    }

    /**
     * Events that arrive before the monitor starts are dropped.
     */
    public void start() {
        m_started = true;
    }

    public void update(IObservable source, Object event) {
        if (!m_started || !(event instanceof ScanEvent)) {
            return;
        }
        ScanEvent scanEvent = (ScanEvent)event;
        TableScanPlanChunk chunk = scanEvent.getTableScanPlanChunk();
        switch (scanEvent.getEventType()) {
        case START:
            chunk.setStatus(RunStatus.RUNNING);
            fire("START", scanEvent);
            break;
        case FINISH:
            endChunk(chunk, RunStatus.FINISHED);
            break;
        case FINISH_WITH_ERROR_IGNORED:
            endChunk(chunk, RunStatus.FINISHED_WITH_ERROR);
            break;
        case ERROR:
            endChunk(chunk, RunStatus.FINISHED_WITH_ERROR);
            fire("ERROR", scanEvent);
            break;
        case FINISH_ALL:
            m_project.setScanning(false);
            EventDispatcher.getInstance().dispatch(new DUMAEvent(EventID.SCANNING_FINISH_ALL, m_project));
            fire("FINISH_ALL", scanEvent);
            break;
        default:
            fire(scanEvent.getEventType().name(), scanEvent);
        }
    }

    /**
     * A chunk the scanner left running, for instance one skipped for want of column data, ends
     * here with the given status. A chunk may be missing when a process failed before taking one.
     */
    private void endChunk(TableScanPlanChunk chunk, RunStatus status) {
        if (chunk == null) {
            return;
        }
        if (chunk.getStatus() == RunStatus.NOT_START || chunk.getStatus() == RunStatus.RUNNING) {
            chunk.setStatus(status);
        }
        TableScanPlan plan = chunk.getScanPlan();
        RunStatus planStatus = plan.getStatus();
        if (planStatus == RunStatus.FINISHED || planStatus == RunStatus.FINISHED_WITH_ERROR) {
            fire("FINISH", plan);
        }
    }

    private void fire(String name, Object source) {
        m_listeners.firePropertyChange(new PropertyChangeEvent(source, name, null, null));
    }
}
