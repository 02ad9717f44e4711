/*
 * Builds a plain-text report of a ClasseList's classes and associations and writes it to a file,
 * all inside the constructor. Classifiers are rendered in sorted order by printClassOrInterface,
 * which appends each one to outputXMIText. Next come the associations of type "association", then
 * every association with its type. The finished text is printed through a temporarily redirected
 * System.out and also stays available from getOutputText. printAttribut and printMethod each
 * format one member line.
 */
package com.gallalor.export;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Association;
import com.gallalor.structures.AssociationList;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.Utilities;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class TxtExporter {

	// en sortie
	private String outputXMIText = "";

	private AssociationList associationList;

	public TxtExporter(String argFile, ClasseList argClassList) {
		super();
		associationList = argClassList.getAssociationList();
		try {
			// tri sur les noms d'interfaces et de classes
			List<String> namesList = new ArrayList<String>();
			for (Classe currentClasse : argClassList) {
				namesList.add(currentClasse.getCompleteName());
			}
			// Sorting complete names gives an alphabetical and repeatable class order, independent
			// of the list's own order.
			Collections.sort(namesList);

			// on construit 1 à 1 les classes
			for (String currentClasseName : namesList) {
				printClassOrInterface(argClassList.getClassByCompleteName(currentClasseName));
			}

			// on construit maintenant les associations
			for (Association currentAssociation : associationList) {
				// Only associations whose type is exactly "association" appear in this first
				// section; the "Tout" section below lists every type.
				if (currentAssociation.getType().equals("association") == true) {
					outputXMIText = outputXMIText + this.printAssociations(
							currentAssociation.getClasse1().getCompleteName(),
							currentAssociation.getClasse2().getCompleteName());
				}
			}
			outputXMIText = outputXMIText + Utilities.LINES_SEPARATOR
					+ "Tout" + Utilities.LINES_SEPARATOR;
			for (Association currentAssociation : associationList) {
				// Here the classes are printed through Classe's toString rather than
				// getCompleteName, so the text can differ from the first section.
				outputXMIText = outputXMIText + Utilities.LINES_SEPARATOR
						+ currentAssociation.getType()
						+ " entre  : "
						+ currentAssociation.getClasse1()
						+ " et "
						+ currentAssociation.getClasse2()
						+ Utilities.LINES_SEPARATOR;
			}

			/*
			 * On "remplace" la sortie standard par le fichier de sortie
			 */

			FileOutputStream fichier;
			fichier = new FileOutputStream(argFile, false);
			PrintStream orig = System.out;
			System.setOut(new PrintStream(fichier, true));

			// println adds one trailing line separator after the report.
			System.out.println(outputXMIText);

			fichier.close();

			System.setOut(orig);
		} catch (Exception e) {
			throw new InternalException("TxtExporter.main :" + e.getMessage());
		}
	}

	public String getOutputText() {
		return this.outputXMIText;
	}
	
	private void printClassOrInterface(Classe argClassifier) {
		try {
			// This value stays empty, so the name line starts with a single space.
			String classVisibility = "";
			String top = Utilities.LINES_SEPARATOR
					+ Utilities.LINES_SEPARATOR
					+ "-----------------------------------"
					+ Utilities.LINES_SEPARATOR;
			if (argClassifier.isInterface() == true) {
				top = top + "<Interface>" + Utilities.LINES_SEPARATOR;
			}
			top = top + classVisibility + " " + argClassifier.getCompleteName()+ Utilities.LINES_SEPARATOR						
					+ " Package : " + argClassifier.getPackageName()
					+ Utilities.LINES_SEPARATOR;
			top = top + "-----------------------------------"
					+ Utilities.LINES_SEPARATOR;
			// on affiche les attributs
			if (argClassifier.getAttributeList() != null) {
				Vector<Attribute> currentAttributList = argClassifier
						.getAttributeList().toVector();
				// Sorting uses the natural ordering of Attribute; Operation is sorted the same way
				// below.
				Collections.sort(currentAttributList);
				top = top + "  Attributs :" + Utilities.LINES_SEPARATOR;
				for (Attribute currentAttribut : currentAttributList) {
						top = top + this.printAttribut(currentAttribut);
				}
			}
			top = top + "-----------------------------------"
					+ Utilities.LINES_SEPARATOR;
			// on affiche les methodes
			Vector<Operation> currentMethodList = argClassifier
					.getOperationList().toVector();
			Collections.sort(currentMethodList);
			top = top + "  Methodes :" + Utilities.LINES_SEPARATOR;
			StrList temp = new StrList();
			for (Operation m : currentMethodList) {
				String txt = this.printMethod(m).trim();
				// Identical rendered operations are made distinct by appending suffixes: the first
				// "get public int ()" stays as it is, the second becomes "get public int ()_bis",
				// and a third becomes "get public int ()_bis_bis".
				while (temp.contains(txt) == true) {
					txt = txt + "_bis";
				}
				temp.addName(txt);
			} // for Operation
			top = top + temp.toString()	+ Utilities.LINES_SEPARATOR;
			// on affiche l'implémentation
			String bottom = "";
			top = top+ "-----------------------------------"
					+ Utilities.LINES_SEPARATOR;
			// Each space in the implements list's text becomes a line separator, so each
			// space-separated token lands on its own line.
			top = top	+ Utilities.LINES_SEPARATOR + "Impl\u00e9mente:" + Utilities.LINES_SEPARATOR
					+ (argClassifier.getImplementsList().toString()).replace(" ", Utilities.LINES_SEPARATOR) + Utilities.LINES_SEPARATOR;
			top = top+ "-----------------------------------"
					+ Utilities.LINES_SEPARATOR;
			outputXMIText = outputXMIText + top + bottom;

		} catch (Exception e) {
			throw new InternalException("TxtExporter.printClassOrInterface:"+ e.getMessage());
		}
	}

	private String printAttribut(Attribute argAttribut) {
		try {
			StrList result = new StrList(true);
			String attributName = argAttribut.getName();
			// The type is lowercased, e.g. "String" becomes "string"; the line reads name, then
			// modifiers, then type.
			String attributType = argAttribut.getType().toLowerCase();
			// Modifiers are joined with spaces, and any commas in the result are also turned into
			// spaces.
			String attributVisibility = (argAttribut.getModifierList().toString(" ")).replace(",", " ");
			result.addName(attributName + " " + attributVisibility + " "
					+ attributType + Utilities.LINES_SEPARATOR);
			return result.toString(Utilities.LINES_SEPARATOR);
		} catch (Exception e) {
			throw new InternalException("TxtExporter.printAttribut:" + e.getMessage());
		}
	}

	private String printMethod(Operation argMethod) {
		try {
			StrList result = new StrList(true);
			String MethodName = argMethod.getName();
			String MethodType = argMethod.getType().toLowerCase();
			String MethodVisibility = (argMethod.getModifierList().toString(" ")).replace(",", " ");
			// The line has the form "name modifiers type (params)", with parameters joined by
			// commas.
			result.addName(MethodName + " " + MethodVisibility + " "
					+ MethodType + " " + "(" + argMethod.getParameterList().toString(",") + ")");
			return result.toString(Utilities.LINES_SEPARATOR);
		} catch (Exception e) {
			throw new InternalException("TxtExporter.printMethod:"+ e.getMessage());
		}
	}

	private String printAssociations(String argClasse1, String argClasse2) {
		try {
			return "Association entre  : " + argClasse1 + " et " + argClasse2 + Utilities.LINES_SEPARATOR;
		} catch (Exception e) {
			throw new InternalException("TxtExporter.printAssociations:"+ e.getMessage());
		}
	}
}
