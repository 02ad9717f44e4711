/*
 * Author under pimDecouvert, with the same members as the author under pim.
 */
package bibliotheque;

public class Auteur {
	private String nom;

	public String getNom() {
		return nom;
	}
}
