/*
 * Registers the single parcel box opening sound event in the mod namespace.
 */
package com.dratatec.sellveg.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 音效注册。 */
public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "homestead_sell_veg");

    /**
     * The event's location matches its registry name, so the sounds definition for this mod needs
     * a parcel_box_open entry.
     */
    public static final RegistryObject<SoundEvent> PARCEL_BOX_OPEN = SOUND_EVENTS.register(
            "parcel_box_open",
            () -> SoundEvent.m_262824_(new ResourceLocation("homestead_sell_veg", "parcel_box_open")));

    private ModSounds() {
    }
}
