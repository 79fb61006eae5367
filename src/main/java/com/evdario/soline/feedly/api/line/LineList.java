package com.evdario.soline.feedly.api.line;

public abstract class LineList extends Line {

    protected static final int COUNT = 50;

    protected LineList() {
    }

    protected static final int getOffset(final long sequence) {
        return (int) reverse(sequence);
    }

    protected static final long getSequence(final int offset) {
        return reverse(offset);
    }

    /**
     * Maps an offset to a descending sequence and back. Offset 50 gives Long.MAX_VALUE - 50, and
     * negative results clamp to 0.
     */
    private static final long reverse(final long sequence) {
        long result = Long.MAX_VALUE - sequence;
        if (0 > result)
            result = 0;
        return result;
    }
}
