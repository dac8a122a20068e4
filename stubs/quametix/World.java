package quametix;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import quametix.beings.HomoSapiensPack.HomoSapiens;
import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.BeingParams;
import quametix.bi.Event;
import quametix.bi.EventKind;
import quametix.bi.GameKind;
import quametix.bi.Location;
import quametix.bi.PointInfo;
import quametix.bi.UserGameInfo;

/**
 * Stand-in for the game host: a plain wrapping grid of food cells that plays one game with
 * HomoSapiens, asks its beings for their turns and carries out the events they return.
 */
public class World implements BeingInterface {

    /** A being on the grid. Enemies have no Being and take no turns. */
    private static class Body {
        Integer id;
        Being being;
        Object owner;
        float M;
        float S;
        float energy;
        Location at;
    }

    /** One cell as a being sees it. */
    private class Cell implements PointInfo {
        private final Location at;

        Cell(Location at) {
            this.at = at;
        }

        public Location getLocation() {
            return at;
        }

        public float getCount(Being being) {
            return energy[at.getX()][at.getY()];
        }

        public float getGrowthRate(Being being) {
            return growth[at.getX()][at.getY()];
        }

        public float getMaxCount(Being being) {
            return cap[at.getX()][at.getY()];
        }

        public Integer[] getEntities(Being being, Integer[] buffer) {
            return byCell.getOrDefault(at, List.of()).toArray(buffer);
        }
    }

    private final Object ownOwner = new Object();
    private final Object enemyOwner = new Object();
    private final GameKind kind;
    private final int width;
    private final int height;
    private final Random random;
    private final float[][] energy;
    private final float[][] growth;
    private final float[][] cap;
    private final Map<Integer, Body> byId = new TreeMap<>();
    private final Map<Being, Body> byBeing = new HashMap<>();
    private final Map<Location, List<Integer>> byCell = new HashMap<>();
    private final Map<EventKind, Integer> done = new EnumMap<>(EventKind.class);
    private int turns;
    private int died;
    private int nextId;

    /** About one cell in twenty gets food: a cap of 5 to 45, full, growing 0 to 1.5 a turn. */
    public World(GameKind kind, int width, int height, long seed) {
        this.kind = kind;
        this.width = width;
        this.height = height;
        random = new Random(seed);
        energy = new float[width][height];
        growth = new float[width][height];
        cap = new float[width][height];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (random.nextInt(20) == 0) {
                    cap[x][y] = 5 + 40 * random.nextFloat();
                    energy[x][y] = cap[x][y];
                    growth[x][y] = 1.5f * random.nextFloat();
                }
            }
        }
    }

    /**
     * Starts the game: the first being at the centre with energy equal to its M and, but in
     * SINGLE games, 20 enemies on random food cells.
     */
    public HomoSapiens start() {
        HomoSapiens being = new HomoSapiens();
        being.reinit(new UserGameInfo(kind));
        BeingParams params = being.getParams();
        place(being, params, createLocation(width / 2, height / 2), params.M);
        being.processEvent(this, new Event(EventKind.BEING_BORN, params));
        if (kind != GameKind.SINGLE) {
            for (int i = 0; i < 20; i++) {
                Location at;
                do {
                    at = createLocation(random.nextInt(width), random.nextInt(height));
                } while (cap[at.getX()][at.getY()] == 0);
                placeEnemy(at);
            }
        }
        return being;
    }

    /** Puts a being of the player's on the grid; its BEING_BORN is the caller's to send. */
    public Integer place(Being being, BeingParams params, Location at, float e) {
        return add(being, ownOwner, params, at, e);
    }

    /** Puts an enemy of mass 10 and energy 10 on the grid. */
    public Integer placeEnemy(Location at) {
        return add(null, enemyOwner, new BeingParams(10, 1), at, 10);
    }

    private Integer add(Being being, Object owner, BeingParams params, Location at, float e) {
        Body body = new Body();
        body.id = nextId++;
        body.being = being;
        body.owner = owner;
        body.M = params.M;
        body.S = params.S;
        body.energy = e;
        body.at = at;
        byId.put(body.id, body);
        if (being != null) {
            byBeing.put(being, body);
        }
        byCell.computeIfAbsent(at, l -> new ArrayList<>()).add(body.id);
        return body.id;
    }

    private void remove(Body body) {
        byId.remove(body.id);
        byBeing.remove(body.being);
        byCell.get(body.at).remove(body.id);
    }

    /** Plays one turn: the beings' events, then the upkeep and deaths, then the food's growth. */
    public void turn() {
        turns++;
        for (Body body : new ArrayList<>(byId.values())) {
            if (body.being != null) {
                carryOut(body, body.being.makeTurn(this));
            }
        }
        for (Body body : new ArrayList<>(byId.values())) {
            if (body.being != null) {
                body.energy -= 0.001f * body.M;
                if (body.energy <= 0) {
                    body.being.processEvent(this, new Event(EventKind.BEING_DEAD));
                    remove(body);
                    died++;
                }
            }
        }
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                energy[x][y] = Math.min(cap[x][y], energy[x][y] + growth[x][y]);
            }
        }
    }

    private void carryOut(Body body, Event event) {
        if (event == null) {
            return;
        }
        boolean ok = false;
        switch (event.kind()) {
            case ACTION_EAT:
                float bite = Math.min(energy[body.at.getX()][body.at.getY()], 0.1f * body.M);
                energy[body.at.getX()][body.at.getY()] -= bite;
                body.energy += bite;
                ok = true;
                break;
            case ACTION_MOVE_TO:
                ok = move(body, (Location) event.param());
                break;
            case ACTION_MOVE_ATTACK:
                Body target = byId.get(event.param());
                ok = target != null && move(body, target.at) && attack(body, target);
                break;
            case ACTION_ATTACK:
                ok = attack(body, byId.get(event.param()));
                break;
            case ACTION_GIVE:
                Body kin = byId.get(event.param());
                if (kin != null && kin.owner == body.owner && kin.at.equals(body.at)) {
                    float amount = Math.min(((Number) event.param(1)).floatValue(), body.energy);
                    kin.energy += amount;
                    body.energy -= amount;
                    ok = true;
                }
                break;
            case ACTION_BORN:
                if (body.energy >= 0.8f * body.M) {
                    body.energy = body.energy / 2 - 0.2f * body.M;
                    BeingParams params = (BeingParams) event.param();
                    Being child;
                    try {
                        // the host loads the plug-in's class by its no-argument constructor
                        child = body.being.getClass().getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                    place(child, params, body.at, body.energy);
                    child.processEvent(this, new Event(EventKind.BEING_BORN, params));
                    ok = true;
                }
                break;
            default:
                break;
        }
        if (ok) {
            done.merge(event.kind(), 1, Integer::sum);
        }
    }

    private boolean move(Body body, Location to) {
        if (distance(body.at, to) > body.S) {
            return false;
        }
        byCell.get(body.at).remove(body.id);
        body.at = to;
        byCell.computeIfAbsent(to, l -> new ArrayList<>()).add(body.id);
        body.energy -= 0.01f * body.S + 0.001f * (float) Math.sqrt(body.M);
        return true;
    }

    private boolean attack(Body body, Body target) {
        if (target == null || target.owner == body.owner || !target.at.equals(body.at)) {
            return false;
        }
        float bite = Math.min(target.energy, 0.1f * body.M);
        target.energy -= bite;
        body.energy += bite;
        if (target.energy <= 0) {
            remove(target);
            died++;
        }
        return true;
    }

    public float getEnergy(Being being) {
        return byBeing.get(being).energy;
    }

    public int getTurnsCount() {
        return turns;
    }

    public PointInfo getPointInfo(Being being) {
        return new Cell(byBeing.get(being).at);
    }

    public Location getLocation(Being being) {
        return byBeing.get(being).at;
    }

    /** Every cell within distance (int) S, the being's own cell left out. */
    public List<PointInfo> getNeighbourInfo(Being being) {
        Body body = byBeing.get(being);
        int r = (int) body.S;
        List<PointInfo> cells = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                if (dx != 0 || dy != 0) {
                    cells.add(new Cell(createLocation(body.at.getX() + dx, body.at.getY() + dy)));
                }
            }
        }
        return cells;
    }

    public Integer getId(Being being) {
        return byBeing.get(being).id;
    }

    public Object getOwner(Being being, Integer id) {
        Body body = byId.get(id);
        return body == null ? null : body.owner;
    }

    public float getMass(Being being, Integer id) {
        return byId.get(id).M;
    }

    /** The larger of the two axis distances, each taken the shorter way around. */
    public float distance(Location from, Location to) {
        int dx = Math.floorMod(to.getX() - from.getX(), width);
        int dy = Math.floorMod(to.getY() - from.getY(), height);
        return Math.max(Math.min(dx, width - dx), Math.min(dy, height - dy));
    }

    public Location createLocation(Object... xy) {
        return new Location(Math.floorMod((Integer) xy[0], width), Math.floorMod((Integer) xy[1], height));
    }

    private String report() {
        int own = 0;
        float mass = 0;
        for (Body body : byId.values()) {
            if (body.being != null) {
                own++;
                mass += body.M;
            }
        }
        return String.format("turn %d: beings %d, mass %.1f, enemies %d, events %s, died %d",
                turns, own, mass, byId.size() - own, done, died);
    }

    /** Plays a game on a 64 x 64 world with seed 1: KIND [TURNS], 200 turns by default. */
    public static void main(String[] args) {
        int turns = args.length > 1 ? Integer.parseInt(args[1]) : 200;
        World world = new World(GameKind.valueOf(args[0]), 64, 64, 1);
        HomoSapiens being = world.start();
        System.out.println("owner " + being.getOwnerName() + ", being " + being.getName());
        while (world.turns < turns) {
            world.turn();
            if (world.turns % 50 == 0 || world.turns == turns) {
                System.out.println(world.report());
            }
        }
    }
}
