/*
 * contents holds the page's Menu items. lastPage is a boxed Boolean, so a reply without it gives
 * null rather than false, and unboxing it unchecked throws NullPointerException.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.Menu;
import java.util.ArrayList;

/**
 * One page of a user list (saved items, dynamic lists).
 */
public class SavedArticlesResponseModel {
    private ArrayList<Menu> contents;
    private Boolean lastPage;

    public ArrayList<Menu> getContents() { return contents; }

    public void setContents(ArrayList<Menu> contents) { this.contents = contents; }

    public Boolean getLastPage() { return lastPage; }

    public void setLastPage(Boolean lastPage) { this.lastPage = lastPage; }
}
