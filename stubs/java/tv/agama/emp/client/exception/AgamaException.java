// Stand-in for the Agama EMP client SDK (tv.agama.emp, not served): the error of a bad client configuration.
package tv.agama.emp.client.exception;

public class AgamaException extends Exception {
    public AgamaException(String message) {
        super(message);
    }
}
