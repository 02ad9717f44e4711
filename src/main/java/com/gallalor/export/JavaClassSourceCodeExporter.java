package com.gallalor.export;

import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.ImplementedInterface;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.structures.RaisedException;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

// Classe de sortie du code source Java de classes 
//============================================================================
public class JavaClassSourceCodeExporter 
{	// Nom du package de base dont on veut filtrer
	/**
	 * Handed to getOperationTexte. When non-null, operation bodies are read from files under this
	 * path instead of from the specification.
	 */
	private String baseName = null;

	// Generation du code source des classes dans le fichier argFile
	//============================================================================
	public JavaClassSourceCodeExporter(String argFile, ClasseList argClassList, boolean argRemoveSignature, String argBaseName)
	{	try
		{	baseName = argBaseName;
			// Classes are written sorted by complete name and then looked up again by that
			// name, so two classes of the same short name are both written.
			Vector<String> classeNames = new Vector<String>();
			// Construction de la liste triee des noms de classes
			for(Classe currentClass:argClassList) 
			{	// Ajout a la liste
				classeNames.add(currentClass.getCompleteName()); 
				// Suppression des signatures on ne garde que le code source 
				if (argRemoveSignature)
				{	for(Operation currentOperation:currentClass.getOperationList()) 
					{	if (currentOperation.getSpecification()!=null)
						{	String specification = currentOperation.getSpecification();
							// Keeps only the text between the first "{" and the last "}". A
							// specification without "{" is left as is. The operation in
							// argClassList is changed in place.
							int begin = specification.indexOf("{");
							if (begin!=-1)
							{	int last = specification.lastIndexOf("}");
								specification = specification.substring(begin+1, last);
								currentOperation.setSpecification(specification);
							}							
						}
					}
				}				
			}
			// Triage de la liste des noms de classes
			Collections.sort(classeNames);
			// The whole text is built before the file is opened, so a failure while building
			// leaves the file untouched.
			String outputText = "";
			// Construction du texte de sortie
			for (String currentClassName:classeNames)
			{	Classe currentClass = argClassList.getClassByCompleteName(currentClassName);
				outputText += getClassText(currentClass);
			}
			// force la sortie standard sur le fichier
			FileOutputStream fichier = new FileOutputStream(argFile, false);
			PrintStream orig = System.out;
			System.setOut(new PrintStream(fichier, true));
			
			System.out.println(outputText);

			fichier.close();
			System.setOut(orig);
		}
		catch(Exception e)
		{	throw new InternalException("JavaClassSourceCodeExporter.main :" + e.getMessage());
		}		
	}

	// Retourne le texte Java d'une classe
	//=======================================================================
	public String getClassText(Classe argClass)
	{	String outputText = "";

		// Generation de l'en-tete du fichier java
		outputText += "//======================================================" + Utilities.LINES_SEPARATOR;
		// Generation de la ligne de Package
		outputText += "package " + argClass.getPackageName() + ";" + Utilities.LINES_SEPARATOR;
		outputText += Utilities.LINES_SEPARATOR;
		// Generation des imports Java
		outputText += getImportPackageText(argClass);
		// Generation de la ligne d'entete Java
		outputText += getClassHeader(argClass);

		// Debut Corps Java
		outputText += "{" + Utilities.LINES_SEPARATOR;
		// Corps Java si l'option est positionnee
		if (ArgumentsConsole.isGenerermembresdesclasses())
		{	// Generation des attributs Java si l'option est positionnee
			if (ArgumentsConsole.isGenererattributsdesclasses())
			{	outputText += getAttributsText(argClass);
			}
			// Generation des operations Java si l'option est positionnee
			if (ArgumentsConsole.isGenereroperationsdesclasses())
			{	outputText += getOperationsText(argClass);
			}
		}
		// Fin Corps Java
		outputText += "}" + Utilities.LINES_SEPARATOR;

		return outputText;
	}

	// Extrait l'ensemble des imports de la classe
	//=======================================================================
	public static String getImportPackageText(Classe argClasse) 
	{	Vector<String> result = new Vector<String>();
		try
		{	for (String currentImport:argClasse.getImportPackage()) {
				result.add("import " + currentImport + ";");
			}
			// Triage et concatenation
			Collections.sort(result);
			// Sorting whole import lines gives the same order on every run, whatever order the
			// list is in.
			return Utilities.vectorToString(result,  Utilities.LINES_SEPARATOR) + Utilities.LINES_SEPARATOR;		}
		catch(Exception e)
		{	throw new InternalException("JavaClassSourceCodeExporter.printAttribut:" + e.getMessage());
		}		
	}

	// Entete de Classe
	//=======================================================================
	public static String getClassHeader(Classe argClasse) 
	{	String result = "";
		try
		{	// Generation des donnees d'entete de classe
			result += argClasse.getVisibility();
			if (argClasse.isInterface())
			{	result += " interface ";
			}
			else
			{	result += " class ";
			}
			// Generation du nom de la classe
			result += argClasse.getShortName();
			// Generation eventuelle d'une classe dont on herite
			if (argClasse.getSuperClassifierName() != null) 
			{	result += " extends " + argClasse.getSuperClassifierName();
			}
			// Generation eventuelle des interface implementees
			if (argClasse.getImplementsList().size()>0) 
			{	result += " implements";
				// Each name gets a leading space, so joining with an empty separator still
				// separates the names. Sorting keeps the header order stable.
				Vector<String> implementeds = new Vector<String>();
				for(ImplementedInterface s:argClasse.getImplementsList()) {implementeds.add(" " + s.getName());}
				Collections.sort(implementeds);
				result += Utilities.vectorToString(implementeds, "");
			}
			// Retour a la ligne
			return result + Utilities.LINES_SEPARATOR;		}
		catch(Exception e)
		{	throw new InternalException("JavaClassSourceCodeExporter.printAttribut:" + e.getMessage());
		}		
	}

	// Retour la liste des attributs java si l'option est positionnee
	//=====================================================	
	private static String getAttributsText(Classe argClasse) 
	{	String result = "";
		try
		{	HashMap<String, String> mapAttributeNameToText = new HashMap<String, String>();
			// Recupere la liste des attributs de la classe courante
			for (Attribute currentAttribut : argClasse.getAttributeList())
			{	// Creation d'une nouvelle ligne
				getAttributeTexte(mapAttributeNameToText, currentAttribut);
			}
			// Attributes are keyed by name, so a repeated name keeps only the last text. Sorting
			// the keys fixes the output order.
			Vector<String> attributeNames =  new Vector<String>(mapAttributeNameToText.keySet());
			Collections.sort(attributeNames);
			for(String s:attributeNames)
			{	result += mapAttributeNameToText.get(s);
			}
			// Retour a la ligne
			return result + Utilities.LINES_SEPARATOR;
		}
		catch(Exception e)
		{	throw new InternalException("JavaClassSourceCodeExporter.printAttribut:" + e.getMessage());
		}		
	}

	// Retourne une ligne d'attribut Java
	//=======================================================================
	public static String getAttributeTexte(HashMap<String,String> mapAttributeNameToText, Attribute currentAttribut) 
	{
		try
		{	// Detail des donnees de chaque attribut Java
			String attributName = currentAttribut.getName();
			String attributType = currentAttribut.getType(); 
			String attributChangeability = "";
			// A null field contributes an empty string. With changeability "static", visibility
			// "private", type int, name n and initial value 0, the line is "  static private int n
			// = 0;" followed by two line separators.
			if (currentAttribut.getChangeability()!=null) {attributChangeability = currentAttribut.getChangeability();} 
			String attributVisibility = "";
			if (currentAttribut.getVisibility()!=null) {attributVisibility = currentAttribut.getVisibility();} 
			String attributInitialValue = "";
			if (currentAttribut.getInitialValue()!=null) {attributInitialValue = " = " + currentAttribut.getInitialValue();} 
			// Generation de la ligne d'attribut Java
			
			String result = "  "+ attributChangeability + " " + attributVisibility + " " + attributType + " " 
			+ attributName + attributInitialValue+ ";" + Utilities.LINES_SEPARATOR
			+ Utilities.LINES_SEPARATOR;
			
			// A null map lets callers get the line without registering it.
			if (mapAttributeNameToText != null)
			{	mapAttributeNameToText.put(attributName, result);
			}
			
			return result;		
		}
		catch(Exception e)
		{	throw new InternalException("JavaClassSourceCodeExporter.getAttributeTexte:" + e.getMessage());
		}				
	}

	// Retour la liste des operations java si l'option est positionnee
	//=====================================================	
	private String getOperationsText(Classe argClasse) 
	{	String result = "";
		try
		{	HashMap<String, String> mapOperationNameToText = new HashMap<String, String>();

			// Recupere la liste des operations de la classe courante
			for (Operation currentOperation : argClasse.getOperationList())
			{	// Creation d'une nouvelle ligne
				// false selects the Java form: modifiers, return type and a trailing semicolon
				// when bodies are off.
				getOperationTexte(mapOperationNameToText, argClasse, currentOperation, baseName, false);
			}
			
			// classement des operations par ordre alphabetique
			Vector<String> OperationNames =  new Vector<String>(mapOperationNameToText.keySet());			
			Collections.sort(OperationNames);
			for(String s:OperationNames)
			{	result += mapOperationNameToText.get(s);
			}

			return result + Utilities.LINES_SEPARATOR;
		}
		catch(Exception e)
		{	throw new InternalException("JavaClassSourceCodeExporter.getOperationsText:" + e.getMessage());
		}		
	}

	// Generation de l'operation
	//=====================================================	
	public static String getOperationTexte(HashMap<String,String> mapOperationNameToText, Classe argClasse, Operation currentOperation, String argBaseName, boolean uml) 
	{
		// Map key: the bare name gets "x" appended until it is not already a key. Only after that
		// are parameter types and names appended, so the "x" check compares against the bare name.
		// With parameters off, two operations foo are stored as "foo" and "foox".
		try 
		{	String result = "";
			// Detail des donnees de chaque methode Java		
			String OperationName = currentOperation.getName();
			String OperationType = currentOperation.getType();
			String OperationVisibility = currentOperation.getVisibility();
			String OperationChangeability = currentOperation.getChangeability();
			String OperationRaisedException = ""; 
			String virgule = "";
			// Exceptions with blank names are skipped. The rest are joined with ", ".
			for (RaisedException s : currentOperation.getRaisedException()) {
				if (s.getName().trim().length()>0)
				{	OperationRaisedException = OperationRaisedException + virgule + s;
					virgule = ", ";
				}
			}
			// Generation de l'operation
			result += Utilities.LINES_SEPARATOR + "  ";
			// The UML form leaves out changeability, modifiers and return type.
			if (!uml) 
			{	if (OperationChangeability.trim().length() != 0) {result += OperationChangeability + "  ";}
				if (OperationVisibility.trim().length() != 0) 
				{	if (!ArgumentsConsole.isGenerermodificateurabstract() && OperationVisibility.contains("abstract"))
					{	OperationVisibility = OperationVisibility.replace("abstract", "");
					}
					if (!ArgumentsConsole.isGenerermodificateurstatic() && OperationVisibility.contains("static"))
					{	OperationVisibility = OperationVisibility.replace("static", "");
					}
					if (!ArgumentsConsole.isGenerermodificateurfinal() && OperationVisibility.contains("final"))
					{	OperationVisibility = OperationVisibility.replace("final", "");
					}
					while (OperationVisibility.contains("  ") ) {OperationVisibility = OperationVisibility.replace("  ", " ");}
					result += OperationVisibility.trim() + " ";
				}
				if (OperationType.trim().length() != 0) {result += OperationType + " ";}
			}
			result += OperationName + " ";
		
			// Pour la signature de la methode et eventuellement ses parametres
			result += "(";
			if (ArgumentsConsole.isGenererparametresdesoperations()) 
			{	if (uml)
				{	String virgules=" ";
					for(Parameter p:currentOperation.getParameterList())
					{	result += virgules + p.getName()+":"+p.getType();
						virgules=",";
					}
				}
				else
				{	result += currentOperation.getParameterList().toString(",");
				}	
			}
			result += ")";

			if (ArgumentsConsole.isGenererraisedexceptiondesoperations() && OperationRaisedException.trim().length()!=0)
			{	result += "/*throw "+ OperationRaisedException + "*/";
			}
			// Generation du corps si necessaire
			if (ArgumentsConsole.isGenerercorpsdesoperations()) 
			{	if (currentOperation.getSpecification()==null || currentOperation.getSpecification().trim().length()==0) 
				{	result += "{}" + Utilities.LINES_SEPARATOR;
				} 
				else
				{	result += Utilities.LINES_SEPARATOR + "  {" + Utilities.LINES_SEPARATOR + "    ";
					// With no base name, the specification text is used as the body. Otherwise the
					// body is read from the per-method file.
					if (argBaseName == null)
					{	result = result + currentOperation.getSpecification().trim();
					}
					else
					{	result += getOperationCode(argClasse, currentOperation, argBaseName);
					}
					result += Utilities.LINES_SEPARATOR + "  }" + Utilities.LINES_SEPARATOR;
				}
			}  
			else
			{	if (!uml) 
				{	result = result + ";" + Utilities.LINES_SEPARATOR;
				}
			}


			// Mise a jour du nom de l'operation (unicite de la cle)
			if (mapOperationNameToText != null) 
			{	while (mapOperationNameToText.keySet().contains(OperationName)) {OperationName = OperationName+"x";}
			}
			// Ajout des parametres au nom de cle de l'operation
			if (ArgumentsConsole.isGenererparametresdesoperations())
			{	for(Parameter p:currentOperation.getParameterList())
				{	if (!uml)
					{	OperationName += p.getType()+p.getName();
					}
					else
					{	OperationName += " " + p.getName()+":"+p.getType();
					}					
				}
			}
		
			// Enregistre l'operation
			if (mapOperationNameToText != null)
			{	mapOperationNameToText.put(OperationName, result);
			}

			return (result);
		}
		catch(Exception e)
		{	throw new InternalException("JavaClassSourceCodeExporter.getOperationText:" + e.getMessage());
		}		
	}
	
	// Recupere le code source d'une operation
	//=====================================================	
	public static String getOperationCode(Classe argClasse, Operation currentOperation, String argBaseName)
	{	// Construction du nom du fichier contenant le code source de la methode
		String result = "";
		// Example: base "out", class "a.B", signature "f(int, int)" gives
		// "out/codeMethodes/a_B_f__int__int___txt". The dot of ".txt" is replaced too; the base
		// name is kept as it is.
		String fileName =  argClasse.getCompleteName() + "_" + currentOperation.getSignature() + ".txt"; 
		fileName = fileName.replace(".", "_");
		fileName = fileName.replace("(", "__");
		fileName = fileName.replace(")", "__");
		fileName = fileName.replace(" ", "_");
		fileName = fileName.replace(",", "_");
		fileName = argBaseName + File.separator + "codeMethodes" + File.separator + fileName;
		// The name is cut to at most 255 characters, so long signatures can share one truncated
		// file name.
		if (fileName.length()>255) {fileName = fileName.substring(0, 255);}
		// Insertion du corps de la methode
		try {
			// A missing or unreadable file yields an empty body instead of an exception.
			result += Utilities.fileToString(fileName).trim();
		} catch (Exception e) 
		{	// Contenu vide acceptable
		}

		return(result);
	}

	
	
	
}
