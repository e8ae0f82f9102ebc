/*
 * Converts a WalletAccount to and from an NBT compound, with a Balance number and a Ledger list
 * whose rows use the keys T, In, Amt and S. save writes the rows in the wallet's newest-first
 * order, and load reads them back in that same order, so the order survives a round trip.
 */
package com.dratatec.sellveg.currency;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public final class WalletNbt {
    private WalletNbt() {
    }

    public static CompoundTag save(WalletAccount wallet) {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Balance", wallet.balance());
        ListTag list = new ListTag();
        for (LedgerEntry entry : wallet.ledger()) {
            CompoundTag row = new CompoundTag();
            row.m_128356_("T", entry.timeMillis());
            row.m_128379_("In", entry.income());
            row.m_128356_("Amt", entry.amount());
            row.m_128359_("S", entry.summary());
            list.add(row);
        }
        tag.m_128365_("Ledger", list);
        return tag;
    }

    public static void load(WalletAccount wallet, CompoundTag tag) {
        // setBalance clamps a negative stored balance to 0.
        wallet.setBalance(tag.m_128454_("Balance"));
        List<LedgerEntry> rows = new ArrayList<>();
        ListTag list = tag.m_128437_("Ledger", 10);
        // Stops after MAX_LEDGER rows; replaceLedger also enforces the same cap.
        for (int i = 0; i < list.size() && rows.size() < WalletAccount.MAX_LEDGER; i++) {
            CompoundTag row = list.m_128728_(i);
            rows.add(new LedgerEntry(
                    row.m_128454_("T"),
                    row.m_128471_("In"),
                    Math.max(0L, row.m_128454_("Amt")),
                    row.m_128461_("S")));
        }
        wallet.replaceLedger(rows);
    }
}
