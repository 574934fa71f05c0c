/*
 * A code-and-name pair. CardTest expects five of these from getType, the last with code 250.
 */
package brameza.core.domain;

/**
 * A transaction type: its code and its name.
 */
public class SearchType {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
