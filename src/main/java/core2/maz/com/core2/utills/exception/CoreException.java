/*
 * A checked exception, so callers must catch or declare it; the service code is kept apart from
 * the message and is read back with getCode.
 */
package core2.maz.com.core2.utills.exception;

/**
 * An error reported by the app's own services, with the service's code.
 */
public class CoreException extends Exception {
    private final String code;

    public CoreException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
