package core2.maz.com.core2.features.dynamiclist;

import java.util.Objects;

/**
 * A dynamic-list section remembered for the user: its identifier, the list's cid and its catalog
 * (favorite, watching, history, purchased). Kept in a set, so equal entries are stored once.
 */
public class DynamicListPref {
    private final String identifier;
    private final String cid;
    private final String catalog;

    public DynamicListPref(String identifier, String cid, String catalog) {
        this.identifier = identifier;
        this.cid = cid;
        this.catalog = catalog;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getCid() {
        return cid;
    }

    public String getCatalog() {
        return catalog;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DynamicListPref)) return false;
        DynamicListPref other = (DynamicListPref) o;
        return Objects.equals(identifier, other.identifier) && Objects.equals(cid, other.cid) && Objects.equals(catalog, other.catalog);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identifier, cid, catalog);
    }
}
