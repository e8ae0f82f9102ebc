/*
 * Holds one non-negative coin balance and a newest-first list of recent transactions, capped at
 * MAX_LEDGER rows. give and take change only the balance, record adds only a ledger row, and
 * applySet does both. The package-private setBalance and replaceLedger are how WalletNbt restores
 * a saved wallet without writing new ledger rows.
 */
package com.dratatec.sellveg.currency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WalletAccount {
    public static final int MAX_LEDGER = 50;

    private long balance;
    private final List<LedgerEntry> ledger = new ArrayList<>();

    public long balance() {
        return balance;
    }

    public List<LedgerEntry> ledger() {
        // Callers get a read-only view of the live list, so later changes still show through it.
        return Collections.unmodifiableList(ledger);
    }

    public void give(long amount) {
        // Zero or negative amounts are ignored.
        if (amount <= 0L) {
            return;
        }
        balance += amount;
    }

    public boolean take(long amount) {
        // Taking zero or less counts as success and leaves the balance unchanged.
        if (amount <= 0L) {
            return true;
        }
        // The take is all or nothing; a short balance is left untouched.
        if (balance < amount) {
            return false;
        }
        balance -= amount;
        return true;
    }

    public void record(boolean income, long amount, String summary, long timeMillis) {
        if (amount <= 0L) {
            return;
        }
        // A null summary becomes "", and anything over 64 characters is cut to 64.
        String s = summary == null ? "" : summary;
        if (s.length() > 64) {
            s = s.substring(0, 64);
        }
        // New rows go in at the front, so trimming from the end drops the oldest.
        ledger.add(0, new LedgerEntry(timeMillis, income, amount, s));
        while (ledger.size() > MAX_LEDGER) {
            ledger.remove(ledger.size() - 1);
        }
    }

    /** Sets the balance and, if the value changed, records one ledger row. */
    public long applySet(long next, String summary, long timeMillis) {
        // Negative targets clamp to 0. With a balance of 100 and next 70, delta is -30, so an
        // expense row of 30 is recorded.
        long target = Math.max(0L, next);
        long delta = target - balance;
        balance = target;
        if (delta > 0L) {
            record(true, delta, summary, timeMillis);
        } else if (delta < 0L) {
            record(false, -delta, summary, timeMillis);
        }
        return balance;
    }

    void setBalance(long balance) {
        // A negative saved balance loads as 0.
        this.balance = Math.max(0L, balance);
    }

    void replaceLedger(List<LedgerEntry> entries) {
        ledger.clear();
        // Keeps the first MAX_LEDGER entries, which are the newest ones when the list is
        // newest-first.
        int n = Math.min(MAX_LEDGER, entries.size());
        for (int i = 0; i < n; i++) {
            ledger.add(entries.get(i));
        }
    }
}
