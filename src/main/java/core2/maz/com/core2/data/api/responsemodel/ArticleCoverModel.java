/*
 * Serializable, so Java serialization writes it out together with any object holding it; String,
 * int and ArrayList<Integer> are all serializable too.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * An image of the feed: its URL, the widths the image server has (sizes), its size and alt text.
 */
public class ArticleCoverModel implements java.io.Serializable {
    private String url;
    private String imageAltTag;
    /**
     * Primitive ints, so a cover sent without dimensions reads as 0 by 0.
     */
    private int width;
    private int height;
    /**
     * Boxed Integers in a list that is null when the key is absent; the class imposes no order, so
     * entries stay as the server listed them.
     */
    private ArrayList<Integer> sizes;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getImageAltTag() { return imageAltTag; }

    public void setImageAltTag(String imageAltTag) { this.imageAltTag = imageAltTag; }

    public int getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public ArrayList<Integer> getSizes() { return sizes; }

    public void setSizes(ArrayList<Integer> sizes) { this.sizes = sizes; }
}
