package oracle.duma.util;

/**
 * Thrown when the user cancels a running piece of work
 */
public class CancelException extends Exception
{
}
