/*
 * An int index paired with a text label, each set through a plain setter.
 */
package app.model;

public class Option {
    public String label;
    public int index;

    public void setIndex (int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
