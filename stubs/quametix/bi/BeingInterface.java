package quametix.bi;

import java.util.List;

/**
 * Stand-in for the game host's API: what the host answers a being about itself and the world.
 */
public interface BeingInterface {
    float getEnergy(Being being);

    int getTurnsCount();

    PointInfo getPointInfo(Being being);

    Location getLocation(Being being);

    List<PointInfo> getNeighbourInfo(Being being);

    Integer getId(Being being);

    Object getOwner(Being being, Integer id);

    float getMass(Being being, Integer id);

    float distance(Location from, Location to);

    /** Takes x and y. */
    Location createLocation(Object... xy);
}
