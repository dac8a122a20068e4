package quametix.bi;

/**
 * Stand-in for the game host's API: one cell of the grid as a being sees it.
 */
public interface PointInfo {
    Location getLocation();

    float getCount(Being being);

    float getGrowthRate(Being being);

    float getMaxCount(Being being);

    /** The ids on the cell, filled into buffer as Collection.toArray(T[]) fills it. */
    Integer[] getEntities(Being being, Integer[] buffer);
}
