/*
 * Mutable holder for one URL entry, read and written only through its getters and setters, which
 * do no checks. A bean whose setters were never called holds 0 for id and type and null for url,
 * title, date and icon.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * One row of the browser's URL table: a white list (type 4) or black list (type 8) entry.
 */
public class UrlBean {

    private int id;
    private String url;
    private String title;
    /**
     * Nothing here limits the value to the two list types; any int is stored as given.
     */
    private int type;
    private Date date;
    private Drawable icon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
