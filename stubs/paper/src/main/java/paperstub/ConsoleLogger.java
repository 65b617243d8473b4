// Stand-in for Paper's console logging (stubs/paper): a java.util.logging.Logger printing to the server output.
package paperstub;

import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/** Prints "[Prefix] message" (non-INFO levels add "[LEVEL] ") and any stack trace to the server output. */
final class ConsoleLogger extends Logger {
    ConsoleLogger(String name, String prefix, PrintStream out) {
        super(name, null);
        setUseParentHandlers(false);
        setLevel(Level.INFO);
        SimpleFormatter formatter = new SimpleFormatter();
        addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (!isLoggable(record)) {
                    return;
                }
                String level = record.getLevel() == Level.INFO ? "" : "[" + record.getLevel().getName() + "] ";
                synchronized (out) {
                    out.println(prefix + level + formatter.formatMessage(record));
                    if (record.getThrown() != null) {
                        record.getThrown().printStackTrace(out);
                    }
                }
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
    }
}
