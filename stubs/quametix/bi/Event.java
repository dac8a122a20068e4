package quametix.bi;

/**
 * Stand-in for the game host's API: an event of some kind with its parameters.
 */
public class Event {
    private final EventKind kind;
    private final Object[] params;

    public Event(EventKind kind, Object... params) {
        this.kind = kind;
        this.params = params;
    }

    public EventKind kind() {
        return kind;
    }

    /** The first parameter, or null. */
    public Object param() {
        return param(0);
    }

    public Object param(int i) {
        return i < params.length ? params[i] : null;
    }
}
