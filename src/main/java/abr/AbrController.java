/*
 * Stores the JavaScriptExecutor it is given in a final field and declares no methods of its own.
 */
package abr;

import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.internal.util.JavaScriptExecutor;

/**
 * The player's ABR settings, kept in the page's player.abr.
 */
public class AbrController implements Abr {
    private final JavaScriptExecutor javaScript;

    public AbrController(JavaScriptExecutor javaScript) {
        this.javaScript = javaScript;
    }
}
