/*
 * Client under pimDecouvert with a name, an address and a telephone, of which only the address has
 * a getter.
 */
package bibliotheque;

public class Client {
	private String nom;
	private String adresse;
	private String telephone;

	public String getAdresse() {
		return adresse;
	}
}
