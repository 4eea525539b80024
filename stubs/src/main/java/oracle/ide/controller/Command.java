/*
 * Stand-in for the IDE platform's command (oracle.ide.controller.Command), written from its
 * callers.
 */
package oracle.ide.controller;

/**
 * A unit of work for a command id that CommandProcessor runs through doit().
 */
public abstract class Command {

	private final int m_id;
	private final int m_type;
	private final String m_name;

	/**
	 * @param id the command id
	 * @param type the kind of command, as the subclass gives it
	 * @param name the command's name
	 */
	public Command(int id, int type, String name) {
		m_id = id;
		m_type = type;
		m_name = name;
	}

	/**
	 * Does the work; the result is the command's status, 0 for success.
	 */
	public abstract int doit() throws Exception;
}
