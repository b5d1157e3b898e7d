/*
 * Records Android touch input into per-pointer ring buffers of timestamped samples and hands them
 * out frame by frame through kept fields and methods. onMotionEvent, holding lock, maps each
 * Android pointer id to a slot in PointerSlots and writes normalized samples into that slot's
 * tracker in the current TouchSet. update swaps current and next under the same lock, so
 * touchCount, backTouchCount and readTouch read the set just filled. Touches that have not ended
 * are carried into the new current set with only their last sample. Positions are normalized to
 * the size given to setScreenSize.
 */
package com.welletec.app;

import android.view.MotionEvent;

import androidx.annotation.Keep;

import java.util.Arrays;

public class InputAgent {
    /**
     * One sample of one pointer: deltaTime is seconds since the tracker's previous sample, and
     * touchPhase is set to 0 on down, 1 on move, 3 on up, 4 on cancel or a fresh ACTION_DOWN, and
     * 2 when a carried sample gets no new input in a frame.
     */
    private static class TouchSample {
        float deltaTime;
        float positionX;
        float positionY;
        int touchPhase; // TouchPhase

        /**
         * Copy src into this sample.
         */
        void copyFrom(TouchSample src) {
            deltaTime = src.deltaTime;
            positionX = src.positionX;
            positionY = src.positionY;
            touchPhase = src.touchPhase;
        }

        /**
         * Copy the sample to the agent's exposed fields.
         */
        void writeTo(InputAgent input) {
            input.deltaTime = deltaTime;
            input.position_x = positionX;
            input.position_y = positionY;
            input.touchPhase = touchPhase;
        }
    }

    private static class TouchSet {
        static class TouchTracker {
            static final int bufferSize = 8;

            /**
             * Indices wrap with & 7, so bufferSize must stay 8.
             */
            final TouchSample[] samples = new TouchSample[bufferSize];
            /**
             * head is the slot of the latest sample and pending the slot of the oldest sample of
             * the current frame; pending equal to bufferSize marks a carried-over tracker that has
             * recorded nothing yet.
             */
            short pending, head;
            double lastTime;

            TouchTracker() {
                for (int i = 0; i < samples.length; i++)
                    samples[i] = new TouchSample();
            }

            private TouchSample advance(double time) {
                // Event times are milliseconds, so the delta is seconds, e.g. 1016 after 1000
                // gives 0.016.
                float deltaTime = (float)((time - lastTime) / 1000);

                head = (short)((head + 1) & 7);
                TouchSample sample = samples[head];

                // First new sample after a carry-over: head wrapped from 7 to 0, so this frame's
                // samples start there.
                if (pending == bufferSize) {
                    pending = head;
                } else if (pending == head) {
                    pending = (short)((pending + 1) & 7);
                    // A phase 0 sample is kept: the second-oldest sample is dropped instead, its
                    // deltaTime folded into the next one, and the begin sample is moved into its
                    // slot.
                    if (sample.touchPhase == 0) {
                        int begin = pending;
                        samples[(begin + 1) & 7].deltaTime += samples[begin].deltaTime;
                        samples[begin].copyFrom(sample);
                    } else {
                        // Otherwise the overwritten sample is dropped and its deltaTime added to
                        // the new oldest, so the summed deltas still span the same time.
                        samples[pending].deltaTime += sample.deltaTime;
                    }
                }

                sample.deltaTime = deltaTime;
                lastTime = time;
                return sample;
            }

            TouchSample sampleAt(int j) {
                // j counts back from the latest sample and & 7 wraps negatives, e.g. head 1 and j
                // 2 give slot 7.
                return samples[(head - j) & 7];
            }

            int sampleCount() {
                // Number of this frame's samples older than the latest, e.g. pending 0 and head 3
                // give 3; a just-started tracker, or one whose carried sample was finished, gives
                // 0.
                return (head - pending) & 7;
            }

            void start(double time, TouchSample s) {
                pending = head = 0;
                TouchSample sample = samples[0];
                sample.copyFrom(s);
                sample.deltaTime = 0;
                lastTime = time;
            }

            void record(double time, TouchSample s) {
                TouchSample sample;
                // A new timestamp, or any sample after a phase 0 one, takes a new slot; another
                // event at the same time overwrites the latest sample, so a down sample is never
                // replaced by a later one with its timestamp.
                if (time != lastTime || samples[head].touchPhase == 0) {
                    sample = advance(time);
                } else {
                    sample = samples[head];
                    // The overwritten carried sample becomes this frame's first sample.
                    if (pending == bufferSize)
                        pending = head;
                }
                sample.touchPhase = s.touchPhase;
                sample.positionX = s.positionX;
                sample.positionY = s.positionY;
            }

            /**
             * Mark the carried-over sample with phase 2 if no new sample was recorded.
             */
            void finish() {
                // Setting pending to head makes sampleCount 0 and leaves sampleAt(0) on the
                // carried sample.
                if (pending == bufferSize) {
                    samples[7].touchPhase = 2;
                    pending = head;
                }
            }

            void copyFrom(TouchTracker src) {
                // Only the source's latest sample is kept, in slot 7, so the next advance wraps
                // head to 0.
                samples[7].copyFrom(src.samples[src.head]);
                lastTime = src.lastTime;
                pending = bufferSize;
                head = bufferSize - 1;
            }
        }

        /**
         * Each entry holds a PointerSlots slot index, not the Android pointer id, for the touch at
         * that index.
         */
        final int[] pointerIds = new int[16];
        /** The array maps a pointer slot index to corresponding index in pointerIds array. */
        final int[] indexByPointer = new int[16];
        final TouchTracker[] trackers = new TouchTracker[16];
        int count;

        TouchSet() {
            Arrays.fill(pointerIds, -1);
            Arrays.fill(indexByPointer, -1);
            for (int i = 0; i < 16; i++)
                trackers[i] = new TouchTracker();
        }

        /**
         * Add a new pointer and return its index in pointerIds. -1 will be returned if failed.
         */
        int addPointer(int id) {
            if (count < 16) {
                pointerIds[count] = id;
                // id indexes indexByPointer, so it must be below 16, which slot indices from
                // PointerSlots are.
                indexByPointer[id] = count;
                return count++;
            } else {
                return -1;
            }
        }

        /**
         * Copy all trackers in hot set except which reference id in excluded mask.
         */
        void retainFrom(int excluded, TouchSet hot) {
            // Kept touches are packed to the front in their order in hot.
            count = 0;
            for (int i = 0; i < hot.count; i++) {
                int id = hot.pointerIds[i];
                int b = 1 << id;
                if ((excluded & b) == 0) {
                    trackers[count].copyFrom(hot.trackers[i]);
                    pointerIds[count] = id;
                    indexByPointer[id] = count++;
                }
            }
        }

        /**
         * Finish all trackers.
         */
        void finishAll() {
            for (int i = 0; i < count; i++) {
                trackers[i].finish();
            }
        }
    }

    private static class PointerSlots {
        /**
         * Android pointer id held by each slot.
         */
        int[] ids = new int[16];
        /** The mask records which slot has allocated. */
        int usedMask;
        /** The mask records which slot has not retired. */
        int activeMask;
        /** Slot count is 1 + max(used index). */
        int slotCount;
        /**
         * Allows allocating a slot while other slots are still active if true.
         */
        boolean retainReleased;

        /**
         * Return slot index in ids array. -1 will be returned if no slot is available or
         * allocation is not allowed.
         */
        int allocate(int pid) {
            int index = -1;
            // Unless retainReleased is set, a pointer is only added when no slot is active, so a
            // further finger is ignored.
            if (activeMask == 0 || retainReleased) {
                int i = 0;
                // Takes the lowest unused slot or extends slotCount, e.g. usedMask 0b101 with
                // slotCount 3 gives slot 1, and usedMask 0b11 gives slot 2 and slotCount 3; a slot
                // that went up stays used until releaseInactive, so it is not reused before
                // update.
                while (i < slotCount && (usedMask & (1 << i)) != 0)
                    i++;
                if (i == 16)
                    index = -1;
                else {
                    if (i == slotCount)
                        slotCount = i + 1;
                    index = i;
                }
            }

            if (index != -1) {
                ids[index] = pid;
                int mask = (1 << index);
                usedMask |= mask;
                activeMask |= mask;
            }
            return index;
        }

        int indexOf(int pid) {
            for (int i = 0; i < slotCount; i++) {
                // Only active slots match, so a pointer that already went up is not found again.
                if ((activeMask & (1 << i)) != 0 && ids[i] == pid)
                    return i;
            }
            return -1;
        }

        /**
         * Return a bitmask specifies which slots are inactive.
         */
        int releaseInactive() {
            // Example: usedMask 0b111 and activeMask 0b011 give 0b100; usedMask becomes 0b011 and
            // slotCount drops from 3 to 2, trimming only unused slots at the top.
            int inactiveMask = usedMask & (~activeMask);
            if (inactiveMask != 0) {
                usedMask &= activeMask;
                while (slotCount > 0 && (usedMask & (1 << (slotCount - 1))) == 0)
                    slotCount--;
            }
            return inactiveMask;
        }

        void deactivate(int slotIndex) {
            activeMask &= ~(1 << slotIndex);
        }
    }

    private PointerSlots slots = new PointerSlots();
    private final Object lock = new Object();
    /**
     * Touch events write into current; the kept readers use next, which update fills by swapping.
     */
    private TouchSet current = new TouchSet(), next = new TouchSet();

    //-------------- The following members are kept for external access. %Start% --------------
    @Keep
    private float deltaTime;
    @Keep
    private float position_x, position_y;
    @Keep
    private int fingerId;
    @Keep
    private int touchPhase; // TouchPhase
    //-------------- The following members are kept for external access. %End% --------------

    private TouchSample sample = new TouchSample();
    /**
     * These scale pixels to 0..1 with y flipped, bottom 0 and top 1, e.g. height 1000 and y 250
     * give 0.75; until setScreenSize, x stays in pixels and y becomes 1 - y.
     */
    private float scaleX = 1, scaleY = -1;

    private void onPointerDown(MotionEvent ev, int index) {
        int pid = ev.getPointerId(index);
        int slotIndex = slots.allocate(pid);
        if (slotIndex != -1) {
            // The tracker set is keyed by slot index; if it already holds 16 touches, the slot
            // stays allocated without a tracker.
            int ti = current.addPointer(slotIndex);
            if (ti != -1) {
                TouchSet.TouchTracker tracker = current.trackers[ti];
                sample.touchPhase = 0;
                sample.positionX = ev.getX(index) * scaleX;
                sample.positionY = ev.getY(index) * scaleY + 1;

                tracker.start(ev.getEventTime(), sample);
            }
        }
    }

    /**
     * Ends every active slot with the given phase, recording a final sample for those with a
     * tracker.
     */
    private void dispatchPhase(MotionEvent ev, int phase) {
        int count = slots.slotCount;
        int mask = slots.activeMask;
        double t = ev.getEventTime();

        sample.touchPhase = phase;
        for (int si = 0; si < count; si++) {
            if ((mask & 1 << si) == 0)
                continue;

            int pid = slots.ids[si];
            int ti = current.indexByPointer[si];
            slots.deactivate(si);
            if (ti != -1) {
                TouchSet.TouchTracker tracker = current.trackers[ti];
                int index = ev.findPointerIndex(pid);
                if (index >= 0) {
                    sample.positionX = ev.getX(index) * scaleX;
                    sample.positionY = ev.getY(index) * scaleY + 1;
                } else {
                    // Pointer is gone from the event; reuse the latest known position.
                    TouchSample ts = tracker.sampleAt(0);
                    sample.positionX = ts.positionX;
                    sample.positionY = ts.positionY;
                }
                tracker.record(t, sample);
            }
        }
    }

    private void onPointerUp(MotionEvent ev, int index) {
        int pid = ev.getPointerId(index);
        int slotIndex = slots.indexOf(pid);
        if (slotIndex == -1)
            return;

        // The slot stays used until update, so the touch still appears with phase 3 in the next
        // frame.
        slots.deactivate(slotIndex);
        int ti = current.indexByPointer[slotIndex];
        if (ti == -1)
            return;

        TouchSet.TouchTracker tracker = current.trackers[ti];
        sample.touchPhase = 3;
        sample.positionX = ev.getX(index) * scaleX;
        sample.positionY = ev.getY(index) * scaleY + 1;
        tracker.record(ev.getEventTime(), sample);
    }

    private void onPointerMove(MotionEvent ev) {
        int hn = ev.getHistorySize();
        int pn = ev.getPointerCount();
        double time;
        TouchSet.TouchTracker tracker;

        time = ev.getEventTime();
        sample.touchPhase = 1;

        for (int i = 0; i < pn; i++) {
            int slotIndex = slots.indexOf(ev.getPointerId(i));
            if (slotIndex == -1)
                continue;
            int ti = current.indexByPointer[slotIndex];
            if (ti == -1)
                return;
            tracker = current.trackers[ti];

            // Batched historical positions are recorded oldest first, before the current one, so
            // deltas stay in time order.
            for (int h = 0; h < hn; h++) {
                sample.positionX = ev.getHistoricalX(i, h) * scaleX;
                sample.positionY = ev.getHistoricalY(i, h) * scaleY + 1;
                tracker.record(ev.getHistoricalEventTime(h), sample);
            }

            sample.positionX = ev.getX(i) * scaleX;
            sample.positionY = ev.getY(i) * scaleY + 1;
            tracker.record(time, sample);
        }
    }

    @Keep
    int backTouchCount(int index) {
        // Samples older than the latest for touch index in the read-side set.
        return next.trackers[index].sampleCount();
    }

    void setScreenSize(int w, int h) {
        scaleX = 1f / w;
        scaleY = -1f / h;
    }

    void onMotionEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                synchronized (lock) {
                    // Pointers still active from a stream that ended without ACTION_UP are ended
                    // with phase 4 first; this also clears activeMask so allocate accepts the new
                    // pointer.
                    dispatchPhase(ev, 4);
                    onPointerDown(ev, 0);
                }
                break;

            case MotionEvent.ACTION_UP:
                synchronized (lock) { dispatchPhase(ev, 3); }
                break;

            case MotionEvent.ACTION_CANCEL:
                synchronized (lock) { dispatchPhase(ev, 4); }
                break;

            case MotionEvent.ACTION_MOVE:
                synchronized (lock) { onPointerMove(ev); }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                synchronized (lock) { onPointerDown(ev, ev.getActionIndex()); }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                synchronized (lock) { onPointerUp(ev, ev.getActionIndex()); }
                break;
        }
    }

    //-------------- The following methods are kept for external access. %Start% --------------
    /**
     * Copy a sample of a touch into the exposed fields.
     *
     * @param ti touch index
     * @param si sample index, 0 is the latest one.
     */
    @Keep
    void readTouch(int ti, int si) {
        // fingerId receives the slot index stored for the touch.
        int pi = next.pointerIds[ti];
        TouchSample sample = next.trackers[ti].sampleAt(si);
        sample.writeTo(this);
        fingerId = pi;
    }

    @Keep
    int touchCount() {
        return next.count;
    }

    /**
     * Swap the current and next touch sets and carry ongoing touches over.
     *
     * @param keepChange Allows new pointers to be allocated while other pointers are still active.
     */
    @Keep
    void update(boolean keepChange) {
        synchronized (lock) {
            TouchSet swap = current;
            current = next;
            next = swap;

            // The set handed to readers is finished, so touches with no input this frame report
            // phase 2.
            swap.finishAll();

            // Slots that went up or were cancelled are freed and their touches not carried into
            // the new current set; they show in next this frame one last time.
            int retiredMask = slots.releaseInactive();
            current.retainFrom(retiredMask, next);
            // Applies to allocations until the next update.
            slots.retainReleased = keepChange;
        }
    }
    //-------------- The following methods are kept for external access. %End% --------------
}
