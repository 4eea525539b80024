package oracle.duma.gui.common.properties;

import oracle.duma.data.cleansing.ScheduledCleanseDescriptor;

/**
 * What a cleansing scheduled on a column does to it during the conversion.
 */
public enum CleanseAction {
  None,
  Change_Data_Type;

  /**
   * @return Change_Data_Type when the descriptor schedules a new data type, else None
   */
  public static CleanseAction getScheduledCleansingAction(ScheduledCleanseDescriptor descriptor) {
    return descriptor != null && descriptor.getScheduledType() != null ? Change_Data_Type : None;
  }
}
