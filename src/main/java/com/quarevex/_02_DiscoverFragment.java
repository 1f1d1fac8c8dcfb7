/*
 * Car loan calculator screen. The price, down-payment and other-fee boxes and three radio groups
 * (monthly rate, down-payment share, repayment months) feed static fields, and each edit or
 * selection calls reCalculate, which reads the boxes again and rewrites the loan, monthly payment
 * and upfront-total views. The monthly payment is loan / months + loan × monthly rate, where the
 * loan is price minus down payment. The inputs and results are static, so every instance shares
 * them; onCreateView resets rate, months and share through initRates before anything is wired. The
 * down-payment box is an input in custom mode and an output written by turnOutNub.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qianbitou.R;
import com.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class _02_DiscoverFragment extends Fragment {

	private View view;
	/**
	 * Monthly rate as a fraction, set by the rate group to 0.0047, 0.0067, 0.0068 or 0.0090, and
	 * set to 0.0047 by initRates.
	 */
	private static double numb_MonthlyRate;		//月息
	/**
	 * Number of monthly payments (12, 24, 36, 48 or 60) and the divisor of the loan; initRates
	 * sets it to 36 before any listener is attached.
	 */
	private static int numb_MonthCount;				//还款月数
	/**
	 * Down-payment share of the price; initRates replaces the 0.0 initializer with 0.5 and the
	 * share group sets 0.3 to 0.6. It is ignored while the custom button is checked and the box
	 * holds a number.
	 */
	private static double numb_Pecent = 0.0;				//首付比例
	/**
	 * Label texts shown in tv_MonthlyInterest for the matching rate button; each equals the double
	 * assigned to numb_MonthlyRate in the same branch.
	 */
	private String four_li_seven = "0.0047";
	private String six_li_seven = "0.0067";
	private String six_li_eitht = "0.0068";
	private String nine_li = "0.0090";
	//======================基本计算============================
	private static double numb_Loan;				//贷款数 = 汽车价格 - 首付
	private static double numb_CarBuy;			//汽车价格
	private static double numb_ElsePayment;     //其他费用
	private static double numb_InitPay;			//实际支付的首付
	private static double numb_InitAndElse;		//首付加上其他费用
	private static double numb_MonthPay;          //月供
	
	//===========================================================	
	private static String carPrice;
	private static String downPayment;
	private static String elsePayment;
	private  boolean numeric;
	//===========================================================
	private static boolean qbtIsChecked;
	//=================UI组件====================================
	private static TextView tv_MonthlyInterest;    //月息
	private TextView tv_Loan;
	private TextView tv_MonthlyPayment;		//月供
	private TextView tv_initialPay;				//首付及其它费用
	//=======输入框======
	private EditText et_ByCar;
	private EditText et_down_payment;
	private EditText et_ElsePayment;
	//=====月息按钮组====
	private RadioButton group_Bank[];
	private RadioButton four_li_seven_Button;
	private RadioButton six_li_seven_Button;
	private RadioButton six_li_eight_Button;
	private RadioButton nine_li_Button;
	private RadioGroup group_InterestRate;
	private RadioButton[] group_pecent;
	
	//======首付比例按钮组===
	private RadioButton rButton_30Pencent;
	private RadioButton rButton_40Pencent;
	private RadioButton rButton_50Pencent;
	private RadioButton rButton_60Pencent;
	private RadioButton rButton_customize;
	private RadioGroup mRadioGroup;   
	//=======年数按钮组=====
	private RadioGroup groupDown_payments;
	private RadioButton[] group_repayperiod;
	private RadioGroup groupRePayMent_period;
	private RadioButton rButton_1year;
	private RadioButton rButton_2year;
	private RadioButton rButton_3year;
	private RadioButton rButton_4year;
	private RadioButton rButton_5year;
	//======储存数据的ArryList
	private ArrayList<String> strIsNub;

	private RadioGroup yearRadioGroup;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_mortgage_view, null);
		// Order matters: the rates are reset first and the views are looked up next. enter() runs
		// last because it attaches a watcher to et_ByCar, which initEditText assigns.
		initRates();
		initRadioButtons();
		initEditText();
		enter();
		return view;
	}


	/*
	 * @MethodDescribe(方法描述:初始化首付比例,月息,还款月数)
	 */
	private void initRates(){
		// With a price of 100000 these defaults give a down payment of 50000, a loan of 50000 and
		// a monthly payment of 50000 / 36 + 50000 × 0.0047 = 1388.89 + 235 = 1623.89.
		numb_MonthlyRate = 0.0047;
		numb_MonthCount = 36;
		numb_Pecent = 0.5;
	}
	/*
	 * @MethodDescribe(方法描述:对输入框的监听)
	 */
	public void enter(){
		et_ByCar.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				}
			@Override
			public void afterTextChanged(Editable s) {
				// All three boxes are read, but only the price decides whether anything is
				// computed here.
				carPrice = et_ByCar.getText().toString();
				downPayment = et_down_payment.getText().toString();
				elsePayment = et_ElsePayment.getText().toString();
				strIsNub = new ArrayList<String>();
				strIsNub.add(carPrice);
				strIsNub.add(downPayment);
				strIsNub.add(elsePayment);
						numeric = Utils.getInstance().isNumeric(carPrice);
								//购车款
								if(carPrice != null){
											numeric = false;
								 // A price that begins with "0" or "." is rejected with a toast
								 // and clearAllEdit. Emptying the boxes fires this watcher and the
								 // others again, and the numeric check then decides whether
								 // anything is computed.
								 if (carPrice.startsWith("0") || carPrice.startsWith(".")) {
									 numeric = false;
									 Toast.makeText(getActivity(), "请输入合法字符", Toast.LENGTH_SHORT).show();
            						 clearAllEdit();
							        } else {
										numeric = Utils.getInstance().isNumeric(carPrice);
										if(numeric && carPrice.length() != 0){
										if (carPrice.length() != 0) {
											numb_CarBuy = Double.parseDouble(carPrice);
										}
										// This path resets other fees to 0 and takes the percentage;
										// reCalculate below computes again with the fees and a custom
										// down payment from their fields.
										numb_ElsePayment = 0 ;     
										//影响输出的实际数值：numb_MonthCount、numb_MonthlyRate、numb_InitPay 
										numb_InitPay = numb_CarBuy * numb_Pecent  ; 
										numb_Loan = numb_CarBuy - numb_InitPay;  //贷款数
										numb_MonthPay = numb_Loan / numb_MonthCount + numb_Loan * numb_MonthlyRate;
										numb_InitAndElse = numb_InitPay + numb_ElsePayment;  		//首付加上其他费用
										//打出数值
										reCalculate();
											}
										}
									} else {
									 Toast.makeText(getActivity(), "请输入合法字符", Toast.LENGTH_SHORT).show();
									 clearAllEdit();
									}
								}
								});
							}
							
	/*
	 * @MethodDescribe(方法描述:重新计算)
	 */
	public void reCalculate(){
		Log.e("重新计算", "到底有没有重新计算？");
		// Computes again from the fields (fees, custom down payment) and the chosen buttons.
		reCalculate2();
		turnOutNub();
	}
	public void reCalculate2(){
		// Nothing is recomputed while the price box holds no number.
		if (!Utils.getInstance().isNumeric(et_ByCar.getText().toString())){
			Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		}else{
			carPrice = et_ByCar.getText().toString();
			numb_CarBuy = Double.parseDouble(carPrice);
			//首付比例重新计算
			String customize = et_down_payment.getText().toString();
			boolean numeric2 = Utils.getInstance().isNumeric(customize);
			// Custom mode treats the box text as an amount. If that text is not numeric the share
			// applies instead; for example, a price of 100000 at 0.3 gives 30000.
			if(rButton_customize.isChecked() && numeric2){
				numb_InitPay = Double.parseDouble(customize);
			}else{
				numb_InitPay = numb_CarBuy * numb_Pecent ;    
			}
			
			//其他费用取输入框里的，没填数时按 0 算
			elsePayment = et_ElsePayment.getText().toString();
			numb_ElsePayment = Utils.getInstance().isNumeric(elsePayment) ? Double.parseDouble(elsePayment) : 0;
			numb_Loan = numb_CarBuy - numb_InitPay;
			// Example with 12 months, rate 0.0090, price 100000 and a custom down payment of
			// 20000: the loan is 80000 and the monthly payment is 80000 / 12 + 80000 × 0.009 =
			// 6666.67 + 720 = 7386.67.
			numb_MonthPay = numb_Loan / numb_MonthCount + numb_Loan * numb_MonthlyRate;
			// Other fees only raise the upfront total; they never enter the loan or the monthly
			// payment.
			numb_InitAndElse = numb_InitPay + numb_ElsePayment;
			//输出
			turnOutNub();
		}
		
	}
	/*
	 * @MethodDescribe(方法描述:打印出运算结果)
	 */
	public void  turnOutNub(){
		/*
		 * 首付比例数*/
		// 文字相同时不再写回：写回会触发首付框的监听，再调 reCalculate 和这里，无限递归
		// 自定义首付时也不写回：框里是用户输入的金额
		if (!rButton_customize.isChecked() && !et_down_payment.getText().toString().equals(numb_InitPay+"")) {
			et_down_payment.setText(numb_InitPay+"");
		}
		/*
		 * 贷款数 = 汽车价格 - 首付
		 */
		tv_Loan.setText(numb_Loan+"");
		// "#.00" keeps two decimals and drops a leading zero, so 0.5 shows as .50.
		DecimalFormat df = new DecimalFormat("#.00");
		// 已经过格式化的
		String format_numb_MonthPay = df.format(numb_MonthPay);
		tv_MonthlyPayment.setText(format_numb_MonthPay);
		/*
		 * 首付加其他费用
		 */
		tv_initialPay.setText(numb_InitAndElse + "");
	}
	/**
	 * Each setText fires that box's watcher, so clearing also runs reCalculate through the
	 * down-payment watcher. The box is enabled again because the fixed-share buttons disable it.
	 */
	public void clearAllEdit(){
		et_down_payment.setEnabled(true);
		et_down_payment.setText("");
		et_ByCar.setText("");
		et_ElsePayment.setText("");
		tv_MonthlyPayment.setText("");
		tv_initialPay.setText("");
		tv_Loan.setText("");
	}
	
	/*
	 * @MethodDescribe(方法描述:获取输入框和显示结果的控件)
	 */
	private void initEditText(){
		// Each box must be assigned before its listener method runs, because those methods attach
		// watchers to the fields just assigned. The result views below are only used once a
		// watcher or button fires.
		et_ByCar = (EditText) view.findViewById(R.id.editText_ByCar);
		et_down_payment = (EditText) view.findViewById(R.id.editText_down_payment);
		initDownPaymentListener();
		et_ElsePayment = (EditText) view.findViewById(R.id.editText_elsePayment);
		initElsePaymentListener();
		/*
		 * 月息,贷款数,月供,首付及其它费用的显示
		 */
		tv_MonthlyInterest = (TextView) view.findViewById(R.id.tv_monthly_int);
		tv_Loan = (TextView) view.findViewById(R.id.tv_loan);
		tv_MonthlyPayment = (TextView) view.findViewById(R.id.tv_monthlyPay);
		tv_initialPay = (TextView) view.findViewById(R.id.tv_initialPay);
	}
	
	/*
	 * @MethodDescribe(方法描述:首付输入的文本监听)
	 */

	private void initDownPaymentListener() {
		et_down_payment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				}
			@Override
			public void afterTextChanged(Editable s) {
					// Fires for the user's typing and for the program's own writes from turnOutNub
					// and clearAllEdit.
					reCalculate();
						}
					});
	}
	
	private void initElsePaymentListener(){
		et_ElsePayment.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						}
					@Override
					public void afterTextChanged(Editable s) {
							// A fee box holding no number (empty, or a lone ".") is skipped so
							// parseDouble never receives it.
							if( Utils.getInstance().isNumeric(et_ElsePayment.getText().toString()) ){
									//其他费用
									numb_ElsePayment = Double.parseDouble(et_ElsePayment.getText().toString()) ; 
									Log.e("numb_ElsePayment", "现在numb_ElsePayment的值是："+numb_ElsePayment);
									reCalculate();
							}
						}
					});
	}
	
	/*
	 * @MethodDescribe(方法描述:初始化选择的对应银行参数)
	 */
	private void initRadioButtons() {
		//初始化月息
		initMonIntButton();
		/*初始化首付比例*/
		initPecentButton();
		/*初始化年数*/
		initYearButton();
	}

	/*
	 * @MethodDescribe(方法描述:初始化还款期数)
	 */
	private void initYearButton() {
		rButton_1year = (RadioButton) view.findViewById(R.id.radioButton_oneYear);
		rButton_2year = (RadioButton) view.findViewById(R.id.radioButton_twoYear);
		rButton_3year = (RadioButton) view.findViewById(R.id.radioButton_threeYear);
		rButton_4year = (RadioButton) view.findViewById(R.id.radioButton_fourYear);
		rButton_5year = (RadioButton) view.findViewById(R.id.radioButton_fiveYear);
		// Index i holds the button for i + 1 years.
		group_repayperiod = new RadioButton[5];
		group_repayperiod[0] = rButton_1year;
		group_repayperiod[1] = rButton_2year;
		group_repayperiod[2] = rButton_3year;
		group_repayperiod[3] = rButton_4year;
		group_repayperiod[4] = rButton_5year;
		yearRadioGroup = (RadioGroup) view.findViewById(R.id.repayment_RadioGroup);
		//注册单选点击监听事件
		yearRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// Each branch sets 12 × years payments and recalculates; ids outside
							// these five are ignored.
							if (checkedId == R.id.radioButton_oneYear) {
								Toast.makeText(getActivity(), "1点到了", Toast.LENGTH_SHORT).show();
								numb_MonthCount = 12;		//12期
								reCalculate();
							}else if(checkedId == R.id.radioButton_twoYear){
								Toast.makeText(getActivity(), "2点到了", Toast.LENGTH_SHORT).show();
								numb_MonthCount = 24;		//24期
								reCalculate();
							}else if(checkedId == R.id.radioButton_threeYear){
								Toast.makeText(getActivity(), "3点到了", Toast.LENGTH_SHORT).show();
								numb_MonthCount = 36;		//36期
								reCalculate();
							}else if(checkedId == R.id.radioButton_fourYear){
								Toast.makeText(getActivity(), "4点到了", Toast.LENGTH_SHORT).show();
								numb_MonthCount = 48;		//48期
								reCalculate();
							}else if(checkedId == R.id.radioButton_fiveYear){
								Toast.makeText(getActivity(), "5点到了", Toast.LENGTH_SHORT).show();
								numb_MonthCount = 60;		//60期
								reCalculate();
							}
								}
							});
	}
	
	/*
	 * @MethodDescribe(方法描述:初始化首付比例)
	 */
	private void initPecentButton() {
		rButton_30Pencent = (RadioButton) view.findViewById(R.id.radioButton_30pencent);
		rButton_40Pencent = (RadioButton) view.findViewById(R.id.radioButton_40pecent);
		rButton_50Pencent = (RadioButton) view.findViewById(R.id.radioButton_50pecent);
		rButton_60Pencent = (RadioButton) view.findViewById(R.id.radioButton_60pecent);
		rButton_customize = (RadioButton) view.findViewById(R.id.radioButton_customize);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.flowRadioGroup);
		//注册单选点击监听事件
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// A fixed share is applied before the box is disabled. Because custom
							// is now unchecked, turnOutNub writes the share amount into the box.
							// The custom branch re-enables the box and keeps whatever amount it
							// holds.
							if (checkedId == R.id.radioButton_30pencent) {
								Toast.makeText(getActivity(), "30点到了", Toast.LENGTH_SHORT).show();;
								numb_Pecent = 0.3;		//首付3成
								reCalculate();
								et_down_payment.setEnabled(false);
							}else if (checkedId == R.id.radioButton_40pecent){
								Toast.makeText(getActivity(), "40点到了", Toast.LENGTH_SHORT).show();;
								numb_Pecent = 0.4;		//首付4成
								reCalculate();
								et_down_payment.setEnabled(false);
							}else if (checkedId == R.id.radioButton_50pecent){
								Toast.makeText(getActivity(), "50点到了", Toast.LENGTH_SHORT).show();;
								numb_Pecent = 0.5;		//首付5成
								reCalculate();
								et_down_payment.setEnabled(false);
							}else if (checkedId == R.id.radioButton_60pecent){
								Toast.makeText(getActivity(), "60点到了", Toast.LENGTH_SHORT).show();;
								numb_Pecent = 0.6;		//首付6成
								reCalculate();
								et_down_payment.setEnabled(false);
							}else if (checkedId == R.id.radioButton_customize){
								Toast.makeText(getActivity(),"自定义点到了", Toast.LENGTH_SHORT).show();;
								et_down_payment.setFocusable(true);
								et_down_payment.setEnabled(true);
								reCalculate();
							}
						}
					});
	}
	/*
	 * @MethodDescribe(方法描述:初始化月息)
	 */
	private void initMonIntButton(){
		four_li_seven_Button = (RadioButton) view.findViewById(R.id.four_li_sevenButton);
		six_li_seven_Button = (RadioButton) view.findViewById(R.id.six_li_seven_Button);
		six_li_eight_Button = (RadioButton) view.findViewById(R.id.six_li_eight_Button);
		nine_li_Button = (RadioButton) view.findViewById(R.id.nine_li_Button);
		group_InterestRate = (RadioGroup) view.findViewById(R.id.bankRadioGroup);
		//注册监听事件
	group_InterestRate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids are compared through getId of the looked-up buttons, and each branch updates
				// the label and the rate together before recalculating.
				if (checkedId == four_li_seven_Button.getId()) {
					tv_MonthlyInterest.setText(four_li_seven);
					numb_MonthlyRate = 0.0047;
					reCalculate();
				}else if (checkedId == six_li_seven_Button.getId()) {
					tv_MonthlyInterest.setText(six_li_seven);
					numb_MonthlyRate = 0.0067;
					reCalculate();
				}else if (checkedId == six_li_eight_Button.getId()){
					tv_MonthlyInterest.setText(six_li_eitht);
					numb_MonthlyRate = 0.0068;
					reCalculate();
				}else if (checkedId == nine_li_Button.getId()){
					tv_MonthlyInterest.setText(nine_li);
					numb_MonthlyRate = 0.0090;
					reCalculate();
					}
				}
			});
		}
	//离开页面时清空输入
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen empties the boxes and result views. The static numbers keep their
		// last values, and initRates resets only the rate, months and share at the next
		// onCreateView.
		clearAllEdit();
	}
}
