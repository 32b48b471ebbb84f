package de.fh;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

/**
 * Runs test code on the JavaFX thread of a headless (Monocle) toolkit, and waits for conditions.
 */
public final class Fx {
    /**
     * Platform.startup may be called only once per JVM; the synchronized call guards this flag.
     */
    private static boolean started;

    public static synchronized <T> T call(Callable<T> callable) throws Exception {
        if (!started) {
            Platform.startup(() -> {});
            // Keeps the toolkit alive after a test closes its last window.
            Platform.setImplicitExit(false);
            started = true;
        }
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        // Waits at most 20 seconds. An exception thrown by the callable comes back wrapped in an
        // ExecutionException.
        return task.get(20, TimeUnit.SECONDS);
    }

    public static void run(Runnable runnable) throws Exception {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Waits up to ten seconds until the condition holds.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 200 tries of 50 ms each give the ten seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        return condition.getAsBoolean();
    }

    /**
     * Waits up to ten seconds until the server's client connector, which opens its port in a thread of its own,
     * takes connections. The probe sends nothing and leaves.
     */
    public static boolean awaitListening(int port) throws InterruptedException {
        for (int i = 0; i < 200; i++)
            try (Socket probe = new Socket("localhost", port)) {
                // A completed connection is enough to show that the port listens.
                return true;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        return false;
    }
}
