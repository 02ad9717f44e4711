/*
 * Runs the application's model actions in process against a fresh copy of the example and checks
 * what they write: text, stereotype and Java exports, a MonUML XMI, comparison and HTML reports,
 * and a layer CSV. Some actions go through TestSupport.runAction, whose result is read as the
 * named output file's text; others go through Application.run, whose exit code is checked: 0 on
 * success, 1 for an unknown action, 2 when a system key is missing. Tests that add source files
 * delete them in a finally block, so the example stays as copied.
 */
package com.gallalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallalor.rapport.PIMComparator;
import com.gallalor.structures.ClasseList;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The model actions, run in process on a copy of the example.
 */
class ApplicationTest {

	/**
	 * Every test starts from its own copy, since several actions and tests write files under
	 * sources and into the working directory.
	 */
	@BeforeEach
	void copyTheExample() throws Exception {
		TestSupport.exemple();
	}

	/**
	 * Returns the text of the most recently modified file in rapports; the directory must hold at
	 * least one file, because reports[0] is the starting candidate.
	 */
	private static String newestReport() {
		File[] reports = new File("rapports").listFiles();
		File newest = reports[0];
		for (File report : reports) {
			// A strict comparison keeps the earlier file on equal timestamps.
			newest = report.lastModified() > newest.lastModified() ? report : newest;
		}
		return Utilities.fileToString(newest.getPath());
	}

	@Test
	void exporterTexteListsClassesAttributesAndAssociations() {
		String text = TestSupport.runAction("exporterTexte", "Bibliotheque.txt");
		assertTrue(text.contains(" testers.LivreEntity"));
		assertTrue(text.contains("titre private string"));
		assertTrue(text.contains("Association entre  : testers.LivreEntity et testers.AuteurEntity"));
		assertTrue(text.contains("Association entre  : testers.LivreDao et testers.LivreEntity"));
	}

	@Test
	void exporterStereotypesListsTheAnnotations() {
		String text = TestSupport.runAction("exporterStereotypes", "Bibliotheque_stereotypes.txt");
		assertTrue(text.contains("testers.LivreEntity" + Utilities.LINES_SEPARATOR + "  {" + Utilities.LINES_SEPARATOR + "    SuppressWarnings"));
		assertTrue(text.contains("  annee" + Utilities.LINES_SEPARATOR + "  {" + Utilities.LINES_SEPARATOR + "    Deprecated")
				&& text.contains("  setTitre" + Utilities.LINES_SEPARATOR + "  {" + Utilities.LINES_SEPARATOR + "    Deprecated"), text);
	}

	@Test
	void exporterJavaWritesTheClassesWithTheirOperations() {
		String text = TestSupport.runAction("exporterJava", "Bibliotheque_java.txt");
		assertTrue(text.contains("public class LivreDao"));
		assertTrue(text.contains("public LivreEntity trouverLivre (String titre)"));
		// The generated signature has a space before the parenthesis, so the spaceless form could
		// only come from the source declaration repeated inside the body.
		assertFalse(text.contains("trouverLivre(String titre)"), "the declaration inside the body");
	}

	@Test
	void exporterJavaWritesEveryClassOfAShortNameWithWholeBodiesAndClosedComments() throws Exception {
		// Two classes share the short name Doublon in different packages under the same prefix, so
		// the export must keep both rather than let one replace the other.
		Utilities.stringToFile("sources/doublons/meme/un/Doublon.java",
				"package meme.un;\npublic class Doublon {\n\tpublic Doublon() {}\n\tvoid lire() throws java.io.IOException {}\n}\n");
		Utilities.stringToFile("sources/doublons/meme/deux/Doublon.java", "package meme.deux;\npublic class Doublon {\n\tint compter() {return 0;}\n}\n");
		TestSupport.set("dossierSysteme_1", "doublons");
		TestSupport.set("limiteMinSysteme_1", "meme");
		String text = TestSupport.runAction("exporterJava", "Bibliotheque_java.txt");
		// "return 0;" comes from meme.deux and "lire" from meme.un, so both whole bodies reached
		// the output.
		assertTrue(text.contains("return 0;") && text.contains("lire"), text);
		// The throws clause is written inside a comment, and the check shows that comment is
		// closed right after the exception name.
		assertTrue(text.contains("IOException*/"), text);
		ClasseList psm = new ClassModelReader("sources/doublons", "meme", null).getModele();
		// Looking a short name up yields the model's first class, the same object.
		assertTrue(psm.getClassByShortName("Doublon") == psm.first());
	}

	@Test
	void exporterMonUMLWritesThePsmAsXmi() {
		TestSupport.runAction("exporterMonUML", "Bibliotheque_PSM.MonUML");
		Resource r = TestSupport.monUML("Bibliotheque_PSM.MonUML");
		// Counts only the top-level objects whose EMF class is named Class; the example has 7.
		long classes = r.getContents().stream().filter(o -> o.eClass().getName().equals("Class")).count();
		assertEquals(7, classes);
		// Finds the association end named auteur and follows its type reference, checking that it
		// resolves to the AuteurEntity class object.
		EObject end = r.getContents().stream().filter(o -> o.eClass().getName().equals("AssociationEnd")
				&& "auteur".equals(o.eGet(o.eClass().getEStructuralFeature("name")))).findFirst().get();
		EObject type = (EObject) end.eGet(end.eClass().getEStructuralFeature("type"));
		assertEquals("AuteurEntity", type.eGet(type.eClass().getEStructuralFeature("name")));
	}

	@Test
	void comparerPIMReportsTheTrueAndFalsePositives() {
		// One run writes both views; Vue1 comes back from the action and Vue2 is read from its own
		// file.
		String vue1 = TestSupport.runAction("comparerPIM", "BibliothequePIM(Vue1)comparator.html");
		assertTrue(vue1.contains("<li style= \"color:green;\">titre</li><li style= \"color:red;\">annee</li>"));
		assertTrue(vue1.contains("<li style= \"color:red;\">emprunter</li>"));
		String vue2 = Utilities.fileToString("BibliothequePIM(Vue2)comparator.html");
		assertTrue(vue2.matches("(?s).*fp.*private double prix;.*"));
		assertTrue(vue2.matches("(?s).*fn.*private int annee;.*"));
	}

	@Test
	void genererRapportPairsClassesAndHighlightsTheirLayer() {
		assertEquals(0, Application.run(new String[] { "-systeme", "1", "-action", "genererRapport" }));
		String report = newestReport();
		assertTrue(report.contains("Nombre de classe source : 7"));
		assertTrue(report.contains("<a href=\"#layerDao\" class=\"classNameUnder\" style=\"background-color:Aquamarine\">Dao</a>"));
		assertTrue(report.contains("testers.Auteur<a href=\"#layerEntity\" class=\"classNameUnder\" style=\"background-color:Aqua\">Entity</a>"));
		// The regex checks that testers.Auteur and its highlighted Entity layer close their lists
		// and cell, and that the next cell, in the same row, starts with bibliotheque.Auteur, so
		// the two classes are paired.
		assertTrue(report.matches("(?s).*testers\\.Auteur<a [^<]*Entity</a>[^/]*</ul>[^/]*</ul>\\s*<br></td><td  valign=\"top\">\\s*bibliotheque\\.Auteur.*"));
	}

	@Test
	void genererRapportTakesABusinessClassOfTheDefaultPackage() {
		// A class with no package statement sits in the default package and must still show up in
		// the report.
		Utilities.stringToFile("sources/pim/Editeur.java", "public class Editeur {}\n");
		try {
			assertEquals(0, Application.run(new String[] { "-systeme", "1", "-action", "genererRapport" }));
			assertTrue(newestReport().contains("Editeur"));
		} finally {
			new File("sources/pim/Editeur.java").delete();
		}
	}

	@Test
	void genererRapportLogiqueMetierListsTheRelations() {
		assertEquals(0, Application.run(new String[] { "-systeme", "1", "-action", "genererRapportLogiqueMetier" }));
		String report = newestReport();
		assertTrue(report.contains("<h1>Bibliotheque</h1>"));
		assertTrue(report.contains("testers.LivreEntity\tclasse testers.AuteurEntity"));
		assertTrue(report.contains("<a href=\"#regle1\">") && report.contains("<a name=\"regle1\">"));
	}

	@Test
	void extraireCouchesCSVAddsTheLayerOfEachPair() {
		// Each line is original name;final name;layer. UneMainClasse has an empty final name, and
		// since removing "" leaves the name whole, its layer is the full class name.
		assertEquals(List.of("LivreEntity;Livre;Entity", "LivreDao;Livre;Dao", "ClientEntity;Client;Entity", "UneMainClasse;;UneMainClasse"),
				List.of(TestSupport.runAction("extraireCouchesCSV", "couches.csvout").split("\n")));
	}

	@Test
	void comparerPIMCountsTheInheritanceAndDependenciesOfADiscoveredClassWithNoIdealCounterpart() {
		// Editeur extends Livre and takes a Client parameter, but exists only in the discovered
		// model, so its inheritance and dependency match nothing in the ideal model.
		Utilities.stringToFile("sources/pimDecouvert/bibliotheque/Editeur.java",
				"package bibliotheque;\npublic class Editeur extends Livre {\n\tvoid publier(Client client) {}\n}\n");
		try {
			PIMComparator comparaison = new PIMComparator(new ClassModelReader("sources/pimDecouvert", "", null).getModele(),
					new ClassModelReader("sources/pim", "", null).getModele());
			// Precision is (found - false positives) / found, so 0.0 means no discovered link was
			// correct.
			assertEquals(0.0, comparaison.getPrecisionPICHeritage());
			assertEquals(0.0, comparaison.getPrecisionPICDependance());
		} finally {
			new File("sources/pimDecouvert/bibliotheque/Editeur.java").delete();
		}
	}

	@Test
	void aMissingSystemKeyFailsTheAction() throws Exception {
		// Only three keys are configured, so any other key the action needs for system 1 is
		// missing and the run ends with code 2.
		TestSupport.configure("cheminSources", "sources", "dossierSysteme_1", "systeme", "limiteMinSysteme_1", "testers");
		assertEquals(2, Application.run(new String[] { "-systeme", "1", "-action", "exporterTexte" }));
	}

	@Test
	void anUnknownActionListsTheActions() {
		assertEquals(1, Application.run(new String[] { "-systeme", "1", "-action", "inconnue" }));
	}
}
