/*
 * Pairs an item title with its fare, both kept as plain strings, so the fare is neither parsed nor
 * validated here.
 */
package brameza.core.domain;

public class CollectContent {
    private String item_title;
    private String item_fare;

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getItem_fare() {
        return item_fare;
    }

    public void setItem_fare(String item_fare) {
        this.item_fare = item_fare;
    }
}
