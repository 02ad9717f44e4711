/*
 * Client entity whose name and address are set once by the constructor; only the address can be
 * read back.
 */
package testers;

public class ClientEntity {
	private String nom;
	private String adresse;

	public ClientEntity(String identite, String domicile) {
		String copie = domicile;
		this.nom = identite;
		this.adresse = copie;
	}

	public String getAdresse() {
		return adresse;
	}
}
