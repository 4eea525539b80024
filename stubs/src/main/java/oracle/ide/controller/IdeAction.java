/*
 * Stand-in for the IDE platform's command action (oracle.ide.controller.IdeAction), written from
 * its callers: a Swing action.
 */
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ide.util.MetaClass;
import javax.swing.AbstractAction;

import oracle.ide.Context;

/**
 * The one action of a command id. Performing it asks its controllers, in the order they were
 * added, to handle it until one does; update() asks them in the same way to update it. The host
 * adds the controllers the extension manifest names for the id.
 */
public class IdeAction extends AbstractAction {

	private static final Map<Integer, IdeAction> s_actions = new HashMap<Integer, IdeAction>();

	private final int m_commandId;
	private final List<Controller> m_controllers = new ArrayList<Controller>();
	private MetaClass m_command;

	private IdeAction(int commandId) {
		m_commandId = commandId;
	}

	public static synchronized IdeAction get(int commandId) {
		IdeAction action = s_actions.get(commandId);
		if (action == null) {
			action = new IdeAction(commandId);
			s_actions.put(commandId, action);
		}
		return action;
	}

	public int getCommandId() {
		return m_commandId;
	}

	public void addController(Object controller) {
		m_controllers.add((Controller) controller);
	}

	/**
	 * The Command class CommandProcessor.createCommandFromAction makes for this action.
	 */
	public void setCommand(MetaClass command) {
		m_command = command;
	}

	MetaClass getCommand() {
		return m_command;
	}

	public void setName(String name) {
		putValue(NAME, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Context context = Context.newIdeContext(null);
		for (Controller controller : new ArrayList<Controller>(m_controllers)) {
			if (controller.handleEvent(this, context)) {
				return;
			}
		}
	}

	public void update() {
		Context context = Context.newIdeContext(null);
		for (Controller controller : new ArrayList<Controller>(m_controllers)) {
			if (controller.update(this, context)) {
				return;
			}
		}
	}
}
