/*
 * Computes a cart line's amount as quantity times price, with a negative product clamped to 0.
 */
package oracle.otnsamples.vsm.business;

public class CartElement {
	private int quantity;
	private double price;

	public double getAmount() {
		double amount = quantity * price;
		if (amount < 0) {
			amount = 0;
		}
		return amount;
	}

	public int getQuantity() {
		return quantity;
	}
}
