/*
 * Holds one quantity, which same-package classes read directly.
 */
package testers;

public class CommandeLigne {
	int quantite;

	public CommandeLigne(int quantite) {
		this.quantite = quantite;
	}
}
