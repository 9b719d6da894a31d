package app.model;

/**
 * Key and value pair; both public and both start null.
 */
public class Tag {
    public String key;
    public String value;
}
