package com.dratatec.sellveg.market;

/**
 * Normalization helpers for Eat Properly food exclusions.
 */
public final class EatProperlyTradeFilter {
  public static final String MOD_ID = "touhou_maid_eat_properly";

  private EatProperlyTradeFilter() {}

  /** True for edible items from the Eat Properly namespace. */
  public static boolean isTokenFood(String namespace, boolean edible) {
    // Both conditions must hold: inedible items from this namespace and edible items from any
    // other namespace both return false.
    return edible && MOD_ID.equals(namespace);
  }

}
