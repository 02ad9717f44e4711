/*
 * Runs the whole pipeline through run.sh on a copy of the example: discovery first, then the
 * transformations it produced. Discovery is checked through the method body files, console output,
 * the QVTO transformation with one mapping per concept, the marked PIM's stereotypes, a summary
 * spreadsheet and the traces. The second run regenerates a PSM whose top-level object count must
 * match the marked PIM.
 */
package com.gallalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallalor.utilities.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.junit.jupiter.api.Test;

/**
 * Discovery, then the execution of the transformation, through run.sh on a copy of the example.
 */
public class DiscoveryIT {

	@Test
	void discoveryWritesTheTransformationThenItsExecutionWritesThePsm() throws Exception {
		TestSupport.exemple();
		// Old traces and method files are removed so that the checks below only see what this run
		// writes.
		new File("traces.txt").delete();
		// Points the script at the sources of the copied example.
		TestSupport.set("cheminSources", "./sources");
		Utilities.deleteDirectory(new File("sources/systeme/codeMethodes"));
		assertEquals(0, RunScriptIT.runScript("-systeme", "1", "-action", "decouvrirModelesDeTransformation"));
		assertTrue(new File("sources/systeme/codeMethodes/testers_LivreEntity_String_getTitre_____txt").isFile());
		String output = Utilities.fileToString("output.txt");
		assertTrue(output.contains("Trouvé :[13]testers.LivreEntity.titreInitial reliée à titreInitial"), output);
		assertTrue(output.contains("UneMainClasse.main()\tSystem.out.println"), output);

		String qvt = Utilities.fileToString("qvt/Bibliotheque.QVTO");
		assertTrue(qvt.startsWith("modeltype UML uses 'MonUML';"));
		for (String concept : new String[] { "Entity", "Dao", "Bean" }) {
			// Each concept seen in the example gets its own class mapping.
			assertTrue(qvt.contains("mapping  Class::classToJavaClass_" + concept + "() : Class"), concept);
		}
		assertTrue(qvt.contains("attributeList         += self.attributeList->map attributeToJavaAttribute_Merged_PICAttribute_1('Entity',self);"));
		assertTrue(qvt.contains("operationList         += self.operationList->map operationToJavaOperation_Merged_PICOperation_1('Entity',self);"));

		// Initialised before loading so that the MonUML types are available when the XMI is read.
		MonUML.impl.MonUMLFactoryImpl.init();
		Resource pim = TestSupport.monUML("qvt/Bibliotheque_PIM_marked.MonUML");
		EObject livre = pim.getContents().stream().filter(o -> o.eClass().getName().equals("Class")
				&& "Livre".equals(o.eGet(o.eClass().getEStructuralFeature("name")))).findFirst().get();
		List<?> stereotypes = (List<?>) livre.eGet(livre.eClass().getEStructuralFeature("stereotypeList"));
		assertTrue(stereotypes.containsAll(List.of("Entity", "Dao", "Bean")), stereotypes.toString());

		try (HSSFWorkbook classeur = new HSSFWorkbook(new FileInputStream("Bibliotheque.xls"))) {
			// Reads fixed cells of the Sommaire sheet and compares them with expected numbers.
			Sheet sommaire = classeur.getSheet("Sommaire");
			assertEquals(7.0, sommaire.getRow(1).getCell(1).getNumericCellValue());
			assertEquals(4.0, sommaire.getRow(1).getCell(2).getNumericCellValue());
			assertEquals(14.0, sommaire.getRow(3).getCell(1).getNumericCellValue());
		}
		String traces = Utilities.fileToString("traces.txt");
		assertTrue(traces.contains("Le paramètre String valeur de l'opération LivreEntity.setTitre-->String Attribute Livre.titre"));
		// Guards against a merged template listing its own attributes twice.
		assertFalse(traces.contains("Les attributs : [compteur, compteur]"), "a merged template's own attributes once");

		assertEquals(0, RunScriptIT.runScript("-systeme", "1", "-action", "executerTransformations"));
		Resource psm = TestSupport.monUML("psmRegenere/Bibliotheque_PSM_regenere.MonUML");
		// The regenerated PSM must have as many top-level objects as the marked PIM loaded above.
		assertEquals(pim.getContents().size(), psm.getContents().size());
	}
}
