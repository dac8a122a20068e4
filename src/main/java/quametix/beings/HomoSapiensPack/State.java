package quametix.beings.HomoSapiensPack;

/**
 * Per-cell record shared by all beings and changed under the Single.class lock.
 */
class State {
    // is point known
    public boolean isKnown;
    // energy which beings had eaten on this turn
    public float energyEatenOnThisTurn;

    public float energy;
    public float energyGrows;
    public float energyLimit;
    public int beastNum;
    public int beastNumPlaned;

    public boolean isEnemyMine;
    public Integer enemyId;
    public float enemyMass;

}
