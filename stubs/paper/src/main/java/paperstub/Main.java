// Stand-in for Paper's launcher (stubs/paper): java -jar paper-stub-server.jar <folder>, console on standard input.
package paperstub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

/**
 * Starts a server on the folder, loads and enables the plug-ins in folder/plugins, then runs the
 * main thread at 20 ticks a second; each standard-input line runs on it between two ticks, and
 * the next line is read only after that. End of input stops the server.
 */
public final class Main {
    private record Line(String text, boolean echo, CompletableFuture<Boolean> done) {
    }

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar paper-stub-server.jar <server folder>");
            System.exit(2);
        }
        StubServer server = StubServer.start(new File(args[0]), System.out);
        LinkedBlockingQueue<Line> lines = new LinkedBlockingQueue<>();
        Thread mainThread = new Thread(() -> runMainThread(server, lines), "Server thread");
        mainThread.start();

        boolean echo = System.console() == null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String text;
            boolean running = true;
            while (running && (text = in.readLine()) != null) {
                Line line = new Line(text, echo, new CompletableFuture<>());
                lines.add(line);
                // Reading waits until the main thread has run the line, so at most one line is
                // ever queued. Paper's console reads on its own thread and does not wait for a
                // command to finish.
                running = line.done().join();
            }
            if (running) {
                Line stop = new Line("stop", false, new CompletableFuture<>());
                lines.add(stop);
                stop.done().join();
            }
        }
        mainThread.join();
        System.out.flush();
        System.exit(0);
    }

    private static void runMainThread(StubServer server, LinkedBlockingQueue<Line> lines) {
        try {
            server.loadPlugins();
            server.enablePlugins();
        } catch (Exception e) {
            server.getLogger().severe("Could not load the plug-ins: " + e);
        }
        server.getLogger().info("Done; type a line (join, op, as, tab, tick, stop, world lines or a console command)");
        long next = System.nanoTime();
        while (!server.isStopped()) {
            server.tick(1);
            Line line;
            while ((line = lines.poll()) != null) {
                boolean running;
                if (line.echo()) {
                    server.out().println("> " + line.text());
                }
                try {
                    running = Console.handle(server, line.text());
                } catch (Throwable t) {
                    t.printStackTrace(server.out());
                    running = !server.isStopped();
                }
                line.done().complete(running);
                if (!running) {
                    return;
                }
            }
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                LockSupport.parkNanos(wait);
            } else {
                next = System.nanoTime();
            }
        }
    }
}
