/*
 * Re-sorts the lines by ascending quantity after every addition. total sums those quantities by
 * reading CommandeLigne's package-private field directly.
 */
package testers;

import java.util.ArrayList;
import java.util.List;

public class Commande {
	private List<CommandeLigne> lignes = new ArrayList<CommandeLigne>();

	public void ajouter(int quantite) {
		lignes.add(new CommandeLigne(quantite));
		lignes.sort((a, b) -> Integer.compare(a.quantite, b.quantite));
	}

	public int total() {
		int total = 0;
		for (CommandeLigne ligne : lignes) {
			total += ligne.quantite;
		}
		return total;
	}
}
