/*
 * Holds a name paired with an Integer value; both are set only through the two-argument
 * constructor.
 */
package com.ht507.rodelagencuestas.classes;

public class FacesClass {
    private String name;
    private Integer value;

    public FacesClass(String name, Integer value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Leaves both fields null, and there are no setters to fill them later.
     */
    public FacesClass(){

    }

    public String getName() {
        return name;
    }

    public Integer getValue() {
        return value;
    }

}
