/*
 * Formats a book found by title in the bean's own LivreDao as "<title> year", for example
 * "<Germinal> 1885", or returns "inconnu" when no book matches.
 */
package testers;

public class LivreBean {
	private LivreDao dao = new LivreDao();

	public String afficherTitre(String recherche) {
		LivreEntity trouve = dao.trouverLivre(recherche);
		if (trouve == null) {
			return "inconnu";
		}
		return "<" + trouve.getTitre() + "> " + trouve.getAnnee();
	}
}
