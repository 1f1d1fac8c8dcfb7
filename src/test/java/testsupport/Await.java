/*
 * Test helpers that poll from the test thread. until runs the main looper's queue and then checks
 * a condition, every 20 ms, for up to 15 seconds. threads takes a snapshot of the live threads,
 * and workersEnd later waits, through until, for threads started after that snapshot to leave
 * Looper.loop().
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/** Waits, within a bound, for work on background threads while the main looper keeps running. */
public final class Await {

	private Await() {
	}

	public static void until(String what, Callable<Boolean> condition) throws Exception {
		// The 15-second limit is checked only after each try, so the condition always runs at
		// least once.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Running the main looper first lets callbacks posted by background work happen before
			// each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** 现在活着的线程，交给 workersEnd 作对照 */
	public static Set<Thread> threads() {
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/** 等 before 之后起的后台线程都离开它们自己进入的消息循环：从不退出 Looper.loop() 的工作线程会超时 */
	public static void workersEnd(final Set<Thread> before) throws Exception {
		until("worker threads to leave Looper.loop()", () -> {
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] stack = thread.getValue();
				// Threads in the snapshot are skipped. In the others, a Looper.loop frame whose
				// caller, the next frame down, is outside android. counts as a worker still
				// looping.
				for (int i = 0; i + 1 < stack.length && !before.contains(thread.getKey()); i++) {
					if (stack[i].getClassName().equals("android.os.Looper") && stack[i].getMethodName().equals("loop")
							&& !stack[i + 1].getClassName().startsWith("android.")) {
						return false;
					}
				}
			}
			return true;
		});
	}
}
