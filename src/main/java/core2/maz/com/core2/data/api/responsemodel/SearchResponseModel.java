/*
 * searchString is the query text and content holds the hits, each a SearchItemResponseModel;
 * content is null, not empty, when the key is absent.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;

/**
 * Search results and the query they are for.
 */
public class SearchResponseModel {
    private String searchString;
    private List<SearchItemResponseModel> content;

    public String getSearchString() { return searchString; }

    public void setSearchString(String searchString) { this.searchString = searchString; }

    public List<SearchItemResponseModel> getContent() { return content; }

    public void setContent(List<SearchItemResponseModel> content) { this.content = content; }
}
