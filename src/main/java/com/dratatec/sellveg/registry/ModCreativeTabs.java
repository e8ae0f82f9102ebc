/*
 * Registers the mod's single creative tab through a DeferredRegister under the
 * "homestead_sell_veg" namespace. The icon and the contents are suppliers, so ModItems entries are
 * only resolved when the tab is built, after item registration.
 */
package com.dratatec.sellveg.registry;

import com.dratatec.sellveg.item.ParcelBoxItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.f_279569_, "homestead_sell_veg");

    /**
     * Entries appear in the order they are added. PARCEL_BOX itself is never added here; only the
     * prefilled demo stack from ParcelBoxItem appears in the tab.
     */
    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.homestead_sell_veg"))
                    .m_257737_(() -> new ItemStack(ModItems.SOURCE_PERMIT.get()))
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(ModItems.DROP_POINT.get());
                        // prefilled demo parcel box
                        output.m_246342_(ParcelBoxItem.createPrefilledDemo());
                        output.m_246326_(ModItems.SOURCE_PERMIT.get());
                        output.m_246326_(ModItems.QUICK_LISTER.get());
                    })
                    .m_257652_()
    );

    private ModCreativeTabs() {
    }
}
