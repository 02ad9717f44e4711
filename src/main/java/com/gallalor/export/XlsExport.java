/*
 * Builds a workbook from a tab-separated text file and writes it to argNomSystem + ".xls", with
 * all the work done in the constructor. A line that starts with the marker opens a new sheet named
 * by the rest of the line, and each other line becomes the next row of the current sheet. Lines
 * that come before any marker go to a default sheet.
 */
package com.gallalor.export;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Écrit un texte en colonnes séparées par des tabulations dans le classeur "nomSystem.xls" : une
 * feuille par section "##########titre", une ligne par ligne, une cellule par champ, les nombres
 * en cellules numériques.
 */
public class XlsExport {

	private static final String SECTION = "##########";
	/**
	 * Matches -3, 2.5 and 1e-4, but not +3, .5 or 1E+4.
	 */
	private static final String NOMBRE = "-?[0-9]+(\\.[0-9]+)?([eE]-?[0-9]+)?";

	public XlsExport(String argFichierTexte, String argNomSystem) {
		try (HSSFWorkbook classeur = new HSSFWorkbook()) {
			Sheet feuille = null;
			for (String ligne : Utilities.fileToVectorString(argFichierTexte)) {
				if (ligne.startsWith(SECTION)) {
					feuille = classeur.createSheet(ligne.substring(SECTION.length()));
					continue;
				}
				// Data that comes before any section marker goes into a sheet with the default
				// name.
				if (feuille == null) {
					feuille = classeur.createSheet();
				}
				// The new row's index is the current row count, so rows are appended in file
				// order.
				Row rangee = feuille.createRow(feuille.getPhysicalNumberOfRows());
				// String.split drops trailing empty fields, so trailing tabs create no cells.
				String[] champs = ligne.split("\t");
				for (int i = 0; i < champs.length; i++) {
					Cell cellule = rangee.createCell(i);
					if (champs[i].matches(NOMBRE)) {
						cellule.setCellValue(Double.parseDouble(champs[i]));
					} else {
						cellule.setCellValue(champs[i]);
					}
				}
			}
			try (FileOutputStream sortie = new FileOutputStream(argNomSystem + ".xls")) {
				classeur.write(sortie);
			}
		} catch (Exception e) {
			throw new InternalException("XlsExport/XlsExport : " + e.getMessage());
		}
	}
}
