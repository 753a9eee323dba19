/*
 * Exposes the container screen's protected slot-click handler and panel geometry through a Mixin
 * interface. Callers cast an AbstractContainerScreen to this type to fire real slot clicks or to
 * find where the panel sits, using leftPos/topPos as its origin and imageWidth/imageHeight as its
 * size.
 */
package com.example.inventorypresets.mixin.client;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    /** Invokes the screen's own slot click handling. */
    @Invoker("slotClicked")
    void inventorypresets$slotClicked(Slot slot, int slotId, int mouseButton, ContainerInput type);

    // Origin and size of the container panel on screen.
    @Accessor("leftPos")
    int inventorypresets$getLeftPos();

    @Accessor("topPos")
    int inventorypresets$getTopPos();

    @Accessor("imageWidth")
    int inventorypresets$getImageWidth();

    @Accessor("imageHeight")
    int inventorypresets$getImageHeight();
}
