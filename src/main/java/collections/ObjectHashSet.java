/*
 * Keeps a set of distinct non-null objects in one array, using open addressing with linear
 * probing. The capacity is always a power of two, so `hash & mask` picks the home slot and `(i +
 * 1) & mask` wraps at the end. `add` probes from the home slot until it finds an equal item or an
 * empty slot, and doubles the table through `resize` once size reaches threshold.
 * `backShiftDelete` pulls later entries back into the gap, so the probe chain never holds a null
 * that would end an add too early.
 */
package collections;

public final class ObjectHashSet<T> {

    public int size;
    public int mask;
    /**
     * Three quarters of the capacity, recomputed on every resize.
     */
    public int threshold;   // Max size before resizing.
    public T[] table;

    public ObjectHashSet() {
        // `numberOfLeadingZeros(15)` is 28, so the capacity is `1 << 4` = 16, mask 15 and
        // threshold 12.
        int objectCapacity = 1 << (32 - Integer.numberOfLeadingZeros(15));
        mask = objectCapacity - 1;
        threshold = (int)(objectCapacity * 0.75f);
        table = (T[])new Object[objectCapacity];
    }

    public boolean add (T item) {
        T[] table = this.table;
        int mask = this.mask;

        // item must be non-null, because calling `hashCode` on null throws NullPointerException.
        int i = hash(item.hashCode()) & mask;
        T current = table[i];
        if (current != null) {
            if (current.equals(item)) return false;
            while (true) {
                i = (i + 1) & mask;
                current = table[i];
                if (current == null) break;
                if (current.equals(item)) return false;
            }
        }

        table[i] = item;
        // The 12th insert into 16 slots reaches the threshold and rebuilds the table at 32 slots,
        // with threshold 24.
        if (++size >= threshold) resize(table.length << 1);
        return true;
    }

    // Clears the slot at index and moves later entries of the probe chain back into the gap.
    public boolean backShiftDelete(int index, T[] table, int mask) {
        // size drops without any check, so the caller must pass an index whose slot holds an item.
        --size;
        int next = index + 1;
        while(true) {
            next &= mask;
            T current = table[next];
            if (current == null) {
                break;
            }

            int place = hash(current.hashCode()) & mask;
            // An entry at next moves into the gap only if its home slot is not cyclically inside
            // (index, next]. Example with mask 15: index 3, next 5, place 4 stays, but place 2
            // moves to slot 3 and slot 5 becomes the gap.
            if (index <= next) {
                if (index >= place || place > next) {
                    table[index] = current;
                    index = next;
                }
            } else if (index >= place && place > next) {
                table[index] = current;
                index = next;
            }
            // The increment may pass the mask; it is wrapped at the top of the loop.
            next++;
        }
        // Whatever slot is the gap at the end is emptied, so the chain ends there.
        table[index] = null;
        return true;
    }

    public static int hash(int h) {
        // Multiplying spreads the input bits. The xor folds the high half into the low bits that
        // the mask keeps.
        h *= 0x9E3779B9;
        return h ^ (h >>> 16);
    }

    private void resize(int newSize) {
        int oldCapacity = table.length;
        threshold = (int)(newSize * 0.75f);
        mask = newSize - 1;
        Object[] oldTable = table;
        T[] newTable = (T[])new Object[newSize];
        // Exactly size items are moved, walking from the top of the old table downward and
        // skipping nulls. This relies on size equalling the number of non-null slots.
        int remaining = size;
        int i = oldCapacity;
        while (remaining-- > 0) {
            for (; oldTable[--i] == null;);
            T item = (T) oldTable[i];
            int ii = hash(item.hashCode()) & mask;
            // No equals check is needed here, since the old items are already distinct.
            if (newTable[ii] != null) {
                while (true) {
                    ii = (ii + 1) & mask;
                    if (newTable[ii] == null) break;
                }
            }
            newTable[ii] = item;
        }
        table = newTable;
    }
}
