package oracle.duma.gui.common.event;

import java.util.EventObject;

/**
 * An event of the program handed by the EventDispatcher to every registered EventHandler; the
 * source is the object the event is about.
 */
public class DUMAEvent extends EventObject {

  private final EventID m_eventID;

  public DUMAEvent(EventID eventID, Object source) {
    super(source);
    m_eventID = eventID;
  }

  public EventID getEventID() {
    return m_eventID;
  }
}
