/*
 * Writes a plain text report of the stereotypes in a ClasseList to argFileName, replacing any
 * earlier content. For each class it prints a separator, the complete name and the class
 * stereotypes in braces, then each attribute and each operation by name with its own stereotypes
 * in braces, and closes with a separator and a blank line. The whole report is built in one string
 * and written with a single println while System.out points at the file.
 */
package com.gallalor.export;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;
import com.gallalor.utilities.Utilities;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;

public class StereotypeToTxt {

	public StereotypeToTxt(ClasseList argClassList, String argFileName) {
		
		try {
			String result="";
			String endline = Utilities.LINES_SEPARATOR;
			Iterator<Classe>  classIt = argClassList.iterator();
			while(classIt.hasNext()){
				Classe currentClasse = classIt.next();
				// For a class a.B with stereotype "entity" and one attribute x with none, the text
				// is: separator, "a.B", "  {", "    entity", "  }", attributes header, "  x", "
				// {", "  }", methods header, closing separator.
				result += "================================================" + endline;
				result += currentClasse.getCompleteName() + endline;
				result += "  {" + endline;
				Iterator<String> stereotypesIt = currentClasse.getStereotypes().iterator();
				while(stereotypesIt.hasNext()){
					String currentStereotype = stereotypesIt.next();
					result += "    " + currentStereotype + endline;
				}
				result += "  }" + endline;
				result += "  ------------Attributs-------------------------" + endline;
				Iterator<Attribute> attributeIt = currentClasse.getAttributeList().iterator();
				while(attributeIt.hasNext()){
					Attribute currentAttribute = attributeIt.next();
					result += "  " + currentAttribute.getName() + endline;
					result += "  {" + endline;
					stereotypesIt = currentAttribute.getStereotypes().iterator();
					while(stereotypesIt.hasNext()){
						String currentStereotype = stereotypesIt.next();
						result += "    " + currentStereotype + endline;
					}
					result += "  }" + endline;
				}
				result += "  ------------Methodes--------------------------" + endline;
				Iterator<Operation> operationIt = currentClasse.getOperationList().iterator();
				while(operationIt.hasNext()){
					Operation currentOperation = operationIt.next();
					result += "  " + currentOperation.getName() + endline;
					result += "  {" + endline;
					stereotypesIt = currentOperation.getStereotypes().iterator();
					while(stereotypesIt.hasNext()){
						String currentStereotype = stereotypesIt.next();
						result += "    " + currentStereotype + endline;
					}
					result += "  }" + endline;
				}
				result += "================================================" + endline + endline;
			}
			
			FileOutputStream fichier = new FileOutputStream(argFileName,false);
			PrintStream orig = System.out;
			System.setOut(new PrintStream(fichier, true));
			System.out.println(result);
			fichier.close();
			System.setOut(orig);
		}
		catch(Exception e) {
            throw new InternalException("StereotypeToText.main :" + e.getMessage());
        }		
	}
}
