/*
 * A fixed 8192-byte chunk of a byte buffer, linked into a circular doubly linked list, with
 * readable bytes between pos and limit. share returns a view over the same array that may not be
 * written. writeTo moves bytes into an owned segment and compacts it when its tail has no room.
 */
package com.samsung.android.pentastic.internal;

public final class Segment {
    static final int SIZE = 8192;
    public final byte[] data;
    public int pos;
    public Segment next;
    /**
     * Only a segment that allocated its array owns it, and only an owner may be written to.
     */
    public final boolean owner;
    public Segment prev;
    /**
     * Set once another segment views the same array; a shared segment's bytes must not be moved,
     * because the other view reads them in place.
     */
    public boolean shared;
    public int limit;

    public Segment() {
        this.data = new byte[SIZE];
        this.owner = true;
        this.shared = false;
    }

    public final Segment pop() {
        Segment segment = this.next;
        // A segment linked to itself is the only one in the ring, so pop returns null to show the
        // list is now empty.
        if (segment == this) {
            segment = null;
        }
        this.prev.next = this.next;
        this.next.prev = this.prev;
        this.next = null;
        this.prev = null;
        return segment;
    }

    public final void insertAfter(Segment segment) {
        segment.prev = this;
        segment.next = this.next;
        this.next.prev = segment;
        this.next = segment;
    }

    public final Segment share() {
        this.shared = true;
        return new Segment(this.data, this.pos, this.limit);
    }

    public final void writeTo(Segment segment, int byteCount) {
        boolean owner = segment.owner;
        byte[] target = segment.data;
        if (!owner) {
            throw new IllegalArgumentException();
        }
        int limit = segment.limit;
        // When the bytes don't fit after limit, the readable part is shifted to the start. For pos
        // 6000, limit 8000 and 1000 bytes, 9000 exceeds 8192 but 3000 fits, so 2000 bytes move to
        // 0 and the append ends at limit 3000.
        if (limit + byteCount > 8192) {
            if (segment.shared) {
                throw new IllegalArgumentException();
            }
            int newLimit = limit + byteCount;
            int pos = segment.pos;
            if (newLimit - pos > 8192) {
                throw new IllegalArgumentException();
            }
            System.arraycopy(target, pos, target, 0, limit - pos);
            segment.limit -= segment.pos;
            segment.pos = 0;
        }
        System.arraycopy(this.data, this.pos, target, segment.limit, byteCount);
        segment.limit += byteCount;
        this.pos += byteCount;
    }

    public Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = true;
        this.owner = false;
    }
}
