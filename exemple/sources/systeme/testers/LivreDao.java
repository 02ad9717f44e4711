/*
 * Stores book entities in a list and returns the first one, in insertion order, whose title equals
 * the given string, or null if none does. It uses the same counter and warning as the client DAO.
 */
package testers;

import java.util.ArrayList;
import java.util.List;

public class LivreDao {
	private List<LivreEntity> livres = new ArrayList<LivreEntity>();
	private int compteur;

	public void enregistrerLivre(LivreEntity livre) {
		livres.add(livre);
		compteur++;
		if (compteur > 100) {
			System.err.println("Trop d'enregistrements dans le registre");
			compteur = 0;
		}
	}

	public LivreEntity trouverLivre(String titre) {
		for (LivreEntity livre : livres) {
			// A stored book with a null title throws NullPointerException here; a null search
			// title matches nothing, so the method returns null.
			if (livre.getTitre().equals(titre)) {
				return livre;
			}
		}
		return null;
	}
}
