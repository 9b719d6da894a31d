/*
 * A named value pair, with both fields public and set directly.
 */
package app.model;

public class Header {
    public String name, value;
}
