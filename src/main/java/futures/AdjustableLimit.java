/*
 * Names a long limit held in an AtomicLong, so it can be read and changed from several threads.
 * All instances share one logger named after the class.
 */
package futures;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

/** A named limit that may be raised. */
public final class AdjustableLimit {
    public static final Logger logger = Logger.getLogger(AdjustableLimit.class.getName());
    public final String name;
    public final AtomicLong value;

    public AdjustableLimit(String name, long value) {
        this.name = name;
        this.value = new AtomicLong(value);
    }
}
