package quametix.bi;

/**
 * Stand-in for the game host's API: the kinds of games.
 */
public enum GameKind {
    SINGLE, DUEL, JUNGLE
}
