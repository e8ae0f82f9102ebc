// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab: a creative tab with its title, icon and entries.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) {
        this.title = b.title;
        this.icon = b.icon;
        this.generator = b.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** host: the title. */
    public Component title() {
        return title;
    }

    /** host: the icon stack. */
    public ItemStack icon() {
        return icon.get();
    }

    /** host: builds the entries as the creative inventory does. */
    public List<ItemStack> buildContents() {
        List<ItemStack> out = new ArrayList<>();
        // Every stack is kept in order, even one added twice, whereas Minecraft's tab contents
        // throw on a duplicate stack.
        generator.accept(new ItemDisplayParameters(), new Output() {
            @Override
            public void m_246326_(ItemLike item) {
                out.add(new ItemStack(item));
            }

            @Override
            public void m_246342_(ItemStack stack) {
                out.add(stack);
            }
        });
        return out;
    }

    /**
     * Carries nothing, whereas Minecraft's parameters hold the enabled feature flags and operator
     * visibility.
     */
    public static class ItemDisplayParameters {
    }

    public interface Output {
        /** accept(ItemLike). */
        void m_246326_(ItemLike item);

        /** accept(ItemStack). */
        void m_246342_(ItemStack stack);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component title;
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator;

        /** title. */
        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        /** icon. */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        /** displayItems. */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        /** build. */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
