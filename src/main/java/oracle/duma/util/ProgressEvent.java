package oracle.duma.util;

import java.beans.PropertyChangeEvent;

/**
 * Progress of a piece of work: the property "progress" whose new value is the percentage done
 * (an Integer) and whose old value is the message that tells what is being done (may be null).
 */
public class ProgressEvent extends PropertyChangeEvent
{
  public ProgressEvent(Object source, int percent, String message)
  {
    super(source, "progress", message, Integer.valueOf(percent));
  }
}
