/*
 * Maps keys to values with two parallel arrays instead of hash buckets. f holds one hash per
 * entry, and g_2 holds the matching key at 2i and value at 2i+1, with h counting the live entries.
 * Lookups go through a(key, hash), or a() for the null key; both start at the position c.a gives
 * and then scan neighbours that share the hash. put and d insert or remove by shifting the tail of
 * both arrays. Growing and shrinking go through e, which takes arrays of size 4 or 8 from static
 * free lists, and the static a, which hands them back; one lock on class a guards both lists.
 */
package android.support.v4.b;

import java.util.Map;

public class h<K, V> {
    // Recycled arrays for capacity 4 (b) and capacity 8 (d), chained through element 0
    static Object[] b;
    /**
     * Number of arrays on the list headed by b; the recycler stops adding at 10.
     */
    static int c_3;
    static Object[] d;
    /**
     * Number of arrays on the list headed by d, capped at 10 the same way.
     */
    static int e;
    /**
     * Keys sit at even slots and values at odd slots, so entry i uses 2i and 2i+1 and this array
     * is twice as long as f.
     */
    Object[] g_2;
    /**
     * Hash of each entry's key, or 0 for a null key, in the same entry order as g_2.
     */
    int[] f;
    /**
     * Number of live entries; slots at or beyond it in either array are spare capacity.
     */
    int h;

    public h() {
        this.f = c.a;
        this.g_2 = c.c;
        this.h = 0;
    }

    // Returns the arrays to the recycle cache when they have one of the cached sizes
    private static void a(int[] hashes, Object[] array, int size) {
        int i;
        // The hash array's length picks the list: length 8 goes to d, length 4 to b, and any other
        // length is dropped. Each list keeps at most 10 arrays.
        if (hashes.length == 8) {
            synchronized (a.class) {
                if (e < 10) {
                    // Element 0 links to the previous head and element 1 keeps the hash array, so
                    // one object array carries both. Slots 2 up to 2*size-1 are nulled so the
                    // cache holds no stale keys or values; with size 3 that clears slots 5 down to
                    // 2.
                    array[0] = d;
                    array[1] = hashes;
                    for (i = (size << 1) - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    d = array;
                    e++;
                }
            }
        } else if (hashes.length == 4) {
            synchronized (a.class) {
                if (c_3 < 10) {
                    array[0] = b;
                    array[1] = hashes;
                    for (i = (size << 1) - 1; i >= 2; i--) {
                        array[i] = null;
                    }
                    b = array;
                    c_3++;
                }
            }
        }
    }

    // Takes arrays from the recycle cache if possible, otherwise allocates new ones
    private void e(int size) {
        // Pops the head of the matching list, where element 0 is the next head and element 1 the
        // paired hash array; both are cleared before use. Other sizes, or an empty list, fall
        // through to fresh arrays of size and 2*size.
        if (size == 8) {
            synchronized (a.class) {
                if (d != null) {
                    Object[] array = d;
                    this.g_2 = array;
                    d = (Object[]) array[0];
                    this.f = (int[]) array[1];
                    array[1] = null;
                    array[0] = null;
                    e--;
                    return;
                }
            }
        } else if (size == 4) {
            synchronized (a.class) {
                if (b != null) {
                    Object[] array = b;
                    this.g_2 = array;
                    b = (Object[]) array[0];
                    this.f = (int[]) array[1];
                    array[1] = null;
                    array[0] = null;
                    c_3--;
                    return;
                }
            }
        }
        this.f = new int[size];
        this.g_2 = new Object[(size << 1)];
    }

    public void clear() {
        // An empty map keeps its arrays, so the arrays from c are never handed to the recycler.
        // Otherwise the arrays are released before the fields are reset.
        if (this.h != 0) {
            a(this.f, this.g_2, this.h);
            this.f = c.a;
            this.g_2 = c.c;
            this.h = 0;
        }
    }

    /**
     * Only grows; a smaller minimumCapacity changes nothing. Live entries are copied out before
     * the old arrays are recycled, because recycling nulls their slots.
     */
    public void a(int minimumCapacity) {
        if (this.f.length < minimumCapacity) {
            int[] ohashes = this.f;
            Object[] oarray = this.g_2;
            e(minimumCapacity);
            if (this.h > 0) {
                System.arraycopy(ohashes, 0, this.f, 0, this.h);
                System.arraycopy(oarray, 0, this.g_2, 0, this.h << 1);
            }
            a(ohashes, oarray, this.h);
        }
    }

    public boolean containsKey(Object key) {
        return a(key) >= 0;
    }

    public int a(Object key) {
        if (key == null) {
            return a();
        }
        return a(key, key.hashCode());
    }

    // Binary search on the hash, then a scan over neighbours with equal hash; ~insertion point if absent
    int a(Object key, int hash) {
        int N = this.h;
        if (N == 0) {
            return -1;
        }
        int index = c.a(this.f, N, hash);
        // A negative index from c.a goes straight back as the absent result. Otherwise several
        // keys may share this hash, so the run of equal hashes is searched forward and then
        // backward.
        if (index < 0 || key.equals(this.g_2[index << 1])) {
            return index;
        }
        int end;
        for (end = index + 1; end < N && this.f[end] == hash; end++) {
            if (key.equals(this.g_2[end << 1])) {
                return end;
            }
        }
        index--;
        while (index >= 0 && this.f[index] == hash) {
            if (key.equals(this.g_2[index << 1])) {
                return index;
            }
            index--;
        }
        // end is one past the run of equal hashes, which is where a new entry with this hash goes.
        // end ^ -1 equals -(end + 1), so end 3 gives -4, and put gets 3 back with another ^ -1.
        return end ^ -1;
    }

    /**
     * Same search as a(key, hash) but for the null key, which is stored with hash 0 and matched by
     * == null instead of equals.
     */
    int a() {
        int N = this.h;
        if (N == 0) {
            return -1;
        }
        int index = c.a(this.f, N, 0);
        if (index < 0 || this.g_2[index << 1] == null) {
            return index;
        }
        int end;
        for (end = index + 1; end < N && this.f[end] == 0; end++) {
            if (this.g_2[end << 1] == null) {
                return end;
            }
        }
        index--;
        while (index >= 0 && this.f[index] == 0) {
            if (this.g_2[index << 1] == null) {
                return index;
            }
            index--;
        }
        return end ^ -1;
    }

    /**
     * Linear scan of the odd slots only; slot i holds the value of entry i >> 1, so a match at
     * slot 5 returns entry 2. Null is matched by ==, any other value by equals.
     */
    int b(Object value) {
        int N = this.h * 2;
        Object[] array = this.g_2;
        int i;
        if (value == null) {
            for (i = 1; i < N; i += 2) {
                if (array[i] == null) {
                    return i >> 1;
                }
            }
        } else {
            for (i = 1; i < N; i += 2) {
                if (value.equals(array[i])) {
                    return i >> 1;
                }
            }
        }
        return -1;
    }

    public boolean containsValue(Object value) {
        return b(value) >= 0;
    }

    public V get(Object key) {
        int index = a(key);
        // A missing key and a key mapped to null both give null here.
        return index >= 0 ? (V) this.g_2[(index << 1) + 1] : null;
    }

    public K b(int index) {
        return (K) this.g_2[index << 1];
    }

    public V c(int index) {
        return (V) this.g_2[(index << 1) + 1];
    }

    /**
     * Swaps the value of entry index in place and returns the previous one. There is no check
     * against h, so index must come from a lookup or be below h.
     */
    public V a(int index, V value) {
        int i = (index << 1) + 1;
        V old = (V) this.g_2[i];
        this.g_2[i] = value;
        return old;
    }

    public boolean isEmpty() {
        return this.h <= 0;
    }

    public V put(K key, V value) {
        int osize;
        int hash;
        int index;
        if (key == null) {
            index = a();
            hash = 0;
        } else {
            hash = key.hashCode();
            index = a(key, hash);
        }
        // An existing key keeps its slot and hash; only the value is swapped and the old one
        // returned.
        if (index >= 0) {
            index = (index << 1) + 1;
            Object old = this.g_2[index];
            this.g_2[index] = value;
            return (V) old;
        }
        index ^= -1;
        // Full arrays grow to 4, then 8, then by half: h 8 grows to 12 and h 12 to 18. The old
        // contents are copied whole before the old arrays are recycled.
        if (this.h >= this.f.length) {
            if (this.h >= 8) {
                osize = this.h + (this.h >> 1);
            } else if (this.h >= 4) {
                osize = 8;
            } else {
                osize = 4;
            }
            int[] ohashes = this.f;
            Object[] oarray = this.g_2;
            e(osize);
            if (this.f.length > 0) {
                System.arraycopy(ohashes, 0, this.f, 0, ohashes.length);
                System.arraycopy(oarray, 0, this.g_2, 0, oarray.length);
            }
            a(ohashes, oarray, this.h);
        }
        // Moves entries from index onward one place right in both arrays to open the slot; g_2
        // moves two slots per entry.
        if (index < this.h) {
            System.arraycopy(this.f, index, this.f, index + 1, this.h - index);
            System.arraycopy(this.g_2, index << 1, this.g_2, index + 1 << 1, this.h - index << 1);
        }
        this.f[index] = hash;
        this.g_2[index << 1] = key;
        this.g_2[(index << 1) + 1] = value;
        this.h++;
        // A new key returns null, the same as replacing a key that held null.
        return null;
    }

    public V remove(Object key) {
        int index = a(key);
        return index >= 0 ? d(index) : null;
    }

    public V d(int index) {
        int osize;
        Object old = this.g_2[(index << 1) + 1];
        // Removing the last entry recycles the current arrays and returns to the arrays from c.
        if (this.h <= 1) {
            a(this.f, this.g_2, this.h);
            this.f = c.a;
            this.g_2 = c.c;
            this.h = 0;
        } else if (this.f.length <= 8 || this.h >= this.f.length / 3) {
            this.h--;
            if (index < this.h) {
                System.arraycopy(this.f, index + 1, this.f, index, this.h - index);
                System.arraycopy(this.g_2, index + 1 << 1, this.g_2, index << 1, this.h - index << 1);
            }
            this.g_2[this.h << 1] = null;
            this.g_2[(this.h << 1) + 1] = null;
        } else {
            // Shrink the arrays when they are mostly empty
            if (this.h > 8) {
                // The new size is 1.5 times the count before removal, with at least 8: h 7 gives 8
                // and h 10 gives 15. Entries before and after index are then copied from the old
                // arrays around the removed one.
                osize = this.h + (this.h >> 1);
            } else {
                osize = 8;
            }
            int[] ohashes = this.f;
            Object[] oarray = this.g_2;
            e(osize);
            this.h--;
            if (index > 0) {
                System.arraycopy(ohashes, 0, this.f, 0, index);
                System.arraycopy(oarray, 0, this.g_2, 0, index << 1);
            }
            if (index < this.h) {
                System.arraycopy(ohashes, index + 1, this.f, index, this.h - index);
                System.arraycopy(oarray, index + 1 << 1, this.g_2, index << 1, this.h - index << 1);
            }
        }
        return (V) old;
    }

    public int size() {
        return this.h;
    }

    public boolean equals(Object object) {
        int i = 0;
        if (this == object) {
            return true;
        }
        // Matches any Map with the same size whose value under every key equals ours. For a null
        // value, containsKey tells a real null apart from an absent key. Exceptions from the other
        // map's get or containsKey count as not equal.
        if (object instanceof Map) {
            Map<?, ?> map = (Map) object;
            if (size() != map.size()) {
                return false;
            }
            try {
                while (i < this.h) {
                    K key = b(i);
                    V mine = c(i);
                    Object theirs = map.get(key);
                    if (mine == null) {
                        if (theirs != null || !map.containsKey(key)) {
                            return false;
                        }
                    } else if (!mine.equals(theirs)) {
                        return false;
                    }
                    i++;
                }
                return true;
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e2) {
                return false;
            }
        }
        return false;
    }

    public int hashCode() {
        int result = 0;
        int[] hashes = this.f;
        Object[] array = this.g_2;
        int s = this.h;
        int i = 1;
        int i2 = 0;
        // Adds up value hash XOR stored key hash for each entry, the per-entry sum that
        // java.util.Map specifies, so equal maps hash alike.
        while (i2 < s) {
            Object value = array[i];
            result += (value == null ? 0 : value.hashCode()) ^ hashes[i2];
            i2++;
            i += 2;
        }
        return result;
    }

    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Reserves 28 characters per entry as a starting size. A key or value that is this map
        // prints as a placeholder, which stops endless recursion.
        StringBuilder buffer = new StringBuilder(this.h * 28);
        buffer.append('{');
        for (int i = 0; i < this.h; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            Object key = b(i);
            if (key != this) {
                buffer.append(key);
            } else {
                buffer.append("(this Map)");
            }
            buffer.append('=');
            Object value = c(i);
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
