/*
 * Keeps a grid of per-cell knowledge about a field that wraps at its edges: energy, growth, cap,
 * counts of own beings present and planned, enemy data, and whether the cell has been seen.
 * createMap finds the field size through bi.distance, builds the grid and stores the new instance
 * in HomoSapiens.info. Beings then report observed cells through addNewState and births and deaths
 * through the count methods. testMapUpdate advances cell energy once per turn.
 * getAvailableLocation is a static helper that turns a target into one step no longer than the
 * being's speed S on each axis.
 */
package quametix.beings.HomoSapiensPack;

import java.util.concurrent.ConcurrentHashMap;

import quametix.bi.BeingInterface;
import quametix.bi.Location;
import quametix.bi.PointInfo;
import quametix.util.Util;

public class Info {

    /**
     * Indexed as [x][y] and sized k_width by k_height in createMap; it stays null until createMap
     * has run.
     */
    private State[][] map;

    /**
     * The being count never goes below zero, even when decrements outnumber increments.
     */
    private synchronized void addBeastNum(State s,int n) {
        s.beastNum += n;
        if (s.beastNum < 0) {
            s.beastNum = 0;
        }
    }
    private synchronized void addBeastNumPlanned(State s,int n) {
        s.beastNumPlaned += n;
        if (s.beastNumPlaned < 0) {
            s.beastNumPlaned = 0;
        }
    }
    private synchronized void setEnergy(State s,float e){
        s.energy=e;
    }
    public synchronized void addEnergy(State s,float e) {
        s.energy += e;
        // The cap applies only when energyLimit is positive, so a limit of 0 leaves energy
        // unbounded. Example: energy 8, limit 10, add 5 gives 10.
        if (s.energy > s.energyLimit && s.energyLimit > 0) {
            s.energy = s.energyLimit;
        }
    }
    private synchronized void setEnergyLimit(State s,float el) {
        s.energyLimit = el;
    }
    private synchronized void setEnergyGrows(State s,float eg) {
        s.energyGrows = eg;
    }
    public synchronized void setEnemyMass(State s,float em) {
        s.enemyMass = em;
    }
    public synchronized void addEnemyMass(State s,float em) {
        s.enemyMass += em;
    }
    public synchronized void setEnergyEaten(State s,float ee) {
        s.energyEatenOnThisTurn = ee;
    }
    public synchronized void addEnergyEaten(State s,float ee) {
        s.energyEatenOnThisTurn += ee;
    }
    public synchronized void setIsEnemyMine(State s,boolean ieo) {
        s.isEnemyMine = ieo;
    }
    public synchronized void setEnemyId(State s,Integer ei) {
        s.enemyId = ei;
    }
    /**
     * Returns the live State object, so a caller that changes its fields changes the grid.
     */
    public synchronized State getState(int x, int y) {
        return map[x][y];
    }
    
    /**
     * Location coordinates are used directly as indices and must already lie within 0..k_width-1
     * and 0..k_height-1.
     */
    public synchronized void incBeastNum(Location loc) {
        int x = loc.getX();
        int y = loc.getY();
        addBeastNum( map[x][y], 1);
    }

    public synchronized void decBeastNum(Location loc) {
        int x = loc.getX();
        int y = loc.getY();
        addBeastNum( map[x][y], -1);
    }
    
    public synchronized void incBeastPlanedNum(Location loc) {
        int x = loc.getX();
        int y = loc.getY();
        addBeastNumPlanned(map[x][y],1);
    }
    
    public synchronized void decBeastPlanedNum(Location loc) {
        int x = loc.getX();
        int y = loc.getY();
        addBeastNumPlanned(map[x][y],-1);
    }
    
    
    /**
     * A cell goes into HomoSapiens.mines only on its first sighting, and only if it then shows
     * growth or energy above zero. A cell first seen empty is marked known and is never added
     * later, even if energy appears there.
     */
    public synchronized void addNewState(PointInfo pi, HomoSapiens Me) {
        Location loc = pi.getLocation();
        int x=loc.getX();
        int y=loc.getY();
        setEnergy(map[x][y],pi.getCount(Me));
        setEnergyGrows(map[x][y],pi.getGrowthRate(Me));
        setEnergyLimit(map[x][y],pi.getMaxCount(Me));
        synchronized (Info.class) {
            if ((map[x][y].energyGrows>0 || map[x][y].energy>0) && HomoSapiens.info.map[x][y].isKnown==false) {
                HomoSapiens.mines.add(loc);
            }
            HomoSapiens.info.map[x][y].isKnown=true;
        }
    }

    /**
     * The dying being's remaining energy, as reported by bi, is dropped onto its cell and capped
     * by the cell's limit.
     */
    public synchronized void addEnergyAfterDeath( BeingInterface bi, HomoSapiens Me) {
        Location loc = bi.getPointInfo(Me).getLocation();
        int x=loc.getX();
        int y=loc.getY();
        addEnergy(map[x][y],bi.getEnergy(Me));
    }
    public static boolean isAllOpened=false;
    /**
     * The body runs only when bi.getTurnsCount() differs from HomoSapiens.turnNumber, so only the
     * first call in a turn has any effect. Growth is applied only to cells that are known.
     * isAllOpened ends up true only if every cell is known. When totalMass is 2000 or less, the
     * null-map values are left unchanged.
     */
    public synchronized void testMapUpdate(BeingInterface bi){
        if(HomoSapiens.turnNumber!=bi.getTurnsCount()) {
            isAllOpened=true;
            HomoSapiens.setMovingNumber(0);
            HomoSapiens.turnNumber = bi.getTurnsCount();
            for(int x=0;x<MyConstants.k_width;x++)
                for(int y=0;y<MyConstants.k_height;y++){
                if(map[x][y].isKnown==false)
                    isAllOpened=false;
                else{
                    addEnergy(map[x][y],map[x][y].energyGrows);
                    setEnergyEaten(map[x][y],0.0f);
                }
            }
            HomoSapiens.attacked = new ConcurrentHashMap<Integer, Integer>();
            if( HomoSapiens.totalMass > 3000){
                MyConstants.j_null_map_value = 1000;
                MyConstants.d_null_map_value = 1000;
            }else if( HomoSapiens.totalMass > 2000){
                MyConstants.j_null_map_value = 100;
                MyConstants.d_null_map_value = 100;
            }
        }
    }
    
    /**
     * Returns to unchanged when it is within distance S. Otherwise each axis whose raw offset
     * exceeds S is replaced. If going around the edge reaches the target within S, that wrapped
     * offset is used. For example, width 20, OldX 18 and S 3 give a wrapped distance of 2, so X
     * becomes -2. If not, a full step of S is taken in the shorter direction around the field. For
     * example, OldX -8 with width 20 has a direct distance of 8 and a wrapped distance of 12, so X
     * becomes -3. An axis already within S keeps its raw offset.
     */
    public static Location getAvailableLocation( BeingInterface bi, Location from, Location to, HomoSapiens Me){
        float dist = bi.distance( from, to);
        int directDist = 0;
        int wrappedDist = 0;
        if( dist > Me.S){
            int OldX = to.getX() - from.getX();
            int OldY = to.getY() - from.getY();
            float X = OldX;
            float Y = OldY;
            if( Math.abs( OldX) > Me.S){
                directDist = Math.abs( OldX);
                wrappedDist = Math.abs( Math.abs( OldX) - MyConstants.k_width);
                if( wrappedDist <= Me.S){
                    if( OldX < 0){
                        X = wrappedDist; 
                    }else{
                        X = -wrappedDist; 
                    }
                }else{
                    X = Me.S; 
                    if( directDist < wrappedDist){
                        if( OldX < 0){
                            X = -1*Me.S;
                        }else {
                            X = Me.S;
                        }
                    }else{
                        if( OldX > 0){
                            X = -1*Me.S;
                        }else {
                            X = Me.S;
                        }
                    }
                }
            }
            if( Math.abs( OldY) > Me.S){
                directDist = Math.abs( OldY);
                wrappedDist = Math.abs(Math.abs( OldY) - MyConstants.k_height);
                if( wrappedDist <= Me.S){
                    if( OldY < 0){
                        Y = wrappedDist; 
                    }else{
                        Y = -wrappedDist; 
                    }
                }else{
                    Y = Me.S; 
                    if( directDist < wrappedDist){
                        if( OldY < 0){
                            Y = -1*Me.S;
                        }else {
                            Y = Me.S;
                        }
                    }else{
                        if( OldY > 0){
                            Y = -1*Me.S;
                        }else {
                            Y = Me.S;
                        }
                    }
                }
            }
            // When both axes were clamped to +S, the axis with the smaller distance (each taken the
            // shorter way around) is scaled by min/max and rounded up. Example: OldX = 10, OldY = 4,
            // S = 3 gives Y = (12 + 9) / 10 = 2, so the step is (3, 2).
            if (X == Y && X == Me.S) {
                int distX = Math.min(Math.abs(OldX), MyConstants.k_width - Math.abs(OldX));
                int distY = Math.min(Math.abs(OldY), MyConstants.k_height - Math.abs(OldY));
                if (X != distX) {
                    int max = Math.max(distX, distY);
                    int min = Math.min(distX, distY);
                    if (distX > distY) {
                        Y = ((int) Y * min + max - 1) / max;
                    } else if (distX < distY) {
                        X = ((int) X * min + max - 1) / max;
                    }
                }
            }
            
            // The sums can fall outside the grid, so they are wrapped back into range.
            int tempX=getMapCoordinateX(from.getX()+(int)X);
            int tempY=getMapCoordinateY(from.getY()+(int)Y);
            return bi.createLocation(tempX, tempY);
        }
        return to;
    }

    /**
     * Adding the width before the remainder keeps results non-negative for x from -k_width upward.
     * For example, x = -2 with width 20 gives 18.
     */
    public static int getMapCoordinateX(int x) {
        return ((x + MyConstants.k_width) % MyConstants.k_width);
    }

    public static int getMapCoordinateY(int y) {
        return ((y + MyConstants.k_height) % MyConstants.k_height);
    }

    /**
     * Walks along the y axis from row 2 until bi.distance to the origin is 1 or less. On a
     * wrapping field this first happens at the last row. For example, with height 10, row 9 is
     * next to row 0, so k_height becomes 10. The loop relies on bi.distance wrapping, and the
     * width is found the same way.
     */
    public static synchronized void createMap(BeingInterface bi) {
        isAllOpened=false;
        Location startLoc = bi.createLocation(0, 0);
        Location loc = bi.createLocation(0, 2);
        while (bi.distance(startLoc, loc) > 1) {
            loc = bi.createLocation(0, loc.getY() + 1);
        }
        MyConstants.k_height = loc.getY() + 1;
        loc = bi.createLocation(2, 0);
        while (bi.distance(startLoc, loc) > 1) {
            loc = bi.createLocation(loc.getX() + 1, 0);
        }
        MyConstants.k_width = loc.getX() + 1;
        Util.log("x = "+MyConstants.k_width+" y = "+MyConstants.k_height);
        // A new Info replaces HomoSapiens.info, so all earlier cell knowledge is dropped. Every
        // cell starts unknown with zero values.
        HomoSapiens.info = new Info();
        HomoSapiens.info.map = new State[MyConstants.k_width][MyConstants.k_height];

        for (int i = 0; i < HomoSapiens.info.map.length; i++) {
            for (int j = 0; j < HomoSapiens.info.map[0].length; j++) {
                HomoSapiens.info.map[i][j]=new State();
                HomoSapiens.info.map[i][j].isKnown = false;
                HomoSapiens.info.map[i][j].energy = 0;
                HomoSapiens.info.map[i][j].energyGrows = 0;
                HomoSapiens.info.map[i][j].energyLimit = 0;
                HomoSapiens.info.map[i][j].beastNum = 0;
                HomoSapiens.info.map[i][j].beastNumPlaned = 0;
                HomoSapiens.info.map[i][j].isEnemyMine = false;
                HomoSapiens.info.map[i][j].enemyId = null;
                HomoSapiens.info.map[i][j].enemyMass = 0;
                HomoSapiens.info.map[i][j].energyEatenOnThisTurn = 0;
            }
        }

    }
}
