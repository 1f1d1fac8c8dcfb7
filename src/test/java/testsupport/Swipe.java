/*
 * Helpers for ZListView rows. row turns data row i into its child view by adding 1 for the header
 * and subtracting the first visible position. open calls open() on that row and steps its scroll
 * 51 times, 20 ms apart, waiting for started after the first step.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zlistview.ZSwipeItem;

import java.time.Duration;
import java.util.concurrent.Callable;

/** ZListView 的行（第 0 行在头部之后）和侧滑打开 */
public final class Swipe {

	private Swipe() {
	}

	public static View row(ListView list, int i) {
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	/** 打开第 i 行；started 不为 null 时，在开始打开（onStartOpen）之后、打开完（onOpen）之前等它成立 */
	public static ZSwipeItem open(ListView list, int i, Callable<Boolean> started) throws Exception {
		ZSwipeItem item = (ZSwipeItem) row(list, i);
		item.open();
		step(item);
		if (started != null) {
			Await.until("started to open", started);
		}
		for (int k = 0; k < 50; k++) {
			step(item);
		}
		return item;
	}

	private static void step(ZSwipeItem item) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		item.computeScroll();
	}
}
