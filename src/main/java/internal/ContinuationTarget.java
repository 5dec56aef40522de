package internal;

/** What a ResumableTask is resumed with. */
public class ContinuationTarget {
}
