/*
 * Stands in for the Baidu location SDK's Poi (com.baidu.location); the location service is not
 * rebuilt. Own code written from its callers: a point of interest near the reported location.
 */
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
