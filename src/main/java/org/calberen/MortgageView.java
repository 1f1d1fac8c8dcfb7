/*
 * Mortgage calculator screen that collects the car price, down payment, extra payment, monthly
 * interest rate and repayment term, and shows the loan, monthly payment and initial payment sum.
 * Text watchers and radio-group listeners write each input into static fields as the user changes
 * it. A MortgageController is built with this activity and a MortgageModel; it reads inputs
 * through the getters and writes results through the setters. onCreate must inflate the layout,
 * then bind views, then attach the text watchers, because each step uses fields the one before
 * sets.
 */
package org.calberen;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qianbitou.R;
import com.utils.Utils;

/**
 * Acts both as the Android screen and as the view object handed to the controller, so its public
 * getters and setters are the interface the controller uses.
 */
public class MortgageView extends Activity{

	/**
	 * Fields are static so every MortgageView instance reads the values these listeners write.
	 * The percentage starts at 0.5 until a percentage button is chosen.
	 */
	private static double down_Payment_Pecentage=0.5;  //首期款所占百分比
	private static double down_Payment_Customize;		//首期款数目(按用户输入)
	private static double month_int;					//月利率
	private static double car_Price;					//车价
	private static double else_Payment;
	private static double down_Payment;
	/**
	 * The default of 36 matches the three-year option, and getMonthCount returns it until a year
	 * button is checked.
	 */
	private static int monthcount=36;                    //还款总期数
	private RadioGroup interestRate_RG;
	private RadioGroup pecent_RG;
	private RadioGroup year_RG;
	private TextView tv_Monthly_int;
	private TextView tv_DownPayment;
	private TextView tv_Loan;
	private TextView tv_MonthlyPay;
	private TextView tv_InitialPaySum;
	private EditText et_carPrice;
	private EditText et_DownPayment;
	private EditText et_ElsePayment;

	private Button calculateBTN;
	private MortgageController controller;
	private MortgageModel model;
	private MortgageView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews, otherwise every findViewById call returns
		// null.
		setContentView(R.layout.activity_mortgage_view);
		initMVC();
		initViews();
		// Runs after initViews because the watchers are attached to the EditText fields that
		// initEditTexts assigns; calling it first would throw a NullPointerException.
		initEditTextChangedListener();
	}

	private void initMVC() {
		model=new MortgageModel();
		// The controller gets this activity itself, so its setters write to the views on screen.
		view=this;
		controller=new MortgageController(view,model);
	}

	private void initViews() {
		// The rate listener writes to tv_Monthly_int, which initTextViews assigns later; this
		// works because the listener runs only when a check changes, after onCreate has finished.
		initInterestRateRBTN();
		initEditTexts();
		initTextViews();
		initPecentRBTN();
		initYearRBTN();
		// Must follow initYearRBTN, since it attaches its listener to year_RG, which that method
		// looks up.
		setMonthCount();
		initButton();
	}

	/**
	 * The public signature taking a View fits a layout onClick handler; it asks the controller for
	 * calculateMortgage, while the calculate button asks for calculateLoan.
	 */
	public void jisuan(View v){
		controller.calculateMortgage();
	}


	private void initButton() {
		calculateBTN=(Button)findViewById(R.id.calculate_BTN);
		set_BTN_Listener();
	}

	public void set_BTN_Listener() {
		calculateBTN.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The controller gets its inputs from the static fields through this activity's
				// getters, so the result reflects the most recent text and radio choices.
				controller.calculateLoan();
			}

		});
	}



	private void initInterestRateRBTN() {
		interestRate_RG=(RadioGroup)findViewById(R.id.bankRadioGroup);
		RadioButton four_li_seven=(RadioButton)findViewById(R.id.four_li_sevenButton);
		RadioButton six_li_seven=(RadioButton)findViewById(R.id.six_li_seven_Button);
		RadioButton six_li_eight=(RadioButton)findViewById(R.id.six_li_eight_Button);
		RadioButton nine_li_button=(RadioButton)findViewById(R.id.nine_li_Button);
		interestRate_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unmatched id leaves month_int unchanged, and it stays 0 until a rate is
				// chosen; choosing the first button sets a monthly rate of 0.0047, shown as the
				// same text.
				switch(checkedId){
				case R.id.four_li_sevenButton:
					tv_Monthly_int.setText("0.0047");
					month_int=0.0047;
					break;
				case R.id.six_li_seven_Button:
					tv_Monthly_int.setText("0.0067");
					month_int=0.0067;
					break;
				case R.id.six_li_eight_Button:
					tv_Monthly_int.setText("0.0068");
					month_int=0.0068;
					break;
				case R.id.nine_li_Button:
					tv_Monthly_int.setText("0.009");
					month_int=0.009;
					break;
				}
			}
		});
	}



	private void initEditTexts() {
		et_carPrice=(EditText)findViewById(R.id.et_CarPrice);
		// This check runs once, on the text present when the screen is built, not on later typing.
		String str=et_carPrice.getText().toString();
		if(str.startsWith("0")||str.startsWith(".")){
			Toast.makeText(this, "请输入合法字符", Toast.LENGTH_SHORT).show();
		}
		et_DownPayment=(EditText)findViewById(R.id.et_DownPayment);
		et_ElsePayment=(EditText)findViewById(R.id.et_ElsePayment);
	}

	private void initEditTextChangedListener() {
		et_carPrice.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that is no number (cleared, or a lone ".") skips parsing, so car_Price keeps
				// the last value parsed.
				if(Utils.getInstance().isNumeric(et_carPrice.getText().toString())){
					// The watcher reads the field's text again rather than the Editable argument;
					// both hold the same content after the edit.
					car_Price=Double.parseDouble(et_carPrice.getText().toString());
					Log.e("？？？？？？？？？？？？？？？？？？？？？控制器是不是空了呢？？？？？？？？？？？？？", "");
				}

			}

		});

		et_DownPayment.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text that is no number leaves down_Payment_Customize at its previous value.
				if(Utils.getInstance().isNumeric(et_DownPayment.getText().toString())){
					down_Payment_Customize=Double.parseDouble(et_DownPayment.getText().toString());
				}
			}

		});

		et_ElsePayment.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String str=et_ElsePayment.getText().toString();
				// Text that is no number leaves else_Payment at its previous value.
				if(Utils.getInstance().isNumeric(str)){
					else_Payment=Double.parseDouble(et_ElsePayment.getText().toString());
				}
				else if(str.length()==0){
					System.out.println("首期费用为空");
				}
			}

		});
	}

	private void initTextViews() {
		tv_Monthly_int=(TextView)findViewById(R.id.tv_monthly_int);
		tv_DownPayment=(TextView)findViewById(R.id.tv_DownPayment);
		tv_Loan=(TextView)findViewById(R.id.tv_loan);
		tv_MonthlyPay=(TextView)findViewById(R.id.tv_monthlyPay);
		tv_InitialPaySum=(TextView)findViewById(R.id.tv_initialPay);
	}

	private void initPecentRBTN() {
		pecent_RG=(RadioGroup)findViewById(R.id.pecentRadioGroup);
		RadioButton radioButton30per=(RadioButton)findViewById(R.id.radioButton_30pecent);
		RadioButton radioButton40per=(RadioButton)findViewById(R.id.radioButton_40pecent);
		RadioButton radioButton50per=(RadioButton)findViewById(R.id.radioButton_50pecent);
		RadioButton radioButton60per=(RadioButton)findViewById(R.id.radioButton_60pecent);
		RadioButton radioButtonCustomize=(RadioButton)findViewById(R.id.radioButton_customize);
		pecent_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				// Each preset shows the read-only down-payment text, hides the input field and
				// sets the custom amount to 0, so the getters report a percentage such as 0.3 and
				// a custom amount of 0.
				case R.id.radioButton_30pecent:
					tv_DownPayment.setVisibility(View.VISIBLE);
					et_DownPayment.setVisibility(View.INVISIBLE);

					down_Payment_Pecentage=0.3;
					down_Payment_Customize=0;
					break;
				case R.id.radioButton_40pecent:
					tv_DownPayment.setVisibility(View.VISIBLE);
					et_DownPayment.setVisibility(View.INVISIBLE);

					down_Payment_Pecentage=0.4;
					down_Payment_Customize=0;
					break;
				case R.id.radioButton_50pecent:
					tv_DownPayment.setVisibility(View.VISIBLE);
					et_DownPayment.setVisibility(View.INVISIBLE);

					down_Payment_Pecentage=0.5;
					down_Payment_Customize=0;
					break;
				case R.id.radioButton_60pecent:
					tv_DownPayment.setVisibility(View.VISIBLE);
					et_DownPayment.setVisibility(View.INVISIBLE);

					down_Payment_Pecentage=0.6;
					down_Payment_Customize=0;
					break;
				case R.id.radioButton_customize:
					// GONE removes the text view from the layout so the input field can take its
					// space, while INVISIBLE in the presets hides the field but keeps its space.
					tv_DownPayment.setVisibility(View.GONE);
					et_DownPayment.setVisibility(View.VISIBLE);

					// Custom mode zeroes the percentage and starts from 5050; the amount typed into
					// et_DownPayment replaces it.
					down_Payment_Pecentage=0;
					down_Payment_Customize=5050;
					// The field is enabled again here so it accepts typing once custom mode is
					// chosen.
					et_DownPayment.setEnabled(true);
					String str=et_DownPayment.getText().toString();
					// Setting the same text fires the et_DownPayment watcher, which takes the amount
					// already typed.
					et_DownPayment.setText(str);
					break;

				}
			}
		});
	}

	private void initYearRBTN() {
		year_RG=(RadioGroup)findViewById(R.id.year_RadioGroup);
		RadioButton radioButton1Year=(RadioButton)findViewById(R.id.radioButton_oneYear);
		RadioButton radioButton2Year=(RadioButton)findViewById(R.id.radioButton_twoYear);
		RadioButton radioButton3Year=(RadioButton)findViewById(R.id.radioButton_threeYear);
		RadioButton radioButton4Year=(RadioButton)findViewById(R.id.radioButton_fourYear);
		RadioButton radioButton5Year=(RadioButton)findViewById(R.id.radioButton_fiveYear);
	}

	/**
	 * Returns 12, 24, 36, 48 or 60, following the last year button checked, or 36 if none has
	 * been.
	 */
	public int getMonthCount() {
		return monthcount;
	}

	/**
	 * Despite its name, it sets no value directly; it attaches the listener that turns the chosen
	 * year into a month count, for example four years into 48.
	 */
	public void setMonthCount() {
		year_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.radioButton_oneYear:
					monthcount=12;
					break;
				case R.id.radioButton_twoYear:
					monthcount=24;
					break;
				case R.id.radioButton_threeYear:
					monthcount=36;
					break;
				case R.id.radioButton_fourYear:
					monthcount=48;
					break;
				case R.id.radioButton_fiveYear:
					monthcount=60;
					break;
				}
			}
		});
	}

	public double getCarPrice() {
		return car_Price;
	}

	/**
	 * The loan arrives already formatted as text and is shown as is.
	 */
	public void setLoan(String _loan) {
		tv_Loan.setText(_loan);
	}

	public double getDownPayment_Customize(){
		return down_Payment_Customize;
	}

	public double getDownPayment_Pecentage(){
		return down_Payment_Pecentage;
	}

	/**
	 * Double.toString writes the full value, so 1234.5 appears as "1234.5", and values of ten
	 * million or more appear in exponent form, such as 1.0E7.
	 */
	public void setMonthly_Payment(double monthly_payment) {
		tv_MonthlyPay.setText(Double.toString(monthly_payment));
	}

	public void setElsePayment(double _ElsePayment) {
	}

	public double getElsePayment(){
		return else_Payment;
	}

	public void setInitialPaymentSum(double initial_payment_sum) {
		tv_InitialPaySum.setText(Double.toString(initial_payment_sum));
	}

	/**
	 * Returns 0 until an interest-rate button has been checked.
	 */
	public double getMonthly_Int() {
		return month_int;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mortgate_view, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
}
