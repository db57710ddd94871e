/*
 * Both methods return a new StringBuilder that starts with the given text; newBuilder only
 * delegates to create.
 */
package strings;

/**
 * Starts the StringBuilders of the events' toString methods.
 */
public class StringBuilderFactory {
    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return create(start);
    }
}
