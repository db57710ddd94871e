/*
 * Pairs a feed row with its grid span so a mosaic layout can size each tile; values are stored as
 * given.
 */
package core2.maz.com.core2.data.model;

/**
 * One tile of the mosaic layout: its item and how many columns and rows it spans.
 */
public class MosaicArticleModel {
    private ItemNAd item;
    private int columnSpan;
    private int rowSpan;

    /**
     * Spans are not checked, so zero or negative values pass through to the layout.
     */
    public MosaicArticleModel(ItemNAd item, int columnSpan, int rowSpan) {
        this.item = item;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
    }

    public ItemNAd getItem() { return item; }

    public void setItem(ItemNAd item) { this.item = item; }

    public int getColumnSpan() { return columnSpan; }

    public void setColumnSpan(int columnSpan) { this.columnSpan = columnSpan; }

    public int getRowSpan() { return rowSpan; }

    public void setRowSpan(int rowSpan) { this.rowSpan = rowSpan; }
}
