/*
 * Registers one book with its author and one client in two separate DAOs, then prints two lookups
 * of Germinal.
 */
package testers;

public class UneMainClasse {

	public static void main(String[] args) {
		LivreDao livres = new LivreDao();
		LivreEntity livre = new LivreEntity("Germinal", 1885);
		livre.setAuteur(new AuteurEntity("Zola"));
		livres.enregistrerLivre(livre);
		ClientDao clients = new ClientDao();
		clients.enregistrerClient("c1", new ClientEntity("Martin", "Paris"));
		// The bean searches the LivreDao it creates for itself, not livres, so this line prints
		// inconnu.
		System.out.println(new LivreBean().afficherTitre("Germinal"));
		// livres holds Germinal, so this prints Germinal; a missing title would make trouverLivre
		// return null.
		System.out.println(livres.trouverLivre("Germinal").getTitre());
	}
}
