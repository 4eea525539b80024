/*
 * Stand-in for the IDE platform's command processor (oracle.ide.controller.CommandProcessor),
 * written from its callers.
 */
package oracle.ide.controller;

import java.lang.reflect.Constructor;

import oracle.ide.Context;

/**
 * Makes the Command of an action and runs commands.
 */
public class CommandProcessor {

	private static final CommandProcessor s_instance = new CommandProcessor();

	public static CommandProcessor getInstance() {
		return s_instance;
	}

	/**
	 * A new instance of the Command class set on the action with setCommand.
	 */
	public static Command createCommandFromAction(IdeAction action, Context context) {
		try {
			Constructor<?> constructor = action.getCommand().toClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			return (Command) constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the command of action " + action.getCommandId(), e);
		}
	}

	public void invoke(Command command) throws Exception {
		command.doit();
	}
}
