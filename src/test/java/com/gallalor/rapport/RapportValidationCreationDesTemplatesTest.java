/*
 * Builds a small model of two classes in memory and passes it, with a new MappingTemplates, to the
 * report constructor. It then reopens the workbook that the constructor writes as RapportTest.xls
 * and checks the sheet names and the counts on the summary sheet. The constructor's work is seen
 * only through that file in the working directory, so the file is read after construction.
 */
package com.gallalor.rapport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.gallalor.mappingTemplate.MappingTemplates;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.ModifierList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

class RapportValidationCreationDesTemplatesTest {

	@Test
	void reportBecomesAWorkbookWithOneSheetPerSectionAndThePsmCounts() throws Exception {
		ClasseList psm = new ClasseList();
		// Each class gets one attribute and one operation with two parameters, so the model holds
		// 2 classes, 2 attributes, 2 operations and 4 parameters: the figures checked on the
		// Sommaire sheet.
		for (String name : new String[] { "testers.LivreEntity", "testers.LivreDao" }) {
			Classe classe = new Classe(name, new ModifierList(), false);
			classe.getAttributeList().addAttribut(new Attribute("titre", "String", new ModifierList()));
			Operation operation = new Operation("trouver", "Livre", new ModifierList());
			operation.getParameterList().addParameter(new Parameter("titre", "String", new ModifierList()));
			operation.getParameterList().addParameter(new Parameter("auteur", "String", new ModifierList()));
			classe.getOperationList().addOperation(operation);
			psm.addClass(classe);
		}

		// The object is not kept; what the test needs is the RapportTest.xls file this call leaves
		// behind.
		new RapportValidationCreationDesTemplates(new MappingTemplates(), "RapportTest", psm);

		try (HSSFWorkbook classeur = new HSSFWorkbook(new FileInputStream("RapportTest.xls"))) {
			List<String> feuilles = new ArrayList<String>();
			classeur.forEach(feuille -> feuilles.add(feuille.getSheetName()));
			assertEquals(List.of("Sommaire", "Classificateurs", "Attribute", "Operation", "Parameter"), feuilles);
			Sheet sommaire = classeur.getSheet("Sommaire");
			assertEquals("#PSM", sommaire.getRow(0).getCell(1).getStringCellValue());
			assertEquals("Classifiers", sommaire.getRow(1).getCell(0).getStringCellValue());
			assertEquals(2.0, sommaire.getRow(1).getCell(1).getNumericCellValue());
			// Row 1 holds the classifier count 2 in column 1, with 0 in column 2 and 100 in column
			// 3.
			assertEquals(0.0, sommaire.getRow(1).getCell(2).getNumericCellValue());
			assertEquals(100.0, sommaire.getRow(1).getCell(3).getNumericCellValue());
			// Rows 2 and 3 count one attribute and one operation per class, so 2 each; row 4
			// counts two parameters per operation, so 4.
			assertEquals(2.0, sommaire.getRow(2).getCell(1).getNumericCellValue());
			assertEquals(2.0, sommaire.getRow(3).getCell(1).getNumericCellValue());
			assertEquals("Paramètres", sommaire.getRow(4).getCell(0).getStringCellValue());
			assertEquals(4.0, sommaire.getRow(4).getCell(1).getNumericCellValue());
		}
	}
}
