package com.ht507.rodelagencuestas.classes;

/**
 * A store of config/stores: its id and its name.
 */
public class StoreClass {

    /**
     * Kept as text, as read from config/stores, and also used in the config/tablets path.
     */
    private String id;
    private String store;

    public StoreClass(String id, String store) {
        this.id = id;
        this.store = store;
    }

    public String getId() {
        return id;
    }

    public String getStore() {
        return store;
    }
}
