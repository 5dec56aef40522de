/*
 * Formats a class name followed by the values of a linked chain of TaggedHolder nodes, in braces.
 * head is a sentinel whose own value is never printed, and callers append by moving tail.
 */
package text;

import app.core.TaggedHolder;

/** Builds "ClassName{value, ...}" from a chain of holders. */
public final class DescriptionBuilder {
    private final String className;
    private final TaggedHolder head = new TaggedHolder();
    public TaggedHolder tail = head;

    public DescriptionBuilder(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(className).append('{');
        for (TaggedHolder holder = head.next; holder != null; holder = holder.next) {
            // Comparing with head.next singles out the first real node, so no separator comes
            // before it. An empty chain gives "Name{}".
            text.append(holder == head.next ? "" : ", ").append(holder.value);
        }
        return text.append('}').toString();
    }
}
