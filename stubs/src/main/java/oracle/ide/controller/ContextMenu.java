/*
 * Stand-in for the IDE platform's context menu (oracle.ide.controller.ContextMenu); the code only
 * names the type, as the result of an editor's getContextMenu().
 */
package oracle.ide.controller;

/**
 * A context menu of an editor. No editor of the stand-in has one.
 */
public class ContextMenu {
}
