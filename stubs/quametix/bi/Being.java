package quametix.bi;

/**
 * Stand-in for the game host's API: a being that the host asks for its turns and tells of its
 * birth and death.
 */
public interface Being {
    Event makeTurn(BeingInterface bi);

    void processEvent(BeingInterface bi, Event event);

    String getName();

    void reinit(UserGameInfo info);

    BeingParams getParams();

    String getOwnerName();
}
