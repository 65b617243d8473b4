package app.selberix.blocks.blueprints;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import paperstub.Console;
import paperstub.StubServer;

/** A fresh stand-in server per test with the test plug-in and Citizens loaded from the classpath. */
abstract class ServerTest {
    @TempDir
    Path dir;
    StubServer server;
    TestPlugin plugin;

    @BeforeEach
    void startServer() throws IOException {
        server = StubServer.start(dir.toFile());
        server.loadClasspathPlugins();
        server.enablePlugins();
        plugin = (TestPlugin) server.getPluginManager().getPlugin("BlueprintsTest");
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Runs console lines and returns the output they (and anything before them) printed. */
    String run(String... lines) {
        for (String line : lines) {
            Console.handle(server, line);
        }
        return server.takeOutput();
    }

    /** Ticks (bounded) until the output shows the text; returns all output seen meanwhile. */
    String waitFor(String text) throws InterruptedException {
        StringBuilder seen = new StringBuilder(server.takeOutput());
        for (int i = 0; i < 1000 && seen.indexOf(text) < 0; i++) {
            server.tick(1);
            Thread.sleep(1);
            seen.append(server.takeOutput());
        }
        assertTrue(seen.indexOf(text) >= 0, "never printed: " + text + "\n" + seen);
        return seen.toString();
    }

    /** Ticks a few times, giving async work a moment; returns the output. */
    String settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            server.tick(1);
            Thread.sleep(1);
        }
        return server.takeOutput();
    }
}
