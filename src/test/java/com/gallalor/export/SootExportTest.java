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

	private static String run(String action, String output) throws Exception {
		TestSupport.exemple();
		return TestSupport.runAction(action, output);
	}

	/**
	 * @return the edges of a GML graph as "source label -> target label"
	 */
	private static Set<String> edges(String gml) {
		HashMap<String, String> labels = new HashMap<String, String>();
		Matcher node = Pattern.compile("node \\[\\s*id (\\S+)\\s*label \"([^\"]*)\"").matcher(gml);
		while (node.find()) {
			labels.put(node.group(1), node.group(2));
		}
		Set<String> result = new HashSet<String>();
		Matcher edge = Pattern.compile("source (\\S+)\\s*target (\\S+)").matcher(gml);
		while (edge.find()) {
			result.add(labels.get(edge.group(1)) + " -> " + labels.get(edge.group(2)));
		}
		return result;
	}

	@Test
	void classCallingGraphHasANodePerClassAndAnEdgePerCallingPair() throws Exception {
		String gml = run("exporterGMLAppelsDeClasses", "Bibliotheque_classes.gml");
		assertEquals(7, gml.split("node \\[").length - 1);
		Set<String> edges = edges(gml);
		assertTrue(edges.containsAll(Set.of("UneMainClasse -> LivreDao", "UneMainClasse -> ClientDao", "LivreBean -> LivreDao",
				"LivreDao -> LivreEntity")), edges.toString());
		assertFalse(edges.contains("LivreDao -> LivreDao"));
	}

	@Test
	void methodCallingGraphLinksMainToTheMethodsItCalls() throws Exception {
		Set<String> edges = edges(run("exporterGMLAppelsDeMethodes", "Bibliotheque_methodes.gml"));
		assertTrue(edges.containsAll(Set.of("testers.UneMainClasse.main -> testers.LivreDao.enregistrerLivre",
				"testers.UneMainClasse.main -> testers.ClientDao.enregistrerClient",
				"testers.LivreBean.afficherTitre -> testers.LivreDao.trouverLivre")), edges.toString());
	}

	@Test
	void unitGraphOfMainHasItsUnitsAndADottedEdgeToEachCallee() throws Exception {
		String gml = run("exporterGMLGraphesDUnites", "testers.UneMainClasse.main.gml");
		assertTrue(gml.contains("label \"Methode testers.UneMainClasse main\""));
		assertTrue(gml.contains("<testers.LivreDao: void enregistrerLivre(testers.LivreEntity)>"));
		assertTrue(gml.contains("label \"Methode testers.LivreDao enregistrerLivre\""));
		assertTrue(gml.contains("style  \"dotted\""));
	}

	@Test
	void unitGraphByMethodsDrawsTheSelectedSampleMethod() throws Exception {
		TestSupport.configure("cheminSources", "../test-classes", "dossierSysteme_1", "vsm", "limiteMinSysteme_1", "oracle.otnsamples",
				"nomSysteme_1", "VSM", "dossierPIMSysteme_1", "vsm", "modelePlateformeSysteme_1", "absent");
		new File("VSM_unites.gml").delete();
		assertEquals(0, Application.run(new String[] { "-systeme", "1", "-action", "exporterGMLGrapheDUnitesParMethodes" }));
		String gml = Utilities.fileToString("VSM_unites.gml");
		assertTrue(gml.contains("label \"return amount\""));
		assertFalse(gml.contains("quantity := "), "getQuantity is not selected");
		assertTrue(gml.contains("source "));
	}

	@Test
	void textUnitGraphPrintsMainThenEachCalleeIndented() throws Exception {
		String text = run("exporterTexteGrapheDUnites", "Bibliotheque_unites.txt");
		assertTrue(text.contains("###Methodetesters.UneMainClasse main()###"));
		assertTrue(text.contains("\n\t###Methodetesters.LivreDao enregistrerLivre()###"));
		assertTrue(text.contains("\tthis.<testers.LivreDao: int compteur> = $stack"));
	}

	@Test
	void readExternalAttributesListsTheFieldsEachMethodReads() throws Exception {
		String text = run("exporterAttributsExternesLus", "Bibliotheque_attributs.txt");
		assertTrue(text.contains("\tMethode : <testers.LivreEntity: java.lang.String getTitre()>" + Utilities.LINES_SEPARATOR
				+ "\t\t\t testers.LivreEntity: java.lang.String titre"), text);
		assertTrue(text.contains("\tMethode : <testers.LivreEntity: void setTitre(java.lang.String)>" + Utilities.LINES_SEPARATOR + "\tMethode"));
	}
}
