package net.dravafen.papertrell.bookshelfparser;

import java.util.HashMap;

/**
 * The details of one title as TitleDetailHandler reads them: each element of the Title by name
 * (trimmed text), the elements of its Shared block (share address and text) and its title
 * activities by name ({Value, Count, UserRating} for "Rating", {Value, "", ""} otherwise).
 */
public class TitleDetailData {

    private HashMap<String, String> mapDetails;
    private HashMap<String, String> mapShared;
    private HashMap<String, String[]> mapActivities;

    public TitleDetailData(HashMap<String, String> mapDetails, HashMap<String, String> mapShared,
                           HashMap<String, String[]> mapActivities) {
        this.mapDetails = mapDetails;
        this.mapShared = mapShared;
        this.mapActivities = mapActivities;
    }
}
