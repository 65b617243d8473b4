// Stand-in for Paper's console sender (stubs/paper): messages print as plain text on the server output.
package paperstub;

import java.io.PrintStream;

import net.kyori.adventure.text.Component;
import org.bukkit.command.ConsoleCommandSender;

final class ConsoleSender implements ConsoleCommandSender {
    private final PrintStream out;

    ConsoleSender(PrintStream out) {
        this.out = out;
    }

    @Override
    public void sendMessage(Component message) {
        out.println(StubServer.plain(message));
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
