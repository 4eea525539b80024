package oracle.duma.gui.common.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every dispatched event to each registered handler, in the order they registered, on the
 * thread that dispatches it.
 */
public class EventDispatcher {

  private static final EventDispatcher s_instance = new EventDispatcher();

  private final List<EventHandler> m_handlers = new CopyOnWriteArrayList<EventHandler>();

  private EventDispatcher() {
  }

  public static EventDispatcher getInstance() {
    return s_instance;
  }

  /**
   * A handler registered twice is kept once.
   */
  public void registerHandler(EventHandler handler) {
    if (!m_handlers.contains(handler)) {
      m_handlers.add(handler);
    }
  }

  public void dispatch(DUMAEvent event) {
    for (EventHandler handler : m_handlers) {
      handler.handlEvent(event);
    }
  }
}
