/*
 * Starts a DescriptionBuilder named after an object's simple runtime class name. A null object
 * throws NullPointerException.
 */
package util;

import text.DescriptionBuilder;

public final class ObjectDescriptions {
    private ObjectDescriptions() {
    }

    public static DescriptionBuilder describe(Object object) {
        return new DescriptionBuilder(object.getClass().getSimpleName());
    }
}
