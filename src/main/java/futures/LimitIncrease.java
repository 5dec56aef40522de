/*
 * Pairs a limit with the value it held when the raise was made.
 */
package futures;

/** A raise of a limit, based on the value it held. */
public final class LimitIncrease {
    public final AdjustableLimit limit;
    public final long current;

    public LimitIncrease(AdjustableLimit limit, long current) {
        this.limit = limit;
        this.current = current;
    }
}
