package quametix.util;

/**
 * Stand-in for the game host's API: its log.
 */
public class Util {
    public static void log(String line) {
        System.out.println(line);
    }
}
