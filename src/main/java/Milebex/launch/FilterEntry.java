/*
 * Holds the description of one selectable filter: its naming, its file location, its width and
 * height, an ObjectId, a list index and a description. toString gives its numbered label.
 */
package Milebex.launch;

import RalreVan.ObjectId;

final class FilterEntry {

    String name;

    String category;

    String group;

    String path;

    String fileName;

    int width;

    int height;

    ObjectId objectId;

    int index;

    String description;

    /**
     * The dialog argument is accepted but not stored.
     */
    FilterEntry(FiltersLaunchDialog dialog, String name, String category, String group,
            String path, String fileName, int width, int height, ObjectId objectId, int index,
            String description) {

        this.name = name;
        this.path = path;
        this.category = category;
        this.group = group;
        this.fileName = fileName;
        this.width = width;
        this.height = height;
        this.objectId = objectId;
        this.index = index;
        this.description = description;
    }

    @Override
    public final String toString() {

        // For example, index 3 and name "Blur" give "3) Blur".
        return Integer.toString(index) + ") " + name;
    }
}
