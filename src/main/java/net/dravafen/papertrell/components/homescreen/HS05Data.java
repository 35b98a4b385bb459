package net.dravafen.papertrell.components.homescreen;

/**
 * One row of the HS05 home list: caption, optional subcaption and optional icon.
 */
public class HS05Data {
    private String caption;
    private String subCaption;
    private String iconImage;
    private boolean iconImageVisibility;

    /**
     * iconImage is a book-relative path; iconImageVisibility says whether the row shows it.
     */
    public HS05Data(String caption, String subCaption, String iconImage, boolean iconImageVisibility) {
        this.caption = caption;
        this.subCaption = subCaption;
        this.iconImage = iconImage;
        this.iconImageVisibility = iconImageVisibility;
    }

    public String getCaption() {
        return caption;
    }

    public String getSubCaption() {
        return subCaption;
    }

    public String getIconImage() {
        return iconImage;
    }

    public boolean getIconImageVisibility() {
        return iconImageVisibility;
    }
}
