// Stand-in for the game's native engine library: the Robolectric shadows in this folder receive
// the project's native calls, print each one as the engine got it and keep it for a test to read.
package engine;

import java.util.ArrayList;
import java.util.List;

public final class Engine {
    /** The calls received, oldest first, each as "Class.method(args)". */
    public static final List<String> calls = new ArrayList<>();

    /** Values that the engine's few value-returning natives answer. */
    public static boolean samsungBuild = false;
    public static String tapResearchAppId = "";
    public static String tapResearchPlacementId = "";
    public static String tapjoyPlacementName = "";

    private Engine() {}

    public static synchronized void received(String owner, String method, Object... args) {
        StringBuilder call = new StringBuilder(owner).append('.').append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) call.append(", ");
            call.append(args[i]);
        }
        String text = call.append(')').toString();
        System.out.println("engine: " + text);
        calls.add(text);
    }

    /** Forgets the calls and the configured values; a test calls it before it starts. */
    public static synchronized void reset() {
        calls.clear();
        samsungBuild = false;
        tapResearchAppId = "";
        tapResearchPlacementId = "";
        tapjoyPlacementName = "";
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }
}
