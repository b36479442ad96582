/*
 * An immutable key passed to loadKey. Terminal loaders parse the value from hex into bytes, while
 * the virtual loader stores it as text.
 */
package com.brarenor.pos.bean;

/**
 * A key for the terminal's pin pad: its slot and its value in hex.
 */
public class SecretKey {
    private final int index;
    private final String value;

    public SecretKey(int index, String value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }
}
