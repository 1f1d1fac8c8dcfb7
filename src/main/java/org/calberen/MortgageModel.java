/*
 * Holds the two values MortgageController computes in calculateLoan and reads back in
 * calculateMortgage.
 */
package org.calberen;

/** 贷款计算的结果：首付和贷款数 */
public class MortgageModel {

	private double downPayment;	//首付
	private double loan;		//贷款数

	public double getDownPayment() {
		return downPayment;
	}

	public void setDownPayment(double downPayment) {
		this.downPayment = downPayment;
	}

	public double getLoan() {
		return loan;
	}

	public void setLoan(double loan) {
		this.loan = loan;
	}
}
