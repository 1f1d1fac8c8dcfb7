/*
 * Reads car price, down-payment inputs, rate and term from MortgageView, keeps the down payment
 * and loan in MortgageModel, and writes results back. calculateMortgage reads the model, so it
 * relies on calculateLoan having run.
 */
package org.calberen;

/** 从界面取车价、首付、月息、期数，算出贷款数、月供和首付加其他费用，再写回界面 */
public class MortgageController {

	private MortgageView view;
	private MortgageModel model;

	public MortgageController(MortgageView view, MortgageModel model) {
		this.view = view;
		this.model = model;
	}

	/** 贷款数 = 车价 - 首付（车价×比例，或自定义的首付），随后算月供 */
	public void calculateLoan() {
		double carPrice = view.getCarPrice();
		// Both parts are added: 100000 × 0.3 + 0 gives 30000, leaving a 70000 loan.
		model.setDownPayment(carPrice * view.getDownPayment_Pecentage() + view.getDownPayment_Customize());
		model.setLoan(carPrice - model.getDownPayment());
		view.setLoan(Double.toString(model.getLoan()));
		calculateMortgage();
	}

	/** 月供 = 贷款数/期数 + 贷款数×月息；首付加其他费用 */
	public void calculateMortgage() {
		double loan = model.getLoan();
		view.setMonthly_Payment(loan / view.getMonthCount() + loan * view.getMonthly_Int());
		view.setInitialPaymentSum(model.getDownPayment() + view.getElsePayment());
	}
}
