package com.dratatec.sellveg.currency;

/** One coin transaction for the recent ledger (capped per player). */
public record LedgerEntry(long timeMillis, boolean income, long amount, String summary) {
}
