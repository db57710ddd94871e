/*
 * Checked exception thrown by the reflection helpers, carrying a message, a cause, or both.
 */
package reflection;

public class ReflectionException extends Exception {

    public ReflectionException(String message) {
        super(message);
    }

    public ReflectionException(String message, Throwable e) {
        super(message, e);
    }

    public ReflectionException(Throwable e) {
        super(e);
    }
}
