/*
 * Holds two strings that are set through the constructor and read back through getters. The
 * no-argument constructor leaves both null.
 */
package com.fenlarix.app.android.utils;

public class StringPair {
    private String first, second;

    public StringPair(String first, String second) {
        super();
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public StringPair() {
    }
}
