/*
 * Pairs a nullable Integer id with a display label.
 */
package com.ralnodex.railapps.database.model;

public class ClassFare {

    public Integer id;

    public String label;

    public ClassFare(Integer id, String label) {
        this.id = id;
        this.label = label;
    }
}
