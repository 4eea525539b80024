/*
 * Stand-in for the IDE platform's observer update message (oracle.ide.model.UpdateMessage); the
 * code only names the type.
 */
package oracle.ide.model;

/**
 * What changed on an observed node. The stand-in sends none.
 */
public class UpdateMessage {
}
