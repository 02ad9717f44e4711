/*
 * Serializable book entity: the title and year come from the constructor, the author can only be
 * set, and the year field and the title setter are marked deprecated.
 */
package testers;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LivreEntity implements Serializable {
	private String titre;
	@Deprecated
	private int annee;
	private AuteurEntity auteur;

	public LivreEntity(String titreInitial, int anneeParution) {
		this.titre = titreInitial;
		this.annee = anneeParution;
	}

	public String getTitre() {
		return titre;
	}

	@Deprecated
	public void setTitre(String valeur) {
		this.titre = valeur;
	}

	public int getAnnee() {
		int a = this.annee;
		return a;
	}

	public void setAuteur(AuteurEntity ecrivain) {
		auteur = ecrivain;
	}
}
