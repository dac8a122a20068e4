/*
 * Tests HomoSapiens by playing small games on the wrapping food grid of World, built with seed 1
 * so every grid and enemy placement repeats from run to run. Each test either calls World.start,
 * which resets the static game state through reinit and gives the first being its birth, or adds
 * beings by hand through join, then drives turns and checks the events that makeTurn returns. The
 * checks read the static state that HomoSapiens shares across all its beings: map, currentCount,
 * totalMass, maxCount, mines, attacked and the info grid of State cells. Because that state is
 * static, each test depends on a game start resetting it, and no test can rely on what an earlier
 * test left behind.
 */
package quametix.beings.HomoSapiensPack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import quametix.World;
import quametix.bi.BeingParams;
import quametix.bi.Event;
import quametix.bi.EventKind;
import quametix.bi.GameKind;
import quametix.bi.Location;
import quametix.bi.PointInfo;
import quametix.bi.UserGameInfo;

/**
 * Plays small games in the stand-in world, a game's start resetting the shared state by reinit
 * as the host does.
 */
public class HomoSapiensTest {

    /** Joins a being of the player's as the host joins a child: placed, then BEING_BORN. */
    private static HomoSapiens join(World w, float M, float S, Location at, float energy) {
        HomoSapiens h = new HomoSapiens();
        BeingParams params = new BeingParams(M, S);
        // The being is placed before its BEING_BORN, as World.start and World's own ACTION_BORN
        // do, so the World already knows its cell and energy when the birth event is handled.
        w.place(h, params, at, energy);
        h.processEvent(w, new Event(EventKind.BEING_BORN, params));
        return h;
    }

    /** A cell in sight of the being with no one on it: with food of 5 or more, or with none. */
    private static Location cell(World w, HomoSapiens h, boolean food) {
        // World gives every cell within (int) S of the being, with its own cell left out, so the
        // first being's S sets how far the search reaches.
        for (PointInfo pi : w.getNeighbourInfo(h)) {
            boolean full = pi.getCount(h) >= 5;
            // A bare cell has neither food nor growth, so it stays empty through every later turn
            // of the test.
            boolean bare = pi.getCount(h) == 0 && pi.getGrowthRate(h) == 0;
            // With a one-slot buffer, Collection.toArray puts null in slot 0 when the cell holds
            // no ids, so a null first slot means no being or enemy is on the cell.
            if ((food ? full : bare) && pi.getEntities(h, new Integer[1])[0] == null) {
                return pi.getLocation();
            }
        }
        // Seed 1 fixes the grid, so this fails only if the grid size or the being's reach leaves
        // no such cell.
        throw new AssertionError("no such cell in sight");
    }

    private static void playTo(World w, int turn) {
        // Does nothing when the game is already at or past the turn.
        while (w.getTurnsCount() < turn) {
            w.turn();
        }
    }

    private static EventKind kind(Event e) {
        // Lets the assertions compare against a null event, the case where a being makes no move.
        return e == null ? null : e.kind();
    }

    @Test
    public void gameStartGivesTheKindsParamsAndNoTurnBeforeBirth() {
        // Rows follow GameKind ordinals: SINGLE gets M 16 and S 3, DUEL 15 and 9, JUNGLE 15 and 6.
        float[][] params = {{16, 3}, {15, 9}, {15, 6}};
        for (GameKind kind : GameKind.values()) {
            World w = new World(kind, 20, 20, 1);
            HomoSapiens h = new HomoSapiens();
            h.reinit(new UserGameInfo(kind));
            BeingParams p = h.getParams();
            assertEquals(kind.name(), params[kind.ordinal()][0], p.M, 0);
            assertEquals(kind.name(), params[kind.ordinal()][1], p.S, 0);
            w.place(h, p, w.createLocation(0, 0), p.M);
            // The being was placed but got no BEING_BORN, so it is expected to make no move.
            assertNull(h.makeTurn(w));
        }
    }

    @Test
    public void firstBirthLearnsTheGridAndRegistersTheBeing() throws Exception {
        Class<?>[] behaviors = {Single.class, Duel.class, Jungle.class};
        for (GameKind kind : GameKind.values()) {
            World w = new World(kind, 40, 30, 1);
            // On the 40 by 30 grid start puts the first being at (40 / 2, 30 / 2) = (20, 15), the
            // cell checked below.
            HomoSapiens h = w.start();
            assertEquals(40, MyConstants.k_width);
            assertEquals(30, MyConstants.k_height);
            assertSame(h, HomoSapiens.map.get(h.id));
            assertEquals(1, HomoSapiens.currentCount);
            assertEquals(1, HomoSapiens.info.getState(20, 15).beastNum);
            assertSame(behaviors[kind.ordinal()], h.m_behavior.getClass());
        }

        // eight first beings born at once on their own threads learn the grid once a game: the
        // probe for its size starts at (0, 0)
        AtomicInteger probes = new AtomicInteger();
        for (int game = 0; game < 100; game++) {
            World w = new World(GameKind.SINGLE, 16, 16, 1) {
                @Override
                public Location createLocation(Object... xy) {
                    // Counts only probes at (0, 0); the test itself places beings at (3, 3), so
                    // the count comes from the beings learning the grid.
                    if (xy[0].equals(0) && xy[1].equals(0)) {
                        probes.incrementAndGet();
                    }
                    return super.createLocation(xy);
                }
            };
            // Resets the shared state for the new game before any of the eight births.
            new HomoSapiens().reinit(new UserGameInfo(GameKind.SINGLE));
            CyclicBarrier together = new CyclicBarrier(8);
            List<Thread> births = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                HomoSapiens h = new HomoSapiens();
                BeingParams params = new BeingParams(16, 3);
                // World keeps its beings in plain HashMap and TreeMap instances, so all placing is
                // done on the test's thread before the birth threads start.
                w.place(h, params, w.createLocation(3, 3), 16);
                births.add(new Thread(() -> {
                    try {
                        // The barrier of 8 holds each thread until all eight have arrived, so the
                        // births race one another.
                        together.await();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    h.processEvent(w, new Event(EventKind.BEING_BORN, params));
                }));
            }
            births.forEach(Thread::start);
            for (Thread birth : births) {
                birth.join();
            }
            assertEquals(8, HomoSapiens.map.size());
        }
        // One probe in each of the 100 games, so exactly one of the eight racing births is
        // expected to learn the grid.
        assertEquals(100, probes.get());
    }

    @Test
    public void singleGameBreedsFindsFoodAndEats() {
        World w = new World(GameKind.SINGLE, 20, 20, 1);
        w.start();
        playTo(w, 20);
        assertTrue(HomoSapiens.currentCount > 1);
        assertEquals(HomoSapiens.currentCount, HomoSapiens.map.size());
        assertFalse(HomoSapiens.mines.isEmpty());
        float eaten = 0;
        // Adds up what was eaten this turn on every location the player's beings hold in mines.
        for (Location l : HomoSapiens.mines) {
            eaten += HomoSapiens.info.getState(l.getX(), l.getY()).energyEatenOnThisTurn;
        }
        assertTrue(eaten > 0);
        // The expected cap on the number of beings rises with the turn: 140 at turn 20 and 8000 by
        // turn 180.
        assertEquals(140, HomoSapiens.maxCount);
        playTo(w, 180);
        assertEquals(8000, HomoSapiens.maxCount);
    }

    /** An enemy put on the first being's cell is attacked at once and killed within some turns. */
    private static void assertAttacksAndKills(GameKind kind) {
        World w = new World(kind, 20, 20, 1);
        HomoSapiens h = w.start();
        // The enemy shares the being's cell, which is what World's attack needs, together with a
        // different owner.
        Integer enemy = w.placeEnemy(w.getLocation(h));
        w.turn();
        assertEquals(Integer.valueOf(1), HomoSapiens.attacked.get(enemy));
        playTo(w, 10);
        // The enemy starts with energy 10 and a DUEL or JUNGLE first being of M 15 takes
        // min(energy, 1.5) a bite, so seven attacks empty it and World removes it, leaving no
        // owner.
        assertNull(w.getOwner(h, enemy));
    }

    @Test
    public void duelGameAttacksAnEnemy() {
        assertAttacksAndKills(GameKind.DUEL);
    }

    @Test
    public void jungleGameAttacksAnEnemy() {
        assertAttacksAndKills(GameKind.JUNGLE);
    }

    @Test
    public void deathUndoesTheBeingsShareOfTheMap() {
        World w = new World(GameKind.SINGLE, 20, 20, 1);
        HomoSapiens first = w.start();
        // too weak to reach food, it goes exploring
        HomoSapiens h = join(w, 10, 3, cell(w, first, false), 1.52f);
        w.turn();
        // m_prevDistanation holds the cell the being booked, whose beastNumPlaned the death is
        // expected to undo.
        Location booked = ((Single) h.m_behavior).m_prevDistanation;
        assertNotNull(booked);
        State target = HomoSapiens.info.getState(booked.getX(), booked.getY());
        Location at = w.getLocation(h);
        State here = HomoSapiens.info.getState(at.getX(), at.getY());
        int count = HomoSapiens.currentCount;
        float mass = HomoSapiens.totalMass;
        int beasts = here.beastNum;
        int planned = target.beastNumPlaned;
        // The cell is expected to get the dying being's remaining energy back.
        float energy = here.energy + w.getEnergy(h);

        // Sent directly, not through World, so the World still holds the body; only HomoSapiens'
        // own books are checked.
        h.processEvent(w, new Event(EventKind.BEING_DEAD));
        assertFalse(HomoSapiens.map.containsKey(h.id));
        assertEquals(count - 1, HomoSapiens.currentCount);
        assertEquals(mass - 10, HomoSapiens.totalMass, 1e-3);
        assertEquals(beasts - 1, here.beastNum);
        assertEquals(energy, here.energy, 1e-6);
        assertEquals(planned - 1, target.beastNumPlaned);
    }

    @Test
    public void availableLocationStepsAtMostSPerAxisTheShorterWay() {
        World w = new World(GameKind.SINGLE, 100, 50, 1);
        HomoSapiens h = w.start();
        Location to = w.createLocation(3, 2);
        // In SINGLE the first being has S 3, and (1, 1) to (3, 2) lies within reach, so the same
        // Location object comes back.
        assertSame(to, Info.getAvailableLocation(w, w.createLocation(1, 1), to, h));
        // From (1, 1) to (98, 10) the shorter way in x is 3 cells left, giving 98, while y gains 9
        // and is held to 3, giving 4.
        assertEquals(w.createLocation(98, 4),
                Info.getAvailableLocation(w, w.createLocation(1, 1), w.createLocation(98, 10), h));
        // From (1, 1) to (96, 1) x goes 5 cells left, held to 3: 1 - 3 = -2, which wraps to 98.
        assertEquals(w.createLocation(98, 1),
                Info.getAvailableLocation(w, w.createLocation(1, 1), w.createLocation(96, 1), h));
        // dx 10 and dy 4 become a step of 3 and 2.
        assertEquals(w.createLocation(3, 2),
                Info.getAvailableLocation(w, w.createLocation(0, 0), w.createLocation(10, 4), h));
        // across the edge the step keeps the same slant: 10 one way, 4 the other
        assertEquals(w.createLocation(98, 2),
                Info.getAvailableLocation(w, w.createLocation(95, 0), w.createLocation(5, 4), h));
        // On the 100 by 50 grid, -2 wraps to 98 in x and to 48 in y.
        assertEquals(98, Info.getMapCoordinateX(-2));
        assertEquals(48, Info.getMapCoordinateY(-2));
    }

    @Test
    public void mapUpdateGrowsKnownCellsUpToTheirCapOnceATurn() {
        World w = new World(GameKind.SINGLE, 40, 40, 1);
        w.start();
        State known = HomoSapiens.info.getState(0, 0);
        known.isKnown = true;
        known.energy = 10;
        known.energyGrows = 2;
        known.energyLimit = 11;
        known.energyEatenOnThisTurn = 3;
        State unknown = HomoSapiens.info.getState(0, 1);
        unknown.energyGrows = 1;
        // During the turn the known cell grows from 10 by 2 to 12, is held to its limit of 11, and
        // its eaten amount is cleared; the unknown cell does not grow.
        w.turn();
        assertEquals(11, known.energy, 0);
        assertEquals(0, known.energyEatenOnThisTurn, 0);
        assertEquals(0, unknown.energy, 0);
        assertFalse(Info.isAllOpened);

        known.energy = 5;
        known.energyEatenOnThisTurn = 1;
        // A second update in the same turn is expected to change nothing, so growth is applied
        // only once a turn.
        HomoSapiens.info.testMapUpdate(w);
        assertEquals(5, known.energy, 0);
        assertEquals(1, known.energyEatenOnThisTurn, 0);
    }

    @Test
    public void birthNeedsMoreThanFourFifthsOfTheMassRoomAndNoEnemy() {
        for (GameKind kind : GameKind.values()) {
            World w = new World(kind, 20, 20, 1);
            HomoSapiens first = w.start();
            Location at = cell(w, first, false);
            // M 10 makes 4/5 of the mass equal to 8: energy 8 is not enough to give birth, 8.01
            // is.
            assertNotEquals(kind.name(), EventKind.ACTION_BORN, kind(join(w, 10, 3, at, 8).makeTurn(w)));
            assertEquals(kind.name(), EventKind.ACTION_BORN, kind(join(w, 10, 3, at, 8.01f).makeTurn(w)));
            // a trip still under way does not put off a birth
            HomoSapiens traveller = join(w, 10, 3, at, 9);
            // A destination 9 cells off is more than S 3 away, so the trip cannot end in one move.
            pend(traveller, w.createLocation(at.getX() + 9, at.getY()));
            assertEquals(kind.name(), EventKind.ACTION_BORN, kind(traveller.makeTurn(w)));
            // Setting the cap to the current count leaves no room for another being.
            HomoSapiens.maxCount = HomoSapiens.currentCount;
            assertNotEquals(kind.name(), EventKind.ACTION_BORN, kind(join(w, 10, 3, at, 9).makeTurn(w)));
            if (kind != GameKind.SINGLE) {
                // Room is restored, so only the enemy now on the cell stops the birth.
                HomoSapiens.maxCount = 200;
                w.placeEnemy(at);
                assertNotEquals(kind.name(), EventKind.ACTION_BORN, kind(join(w, 10, 3, at, 9).makeTurn(w)));
            }
        }
    }

    /** Gives the being's behaviour a destination it has not reached yet. */
    private static void pend(HomoSapiens h, Location to) {
        // Each behaviour class has its own m_usefullDistanation field, hence the three casts.
        if (h.m_behavior instanceof Single) {
            ((Single) h.m_behavior).m_usefullDistanation = to;
        } else if (h.m_behavior instanceof Duel) {
            ((Duel) h.m_behavior).m_usefullDistanation = to;
        } else {
            ((Jungle) h.m_behavior).m_usefullDistanation = to;
        }
    }

    /** The params a new being of mass M and speed S gives its child this turn. */
    private static BeingParams child(World w, HomoSapiens first, float M, float S) {
        // Energy equal to M is above 4/5 of M, so the new being is expected to give birth this
        // turn.
        Event e = join(w, M, S, cell(w, first, false), M).makeTurn(w);
        assertEquals(EventKind.ACTION_BORN, kind(e));
        return (BeingParams) e.param();
    }

    private static void assertParams(float M, float S, BeingParams p) {
        assertEquals(M, p.M, 1e-4);
        assertEquals(S, p.S, 1e-4);
    }

    @Test
    public void childParamsChangeWithTheTurn() {
        for (GameKind kind : new GameKind[] {GameKind.DUEL, GameKind.JUNGLE}) {
            World w = new World(kind, 16, 16, 1);
            HomoSapiens first = w.start();
            // Before turn 40, children of M 15 and M 9 are expected to get M 12 and M 8, with S 8
            // kept.
            assertParams(12, 8, child(w, first, 15, 8));
            assertParams(8, 8, child(w, first, 9, 8));
            playTo(w, 40);
            // At turn 40 the child copies M 15 and S 8; after one more turn M 15 and S 8 become 18
            // and 9, while M 30 and S 9 stay as they are.
            assertParams(15, 8, child(w, first, 15, 8));
            w.turn();
            assertParams(18, 9, child(w, first, 15, 8));
            assertParams(30, 9, child(w, first, 30, 9));
        }
        World w = new World(GameKind.SINGLE, 16, 16, 1);
        HomoSapiens first = w.start();
        playTo(w, 50);
        assertParams(15, 8, child(w, first, 15, 8));
        w.turn();
        assertParams(18, 9, child(w, first, 15, 8));
        // In SINGLE the change comes after turn 50, and M 30, S 3 become 36 and 3.6.
        assertParams(36, 3.6f, child(w, first, 30, 3));
    }

    @Test
    public void eatingWeighsHungerAndTheFoodLeft() {
        World w = new World(GameKind.SINGLE, 20, 20, 1);
        HomoSapiens first = w.start();
        Location food = cell(w, first, true);
        Single hungry = (Single) join(w, 10, 3, food, 5).m_behavior;
        Single fed = (Single) join(w, 10, 3, food, 9).m_behavior;
        Single bare = (Single) join(w, 10, 3, cell(w, first, false), 5).m_behavior;
        // On a food cell a being of M 10 with energy 5 is expected to weigh eating at 5 times
        // s_eat_value, with energy 9 at s_eat_value, and on a bare cell at 0.
        assertEquals(5 * MyConstants.s_eat_value, hungry.getCostOfEating(w), 0);
        assertEquals(MyConstants.s_eat_value, fed.getCostOfEating(w), 0);
        assertEquals(0, bare.getCostOfEating(w), 0);

        // on an enemy's cell a Duel being eats rather than attacks below 0.22*M, a Jungle one
        // below 0.3*M
        EventKind[] at025 = {EventKind.ACTION_ATTACK, EventKind.ACTION_EAT};
        GameKind[] kinds = {GameKind.DUEL, GameKind.JUNGLE};
        for (int i = 0; i < kinds.length; i++) {
            w = new World(kinds[i], 20, 20, 1);
            first = w.start();
            food = cell(w, first, true);
            w.placeEnemy(food);
            assertEquals(EventKind.ACTION_EAT, kind(join(w, 10, 6, food, 2).makeTurn(w)));
            // Energy 2.5 of M 10 is 0.25 of M: at or above the Duel bound of 0.22, so it attacks,
            // but below the Jungle bound of 0.3, so it eats.
            assertEquals(at025[i], kind(join(w, 10, 6, food, 2.5f).makeTurn(w)));
            assertEquals(EventKind.ACTION_ATTACK, kind(join(w, 10, 6, food, 4).makeTurn(w)));
        }
    }

    @Test
    public void aTripThatCutsIntoTheReserveIsWorthNothing() {
        for (GameKind kind : GameKind.values()) {
            World w = new World(kind, 20, 20, 1);
            HomoSapiens first = w.start();
            Location from = cell(w, first, false);
            // M 10, S 3: a step costs 0.0332, and 0.05 is left above the reserve of 1.5
            HomoSapiens h = join(w, 10, 3, from, 1.55f);
            Location near = w.createLocation(from.getX() + 3, from.getY());
            // The near cell is 3 away, one move at S 3; the far cell is 4 away and needs two moves
            // costing 0.0664, more than the 0.05 spare.
            Location far = w.createLocation(from.getX() + 4, from.getY());
            HomoSapiens.info.getState(near.getX(), near.getY()).energy = 10;
            HomoSapiens.info.getState(far.getX(), far.getY()).energy = 10;
            assertTrue(kind.name(), moveValue(w, h, near) > 0);
            assertEquals(kind.name(), 0, moveValue(w, h, far), 0);
        }
    }

    private static float moveValue(World w, HomoSapiens h, Location to) {
        Location from = w.getLocation(h);
        if (h.m_behavior instanceof Single) {
            return ((Single) h.m_behavior).getCostOfMoving(w, from, null, to);
        }
        if (h.m_behavior instanceof Duel) {
            return ((Duel) h.m_behavior).getCostOfMoving(w, from, null, to);
        }
        return ((Jungle) h.m_behavior).getCostOfMoving(w, from, null, to);
    }

    @Test
    public void theLessAttackedEnemyIsChosenOnceTheFirstIsAttackedOften() {
        for (GameKind kind : new GameKind[] {GameKind.DUEL, GameKind.JUNGLE}) {
            World w = new World(kind, 20, 20, 1);
            HomoSapiens first = w.start();
            Location at = cell(w, first, false);
            Integer a = w.placeEnemy(at);
            Integer b = w.placeEnemy(at);
            HomoSapiens.attacked.put(a, 5);
            HomoSapiens.attacked.put(b, 2);
            // Enemy a, attacked 5 times, gives way to b, attacked 2 times; at counts 1 and 0 the
            // first enemy, a, is kept.
            assertEquals(kind.name(), b, join(w, 10, 3, at, 5).makeTurn(w).param());
            HomoSapiens.attacked.put(a, 1);
            HomoSapiens.attacked.put(b, 0);
            assertEquals(kind.name(), a, join(w, 10, 3, at, 5).makeTurn(w).param());
        }
    }

    @Test
    public void singleGivesToTheKinShortestOfBirthAndThenStopsMoving() {
        World w = new World(GameKind.SINGLE, 20, 20, 1);
        HomoSapiens first = w.start();
        Location at = cell(w, first, false);
        // Past turn 180, the turn after which the test expects SINGLE beings to give energy.
        playTo(w, 181);
        State here = HomoSapiens.info.getState(at.getX(), at.getY());
        here.isKnown = true;
        here.energyGrows = 1;
        HomoSapiens giver = join(w, 10, 3, at, 6);
        join(w, 10, 3, at, 7);
        HomoSapiens kin = join(w, 10, 3, at, 7.5f);
        join(w, 10, 3, at, 9);
        Event gift = giver.makeTurn(w);
        assertEquals(EventKind.ACTION_GIVE, kind(gift));
        assertEquals(kin.id, gift.param());
        // With M 10 a birth needs more than 8, so the kin at 7.5 needs 0.51 to reach 8.01, less
        // than the kin at 7 needs; the kin at 9 already has enough.
        assertEquals(0.51f, (Float) gift.param(1), 1e-3);

        // With no growth left on the cell a new being moves off, while the giver is expected to
        // make no move at all.
        here.energyGrows = 0;
        assertEquals(EventKind.ACTION_MOVE_TO, kind(join(w, 10, 3, at, 6).makeTurn(w)));
        assertNull(giver.makeTurn(w));
    }
}
