package com.dratatec.sellveg.order;

/** Delivery couriers; each scales the base delivery delay. */
public enum Courier {
    /** The fastest courier. */
    ORANGE_PULP("orange_pulp", 550),
    /** The default courier. */
    DOORSTEP("doorstep", 1000),
    /** The slowest courier. */
    CART("cart", 1450);

    public static final Courier FALLBACK = DOORSTEP;

    private final String id;
    /** Delay scale in permille of the base delay. */
    private final int scalePermille;

    Courier(String id, int scalePermille) {
        this.id = id;
        this.scalePermille = scalePermille;
    }

    public String id() {
        return id;
    }

    public String langKey() {
        return "gui.homestead_sell_veg.courier." + id;
    }

    /** Scale a base delay by this courier's speed; the result is never below 1 tick. */
    public int scaleDelay(int baseTicks) {
        // The base is floored at 1 and multiplied in long, then clamped to 1..Integer.MAX_VALUE.
        // For example, 2000 ticks with CART gives 2900.
        long scaled = (long) Math.max(1, baseTicks) * scalePermille / 1000L;
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, scaled));
    }

    /**
     * Any int maps to a courier. Negative remainders are shifted into range, so -1 picks CART.
     */
    public static Courier pick(int roll) {
        Courier[] all = values();
        int i = roll % all.length;
        if (i < 0) {
            i += all.length;
        }
        return all[i];
    }

    /**
     * A null, empty or unknown id gives DOORSTEP.
     */
    public static Courier fromId(String id) {
        if (id == null || id.isEmpty()) {
            return FALLBACK;
        }
        for (Courier c : values()) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return FALLBACK;
    }
}
