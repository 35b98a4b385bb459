package net.dravafen.papertrell.bookshelf;

/**
 * One subscription product of the subscription screen: its store SKU (whose part after the last
 * '.' names the plan) and its store price as the store formats it.
 */
public class SubscriptionMenuList {

    private String type;
    private String price;

    public SubscriptionMenuList(String type, String price) {
        this.type = type;
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
