package quametix.bi;

/**
 * Stand-in for the game host's API: a cell's coordinates, equal by coordinates.
 */
public class Location {
    private final int x;
    private final int y;

    public Location(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location && ((Location) o).x == x && ((Location) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }
}
