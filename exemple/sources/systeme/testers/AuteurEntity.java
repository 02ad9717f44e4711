/*
 * Author entity whose name is set by the constructor and only read afterwards.
 */
package testers;

public class AuteurEntity {
	private String nom;

	public AuteurEntity(String n) {
		nom = n;
	}

	public String getNom() {
		return nom;
	}
}
