package oracle.duma.data.recovery;

/**
 * What a session of the tool is doing, as recorded in the processing_state column of
 * SYSTEM.DUM$SESSIONS. 0 is idle; 10 marks a repository installed before its table sizes were
 * known, which the end of the installation leaves in place.
 */
public enum ProcessingState {
  STATE_IDLE(0),
  STATE_SCANNING(1),
  STATE_CONVERTING(2),
  STATE_PS_CLEANSING(3),
  STATE_REP_INSTALLING(4),
  STATE_REP_DROPPING(5),
  STATE_REP_FINISHED_WITHOUT_SIZE(10);

  private final int m_value;

  private ProcessingState(int value) {
    m_value = value;
  }

  /**
   * @return the value stored in processing_state
   */
  int getValue() {
    return m_value;
  }

  /**
   * @return the state stored as this value; an unknown value counts as idle
   */
  static ProcessingState valueOf(int value) {
    for (ProcessingState state : values()) {
      if (state.m_value == value) {
        return state;
      }
    }
    return STATE_IDLE;
  }
}
