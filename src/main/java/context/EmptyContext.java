package context;

/** The context of work that runs with none. */
public enum EmptyContext {
    INSTANCE
}
