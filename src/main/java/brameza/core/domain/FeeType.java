/*
 * A two-field string bean; both fields are null until set, and no setter checks its input.
 */
package brameza.core.domain;

/**
 * An order fee type: its name and its value.
 */
public class FeeType {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
