/*
 * Wraps any object together with an Integer type code; both are set once in the constructor and
 * cannot be reassigned.
 */
package co.alrilix.si.corn.list_setup;

public class Item {

    private final Object item;

    private final Integer type;

    public Item(Object item, Integer type) {

        this.item = item;

        this.type = type;
    }

    public Object getItem() {

        return item;
    }

    public Integer getType() {
        return type;
    }
}
