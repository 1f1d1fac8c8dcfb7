/*
 * Robolectric tests of the year/month, brand and city pickers. Each test starts a picker, taps
 * rows by their text until the picker finishes, and checks the string extras it returns. Rows are
 * read by building every adapter view, so the check does not depend on what fits on screen.
 * Second-level choices such as months and cities appear in a popup window, whose list is reached
 * through the application shadow. Service-loaded lists are waited on, first through the
 * application's loaded arrays and then in pick until the wanted text appears.
 */
package com.example.qianbitou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.Application_QBT;
import com.activity.BrandList_300_Activity;
import com.activity.BrandList_OL_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Await;
import testsupport.BackendRunner;

@RunWith(BackendRunner.class)
public class PickersTest {

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Sets the intent's target to the picker class, so callers only need to add extras.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as the recycled view makes the adapter build a new row for each
			// position.
			View row = list.getAdapter().getView(i, null, list);
			// 省份行来自 SortAdapter（字母 + 名称），其余的行就是一个 TextView
			TextView name = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(com.example.lib_xinbo.R.id.title);
			texts.add(name.getText().toString());
		}
		return texts;
	}

	private static ListView popupList() {
		// Only the most recently shown popup is found, so this must be called after the click that
		// opened it.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView1);
	}

	private static void pick(final ListView list, final String text) throws Exception {
		Await.until(text, () -> texts(list).contains(text));
		// The index comes from the same texts list, so it matches the adapter position; only the
		// position is passed, with no row view.
		list.performItemClick(null, texts(list).indexOf(text), 0);
	}

	private static void assertResult(Activity picker, String... keysAndValues) {
		assertTrue(picker.isFinishing());
		// Pickers finish with result code 0 and put their choices in the result intent.
		assertEquals(0, shadowOf(picker).getResultCode());
		Intent data = shadowOf(picker).getResultIntent();
		// Arguments come as key, value pairs, and the key doubles as the failure message. An odd
		// count would run past the end of the array.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			assertEquals(keysAndValues[i], keysAndValues[i + 1], data.getStringExtra(keysAndValues[i]));
		}
	}

	@Test
	public void datePickerReturnsTheTappedYearAndMonth_orEmptyOnBack() throws Exception {
		DatePickerActivity picker = start(DatePickerActivity.class, new Intent());
		pick((ListView) picker.findViewById(R.id.listview_year), "2015");
		pick(popupList(), "3");
		// The year is picked in the activity's own list, and the month in the popup that the year
		// tap opens.
		assertResult(picker, "year_String", "2015", "month_String", "3");

		picker = start(DatePickerActivity.class, new Intent());
		picker.findViewById(R.id.img_back).performClick();
		// Backing out still returns a result, with both fields empty.
		assertResult(picker, "year_String", "", "month_String", "");
	}

	@Test
	public void onlineBrandListReturnsBrandSeriesAndModel() throws Exception {
		Await.until("brands", () -> Application_QBT.getInstance().getBrandName_Arrays() != null);
		BrandList_OL_Activity picker = start(BrandList_OL_Activity.class, new Intent());
		ListView list = (ListView) picker.findViewById(R.id.listView1);
		// All three levels are picked in the same list, which is refilled after each tap.
		pick(list, "本田");
		pick(list, "CR-V");
		pick(list, "2020款 1.5T 两驱都市版");
		assertResult(picker, "chosen_Names", "本田 CR-V 2020款 1.5T 两驱都市版", "chosen_Brand_ID", "3",
				"chosen_CheXi_ID", "302", "chosen_CheXing_ID", "30201");
	}

	@Test
	public void isTwoStopsAtTheSeries() throws Exception {
		Await.until("brands", () -> Application_QBT.getInstance().getBrandName_Arrays() != null);
		// isTwo ends the pick at the series, so the model id comes back empty.
		BrandList_OL_Activity picker = start(BrandList_OL_Activity.class, new Intent().putExtra("isTwo", true));
		ListView list = (ListView) picker.findViewById(R.id.listView1);
		pick(list, "宝马");
		pick(list, "X1");
		assertResult(picker, "chosen_Names", "宝马 X1", "chosen_Brand_ID", "4", "chosen_CheXi_ID", "402",
				"chosen_CheXing_ID", "");
	}

	@Test
	public void valuationBrandListLoadsSeriesAndModelsFromTheService() throws Exception {
		BrandList_300_Activity picker = start(BrandList_300_Activity.class, new Intent().putExtra("isGuJia", true)
				.putExtra("brandArray", new String[] { "大众", "丰田" }).putExtra("IDArray", new String[] { "8", "12" }));
		ListView list = (ListView) picker.findViewById(R.id.listView1);
		pick(list, "丰田");
		pick(list, "凯美瑞");
		pick(list, "2018款 2.0G 豪华版");
		assertResult(picker, "chosen_Names", "丰田 凯美瑞 2018款 2.0G 豪华版", "chosen_Brand_ID", "12",
				"chosen_CheXi_ID", "1202", "chosen_CheXing_ID", "120201");
	}

	@Test
	public void eachCityListRowOpensItsOwnProvincesCities() throws Exception {
		final Application_QBT app = Application_QBT.getInstance();
		Await.until("cities", () -> app.getProvince_Arrays() != null && app.getProvince_Arrays()[0] != null);
		CityListActivity picker = start(CityListActivity.class, new Intent());
		ListView list = (ListView) picker.findViewById(R.id.listview_province);
		List<String> provinces = texts(list);
		assertEquals("[安徽, 北京, 广东, 江苏, 上海, 浙江]", provinces.toString());
		for (String province : provinces) {
			pick(list, province);
			// The province's index in the application arrays selects the city list that the popup
			// must match.
			for (int i = 0; i < app.getProvince_Arrays().length; i++) {
				if (app.getProvince_Arrays()[i].equals(province)) {
					assertEquals(province, app.getProvince_ArrayList().get(i).getCityName_ArrayList(), texts(popupList()));
				}
			}
		}
		// After the loop the popup belongs to the last province, 浙江, so 杭州 is picked from it.
		pick(popupList(), "杭州");
		assertResult(picker, "province_String", "浙江", "city_String", "杭州", "province_id", "31", "city_id", "383");
	}

	@Test
	public void valuationCityListsReturnTheServiceCityId() throws Exception {
		Await.until("cities", () -> Application_QBT.getInstance().getProv_List().size() == 5);
		// 后一个按拼音首字母排列省份，广东排在第 2 行（文件里第 3 个）
		for (Class<? extends Activity> type : Arrays.asList(City_300_ListActivity.class, City_300_List_withAl_Activity.class)) {
			Activity picker = start(type, new Intent());
			pick((ListView) picker.findViewById(R.id.listview_province), "广东");
			pick(popupList(), "深圳");
			// Both list variants must return the same names and ids.
			assertResult(picker, "province_String", "广东", "city_String", "深圳", "province_id", "14", "city_id", "25");
		}
	}
}
