package quametix.bi;

/**
 * Stand-in for the game host's API: what the host tells a player at a game's start.
 */
public class UserGameInfo {
    public GameKind kind;

    public UserGameInfo(GameKind kind) {
        this.kind = kind;
    }
}
