package app.model;

/**
 * Pairs an id with its display text; both fields may be null.
 */
public class LabelledId {

    public Integer id;

    public String label;

    public LabelledId(Integer id, String label) {
        this.id = id;
        this.label = label;
    }
}
