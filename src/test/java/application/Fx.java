package application;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once for the tests and runs their steps on its thread.
 */
public final class Fx {
	static {
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException alreadyStarted) {
		}
		Platform.setImplicitExit(false);
	}

	private Fx() {
	}

	public static <T> T call(Callable<T> step) throws Exception {
		FutureTask<T> task = new FutureTask<>(step);
		Platform.runLater(task);
		return task.get(60, TimeUnit.SECONDS);
	}

	public static void run(Runnable step) throws Exception {
		call(() -> {
			step.run();
			return null;
		});
	}
}
