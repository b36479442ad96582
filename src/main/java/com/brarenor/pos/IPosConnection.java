package com.brarenor.pos;

/**
 * A terminal's link to its device. Pos builds, keeps and hands it on to the other components.
 */
public interface IPosConnection {
}
