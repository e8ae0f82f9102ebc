/*
 * Holds a single constant, DESTROY_TIME of 2.5F, and cannot be instantiated.
 */
package com.dratatec.sellveg.block;

public final class DropPointMining {
    public static final float DESTROY_TIME = 2.5F;

    private DropPointMining() {
    }
}
