/*
 * Runs each Soot-based export action in process through TestSupport.runAction and inspects the GML
 * or text file it writes. Most tests copy the example first through run. Two tests rewrite
 * config.properties so that system 1 names another compiled system under test-classes. edges makes
 * GML comparable as readable pairs: it maps each node id to its label first, then resolves each
 * edge's source and target ids through that map.
 */
package com.gallalor.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallalor.Application;
import com.gallalor.TestSupport;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The six Soot actions, run in process on a copy of the example.
 */
class SootExportTest {

	/**
	 * Copying the example again restores the config.properties that other tests rewrite, so every
	 * test starts from the same settings.
	 */
	private static String run(String action, String output) throws Exception {
		TestSupport.exemple();
		return TestSupport.runAction(action, output);
	}

	/**
	 * @return the edges of a GML graph as "source label -> target label"
	 */
	private static Set<String> edges(String gml) {
		HashMap<String, String> labels = new HashMap<String, String>();
		// Captures the id and the quoted label of each node block; a label ends at the first
		// double quote.
		Matcher node = Pattern.compile("node \\[\\s*id (\\S+)\\s*label \"([^\"]*)\"").matcher(gml);
		while (node.find()) {
			labels.put(node.group(1), node.group(2));
		}
		Set<String> result = new HashSet<String>();
		Matcher edge = Pattern.compile("source (\\S+)\\s*target (\\S+)").matcher(gml);
		while (edge.find()) {
			// An id with no matching node gives the text "null" on that side of the pair.
			result.add(labels.get(edge.group(1)) + " -> " + labels.get(edge.group(2)));
		}
		return result;
	}

	@Test
	void classCallingGraphHasANodePerClassAndAnEdgePerCallingPair() throws Exception {
		String gml = run("exporterGMLAppelsDeClasses", "Bibliotheque_classes.gml");
		// The same split-and-subtract count as for clone groups: seven node blocks, one per class
		// of the example.
		assertEquals(7, gml.split("node \\[").length - 1);
		Set<String> edges = edges(gml);
		assertTrue(edges.containsAll(Set.of("UneMainClasse -> LivreDao", "UneMainClasse -> ClientDao", "LivreBean -> LivreDao",
				"LivreDao -> LivreEntity")), edges.toString());
		// A class calling its own methods must not get an edge to itself.
		assertFalse(edges.contains("LivreDao -> LivreDao"));
	}

	@Test
	void methodCallingGraphLinksMainToTheMethodsItCalls() throws Exception {
		Set<String> edges = edges(run("exporterGMLAppelsDeMethodes", "Bibliotheque_methodes.gml"));
		assertTrue(edges.containsAll(Set.of("testers.UneMainClasse.main -> testers.LivreDao.enregistrerLivre",
				"testers.UneMainClasse.main -> testers.ClientDao.enregistrerClient",
				"testers.LivreBean.afficherTitre -> testers.LivreDao.trouverLivre")), edges.toString());
		// getTitre is called from two classes and must get an edge from each caller, not only from
		// one.
		assertTrue(edges.containsAll(Set.of("testers.UneMainClasse.main -> testers.LivreEntity.getTitre",
				"testers.LivreBean.afficherTitre -> testers.LivreEntity.getTitre")), "an edge from each caller");
	}

	@Test
	void unitGraphOfMainHasItsUnitsAndADottedEdgeToEachCallee() throws Exception {
		String gml = run("exporterGMLGraphesDUnites", "testers.UneMainClasse.main.gml");
		assertTrue(gml.contains("label \"Methode testers.UneMainClasse main\""));
		assertTrue(gml.contains("<testers.LivreDao: void enregistrerLivre(testers.LivreEntity)>"));
		assertTrue(gml.contains("label \"Methode testers.LivreDao enregistrerLivre\""));
		// The two spaces after style are matched as written; the dotted style marks the edges to
		// callees.
		assertTrue(gml.contains("style  \"dotted\""));
	}

	@Test
	void unitGraphByMethodsDrawsTheSelectedSampleMethod() throws Exception {
		// Points system 1 at the compiled vsm classes under the oracle.otnsamples package, with a
		// platform model path that does not exist.
		TestSupport.configure("cheminSources", "../test-classes", "dossierSysteme_1", "vsm", "limiteMinSysteme_1", "oracle.otnsamples",
				"nomSysteme_1", "VSM", "dossierPIMSysteme_1", "vsm", "modelePlateformeSysteme_1", "absent");
		new File("VSM_unites.gml").delete();
		assertEquals(0, Application.run(new String[] { "-systeme", "1", "-action", "exporterGMLGrapheDUnitesParMethodes" }));
		String gml = Utilities.fileToString("VSM_unites.gml");
		assertTrue(gml.contains("label \"return amount\""));
		// Only selected methods are drawn, so no unit of getQuantity may appear.
		assertFalse(gml.contains("quantity := "), "getQuantity is not selected");
		assertTrue(gml.contains("source "));
	}

	@Test
	void textUnitGraphPrintsMainThenEachCalleeIndented() throws Exception {
		String text = run("exporterTexteGrapheDUnites", "Bibliotheque_unites.txt");
		assertTrue(text.contains("###Methodetesters.UneMainClasse main()###"));
		// A callee is printed one tab deeper than its caller.
		assertTrue(text.contains("\n\t###Methodetesters.LivreDao enregistrerLivre()###"));
		assertTrue(text.contains("\tthis.<testers.LivreDao: int compteur> = $stack"));
	}

	/**
	 * A second system (soot/ in the test resources), run after the example in the same workspace: a
	 * lambda given to the library, a constructor called from two classes, a field read from a class
	 * whose name extends the reader's, mutual recursion under main.
	 */
	@Test
	void aSecondSystemGivesItsOwnClassesLambdasCallersFieldOwnersAndRecursion() throws Exception {
		// The example runs first in the same workspace, so the checks below can show that the
		// second system's results carry none of its classes.
		run("exporterGMLAppelsDeClasses", "Bibliotheque_classes.gml");
		TestSupport.configure("cheminSources", "../test-classes", "dossierSysteme_1", "soot", "limiteMinSysteme_1", "testers",
				"nomSysteme_1", "Commandes", "dossierPIMSysteme_1", "soot", "modelePlateformeSysteme_1", "absent");
		String classes = TestSupport.runAction("exporterGMLAppelsDeClasses", "Commandes_classes.gml");
		assertFalse(classes.contains("LivreDao"), "a class of the example");
		assertTrue(edges(classes).containsAll(Set.of("UneMainClasse -> CommandeLigne", "Commande -> CommandeLigne")), classes);
		Set<String> methods = edges(TestSupport.runAction("exporterGMLAppelsDeMethodes", "Commandes_methodes.gml"));
		// The lambda's class name is generated, so the edge is matched by a pattern instead of
		// exact text.
		assertTrue(methods.stream().anyMatch(e -> e.matches("testers\\.Commande\\$lambda\\w*\\.compare -> testers\\.Commande\\.lambda\\$0")),
				methods.toString());
		String read = TestSupport.runAction("exporterAttributsExternesLus", "Commandes_attributs.txt");
		// The read of quantite, a field of CommandeLigne, whose name extends Commande, is listed
		// with a leading asterisk under total.
		assertTrue(read.contains("<testers.Commande: int total()>" + Utilities.LINES_SEPARATOR + "\t\t\t testers.Commande: java.util.List lignes"
				+ Utilities.LINES_SEPARATOR + "\t\t\t*testers.CommandeLigne: int quantite"), read);
		String units = TestSupport.runAction("exporterTexteGrapheDUnites", "Commandes_unites.txt");
		// impair is printed two tabs deep, under the recursion started from main.
		assertTrue(units.contains("\n\t\t###Methodetesters.UneMainClasse impair()###"));
	}

	@Test
	void readExternalAttributesListsTheFieldsEachMethodReads() throws Exception {
		String text = run("exporterAttributsExternesLus", "Bibliotheque_attributs.txt");
		assertTrue(text.contains("\tMethode : <testers.LivreEntity: java.lang.String getTitre()>" + Utilities.LINES_SEPARATOR
				+ "\t\t\t testers.LivreEntity: java.lang.String titre"), text);
		// setTitre reads no field, so its line is followed directly by the next method's entry.
		assertTrue(text.contains("\tMethode : <testers.LivreEntity: void setTitre(java.lang.String)>" + Utilities.LINES_SEPARATOR + "\tMethode"));
	}
}
