package cynelor.mapmycampus.model;

/**
 * A food menu item. The price is kept as display text, for example "Rs. 40".
 */
public class MenuModel {

    /**
     * Both values are stored and returned as given. The price is never parsed.
     */
    private String name;
    private String price;

    public MenuModel(String name, String price) {
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
