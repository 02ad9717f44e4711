/*
 * Stores clients in a map under a caller-chosen key and counts each registration, duplicate keys
 * included. The counter runs from 1 to 100 silently, and the 101st call prints a warning to
 * standard error and resets it to 0.
 */
package testers;

import java.util.HashMap;
import java.util.Map;

public class ClientDao {
	private Map<String, ClientEntity> clients = new HashMap<String, ClientEntity>();
	private int compteur;

	public void enregistrerClient(String cle, ClientEntity client) {
		clients.put(cle, client);
		compteur++;
		if (compteur > 100) {
			System.err.println("Trop d'enregistrements dans le registre");
			compteur = 0;
		}
	}
}
