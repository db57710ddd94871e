/*
 * Row model built in code rather than parsed: the constructor sets title, icon and action
 * together, and the setters can change them later. It keeps a reference to its Drawable for as
 * long as the row object lives. No range check is made, so any action value is stored as given.
 */
package core2.maz.com.core2.data.api.responsemodel;

import android.graphics.drawable.Drawable;

/**
 * A row of the download actions sheet; action tells the sheet what the row does (0-7).
 */
public class DownloadActionItemModel {
    private String title;
    private Drawable icon;
    private int action;

    public DownloadActionItemModel(String title, Drawable icon, int action) {
        this.title = title;
        this.icon = icon;
        this.action = action;
    }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public Drawable getIcon() { return icon; }

    public void setIcon(Drawable icon) { this.icon = icon; }

    public int getAction() { return action; }

    public void setAction(int action) { this.action = action; }
}
