/*
 * Plain ad entry whose text form is its label, or its name when no label is set.
 */
package app.ads;

public class AdEntry2 {
    public boolean enabled = false;
    public String name;
    public int priority;
    public String label;

    @Override
    public String toString() {
        if (label == null) {
            return name;
        }
        return label;
    }
}
