/*
 * Small account class used as dataflow input. The constructor routes its argument through a local,
 * setTitulaire reaches the field through a private call, and getSolde reads the field through a
 * local.
 */
package testers;

public class Compte {
	private String titulaire;
	private int solde;

	public Compte(String titulaire, int soldeInitial) {
		this.titulaire = titulaire;
		int montantInitial = soldeInitial;
		this.solde = montantInitial;
	}

	public void setTitulaire(String nom) {
		changer(nom);
	}

	private void changer(String valeur) {
		this.titulaire = valeur;
	}

	public void afficher(String message) {
		System.out.println(message);
	}

	public void deposer(int montant) {
		solde = solde + montant;
	}

	public int getSolde() {
		int s = this.solde;
		return s;
	}
}
