/*
 * Stand-in for the extension platform's dependency of one extension on another
 * (javax.ide.extension.ExtensionDependency); the code only names the type.
 */
package javax.ide.extension;

/**
 * A dependency of an extension. The stand-in host's manifests declare none.
 */
public class ExtensionDependency {
}
