/*
 * Supplies the JavaScript half of AbstractJavaScriptEventDispatcher by building script strings and
 * running them through the executor. It exposes itself to JS as valsafenJsToJavaEventDispatcher.
 * Each JS listener it installs calls handleEvent on that object with the jsRef, the type name in
 * quotes, and the event serialized by AndroidSdkSerializer.jsonToString. That listener is combined
 * with the type's processor function through valsafenEventProcessors.combineEventFuncs.
 */
package com.valsafen.android.internal.event;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.cache.CacheStrings;
import com.valsafen.android.internal.util.JavaScriptExecutor;

import strings.StringBuilderFactory;

import java.util.HashMap;
import java.util.Map;

public class JavaScriptEventDispatcher extends AbstractJavaScriptEventDispatcher {

    private static final String INJECTED_JS_TO_JAVA_EVENT_DISPATCHER = "valsafenJsToJavaEventDispatcher";
    private final JavaScriptExecutor javaScript;
    private final Map<String, DispatcherListenerMap<? extends Event, EventListener>> eventListenersMap;
    private final Map<String, DispatcherListenerMap<? extends Event, EventProcessor>> eventProcessorsMap;

    public JavaScriptEventDispatcher(JavaScriptExecutor javaScript) {
        super(javaScript);
        this.javaScript = javaScript;
        // Registers this object under the name that the generated listener functions call.
        this.javaScript.addJavaScriptInterface(this, INJECTED_JS_TO_JAVA_EVENT_DISPATCHER);
        eventListenersMap = new HashMap<>();
        eventProcessorsMap = new HashMap<>();
    }
    
    // =============================================================================================
    // JavaScript glue
    // =============================================================================================
    
	private String buildJsListenerFunc(String jsRef, DefaultEventType<?, ?> eventType) {
		//@formatter:off
		String inSingleQuotes = "'" + eventType + "'";
		// Neither value is escaped, so a jsRef must not contain a double quote and a type name
		// must not contain a single quote.
		String inDoubleQuotes = "\"" + jsRef + "\"";
		String jsEventListenerFunc = CacheStrings.concat(
			new StringBuilder()
				.append("function(event) {valsafenJsToJavaEventDispatcher.handleEvent(")
				.append(inDoubleQuotes).append(", ")
				.append(inSingleQuotes).append(", "),
				"AndroidSdkSerializer.jsonToString(event)",
			");}"
		);
		String jsEventProcessorFunc = CacheStrings.concat(
			StringBuilderFactory.create("valsafenEventProcessors.combineEventFuncs( ")
                .append(eventType.getJsEventProcessorFunc()).append(", ")
                .append(jsEventListenerFunc).append(", "),
                jsRef,
            ")"
		);
		return jsEventProcessorFunc;
	}
    
	@Override
    protected void addJsListener(String jsRef, DefaultEventType<?, ?> eventType) {
    	
		//@formatter:off
		String jsListenerFunc = buildJsListenerFunc(jsRef, eventType);
		String jsQuotedRefOrMappedKey = JavaScriptExecutor.toValidQuotedJsMapKey(jsRef);
		String inSingleQuotes = "'" + eventType + "'";
        // For type t and jsRef r the command reads
        // valsafenSdkUtils.addSdkEventListener('t',r,<quoted key>,<function>,false). Here r is
        // unquoted, so it is evaluated as a JS expression, while the quoted key carries it as a
        // map key.
        String jsCommand =
			"valsafenSdkUtils.addSdkEventListener("
			+ inSingleQuotes + ","
			+ jsRef + ","
            + jsQuotedRefOrMappedKey + ","
			+ jsListenerFunc + ","
			+ "false"
			+ ")";
        javaScript.execute(jsCommand);
    }
    
    @Override
    protected void removeJsListener(String jsRef, EventType<?> type){
		String jsQuotedRefOrMappedKey = JavaScriptExecutor.toValidQuotedJsMapKey(jsRef);
    	
		String inSingleQuotes = StringBuilderFactory.create("'")
			.append(type.getName())
			.append("'")
			.toString();
		//@formatter:off
		String jsCommand =
			"valsafenSdkUtils.removeSdkEventListener("
			+ inSingleQuotes + ","
			+ jsRef + ","
			+ jsQuotedRefOrMappedKey
			+ ");"
		;
		// Runs valsafenSdkUtils.removeSdkEventListener('t',r,<quoted key>) with the same type
		// name, jsRef and key that addJsListener used, so the JS side can match the listener to
		// remove.
		javaScript.execute(jsCommand);
    }
    
    @Override
    protected void removeAllJsListeners(String jsRef){
		String jsQuotedRefOrMappedKey = JavaScriptExecutor.toValidQuotedJsMapKey(jsRef);
        //@formatter:off
		String jsCommand = 
			"valsafenSdkUtils.removeAllSdkEventListeners("
			+ jsRef +","
			+ jsQuotedRefOrMappedKey
			+ ");";
		// Clears every JS listener for this jsRef in one call, whatever its type.
		javaScript.execute(jsCommand);
    }
}
