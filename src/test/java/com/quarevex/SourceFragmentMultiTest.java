package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.DetailActuallActivity;
import com.example.qianbitou.R;
import com.obritor.CarSourceInfos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Await;
import testsupport.BackendRunner;

@RunWith(BackendRunner.class)
public class SourceFragmentMultiTest {

	private FragmentActivity host;
	private _00_SourceFragment_multi fragment;

	/** 车源标签页：在一个 FragmentActivity 里加上车源列表，等第一页 */
	private View start(String sourceurl) throws Exception {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new _00_SourceFragment_multi();
		if (sourceurl != null) {
			fragment.sourceurl = sourceurl;
		}
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		if (sourceurl == null) {
			Await.until("first page", () -> cids().size() == 10);
		}
		return fragment.getView();
	}

	private ListView list() {
		return (ListView) fragment.getView().findViewById(R.id.listview_source);
	}

	/** 列表里各行的车源ID */
	private List<String> cids() {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list().getAdapter();
		List<String> cids = new ArrayList<String>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			cids.add(((CarSourceInfos) adapter.getWrappedAdapter().getItem(i)).getCid());
		}
		return cids;
	}

	/** 第 i 行的视图（列表的位置 i + 1，头部之后） */
	private View row(int i) {
		return list().getChildAt(i + 1 - list().getFirstVisiblePosition());
	}

	private void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theListShowsCarsAndARowOpensTheirDetail() throws Exception {
		View view = start(null);
		assertEquals("[70, 65, 71, 68, 66, 69, 62, 61, 67, 63]", cids().toString()); // 最新发布的在前
		View row = row(0);
		assertEquals("宝马 3系 2023款 M340i xDrive", text(row, R.id.tv_title_z));
		assertEquals("45.80", text(row, R.id.tv_price_z));
		assertEquals("2023", text(row, R.id.tv_year_z));
		assertEquals("6", text(row, R.id.tv_month));
		assertEquals("1.5", text(row, R.id.tv_mile_z));

		list().performItemClick(row, 1, 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailActuallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("70", intent.getStringExtra("needed_Car_ID"));

		DetailActuallActivity detail = Robolectric.buildActivity(DetailActuallActivity.class, intent).setup().get();
		View d = detail.getWindow().getDecorView();
		Await.until("detail", () -> text(d, R.id.title_tv).length() > 0);
		assertEquals("宝马 3系 2023款 M340i xDrive", text(d, R.id.title_tv));
		assertEquals("45.80万", text(d, R.id.current_price));
		assertEquals("首次上牌：2023年6月", text(d, R.id.year_tv));
		assertEquals("所在城市：广州", text(d, R.id.tv_city));
		assertEquals("电话：13800138003", text(d, R.id.tv_mobile));
		assertTrue(text(d, R.id.tv_address).startsWith("看车地址：广州市天河区"));
	}
}
