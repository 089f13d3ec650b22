package de.melteza.mobilesecurity.activities.permissions;

/**
 * One row of the permissions overview: a permission of the shown app with its description, icon
 * and category.
 */
public class PermissionsBean {

    private String description;
    private int iconId;

    /**
     * Of the six values the overview shows only the description and the icon; the others are not
     * kept.
     */
    public PermissionsBean(String label, String name, String description, String group, int iconId, int category) {
        this.description = description;
        this.iconId = iconId;
    }

    public String getDescription() {
        return description;
    }

    public int getIconId() {
        return iconId;
    }
}
