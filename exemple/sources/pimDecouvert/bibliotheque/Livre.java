/*
 * Book under pimDecouvert with a title, a price and an author; unlike the pim book it has a price
 * and no year.
 */
package bibliotheque;

public class Livre {
	private String titre;
	private double prix;
	private Auteur auteur;

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}
}
