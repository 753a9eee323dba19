package com.example.inventorypresets.interaction;

import com.example.inventorypresets.InventoryPresets;
import com.example.inventorypresets.planner.SlotClick;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/**
 * Sends one server slot interaction at a time at a fixed spacing.
 *
 * <p>Each queued {@link Event} runs on the game thread and returns a {@link Waiter};
 * the next event is only sent once that waiter is triggered. Here the waiter is a fixed
 * time delay, driven by a scheduler ticking every {@link #SERVER_INTERVAL_MS}, so sends
 * are spaced out in one sequential chain. An optional {@code onComplete} callback fires
 * once the queue has been fully worked off.
 */
public final class InteractionQueue {
	/** Delay between slot interactions. */
	private static final long SERVER_INTERVAL_MS = 10L;

	/**
	 * INITIAL fires when an operation starts and on the chained re-check right after a send; TICK
	 * comes only from the scheduler.
	 */
	private enum Trigger {INITIAL, TICK}

	@FunctionalInterface
	private interface Waiter {
		/** @return whether the next event should be sent right away. */
		boolean trigger(Trigger type);
	}

	@FunctionalInterface
	private interface Event {
		/** @return the waiter to wait on before sending the next event. */
		Waiter send();
	}

	/** Waits one fixed delay tick before the next send. */
	private static final Waiter TICK_WAITER = type -> type == Trigger.TICK;

	private final SlotClicker clicker = new SlotClicker();
	private final ArrayDeque<Event> queue = new ArrayDeque<>();
	/**
	 * A single daemon thread keeps ticks from overlapping and does not hold the JVM open on exit.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "inventory-presets-interaction");
		t.setDaemon(true);
		return t;
	});

	private ScheduledFuture<?> ticker;
	private Waiter waiter;
	private Screen targetScreen;
	/** False only for the creative path, which has no screen to invalidate the queue. */
	private boolean guardScreen;
	/** Fast, thread-visible flag so callers can check it without taking the lock. */
	private volatile boolean active;
	private Runnable onComplete;

	/** True while a Load round (or creative update) is in flight. */
	public boolean isActive() {
		return active;
	}

	/**
	 * Queue the given slot interactions against {@code screen}. Any prior in-flight
	 * operation is cancelled first. {@code onComplete} runs once the queue drains; it
	 * does not run if the operation is cancelled.
	 */
	public void start(List<SlotClick> clicks, Screen screen, Runnable onComplete) {
		// Clears the queue, waiter and ticker, so the new operation starts from an idle state.
		cancel("superseded by a new operation");
		synchronized (queue) {
			this.targetScreen = screen;
			this.guardScreen = true;
			this.onComplete = onComplete;
			this.active = !clicks.isEmpty();
			// An empty list sends nothing and starts no ticker; the callback runs at once on the
			// calling thread.
			if (!active) {
				runComplete();
				return;
			}
			InventoryPresets.LOGGER.info("Load: dispatching {} slot interaction(s) at {} ms spacing",
					clicks.size(), SERVER_INTERVAL_MS);
			for (SlotClick click : clicks) {
				queue.add(clickEvent(click));
			}
			// The completion event goes last, so finish runs on the game thread only after the
			// final click has executed.
			queue.add(completionEvent());
			startTicker();
			// With the waiter reset by cancel, the first event is sent right away instead of one
			// interval later.
			triggerSend(Trigger.INITIAL);
		}
	}

	/**
	 * Queue creative-mode slot writes instead of menu clicks, one per delay tick. Any
	 * prior in-flight operation is cancelled first.
	 */
	public void startCreativeActions(List<Runnable> actions, Runnable onComplete) {
		cancel("superseded by a new operation");
		synchronized (queue) {
			// With guardScreen false, only the player check applies.
			this.targetScreen = null;
			this.guardScreen = false;
			this.onComplete = onComplete;
			this.active = !actions.isEmpty();
			if (!active) {
				runComplete();
				return;
			}
			InventoryPresets.LOGGER.info("Load (creative): dispatching {} slot update(s) at {} ms spacing",
					actions.size(), SERVER_INTERVAL_MS);
			for (Runnable action : actions) {
				queue.add(creativeEvent(action));
			}
			queue.add(completionEvent());
			startTicker();
			triggerSend(Trigger.INITIAL);
		}
	}

	private Event creativeEvent(Runnable action) {
		return () -> {
			Minecraft mc = Minecraft.getInstance();
			if (guardsValid(mc)) {
				// Never write the local inventory outside infinite-materials mode.
				if (mc.player.hasInfiniteMaterials()) {
					action.run();
				} else {
					// cancel clears the waiter, so the TICK_WAITER returned below is discarded and
					// nothing more is sent.
					cancel("no longer in creative mode");
				}
			}
			return TICK_WAITER;
		};
	}

	private Event clickEvent(SlotClick click) {
		return () -> {
			Minecraft mc = Minecraft.getInstance();
			if (guardsValid(mc)) {
				dispatch(click);
			}
			return TICK_WAITER;
		};
	}

	private Event completionEvent() {
		return () -> {
			finish();
			return TICK_WAITER;
		};
	}

	private void startTicker() {
		if (ticker == null) {
			// An existing ticker is reused. The first tick comes one interval after start.
			ticker = scheduler.scheduleAtFixedRate(this::tickScheduler, SERVER_INTERVAL_MS, SERVER_INTERVAL_MS, TimeUnit.MILLISECONDS);
		}
	}

	private void tickScheduler() {
		// An exception escaping a fixed-rate task would suppress all its later runs, so every
		// error is caught and logged here.
		try {
			synchronized (queue) {
				triggerSend(Trigger.TICK);
			}
		} catch (Exception e) {
			InventoryPresets.LOGGER.error("Error ticking the interaction queue", e);
		}
	}

	private void triggerSend(Trigger type) {
		// A null waiter means idle, so any trigger sends. While an event is pending, the blocking
		// waiter refuses every trigger, keeping at most one event in flight.
		if (waiter == null || waiter.trigger(type)) {
			Event event;
			do {
				if ((event = queue.poll()) == null) {
					waiter = null;
					return;
				}
				doSend(event);
			} while (waiter.trigger(Trigger.INITIAL));
		}
	}

	private void doSend(Event event) {
		// Block further sends until this event runs on the game thread and hands us
		// the next real waiter. A new instance per send (a lambda capturing nothing may be shared),
		// so the identity checks below tell this send from a later one.
		final Waiter blocking = new Waiter() {
			@Override
			public boolean trigger(Trigger type) {
				return false;
			}
		};
		waiter = blocking;
		Minecraft.getInstance().execute(() -> {
			synchronized (queue) {
				// Only take the event's waiter if the queue wasn't cancelled or
				// restarted in the meantime, including by the event itself.
				if (waiter == blocking) {
					Waiter next = event.send();
					if (waiter == blocking) {
						waiter = next;
					}
				}
			}
		});
	}

	private void dispatch(SlotClick click) {
		if (click.drop()) {
			clicker.dropStack(targetScreen, click.menuIndex());
		} else {
			clicker.leftPickup(targetScreen, click.menuIndex());
		}
	}

	/** Cancels the operation if the player or its screen went away. */
	private boolean guardsValid(Minecraft mc) {
		if (mc.player == null) {
			cancel("player left the world");
			return false;
		}
		// Reference comparison, so a reopened screen of the same kind still cancels.
		if (guardScreen && mc.gui.screen() != targetScreen) {
			cancel("inventory screen closed");
			return false;
		}
		return true;
	}

	/** Re-checks the guards each client tick, cancelling if the player or screen went away. */
	public void tick(Minecraft mc) {
		// The volatile read skips the lock when idle; active is checked again under the lock
		// because it may have changed meanwhile.
		if (active) {
			synchronized (queue) {
				if (active) {
					guardsValid(mc);
				}
			}
		}
	}

	/**
	 * Cancel any in-flight operation, discarding unsent clicks. Slots processed so far
	 * stay as they are.
	 */
	public void cancel(String reason) {
		synchronized (queue) {
			if (active && !queue.isEmpty()) {
				InventoryPresets.LOGGER.warn("Load interrupted ({}); {} interaction(s) not sent — no item loss, layout may be partial",
						reason, queue.size());
			}
			stopTicker();
			queue.clear();
			waiter = null;
			active = false;
			targetScreen = null;
			// A cancelled operation never runs its callback.
			onComplete = null;
		}
	}

	private void finish() {
		stopTicker();
		queue.clear();
		waiter = null;
		// Checked before runComplete clears targetScreen.
		if (targetScreen instanceof AbstractContainerScreen<?> cs && !cs.getMenu().getCarried().isEmpty()) {
			InventoryPresets.LOGGER.warn("Load finished with an item on the cursor; left as-is (nothing dropped). Close the screen to settle it back.");
		}
		// Cleared before the callback, so the callback can start a new operation.
		active = false;
		InventoryPresets.LOGGER.info("Load complete");
		runComplete();
	}

	private void runComplete() {
		// Fields are cleared before the callback runs, so a start() inside it keeps its own
		// callback and screen.
		Runnable done = onComplete;
		onComplete = null;
		targetScreen = null;
		if (done != null) {
			done.run();
		}
	}

	private void stopTicker() {
		if (ticker != null) {
			// false: a tick already running is not interrupted.
			ticker.cancel(false);
			ticker = null;
		}
	}
}
