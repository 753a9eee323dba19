package com.example.inventorypresets.service;

import com.example.inventorypresets.InventoryPresets;
import com.example.inventorypresets.interaction.InteractionQueue;
import com.example.inventorypresets.interaction.LoadPlanner;
import com.example.inventorypresets.interaction.MenuLayout;
import com.example.inventorypresets.interaction.PresetCapture;
import com.example.inventorypresets.model.Preset;
import com.example.inventorypresets.model.SlotGroup;
import com.example.inventorypresets.model.SlotKey;
import com.example.inventorypresets.model.StoredStack;
import com.example.inventorypresets.persistence.PresetCodec;
import com.example.inventorypresets.persistence.PresetParseException;
import com.example.inventorypresets.planner.ClientSortPlanner;
import com.example.inventorypresets.planner.MovePlan;
import com.example.inventorypresets.planner.PlanRequest;
import com.example.inventorypresets.ui.PresetToast;
import com.example.inventorypresets.ui.Sounds;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Turns "save the current inventory" / "load this preset" requests into actions.
 * Owns the post-load verify/repair (see {@link #tick}) and the creative-mode exact restore
 * (see {@link #loadCreative}).
 */
public final class PresetActions {

    /**
     * Ticks to wait after a load's clicks have been sent before re-planning against the
     * settled inventory. Repair rounds are capped at {@link #MAX_REPAIRS}.
     */
    private static final int SETTLE_TICKS = 5;
    /**
     * A load gets at most 1 + 2 click batches: the initial plan plus two repair rounds.
     */
    private static final int MAX_REPAIRS = 2;

    /** A post-load verify window in progress: one settle countdown, then the recompute. */
    private static final class VerifyJob {
        final AbstractContainerScreen<?> screen;
        final Preset preset;
        final Runnable afterComplete;
        /** Repair rounds still allowed before giving up. */
        final int repairsLeft;
        /**
         * Decremented before testing in tick, so with 5 the recompute happens on the fifth tick
         * after the window opens.
         */
        int ticksLeft = SETTLE_TICKS;

        VerifyJob(AbstractContainerScreen<?> screen, Preset preset, Runnable afterComplete,
                  int repairsLeft) {
            this.screen = screen;
            this.preset = preset;
            this.afterComplete = afterComplete;
            this.repairsLeft = repairsLeft;
        }
    }

    private final PresetManager manager;
    private final InteractionQueue queue;
    private VerifyJob verifyJob;

    public PresetActions(PresetManager manager, InteractionQueue queue) {
        this.manager = manager;
        this.queue = queue;
    }

    /**
     * Advances the post-load verify window. Closing the screen mid-verify ends the window and
     * still fires the completion callback; losing the player drops it silently.
     */
    public void tick(Minecraft mc) {
        VerifyJob job = verifyJob;
        if (job == null) {
            return;
        }
        if (mc.player == null) {
            verifyJob = null;
            return;
        }
        // Reference comparison: a reopened screen, even of the same kind, counts as closed and
        // ends the window.
        if (mc.gui.screen() != job.screen) {
            verifyJob = null;
            completion(job.preset, job.afterComplete).run();
            return;
        }
        if (--job.ticksLeft > 0) {
            return;
        }
        // Cleared before every remaining branch so each window recomputes at most once; only a
        // repair's completion callback can open the next one.
        verifyJob = null;
        // Recompute against the settled inventory. With an item on the cursor the check is
        // skipped, since a recompute would misread the carried stack as a hole.
        if (!job.screen.getMenu().getCarried().isEmpty()) {
            InventoryPresets.LOGGER.warn("Verify skipped: an item is on the cursor");
            completion(job.preset, job.afterComplete).run();
            return;
        }
        MovePlan check = plan(job.screen, job.preset);
        // A null plan (world gone) is treated like a clean result and still completes the load.
        if (check == null || check.clicks().isEmpty()) {
            InventoryPresets.LOGGER.info("Verify: load '{}' settled clean", job.preset.name());
            completion(job.preset, job.afterComplete).run();
            return;
        }
        // Example: the load opens a window with 2, repairs drop it to 1 and then 0, and the window
        // holding 0 gives up.
        if (job.repairsLeft <= 0) {
            // Repair budget exhausted: report and finish.
            InventoryPresets.LOGGER.warn(
                    "Verify: load '{}' is still {} click(s) off after {} repair round(s); giving up",
                    job.preset.name(), check.clicks().size(), MAX_REPAIRS);
            completion(job.preset, job.afterComplete).run();
            return;
        }
        // Run the corrective clicks, then open another verify window with one round fewer.
        InventoryPresets.LOGGER.info(
                "Verify: load '{}' is off by {} click(s) ({} wanted slot(s) unfilled); repairing",
                job.preset.name(), check.clicks().size(), check.missing());
        int roundsLeft = job.repairsLeft - 1;
        // The next window is created only when the corrective clicks finish, so its settle
        // countdown starts after they are sent.
        queue.start(check.clicks(), job.screen,
                () -> verifyJob = new VerifyJob(job.screen, job.preset, job.afterComplete, roundsLeft));
    }

    /**
     * Snapshots the current player inventory under {@code name}. Returns the saved preset, or
     * {@code null} when nothing can be saved (no player, no registries, or no enabled groups).
     */
    public Preset saveCurrentInventory(String name) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            InventoryPresets.LOGGER.warn("Cannot save preset: no player");
            return null;
        }
        HolderLookup.Provider registries = registries(mc);
        if (registries == null) {
            InventoryPresets.LOGGER.warn("Cannot save preset: no world loaded");
            return null;
        }
        EnumSet<SlotGroup> groups = manager.settings().capturedGroups();
        if (groups.isEmpty()) {
            InventoryPresets.LOGGER.warn("Cannot save preset: no slot groups enabled in settings");
            return null;
        }

        long now = System.currentTimeMillis();
        InventoryMenu menu = mc.player.inventoryMenu;
        Preset preset;
        if (manager.settings().singlePresetMode) {
            // Single-preset mode: saving overwrites the pinned target in place, keeping its id
            // and name, or creates a pinned one if there is none yet.
            Preset target = manager.singleModeTarget();
            if (target != null) {
                preset = PresetCapture.capture(target.id(), target.name(), menu, groups, registries, now);
                manager.overwrite(preset); // does not change the active selection
            } else {
                // The name argument is used only here; an existing pinned target keeps its own
                // name.
                preset = PresetCapture.capture(manager.newId(), name, menu, groups, registries, now);
                manager.addPinned(preset); // does not change the active selection
            }
        } else {
            preset = PresetCapture.capture(manager.newId(), name, menu, groups, registries, now);
            manager.add(preset);
        }
        // Persist failures in the manager are logged, not thrown, so the sound and toast still
        // follow a failed disk write.
        Sounds.playCustomIfEnabled();
        if (manager.settings().toastOnSave) {
            PresetToast.showSaved(preset.name());
        }
        return preset;
    }

    /** Runs the planner against the screen's menu; {@code null} if not in a world. */
    public MovePlan plan(AbstractContainerScreen<?> screen, Preset preset) {
        HolderLookup.Provider registries = registries(Minecraft.getInstance());
        if (registries == null) {
            return null;
        }
        boolean dropUnreferenced = manager.settings().discardItemsNotInPreset;
        PlanRequest request =
                LoadPlanner.buildRequest(screen.getMenu(), preset, registries, dropUnreferenced, preset.looseEnchantMatch());
        return ClientSortPlanner.plan(request);
    }

    /**
     * Loads {@code preset} into the open {@code screen}. Returns false if the load could not
     * be started.
     */
    public boolean loadPreset(AbstractContainerScreen<?> screen, Preset preset) {
        return loadPreset(screen, preset, null);
    }

    /** {@link #loadPreset(AbstractContainerScreen, Preset)} with a hook run once the load completes. */
    public boolean loadPreset(AbstractContainerScreen<?> screen, Preset preset, Runnable afterComplete) {
        if (preset == null) {
            return false;
        }
        // Checked before clearing verifyJob, so a load refused because one is running leaves that
        // load's verify window in place.
        if (queue.isActive()) {
            InventoryPresets.LOGGER.warn("Cannot load: a load is already in progress");
            return false;
        }
        // Cleared before the later checks, so a load refused below still drops the pending window.
        verifyJob = null; // a fresh load supersedes any pending verify window
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            InventoryPresets.LOGGER.warn("Cannot load preset: no player");
            return false;
        }
        HolderLookup.Provider registries = registries(mc);
        if (registries == null) {
            InventoryPresets.LOGGER.warn("Cannot load preset: no world loaded");
            return false;
        }
        // Creative = exact inventory restore; everything below is the survival click planner.
        if (mc.player.hasInfiniteMaterials()) {
            return loadCreative(preset, registries, afterComplete);
        }
        if (screen == null) {
            InventoryPresets.LOGGER.warn("Cannot load preset: no inventory screen (survival load needs one)");
            return false;
        }
        // Planning with a carried stack would miss it, the same reason the verify step skips in
        // that case.
        if (!screen.getMenu().getCarried().isEmpty()) {
            InventoryPresets.LOGGER.warn(
                    "Load refused: an item is being carried on the cursor; place it down first");
            return false;
        }

        MovePlan plan = plan(screen, preset);
        if (plan == null) {
            InventoryPresets.LOGGER.warn("Cannot load preset: no world loaded");
            return false;
        }
        for (String warning : plan.warnings()) {
            InventoryPresets.LOGGER.warn("Load: {}", warning);
        }
        InventoryPresets.LOGGER.info(
                "Loading preset '{}': {} filled, {} missing, {} relocated, {} click(s)",
                preset.name(),
                plan.filled(),
                plan.missing(),
                plan.vacated(),
                plan.clicks().size());
        // Log whether a wanted off-hand item actually has a planned (non-drop) click targeting it.
        StoredStack offhand = preset.slot(new SlotKey(SlotGroup.OFFHAND, 0));
        // Wanted only if the off-hand group was captured and the stored stack is non-empty.
        boolean offhandWanted = preset.capturedGroups().contains(SlotGroup.OFFHAND)
                && offhand != null && !offhand.isEmpty();
        int offhandIndex = MenuLayout.menuIndex(SlotGroup.OFFHAND, 0);
        boolean offhandActed = plan.clicks().stream()
                .anyMatch(c -> c.menuIndex() == offhandIndex && !c.drop());
        InventoryPresets.LOGGER.info("Load '{}' off-hand: wanted={}, plannedClick={}",
                preset.name(), offhandWanted, offhandActed);
        // The verify window opens with the full repair budget only after every planned click has
        // been sent.
        queue.start(plan.clicks(), screen,
                () -> verifyJob = new VerifyJob(screen, preset, afterComplete, MAX_REPAIRS));
        return true;
    }

    /**
     * Creative-mode load: exact inventory restore. No carried-item check, no plan, no clicks;
     * every captured slot that differs from its stored stack is set directly, and the actions
     * are run through the queue. The completion hook runs after the actions; there is no
     * verify window.
     */
    private boolean loadCreative(Preset preset, HolderLookup.Provider registries, Runnable afterComplete) {
        Minecraft mc = Minecraft.getInstance();
        InventoryMenu menu = mc.player.inventoryMenu;
        List<Runnable> actions = new ArrayList<>();
        for (SlotGroup group : preset.capturedGroups()) {
            for (int i = 0; i < group.size(); i++) {
                StoredStack stored = preset.slot(new SlotKey(group, i));
                // A null stored slot is left untouched; an empty stored stack means the slot is
                // cleared.
                if (stored == null) {
                    continue;
                }
                int menuIdx = MenuLayout.menuIndex(group, i);
                ItemStack want;
                if (stored.isEmpty()) {
                    want = ItemStack.EMPTY;
                } else {
                    try {
                        want = PresetCodec.decode(stored.data(), registries);
                    } catch (PresetParseException e) {
                        InventoryPresets.LOGGER.warn("Load: skipping slot {} (stored item no longer parses): {}",
                                menuIdx, e.getMessage());
                        // One undecodable stack skips only its slot; the rest of the preset is
                        // still restored.
                        continue;
                    }
                }
                // ItemStack.matches compares item, count and components, so only real differences
                // produce an action.
                if (ItemStack.matches(menu.getSlot(menuIdx).getItem(), want)) {
                    continue; // already the exact target; no packet
                }
                // Copied at each use so the local slot and the server packet get separate
                // instances and the captured stack stays unchanged.
                ItemStack stack = want;
                // Set the slot locally and send it to the server through the creative-mode item hook.
                actions.add(() -> {
                    Minecraft client = Minecraft.getInstance();
                    client.player.inventoryMenu.getSlot(menuIdx).set(stack.copy());
                    client.gameMode.handleCreativeModeItemAdd(stack.copy(), menuIdx);
                });
            }
        }
        Runnable onComplete = completion(preset, afterComplete);
        // Nothing to change still counts as a completed load: the preset is marked used and the
        // hook runs.
        if (actions.isEmpty()) {
            onComplete.run();
            return true;
        }
        // Final action: broadcast the menu's changes once all slots are set.
        actions.add(() -> {
            Minecraft client = Minecraft.getInstance();
            if (client.player != null) {
                client.player.inventoryMenu.broadcastChanges();
            }
        });
        InventoryPresets.LOGGER.info("Loading preset '{}' (creative exact restore): {} slot(s)",
                preset.name(), actions.size() - 1);
        queue.startCreativeActions(actions, onComplete);
        return true;
    }

    private Runnable completion(Preset preset, Runnable afterComplete) {
        return () -> {
            // Marks used on every completion path, including closed screens and abandoned repairs.
            manager.markUsed(preset);
            Sounds.playCustomIfEnabled();
            if (manager.settings().toastOnLoad) {
                PresetToast.showLoaded(preset.name());
            }
            if (afterComplete != null) {
                afterComplete.run();
            }
        };
    }

    /** The live world's registries, or {@code null} if not in a world. */
    private static HolderLookup.Provider registries(Minecraft mc) {
        return mc.level == null ? null : mc.level.registryAccess();
    }
}
