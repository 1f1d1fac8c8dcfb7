/*
 * Loan calculator screen. A car price field, a custom down-payment field and three radio groups
 * (monthly rate, down-payment share, term) each write into shared fields, then call Cauculate,
 * which fills the result views. Cauculate reads gouCheJiaGe, pecent, shoufu_customize, yuelilv and
 * month_count, so each handler must update its field before calling it. A preset share uses pecent
 * with shoufu_customize at 0. The custom choice sets pecent to 0 and checked to true, so the typed
 * amount is used instead. Clearing the price runs clear(), which blanks the results but keeps the
 * current share and term hints.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.extra_view.FlowRadioGroupForSort;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.ToastUtil;

import java.text.DecimalFormat;

/**
 * 贷款计算器
 */
public class CalculateActivity extends Activity implements View.OnClickListener {
	private TextView tv_price_hint;// 购车价格提示
	private EditText et_gouchejiage;// 购车价格
	private TextView tv_lixi_hint;// 提示利率
	private TextView tv_shoufu_hint;// 提示首付额度比例
	private EditText et_shoufu;// 自定义首付额度
	private TextView tv_year_hint;// 提示年限
	private TextView tv_daikuan;// 贷款
	private TextView tv_shoufu_outcome;// 首付
	private TextView tv_yuefu;// 月付
	private TextView tv_zongjia;// 总价
	private TextView tv_duohua;// 多花
	private TextView tv_shouqifukuan;// 首期付款

	/**
	 * These defaults equal the values set by the first case of each radio group handler, so a
	 * result can be computed as soon as a price is typed, before any button is touched.
	 */
	private double yuelilv = 0.0047;// 默认月利率
	private double pecent = 0.3;// 默认首付额度比例
	private int year_count = 1;// 默认年限
	private int month_count = 12;// 默认月数
	private double gouCheJiaGe = 0.0;// 默认购车价格
	private double shoufu_customize = 0.0;// 默认自定义首付额度

	/**
	 * Raw price text. The custom down-payment button checks its length to decide whether a price
	 * has been entered yet.
	 */
	private String str_gouchejiage = "";
	/**
	 * Shown in tv_shoufu_hint by clear() and by Cauculate whenever the custom choice is not
	 * active.
	 */
	private String str_pecent = "30%";

	private RadioButton btn_customize;// 自定义的那个首付比例的按钮
	private RadioButton btn_30pecent;
	private RadioButton btn__40pecent;
	private RadioButton btn_btn__50pecent;
	private RadioButton btn_btn__60pecent;

	/**
	 * True while the custom down-payment choice is active. The price watcher reads it to show the
	 * custom input again, and Cauculate reads it to pick which hint to show.
	 */
	private boolean checked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculate);

		findViewById(R.id.img_back).setOnClickListener(this);

		initViews();
	}

	/**
	 * 初始化各种控件
	 */
	private void initViews() {
		// The TextViews are looked up first because the watchers and group callbacks set up next
		// write into them and call clear() and Cauculate.
		initTVs(); // 初始化TextView
		initETs(); // 初始化EditText
		initRGs(); // 初始化RadioGroup
	}

	/**
	 * 初始化TextView
	 */
	private void initTVs() {
		tv_price_hint = (TextView) findViewById(R.id.tv_price_hint);
		tv_lixi_hint = (TextView) findViewById(R.id.tv_lixi_hint);
		tv_shoufu_hint = (TextView) findViewById(R.id.tv_shoufu_hint);
		tv_year_hint = (TextView) findViewById(R.id.tv_year_hint);

		tv_daikuan = (TextView) findViewById(R.id.tv_daikuan);
		tv_shoufu_outcome = (TextView) findViewById(R.id.tv_shoufu_outcome);
		tv_yuefu = (TextView) findViewById(R.id.tv_yuefu);
		tv_zongjia = (TextView) findViewById(R.id.tv_zongjia);
		tv_duohua = (TextView) findViewById(R.id.tv_duohua);
		tv_shouqifukuan = (TextView) findViewById(R.id.tv_shouqifukuan);
	}

	/**
	 * 初始化EditText
	 */
	private void initETs() {

		// 购车价格
		et_gouchejiage = (EditText) findViewById(R.id.et_gouchejiage);
		et_gouchejiage.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				str_gouchejiage = et_gouchejiage.getText().toString();

				// Empty text resets the price to 0 and blanks the results. The two ifs are
				// exclusive, since a length is either 0 or positive.
				if (str_gouchejiage.length() == 0) {
					gouCheJiaGe = 0;
					clear();
					Log.e("现在用户", "没有输入");
				}
				if (str_gouchejiage.length() > 0) {
					// 如果true说明之前勾选了自定义，这时再重新输入购车价格时，要显示自定义的输入框，并且首付输出框置空并隐藏
					if (checked) {
						et_shoufu.setVisibility(View.VISIBLE);
						tv_shoufu_outcome.setText("");
						tv_shoufu_outcome.setVisibility(View.GONE);
					}
					tv_price_hint.setText(str_gouchejiage);
					// Any non-empty text is parsed. A typed "0" reaches Cauculate with a price of
					// 0, which then only shows the enter-price toast.
					gouCheJiaGe = Double.parseDouble(str_gouchejiage);
					Cauculate();
				}
			}
		});

		// 首付额度
		et_shoufu = (EditText) findViewById(R.id.et_shoufu);
		et_shoufu.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				String string = et_shoufu.getText().toString();
				// An empty field or a literal "0" resets the custom amount and blanks the results.
				// "0" is also non-empty, so it falls through to the parse below and recalculates
				// with 0.
				if (string.length() == 0 || string.equals("0")) {
					shoufu_customize = 0;
					clear();
				}
				if (string.length() > 0) {
					shoufu_customize = Double.parseDouble(string);
					tv_shoufu_hint.setText(string);
					Cauculate();
				}
			}
		});

	}

	/**
	 * 初始化RadioGroup
	 */
	private void initRGs() {
		// 月利率
		initYueLiLv_RG();
		// 首付额度
		initShouFuEDu_RG();
		// 年限
		initNianXian_RG();
	}

	/**
	 * 初始化月利率这组按钮
	 */
	private void initYueLiLv_RG() {
		FlowRadioGroupForSort Rg_yuelilv = (FlowRadioGroupForSort) findViewById(R.id.Rg_yuelilv); // 月利率的RadioGroup
		RadioButton btn_four_li_seven = (RadioButton) findViewById(R.id.btn_four_li_seven);
		RadioButton btn_six_li_seven = (RadioButton) findViewById(R.id.btn_six_li_seven);
		RadioButton btn_six_li_eight = (RadioButton) findViewById(R.id.btn_six_li_eight);
		RadioButton btn_nine_li = (RadioButton) findViewById(R.id.btn_nine_li);

		Rg_yuelilv
				.setOnCheckedChangeListener(new FlowRadioGroupForSort.OnCheckedChangeListener() {
					public void onCheckedChanged(FlowRadioGroupForSort group,
							int checkedId) {
						// Each case stores the monthly rate, shows its label and recalculates.
						// With no price entered, Cauculate only shows a toast.
						switch (checkedId) {
						case R.id.btn_four_li_seven:
							yuelilv = 0.0047;
							tv_lixi_hint.setText("4厘7");
							Cauculate();
							break;
						case R.id.btn_six_li_seven:
							yuelilv = 0.0067;
							tv_lixi_hint.setText("6厘7");
							Cauculate();
							break;
						case R.id.btn_six_li_eight:
							yuelilv = 0.0068;
							tv_lixi_hint.setText("6厘8");
							Cauculate();
							break;
						case R.id.btn_nine_li:
							yuelilv = 0.009;
							tv_lixi_hint.setText("9厘");
							Cauculate();
							break;
						}
					}
				});
	}

	/**
	 * 初始化首付额度这组按钮
	 */
	private void initShouFuEDu_RG() {
		FlowRadioGroupForSort Rg_shoufuedu = (FlowRadioGroupForSort) findViewById(R.id.Rg_shoufuedu); // 首付额度的RadioGroup
		btn_30pecent = (RadioButton) findViewById(R.id.btn_30pecent);
		btn__40pecent = (RadioButton) findViewById(R.id.btn__40pecent);
		btn_btn__50pecent = (RadioButton) findViewById(R.id.btn_btn__50pecent);
		btn_btn__60pecent = (RadioButton) findViewById(R.id.btn_btn__60pecent);
		btn_customize = (RadioButton) findViewById(R.id.btn_customize);

		Rg_shoufuedu
				.setOnCheckedChangeListener(new FlowRadioGroupForSort.OnCheckedChangeListener() {
					public void onCheckedChanged(FlowRadioGroupForSort group,
							int checkedId) {
						switch (checkedId) {
						case R.id.btn_30pecent:
							// Preset shares set checked to false and hide the custom input, so the
							// down payment becomes price times pecent alone.
							checked = false;
							tv_shoufu_outcome.setVisibility(View.VISIBLE);
							pecent = 0.3;
							str_pecent = "30%";
							tv_shoufu_hint.setText(str_pecent);
							// Emptying the field fires its watcher, which zeroes shoufu_customize
							// and runs clear(). The Cauculate call below then refills the results
							// with the new share.
							et_shoufu.setText("");// 不管在输入框那里有值，click30%时，输入框清空
							shoufu_customize = 0;

							et_shoufu.setVisibility(View.GONE);
							Cauculate();
							break;
						case R.id.btn__40pecent:
							checked = false;
							tv_shoufu_outcome.setVisibility(View.VISIBLE);
							pecent = 0.4;
							str_pecent = "40%";
							tv_shoufu_hint.setText(str_pecent);
							et_shoufu.setText("");// 不管在输入框那里有值，click40%时，输入框清空
							shoufu_customize = 0;

							et_shoufu.setVisibility(View.GONE);
							Cauculate();
							break;
						case R.id.btn_btn__50pecent:
							checked = false;
							tv_shoufu_outcome.setVisibility(View.VISIBLE);
							pecent = 0.5;
							str_pecent = "50%";
							tv_shoufu_hint.setText(str_pecent);
							et_shoufu.setText("");// 不管在输入框那里有值，click50%时，输入框清空
							shoufu_customize = 0;

							et_shoufu.setVisibility(View.GONE);
							Cauculate();
							break;
						case R.id.btn_btn__60pecent:
							checked = false;
							tv_shoufu_outcome.setVisibility(View.VISIBLE);
							pecent = 0.6;
							str_pecent = "60%";
							tv_shoufu_hint.setText(str_pecent);
							et_shoufu.setText("");// 不管在输入框那里有值，click60%时，输入框清空
							shoufu_customize = 0;

							et_shoufu.setVisibility(View.GONE);
							Cauculate();
							break;
						case R.id.btn_customize:
							// 当自定义首付额度这个按钮被按下的情况下，
							// 如果没有在购车价格那里输入购车价格的情况，
							// 只显示一个Toast，否则显示输入框

							checked = true;
							Log.e("自定义按钮", "被按下了吗？" + checked);
							// pecent is zeroed in both branches so that Cauculate later uses only
							// the typed amount. Even with no price yet, checked becomes true, so
							// the price watcher shows the custom input once a price is typed.
							if (str_gouchejiage.length() == 0) {
								pecent = 0;
								ToastUtil.show(CalculateActivity.this,
										"请输入购车价格");
							}
							if (str_gouchejiage.length() > 0) {
								pecent = 0;
								et_shoufu.setVisibility(View.VISIBLE);
								tv_shoufu_outcome.setText(""); // 当点击自定义那个按钮时，首付的输出结果框置空，并且隐藏
								tv_shoufu_outcome.setVisibility(View.GONE);
								// 挂在et_shoufu的TextWatcher监听会计算
							}
							break;
						}
					}
				});
	}

	/**
	 * 初始化年限这组按钮
	 */
	private void initNianXian_RG() {
		FlowRadioGroupForSort Rg_huankuannianxian = (FlowRadioGroupForSort) findViewById(R.id.Rg_huankuannianxian); // 年限的RadioGroup
		RadioButton btn_oneyear = (RadioButton) findViewById(R.id.btn_oneyear);
		RadioButton btn__twoyears = (RadioButton) findViewById(R.id.btn__twoyears);
		RadioButton btn_threeyears = (RadioButton) findViewById(R.id.btn_threeyears);
		RadioButton btn_fouryears = (RadioButton) findViewById(R.id.btn_fouryears);
		RadioButton btn_fiveyears = (RadioButton) findViewById(R.id.btn_fiveyears);

		Rg_huankuannianxian
				.setOnCheckedChangeListener(new FlowRadioGroupForSort.OnCheckedChangeListener() {
					public void onCheckedChanged(FlowRadioGroupForSort group,
							int checkedId) {
						// month_count must stay equal to 12 × year_count. The first drives the
						// payment formula and the second only the hint.
						switch (checkedId) {
						case R.id.btn_oneyear:
							month_count = 12;
							year_count = 1;
							tv_year_hint.setText(year_count + "");
							Cauculate();
							break;
						case R.id.btn__twoyears:
							month_count = 24;
							year_count = 2;
							tv_year_hint.setText(year_count + "");
							Cauculate();
							break;
						case R.id.btn_threeyears:
							month_count = 36;
							year_count = 3;
							tv_year_hint.setText(year_count + "");
							Cauculate();
							break;
						case R.id.btn_fouryears:
							month_count = 48;
							year_count = 4;
							tv_year_hint.setText(year_count + "");
							Cauculate();
							break;
						case R.id.btn_fiveyears:
							month_count = 60;
							year_count = 5;
							tv_year_hint.setText(year_count + "");
							Cauculate();
							break;
						}
					}
				});
	}

	/**
	 * 各种参数都有了，只要购车价格前面输入了，其它的默认都有，就可以计算了
	 */
	public void Cauculate() {
		// A price of 0 (empty or a typed "0") only shows a toast and leaves the result views as
		// they are.
		if (gouCheJiaGe > 0) {
			tv_price_hint.setText(str_gouchejiage);
			// Only one term is nonzero. With a preset share shoufu_customize is 0, and with the
			// custom choice pecent is 0. Example: a price of 100000 at 30% gives 30000, and a
			// custom amount of 20000 gives 20000.
			double shoufu = gouCheJiaGe * pecent + shoufu_customize;
			if (checked) {
				tv_shoufu_hint.setText(shoufu_customize + "");
			} else {
				tv_shoufu_hint.setText(str_pecent);
			}
			tv_shoufu_outcome.setText(shoufu + "");
			// The loan is the rest of the price: 100000 at 30% gives 70000, and with a custom
			// 20000 it gives 80000.
			double daikuan = gouCheJiaGe * (1 - pecent) - shoufu_customize;
			tv_daikuan.setText(daikuan + "");// 没有处理小数点的
			// Interest is charged on the full loan every month, not on a falling balance. Example:
			// 70000 over 12 months at 0.0047 gives 5833.33 + 329 = 6162.33.
			double yuefu = (daikuan / month_count) + yuelilv * daikuan;// 公式：贷款总额/月数 + 贷款总额×月利率 = 月供
			// The pattern prints at least one integer digit and exactly two decimals, so 6162.333…
			// shows as 6162.33.
			DecimalFormat df = new DecimalFormat("#####0.00");
			String format = df.format(yuefu);
			tv_yuefu.setText(format);// 处理小数点的

			// 总价
			double zongJia = shoufu + (month_count * yuefu);
			// The total adds the down payment to all monthly payments, using the unrounded
			// payment: 30000 + 12 × 6162.333… = 103948.00.
			DecimalFormat dfZongJia = new DecimalFormat("#####0.00");
			String zongJiaText = dfZongJia.format(zongJia);
			tv_zongjia.setText(zongJiaText);

			// 多花
			double duoHua = zongJia - gouCheJiaGe;
			// This is the extra cost over the price. In the example 103948.00 − 100000 = 3948.00,
			// which is 12 × 329 of interest.
			DecimalFormat dfDuoHua = new DecimalFormat("#####0.00");
			String duoHuaText = dfDuoHua.format(duoHua);
			tv_duohua.setText(duoHuaText);

			// 首期付款有了，就是首付
			tv_shouqifukuan.setText(shoufu + "");// 没有处理小数点的

		} else {
			ToastUtil.show(this, "请输入购车价格");
		}
	}

	/**
	 * 清空购车价格提示和所有计算结果，首付和年限提示显示当前选项，并重新显示首付输出框
	 */
	public void clear() {
		// Only views are reset. The input fields and the stored rate, share and term keep their
		// values, so the next Cauculate uses the current choices.
		tv_price_hint.setText(""); // 清空购车价格提示框
		tv_shoufu_hint.setText(str_pecent); // 当前首付比例
		tv_year_hint.setText(year_count + ""); // 当前年限

		tv_shoufu_outcome.setText("");
		tv_daikuan.setText("");
		tv_yuefu.setText("");
		tv_zongjia.setText("");
		tv_duohua.setText("");
		tv_shouqifukuan.setText("");
		// Makes the down-payment result view visible again, even if the custom choice had hidden
		// it.
		tv_shoufu_outcome.setVisibility(View.VISIBLE); // 显示首付输出框
		tv_shoufu_outcome.setText("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.calculate, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener, so its click closes the screen.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the Umeng analytics agent. It is paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
