/*
 * Builds class models from small Java sources written once to lecteur, then checks how
 * ClassModelReader maps them: fields typed by model classes become association ends, other fields
 * become attributes, and operations keep their bodies, exceptions and dependencies. Inner classes
 * and classes outside the package prefix are left out, and the reader's line count covers every
 * line of the files it takes. Two further tests drive Application: one shows that an XML list
 * limits which classes the text export shows, the other that the platform model file yields one
 * concept per non-empty line.
 */
package com.gallalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallalor.mappingTemplate.ClassifierPSC;
import com.gallalor.mappingTemplate.OperationPSC;
import com.gallalor.mappingTemplate.PSC;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;
import com.gallalor.utilities.Utilities;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClassModelReaderTest {

	/**
	 * Written once before all tests; the tests only read these files, so they can share them.
	 */
	@BeforeAll
	static void writeSources() {
		Utilities.stringToFile("lecteur/src/lecteur/Commande.java", String.join("\n",
				"package lecteur;",
				"import java.util.List;",
				"public class Commande extends Base {",
				"\tprivate Client client;",
				"\tprivate List<Ligne> lignes;",
				"\tprivate Ligne[] historique;",
				"\tprivate String numero = \"C-1\";",
				"\tpublic Commande(String numero) { this.numero = numero; }",
				"\t/** Total. */",
				"\tpublic double total(Produit produit) throws Erreur { return 0; }",
				"\tstatic class Detail { int quantite; }",
				"}"));
		// Stub classes, so that the superclass, field, parameter and exception types of Commande
		// resolve to model classes.
		for (String name : new String[] { "Base", "Client", "Ligne", "Produit", "Erreur" }) {
			Utilities.stringToFile("lecteur/src/lecteur/" + name + ".java", "package lecteur;\npublic class " + name + " {}\n");
		}
		// Lies outside the lecteur prefix and must not enter the model.
		Utilities.stringToFile("lecteur/src/ailleurs/Autre.java", "package ailleurs;\npublic class Autre {}\n");
	}

	@Test
	void fieldsTypedByAModelClassBecomeAssociationEndsWithTheirMultiplicity() {
		ClasseList model = new ClassModelReader("lecteur/src", "lecteur", null).getModele();
		Classe commande = model.getClassByCompleteName("lecteur.Commande");
		// Only numero stays an attribute, since String is not a model class; client, lignes and
		// historique become association ends.
		assertEquals(List.of("numero"), commande.getAttributeList().toStringList().toVector());
		assertEquals("\"C-1\"", commande.getAttributeList().getAttribut("numero").getInitialValue());
		StringBuilder ends = new StringBuilder();
		for (AssociationEnd end : commande.getAssociationEnd()) {
			ends.append(end.getName()).append(' ').append(end.getType()).append(' ').append(end.getMultiplicity()).append(';');
		}
		// A plain field gives multiplicity 1, while both the List and the array give *, and each
		// end's type is the complete class name.
		assertEquals("client lecteur.Client 1;lignes lecteur.Ligne *;historique lecteur.Ligne *;", ends.toString());
		assertEquals(3, model.getAssociationList().getCount());
		assertEquals("Base", commande.getSuperClassifierName());
	}

	@Test
	void operationsKeepTheirBodyAndConstructorsTakeTheClassName() {
		ClasseList model = new ClassModelReader("lecteur/src", "lecteur", null).getModele();
		Classe commande = model.getClassByCompleteName("lecteur.Commande");
		Operation constructor = commande.getOperationList().getOperation("Commande");
		// A constructor gets an empty type string.
		assertEquals("", constructor.getType());
		Operation total = commande.getOperationList().getOperation("total");
		// The body text is kept without its braces or the surrounding spaces.
		assertEquals("return 0;", total.getSpecification());
		assertEquals("Erreur", total.getRaisedException().get(0).getName());
		assertEquals("in", total.getParameterList().getParameter(1).getDirectionKind());
		// Dependencies come from the parameter type and the thrown exception; Client is absent
		// because it is an association end. Sorting removes any order from the check.
		assertEquals(List.of("lecteur.Erreur", "lecteur.Produit"), List.of(commande.getDependency().toVector().stream()
				.map(Classe::getCompleteName).sorted().toArray()));
	}

	@Test
	void innerTypesAndClassesOutsideThePrefixAreLeftOut() {
		ClassModelReader reader = new ClassModelReader("lecteur/src", "lecteur", null);
		assertNull(reader.getModele().getClassByCompleteName("lecteur.Commande.Detail"));
		assertNull(reader.getModele().getClassByCompleteName("ailleurs.Autre"));
		// Commande plus the five stubs make 6; Detail and Autre are excluded.
		assertEquals(6, reader.getModele().getCount());
		// Commande's file has 12 lines and each stub 2, so 12 + 5 * 2 = 22; Autre's lines are not
		// counted.
		assertEquals(22, reader.getLignesDeCode());
	}

	@Test
	void theXmlListSelectsThePsmClasses() throws Exception {
		// The list names Client and a class that does not exist; the export still succeeds and
		// shows only Client.
		Utilities.stringToFile("lecteur/xml/choix.xml", "<classes><classe>lecteur.Client</classe><classe>lecteur.Inexistante</classe></classes>");
		TestSupport.configure("cheminSources", "lecteur", "dossierSysteme_1", "src", "limiteMinSysteme_1", "lecteur", "nomSysteme_1", "Lecteur",
				"XMLBaseDirSysteme_1", "lecteur/xml", "limiteMinElargieXMLSysteme_1", "lecteur", "dossierPIMSysteme_1", "src",
				"modelePlateformeSysteme_1", "lecteur/plateforme.txt");
		assertEquals(0, Application.run(new String[] { "-systeme", "1", "-action", "exporterTexte" }));
		String text = Utilities.fileToString("Lecteur.txt");
		assertTrue(text.contains(" lecteur.Client"));
		assertFalse(text.contains("lecteur.Commande"));
	}

	@Test
	void thePlatformModelReadsOneConceptALine() throws Exception {
		// The blank line yields no concept; C_ gives a classifier concept and O_ an operation
		// concept, named by what follows the underscore.
		Utilities.stringToFile("lecteur/plateforme.txt", "C_Dao\n\nO_trouver\n");
		TestSupport.configure("modelePlateforme", "lecteur/plateforme.txt");
		Vector<PSC> concepts = Application.lirePlateforme();
		assertEquals(2, concepts.size());
		// The identity check shows that creating a classifier concept with the same name returns
		// the instance read from the file.
		assertTrue(concepts.get(0) == ClassifierPSC.create("Dao") && concepts.get(1) instanceof OperationPSC);
		assertEquals("trouver", concepts.get(1).getName());
	}
}
