// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the two vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** EXPERIENCE_ORB_PICKUP. */
    public static final SoundEvent f_11871_ = SoundEvent.m_262824_(new ResourceLocation("entity.experience_orb.pickup"));
    /** UI_BUTTON_CLICK. */
    public static final Holder<SoundEvent> f_12490_ = new Holder<>(BuiltInRegistries.SOUND_EVENT,
            SoundEvent.m_262824_(new ResourceLocation("ui.button.click")));

    private SoundEvents() {
    }
}
