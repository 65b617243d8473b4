// Stand-in for Paper's console (stubs/paper): runs one console line; extra lines play the players' part.
package paperstub;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * A line is: join/quit/op &lt;player&gt;, as &lt;player&gt; &lt;command line&gt;, tab &lt;player&gt;
 * &lt;partial line&gt;, tick &lt;n&gt;, stop, a world line of {@link WorldConsole}, or else a console
 * command for the plug-ins (e.g. "sfs list"). Call it on the main thread.
 */
public final class Console {
    private Console() {
    }

    /** Runs the line; returns false once the server has been stopped. */
    public static boolean handle(StubServer server, String line) {
        String[] head = line.stripLeading().split(" ", 3);
        String[] words = line.strip().split("\\s+");
        if (words[0].isEmpty()) {
            return true;
        }
        switch (words[0]) {
            case "join" -> {
                if (words.length == 2) {
                    server.join(words[1]);
                } else {
                    server.out().println("Usage: join <player>");
                }
            }
            case "quit" -> {
                Player player = words.length == 2 ? online(server, words[1]) : null;
                if (player != null) {
                    server.quit(player);
                }
            }
            case "op" -> {
                if (words.length == 2) {
                    server.op(words[1]);
                    server.out().println("Made " + words[1] + " a server operator");
                } else {
                    server.out().println("Usage: op <player>");
                }
            }
            case "as" -> {
                Player player = head.length == 3 ? online(server, head[1]) : null;
                if (player != null) {
                    server.dispatchCommand(player, head[2]);
                } else if (head.length < 3) {
                    server.out().println("Usage: as <player> <command line>");
                }
            }
            case "tab" -> {
                Player player = head.length == 3 ? online(server, head[1]) : null;
                if (player != null) {
                    List<String> completions = server.tabComplete(player, head[2]);
                    server.out().println("Completions: " + String.join(", ", completions));
                } else if (head.length < 3) {
                    server.out().println("Usage: tab <player> <partial command line>");
                }
            }
            case "tick" -> {
                try {
                    int n = words.length == 2 ? Integer.parseInt(words[1]) : 1;
                    server.tick(n);
                    server.out().println("Ran " + n + " ticks (now at tick " + server.currentTick() + ")");
                } catch (NumberFormatException e) {
                    server.out().println("Usage: tick <n>");
                }
            }
            case "stop" -> {
                server.stop();
                return false;
            }
            default -> {
                if (!WorldConsole.handle(server, words)) {
                    server.dispatchCommand(server.getConsoleSender(), line.strip());
                }
            }
        }
        return true;
    }

    private static Player online(StubServer server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            server.out().println("Player not online: " + name);
        }
        return player;
    }
}
