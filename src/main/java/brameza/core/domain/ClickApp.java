/*
 * A mutable bean with four independent fields and no checks on any of them.
 */
package brameza.core.domain;

/**
 * Clicks on one function in one area.
 */
public class ClickApp {
    private String area;
    private String code;
    /**
     * count starts at 0 and is replaced whole by setCount; nothing here increments it.
     */
    private int count;
    private String name;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
