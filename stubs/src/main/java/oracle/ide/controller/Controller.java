/*
 * Stand-in for the IDE platform's command controller (oracle.ide.controller.Controller), written
 * from its callers.
 */
package oracle.ide.controller;

import oracle.ide.Context;

/**
 * Handles the commands it is registered for on their IdeActions. handleEvent runs the command
 * and returns true when it handled it; update refreshes the state of the action (and its menu
 * items) before a menu shows and returns true when it took care of it. Either way a false lets
 * the action's next controller try.
 */
public interface Controller {

	boolean handleEvent(IdeAction action, Context context);

	boolean update(IdeAction action, Context context);
}
