package com.product.model;

/**
 * One file shown in the gallery lists: its name, absolute path and size text such as "12 KB".
 */
public class GalleryItemInfo {

    private String name;
    private String path;
    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
