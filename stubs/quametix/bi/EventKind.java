package quametix.bi;

/**
 * Stand-in for the game host's API: the kinds of events.
 */
public enum EventKind {
    BEING_BORN, BEING_DEAD, ACTION_EAT, ACTION_MOVE_TO, ACTION_MOVE_ATTACK, ACTION_ATTACK, ACTION_BORN, ACTION_GIVE
}
