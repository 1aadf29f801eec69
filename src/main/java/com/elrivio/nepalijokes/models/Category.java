/*
 * Realm-persisted category record pairing an integer primary key with a display name; the id is
 * fixed at construction since no setter exists.
 */
package com.elrivio.nepalijokes.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Category extends RealmObject {

    /**
     * Realm keeps id values unique across stored Category objects.
     */
    @PrimaryKey
    private int id;
    private String categoryName;

    public Category() {
    }

    public Category(int id, String categoryName) {
        this.id = id;
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getId() {
        return id;
    }
}
