package com.vallenix.truman.data;

/**
 * A user the live engine reports entering the room (Callback.onUserEntered).
 */
public class UserEntry {

    private int id;

    public UserEntry(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
