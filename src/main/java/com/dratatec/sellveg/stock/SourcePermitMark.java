/*
 * Value record whose component equality drives mark deduplication and toggling.
 */
package com.dratatec.sellveg.stock;

public record SourcePermitMark(String dimension, int x, int y, int z) {
}
