// Stand-in for the game's sound events that the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent CHERRY_WOOD_BUTTON_CLICK_ON = of("block.cherry_wood_button.click_on");
    public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");
    public static final SoundEvent BOOK_PAGE_TURN = of("item.book.page_turn");

    private SoundEvents() {
    }

    /**
     * Plain records named by id, never registered as the game's events are.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}
