/*
 * Holds five mutable values, two ints and three strings. The constructor sets all of them, and
 * each value has a plain getter and setter with no checks, so nulls and any int are accepted and
 * fields can change after construction.
 */
package com.vellanix.util;

public class ConfigEntry {
    private int level;
    private int count;
    private String label;
    private String path;
    private String description;

    /**
     * Arguments are stored in the order they are declared: level, count, label, path, description.
     */
    public ConfigEntry(int level, int count, String label, String path, String description) {
        this.level = level;
        this.count = count;
        this.label = label;
        this.path = path;
        this.description = description;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }
}
