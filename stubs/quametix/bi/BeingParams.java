package quametix.bi;

/**
 * Stand-in for the game host's API: a being's mass M and speed S.
 */
public class BeingParams {
    public float M;
    public float S;

    public BeingParams(float M, float S) {
        this.M = M;
        this.S = S;
    }
}
