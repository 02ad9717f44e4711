/*
 * Book in the pim example: a title with getter and setter, a year that can only be read, and an
 * author reference with no accessor.
 */
package bibliotheque;

public class Livre {
	private String titre;
	private int annee;
	private Auteur auteur;

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public int getAnnee() {
		return annee;
	}
}
