package app.model;

/**
 * Two public strings with no constructor; both start null.
 */
public class StringPair {
    public String first;
    public String second;
}
