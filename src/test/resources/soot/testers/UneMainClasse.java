package testers;

public class UneMainClasse {

	public static void main(String[] args) {
		Commande commande = new Commande();
		commande.ajouter(3);
		CommandeLigne ligne = new CommandeLigne(1);
		// The numbers add before the string is joined: total 3 plus 1 prints 4, then pair(4)
		// prints true.
		System.out.println(commande.total() + ligne.quantite + " " + pair(4));
	}

	static boolean pair(int n) {
		// pair(4) alternates with impair down through 3, 2, 1 and 0, and returns true.
		return n == 0 || impair(n - 1);
	}

	static boolean impair(int n) {
		return n != 0 && pair(n - 1);
	}
}
