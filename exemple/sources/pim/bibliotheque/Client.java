/*
 * Client in the pim example with a name and an address, of which only the address has a getter.
 */
package bibliotheque;

public class Client {
	private String nom;
	private String adresse;

	public String getAdresse() {
		return adresse;
	}

	public void emprunter(Livre livre) {
	}
}
