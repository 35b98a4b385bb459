package net.dravafen.papertrell.bookshelfparser;

/**
 * One store category as CategoryXmlHandler reads it: its id, name, whether it has child
 * categories and how many titles it holds, all as the text of the store XML.
 */
public class CategoryData {

    private String categoryId;
    private String categoryName;
    private String hasChild;
    private String titleCount;

    public CategoryData(String categoryId, String categoryName, String hasChild, String titleCount) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.hasChild = hasChild;
        this.titleCount = titleCount;
    }
}
