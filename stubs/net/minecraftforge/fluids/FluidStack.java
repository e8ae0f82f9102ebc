// Stand-in for Forge's net.minecraftforge.fluids.FluidStack: an amount of a fluid.
package net.minecraftforge.fluids;

import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    /**
     * Unlike Forge, this doesn't count Fluids.EMPTY as empty.
     */
    public boolean isEmpty() {
        return fluid == null || amount <= 0;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public int getAmount() {
        return amount;
    }
}
