package com.example.inventorypresets.planner;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Plans once with partial stacks merged first and once in place, then picks
 * the better candidate by:
 * <ol>
 *   <li>fewest target slots still missing their item;</li>
 *   <li>fewest items thrown away;</li>
 *   <li>fewest target slots off their wanted count or missing;</li>
 *   <li>least total count deviation from the targets;</li>
 *   <li>fewest clicks.</li>
 * </ol>
 * Ties go to the merged candidate.
 */
public final class ClientSortPlanner {
    private ClientSortPlanner() {
    }

    /**
     * Each candidate rebuilds its own arrays from the request, so the two runs never share state.
     */
    public static MovePlan plan(PlanRequest request) {
        Candidate merged = planCandidate(request, true);
        Candidate inPlace = planCandidate(request, false);
        return pick(merged, inPlace);
    }

    /**
     * thrown counts items, not stacks. deviation sums absolute count differences.
     */
    private record Candidate(MovePlan plan, long thrown, int slotsOff, long deviation) {
    }

    private static MovePlan pick(Candidate merged, Candidate inPlace) {
        int c = Integer.compare(merged.plan().missing(), inPlace.plan().missing());
        if (c == 0) {
            c = Long.compare(merged.thrown(), inPlace.thrown());
        }
        if (c == 0) {
            c = Integer.compare(merged.slotsOff(), inPlace.slotsOff());
        }
        if (c == 0) {
            c = Long.compare(merged.deviation(), inPlace.deviation());
        }
        if (c == 0) {
            c = Integer.compare(merged.plan().clicks().size(), inPlace.plan().clicks().size());
        }
        // c <= 0 sends ties to the merged candidate.
        return c <= 0 ? merged.plan() : inPlace.plan();
    }

    private static Candidate planCandidate(PlanRequest request, boolean collect) {
        // If two targets name the same menu index, the later one wins.
        Map<Integer, TargetSpec> targetByIndex = new HashMap<>();
        for (TargetSpec t : request.targets()) {
            targetByIndex.put(t.menuIndex(), t);
        }
        Map<Integer, PlanSlot> byIndex = new HashMap<>();
        for (PlanSlot s : request.slots()) {
            // Special slots join the plan only when a target names them. Otherwise they are never
            // a source or a destination.
            if (s.kind() != SlotKind.SPECIAL || targetByIndex.containsKey(s.menuIndex())) {
                byIndex.put(s.menuIndex(), s);
            }
        }
        // Sorted, so scope order follows menu index order; collectPartials relies on that for
        // "earlier". Targets with no slot data are added here.
        SortedSet<Integer> indices = new TreeSet<>(byIndex.keySet());
        indices.addAll(targetByIndex.keySet());

        int n = indices.size();
        int[] menuIdx = new int[n];
        StackId[] want = new StackId[n];
        int[] wantCount = new int[n];
        StackId[] curId = new StackId[n];
        int[] curCount = new int[n];
        SlotKind[] kind = new SlotKind[n];
        boolean[] priority = new boolean[n];
        boolean[] isTarget = new boolean[n];

        int scopeIdx = 0;
        for (int index : indices) {
            int i = scopeIdx++;
            menuIdx[i] = index;
            TargetSpec t = targetByIndex.get(index);
            if (t != null) {
                isTarget[i] = true;
                want[i] = t.wantId();
                wantCount[i] = t.wantCount();
                priority[i] = t.priority();
            }
            PlanSlot s = byIndex.get(index);
            if (s != null && !s.isEmpty()) {
                curId[i] = s.id();
                curCount[i] = s.count();
                kind[i] = s.kind();
            } else {
                curId[i] = null;
                curCount[i] = 0;
                // A target index without slot data counts as an empty general slot.
                kind[i] = s == null ? SlotKind.GENERAL : s.kind();
            }
        }

        List<String> warnings = new ArrayList<>();
        List<SlotClick> clicks = new ArrayList<>();

        if (collect) {
            // Keyed by item id only, so partial stacks of any variant of a wanted item are merged.
            Set<String> wantedTypes = new HashSet<>();
            for (StackId w : want) {
                if (w != null) {
                    wantedTypes.add(w.itemId());
                }
            }
            collectPartials(n, menuIdx, curId, curCount, wantedTypes, clicks);
        }

        // Assignment sees the counts after merging.
        int[] srcForDst = assign(n, want, wantCount, curId, curCount, kind,
                priority, isTarget, request.looseMatch(), warnings);
        executeChains(n, menuIdx, srcForDst, curId, curCount, kind, clicks);

        int vacated = 0;
        long thrown = 0;
        if (request.dropUnreferenced()) {
            for (int i = 0; i < n; i++) {
                // Runs after the moves, on the final contents, and only on target slots.
                if (isTarget[i] && curId[i] != null && (want[i] == null || !curId[i].sameType(want[i]))) {
                    clicks.add(SlotClick.dropAt(menuIdx[i]));
                    thrown += curCount[i];
                    curId[i] = null;
                    curCount[i] = 0;
                    vacated++;
                }
            }
        }

        int filled = 0;
        int missing = 0;
        int slotsOff = 0;
        long deviation = 0;
        // Example: want 16, slot holds 10 of that type gives slotsOff 1, deviation 6. Slot empty
        // or of another type gives missing 1, slotsOff 1, deviation 16.
        for (int i = 0; i < n; i++) {
            if (want[i] == null) {
                continue;
            }
            if (curId[i] != null && curId[i].sameType(want[i])) {
                filled++;
                if (curCount[i] != wantCount[i]) {
                    slotsOff++;
                    deviation += Math.abs(curCount[i] - wantCount[i]);
                }
            } else {
                missing++;
                slotsOff++;
                deviation += wantCount[i];
            }
        }
        MovePlan plan = new MovePlan(List.copyOf(clicks), List.copyOf(warnings),
                filled, missing, vacated);
        return new Candidate(plan, thrown, slotsOff, deviation);
    }

    /**
     * Assigns a source slot to every destination. Priority targets are matched
     * first, then the rest; each round tries exact matches, then (when loose)
     * matches ignoring enchantments, then the same type. A stack already at its
     * target with the wanted count stays; otherwise the source nearest the
     * wanted count wins, and in the priority round looser matches avoid stacks
     * that an unassigned main target needs exactly. Remaining destinations get
     * empty sources, leftover stacks or themselves.
     */
    private static int[] assign(int n, StackId[] want, int[] wantCount, StackId[] curId,
                                int[] curCount, SlotKind[] kind, boolean[] priority, boolean[] isTarget,
                                boolean loose, List<String> warnings) {
        // Every step below marks one destination and one source together. Free destinations and
        // unused sources therefore stay equal in number, and the result is a permutation of
        // 0..n-1.
        int[] srcForDst = new int[n];
        boolean[] dstAssigned = new boolean[n];
        boolean[] srcUsed = new boolean[n];
        int tiers = loose ? 3 : 1; // exact -> ignoring enchantments -> same type
        for (int round = 0; round < 2; round++) { // priority first
            boolean priorityRound = round == 0;
            for (int tier = 0; tier < tiers; tier++) {
                boolean exact = tier == 0;
                for (int i = 0; i < n; i++) {
                    // First keep stacks already in place with the wanted count. A slot already
                    // taken as a source elsewhere is skipped.
                    if (priority[i] != priorityRound || dstAssigned[i] || srcUsed[i]
                            || want[i] == null || curId[i] == null
                            || curCount[i] != wantCount[i]
                            || !matches(tier, curId[i], want[i])) {
                        continue;
                    }
                    srcForDst[i] = i;
                    dstAssigned[i] = true;
                    srcUsed[i] = true;
                }
                for (int i = 0; i < n; i++) {
                    if (priority[i] != priorityRound || dstAssigned[i] || want[i] == null) {
                        continue;
                    }
                    int best = -1;
                    boolean bestSteals = false;
                    for (int j = 0; j < n; j++) {
                        // Any unused stack is a candidate, including stacks outside the targets
                        // and the destination itself.
                        if (srcUsed[j] || curId[j] == null || !matches(tier, curId[j], want[i])) {
                            continue;
                        }
                        // Only the looser tiers of the priority round avoid stealing. Exact
                        // matches may take any stack.
                        boolean steals = !exact && priorityRound
                                && exactNeededByMain(j, n, want, curId, priority, dstAssigned);
                        // Preference: a non-stealing source, then the count nearest the wanted
                        // one, then on an equal count the destination itself, which saves a move.
                        // Example: want 32 with sources of 30 and 40 picks 30.
                        if (best < 0
                                || (!steals && bestSteals)
                                || (steals == bestSteals && (better(curCount[j], curCount[best], wantCount[i])
                                        || j == i && curCount[j] == curCount[best]))) {
                            best = j;
                            bestSteals = steals;
                        }
                    }
                    // With no match in this tier, the destination stays open for the next tier or
                    // the fallbacks.
                    if (best >= 0) {
                        srcForDst[i] = best;
                        dstAssigned[i] = true;
                        srcUsed[best] = true;
                    }
                }
            }
        }
        // Targets that want their slot empty take an empty source.
        for (int i = 0; i < n; i++) {
            if (!dstAssigned[i] && isTarget[i] && want[i] == null) {
                // The slot holds a stack or gives it away, so an empty unused general slot is
                // moved in; the stack then moves out to it rather than to a special slot that may
                // refuse it. Without one, the destination falls to the later fallbacks.
                if (srcUsed[i] || curId[i] != null) {
                    for (int j = 0; j < n; j++) {
                        if (!srcUsed[j] && curId[j] == null && kind[j] == SlotKind.GENERAL) {
                            srcForDst[i] = j;
                            dstAssigned[i] = true;
                            srcUsed[j] = true;
                            break;
                        }
                    }
                } else {
                    srcForDst[i] = i;
                    dstAssigned[i] = true;
                    srcUsed[i] = true;
                }
            }
        }
        // Stay-in-place wherever still free.
        for (int i = 0; i < n; i++) {
            if (!dstAssigned[i] && !srcUsed[i]) {
                srcForDst[i] = i;
                dstAssigned[i] = true;
                srcUsed[i] = true;
            }
        }
        // Leftover stacks go to a free general slot, else to any free slot.
        for (int j = 0; j < n; j++) {
            // A stack not chosen as a source would be overwritten, so it needs a destination.
            if (srcUsed[j] || curId[j] == null) {
                continue;
            }
            int home = -1;
            for (int i = 0; i < n; i++) {
                // Non-general slots are used only when no general slot is free.
                if (!dstAssigned[i] && kind[i] == SlotKind.GENERAL) {
                    home = i;
                    break;
                }
            }
            if (home < 0) {
                for (int i = 0; i < n; i++) {
                    if (!dstAssigned[i]) {
                        home = i;
                        break;
                    }
                }
                if (home >= 0) {
                    warnings.add("No general slot free for a leftover stack; it may not move cleanly");
                }
            }
            if (home >= 0) {
                srcForDst[home] = j;
                dstAssigned[home] = true;
                srcUsed[j] = true;
            }
        }
        // Any destination still open takes the next unused source.
        int j = 0;
        for (int i = 0; i < n; i++) {
            if (dstAssigned[i]) {
                continue;
            }
            // By the equal-count rule above an unused source remains, so j stays below n.
            while (srcUsed[j]) {
                j++;
            }
            srcForDst[i] = j;
            dstAssigned[i] = true;
            srcUsed[j] = true;
        }
        return srcForDst;
    }

    private static boolean better(int a, int b, int target) {
        // Strictly less, so on equal distance the earlier candidate stays.
        return Math.abs(a - target) < Math.abs(b - target);
    }

    private static boolean matches(int tier, StackId have, StackId want) {
        return switch (tier) {
            case 0 -> have.exactlyMatches(want);
            case 1 -> have.matchesIgnoringEnchantments(want);
            default -> have.sameType(want);
        };
    }

    /**
     * Whether stack {@code j} exactly matches a non-priority target that is
     * still unassigned.
     */
    private static boolean exactNeededByMain(int j, int n, StackId[] want, StackId[] curId,
                                             boolean[] priority, boolean[] dstAssigned) {
        for (int m = 0; m < n; m++) {
            // Only exact matches against unassigned non-priority targets count.
            if (!priority[m] && !dstAssigned[m] && want[m] != null
                    && curId[j].exactlyMatches(want[m])) {
                return true;
            }
        }
        return false;
    }

    /**
     * From the last slot down, partial stacks of wanted item types are picked
     * up and merged into earlier exactly matching stacks with room; whatever
     * does not fit is put back.
     */
    private static void collectPartials(int n, int[] menuIdx, StackId[] curId, int[] curCount,
                                        Set<String> wantedTypes, List<SlotClick> clicks) {
        // Last to first, so stacks drain toward lower menu indices.
        for (int i = n - 1; i >= 0; i--) {
            if (curId[i] == null || curCount[i] >= curId[i].maxStack()
                    || !wantedTypes.contains(curId[i].itemId())) {
                continue;
            }
            List<SlotClick> pending = new ArrayList<>();
            pending.add(SlotClick.pickup(menuIdx[i]));
            int remaining = curCount[i];
            // Only earlier slots receive; stacks at or after i are never merge targets.
            for (int j = 0; j < i && remaining > 0; j++) {
                if (curId[j] == null || !curId[j].exactlyMatches(curId[i])) {
                    continue;
                }
                int space = curId[j].maxStack() - curCount[j];
                if (space <= 0) {
                    continue;
                }
                // Example: carrying 20 onto 50 of a 64 stack moves 14 and leaves 6 on the cursor.
                int delta = Math.min(space, remaining);
                curCount[j] += delta;
                remaining -= delta;
                pending.add(SlotClick.pickup(menuIdx[j]));
            }
            if (pending.size() == 1) {
                continue; // nothing merged: omit the lone pickup
            }
            if (remaining > 0) {
                pending.add(SlotClick.pickup(menuIdx[i])); // return the rest
                // The source keeps whatever did not fit.
                curCount[i] = remaining;
            } else {
                curId[i] = null;
                curCount[i] = 0;
            }
            clicks.addAll(pending);
        }
    }

    /**
     * Turns the source-to-destination assignment into pickup clicks, walking
     * each permutation cycle with the cursor carrying one stack at a time.
     */
    private static void executeChains(int n, int[] menuIdx, int[] srcForDst, StackId[] curId,
                                      int[] curCount, SlotKind[] kind, List<SlotClick> clicks) {
        // Inverse of srcForDst: the destination each source's stack goes to.
        int[] srcToDst = new int[n];
        for (int i = 0; i < n; i++) {
            srcToDst[srcForDst[i]] = i;
        }
        BitSet done = new BitSet(n);
        BitSet empty = new BitSet(n);
        for (int i = 0; i < n; i++) {
            // Fixed points need no clicks.
            if (i == srcForDst[i]) {
                done.set(i);
            }
            if (curId[i] == null) {
                empty.set(i);
            }
        }
        for (int i = 0; i < n; i++) {
            // A destination whose source is empty needs nothing carried to it.
            if (done.get(i) || empty.get(srcForDst[i])) {
                continue; // nothing to carry from an empty source
            }
            clicks.add(SlotClick.pickup(menuIdx[srcForDst[i]]));
            StackId carriedId = curId[srcForDst[i]];
            int carriedCount = curCount[srcForDst[i]];
            curId[srcForDst[i]] = null;
            curCount[srcForDst[i]] = 0;
            empty.set(srcForDst[i]);
            // The chain's first source, emptied above, serves as the scratch slot for the
            // full-stack swap.
            int working = srcForDst[i];
            int dst = i;
            do {
                if (empty.get(dst)) {
                    // Empty destination: the cursor's stack moves over whole.
                    clicks.add(SlotClick.pickup(menuIdx[dst]));
                    curId[dst] = carriedId;
                    curCount[dst] = carriedCount;
                    done.set(dst);
                    break;
                }
                if (carriedId.exactlyMatches(curId[dst])) {
                    if (carriedCount == curCount[dst]) {
                        // Identical stack already there: no click needed.
                        done.set(dst);
                        dst = srcToDst[dst];
                        continue;
                    }
                    // A click on a matching stack merges rather than swaps, and a full slot takes
                    // nothing, so the swap needs a general scratch slot and five clicks. Example:
                    // carrying 10 onto 64 of 64 ends with the cursor holding 64 and the slot 10.
                    if (carriedCount < curCount[dst] && curCount[dst] >= carriedId.maxStack()
                            && kind[working] == SlotKind.GENERAL) {
                        // Full stack at the destination: swap the counts by
                        // juggling through the working slot.
                        clicks.add(SlotClick.pickup(menuIdx[working]));
                        clicks.add(SlotClick.pickup(menuIdx[dst]));
                        clicks.add(SlotClick.pickup(menuIdx[working]));
                        clicks.add(SlotClick.pickup(menuIdx[dst]));
                        clicks.add(SlotClick.pickup(menuIdx[working]));
                        int tmp = carriedCount;
                        carriedCount = curCount[dst];
                        curCount[dst] = tmp;
                        done.set(dst);
                        dst = srcToDst[dst];
                        continue;
                    }
                    // A full stack carried onto a smaller one: one click fills the slot and
                    // leaves the smaller count on the cursor.
                    if (carriedCount > curCount[dst] && carriedCount >= carriedId.maxStack()) {
                        clicks.add(SlotClick.pickup(menuIdx[dst]));
                        int tmp = carriedCount;
                        carriedCount = curCount[dst];
                        curCount[dst] = tmp;
                    }
                    // Other count differences are left as they are.
                    done.set(dst);
                    dst = srcToDst[dst];
                    continue;
                }
                // Incompatible stack in the way: one swap moves it on while
                // the cursor takes its place.
                clicks.add(SlotClick.pickup(menuIdx[dst]));
                StackId tmpId = carriedId;
                int tmpCount = carriedCount;
                carriedId = curId[dst];
                carriedCount = curCount[dst];
                curId[dst] = tmpId;
                curCount[dst] = tmpCount;
                done.set(dst);
                if (empty.get(dst)) {
                    break; // cursor is empty now; cycle finished
                }
                dst = srcToDst[dst];
            } while (!done.get(dst));
        }
    }
}
