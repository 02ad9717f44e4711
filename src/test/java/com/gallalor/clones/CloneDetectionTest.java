/*
 * Tests clone detection at three levels: the detecterClones action run in process,
 * MethodCloneAnalyser called directly, and MethodGroupOptimizer on hand-built token sets. The
 * analyser tests read the PSM from sources/systeme with ClassModelReader. They then rewrite
 * config.properties and write each operation's specification to a file named after its id and
 * name. Finally they let the analyser scan that folder, either for clones inside one operation or
 * for clones across operations.
 */
package com.gallalor.clones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallalor.ClassModelReader;
import com.gallalor.TestSupport;
import com.gallalor.configuration.Configuration;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.CodeElement;
import com.gallalor.structures.CodeRange;
import com.gallalor.structures.IntraMethodCloneClass;
import com.gallalor.structures.ModifierList;
import com.gallalor.structures.Operation;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class CloneDetectionTest {

	@Test
	void detecterClonesFindsTheGroupOfTheTwoClonedOperationsOnly() throws Exception {
		TestSupport.exemple();
		String printed = TestSupport.printed("detecterClones", 0, false);
		// Splitting on the heading gives one more piece than there are headings, so length - 1
		// counts the groups; exactly one is expected.
		assertEquals(1, printed.split("Groupe de clones :").length - 1, printed);
		assertTrue(printed.contains("\ttesters.LivreDao.enregistrerLivre"));
		assertTrue(printed.contains("\ttesters.ClientDao.enregistrerClient"));
		assertTrue(printed.contains("if ( compteur > 100 )"), printed);
		// With cheminCcFinder naming a path that does not exist, the action must end with code 2
		// and finish standard error with its failure line.
		TestSupport.set("cheminCcFinder", "absent");
		assertTrue(TestSupport.printed("detecterClones", 2, true).endsWith("Échec de l'action detecterClones" + System.lineSeparator()));
	}

	@Test
	void intraOperationClonesPointAtTheRepeatedBlock() throws Exception {
		TestSupport.exemple();
		ClasseList psm = new ClassModelReader("sources/systeme", "testers", null).getModele();
		// configure replaces the whole file, so the cheminCcFinder value written by exemple is
		// read before the call and written back.
		TestSupport.configure("baseName", "sources/systeme", "cheminCcFinder", Configuration.getProperty("cheminCcFinder"));
		String dossier = new File("intra").getPath();
		// Files left by earlier runs are removed so that only main's body is analysed; listFiles
		// gives null while the folder does not exist yet.
		for (File stale : new File(dossier).listFiles() == null ? new File[0] : new File(dossier).listFiles()) {
			stale.delete();
		}
		Operation main = psm.getClassByCompleteName("testers.UneMainClasse").getOperationList().getOperation("main");
		Utilities.stringToFile(dossier + "/" + main.getId() + "_main.java", main.getSpecification());
		Vector<IntraMethodCloneClass> classes = new MethodCloneAnalyser(psm, dossier, "Bibliotheque", "CCFINDER", true,
				MethodCloneAnalyser.CLONE_DE_TYPE_INTRA_OPERATION).getIntraMethodCloneClasses();
		// Clone ranges are token indices into this same file, both ends inclusive, so the loop
		// below rebuilds each clone's text from them.
		Vector<CodeElement> tokens = Utilities.tokenizeJavaFile(dossier + "/" + main.getId() + "_main.java");
		boolean found = false;
		for (IntraMethodCloneClass cloneClass : classes) {
			// Identity check: each clone class must refer to the very Operation object of the PSM.
			assertTrue(cloneClass.getContainingOperation() == main);
			String first = null;
			for (CodeRange range : cloneClass.getClones()) {
				StringBuilder text = new StringBuilder();
				for (int i = range.getBegin(); i <= range.getEnd(); i++) {
					text.append(tokens.get(i).getTexte()).append(' ');
				}
				// Every range of one clone class must cover the same token text as the range
				// before it.
				assertTrue(first == null || first.equals(text.toString()));
				first = text.toString();
			}
			found |= first.contains("; System . out . println ( ");
		}
		assertTrue(found);
	}

	@Test
	void aCloneOfNoKnownOperationLeavesTheOthersGrouped() throws Exception {
		TestSupport.exemple();
		ClasseList psm = new ClassModelReader("sources/systeme", "testers", null).getModele();
		TestSupport.configure("baseName", "sources/systeme", "cheminCcFinder", Configuration.getProperty("cheminCcFinder"));
		Utilities.deleteDirectory(new File("inter"));
		Operation livre = psm.getClassByCompleteName("testers.LivreDao").getOperationList().getOperation("enregistrerLivre");
		Operation client = psm.getClassByCompleteName("testers.ClientDao").getOperationList().getOperation("enregistrerClient");
		// the file of no operation comes first: "-" sorts before the digits
		Utilities.stringToFile("inter/-1_inconnue.java", livre.getSpecification());
		Utilities.stringToFile("inter/" + livre.getId() + "_enregistrerLivre.java", livre.getSpecification());
		Utilities.stringToFile("inter/" + client.getId() + "_enregistrerClient.java", client.getSpecification());
		MethodCloneAnalyser analyser = new MethodCloneAnalyser(psm, "inter", "Bibliotheque", "CCFINDER", true,
				MethodCloneAnalyser.CLONE_DE_TYPE_INTER_OPERATIONS);
		// The file with id -1 matches no operation, yet the group made of exactly the two known
		// operations must still be present.
		assertTrue(analyser.getGroupsBodys().keySet().stream().anyMatch(group -> group.keySet().equals(Set.of(livre, client))));
	}

	@Test
	void nestedTokenSetsGiveTheLeafGroupsWithTheOperationsOfTheirAncestors() {
		Operation whole = new Operation("tout", "void", new ModifierList());
		Operation first = new Operation("debut", "void", new ModifierList());
		Operation last = new Operation("fin", "void", new ModifierList());
		HashMap<TreeSet<Integer>, Vector<Operation>> groups = new HashMap<TreeSet<Integer>, Vector<Operation>>();
		groups.put(new TreeSet<Integer>(List.of(1, 2, 3, 4, 5)), new Vector<Operation>(List.of(whole)));
		groups.put(new TreeSet<Integer>(List.of(1, 2, 3)), new Vector<Operation>(List.of(first)));
		groups.put(new TreeSet<Integer>(List.of(4, 5)), new Vector<Operation>(List.of(last)));
		HashMap<TreeSet<Integer>, Vector<Operation>> leaves = new MethodGroupOptimizer(groups).getResultGroups();
		assertEquals(2, leaves.size());
		assertEquals(List.of(first, whole), leaves.get(new TreeSet<Integer>(List.of(1, 2, 3))));
		assertEquals(List.of(last, whole), leaves.get(new TreeSet<Integer>(List.of(4, 5))));
	}
}
