/*
 * Holds the search string a search API reply echoes back, null until set.
 */
package core2.maz.com.core2.data.model;

/**
 * A search as the search API echoes it.
 */
public class Search {
    private String searchString;

    public String getSearchString() { return searchString; }

    public void setSearchString(String searchString) { this.searchString = searchString; }
}
