/*
 * Generates a QVT transformation from the mapping templates and writes it to a file, all from the
 * constructor. Each classifier template becomes a top-level mapping whose body calls attribute and
 * operation mappings, and operation mappings in turn call parameter mappings. Member mapping code
 * is gathered in a map keyed by function name and appended after the classifier mappings. A field
 * value is written either as one assignment or, when it varies per PSC, as an if/else chain of
 * stereotype tests. Pending forEach loops build up in a shared buffer that each mapping body takes
 * in and empties, and finally a header with main() and fixed helper mappings and queries is
 * wrapped around the text.
 */
package com.gallalor.export;

import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.exceptions.InternalException;
import com.gallalor.mappingTemplate.AttributeMappingTemplate;
import com.gallalor.mappingTemplate.ClassMappingTemplate;
import com.gallalor.mappingTemplate.ClassifierMappingTemplate;
import com.gallalor.mappingTemplate.Concept;
import com.gallalor.mappingTemplate.Formula;
import com.gallalor.mappingTemplate.InterfaceMappingTemplate;
import com.gallalor.mappingTemplate.MappingTemplate;
import com.gallalor.mappingTemplate.MappingTemplateField;
import com.gallalor.mappingTemplate.MappingTemplates;
import com.gallalor.mappingTemplate.MappingTemplatesDiscoverer;
import com.gallalor.mappingTemplate.OperationMappingTemplate;
import com.gallalor.mappingTemplate.PSC;
import com.gallalor.mappingTemplate.ParameterMappingTemplate;
import com.gallalor.mappingTemplate.SpecificationParametrizer;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.CodeElement;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.structures.RaisedException;
import com.gallalor.utilities.Utilities;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * Keeps the text under construction, the pending loop buffer, the name registries and the counters
 * as instance state, and does all its work in the constructor, so one instance writes one output
 * file.
 */
public class QVTGenerator
{
	/** The QVT transformation body */
	private String qVTtext = "";
	/**
	 * Pending forEach loop text for the mapping body being built. createForEach and
	 * createParameters append to it. Each body builder copies it into its mapping and then empties
	 * it, and serializeVariations saves and restores it around its own branches.
	 */
	private String qVTForeach = "";
	/** List of names of all classifier functions for auto-calling in main */
	private Vector<String> classifierFunctionList = new Vector<String>();
	/** Code of the attribute, operation and parameter mappings, keyed by function name,
	 *  appended after the classifier mappings.
	 */
	private HashMap<String, String> membersFunctionsCode = new HashMap<String, String>();
	/** Function name already generated for each mapping template. */
	private HashMap<MappingTemplate, String> mapMappingTemplateToFunctionName = new HashMap<MappingTemplate, String>();

	/** The mapping templates to export. */
	private MappingTemplates mappingTemplates;

	/**
	 * Output path, opened by FileOutputStream with append false, so an existing file is replaced.
	 */
	private String fileName;

	/**
	 * Line separator used in generated text; the constructor's clean-up replacements match on it,
	 * so generated pieces must use it for their replacements to apply.
	 */
	private String endLine = Utilities.LINES_SEPARATOR;

	/**
	 * Counters reported on the console once the file is written. The classifier counter rises once
	 * per classifier template. The member counters rise only when a template has no recorded
	 * function name yet, so a template shared by several callers is counted once.
	 */
	private int classifierTansformationCount = 0;
	private int operationTansformationCount = 0;
	private int parameterTansformationCount = 0;
	private int attributTansformationCount = 0;

	/**
	 * Current indentation, starting at one unit. serializeVariations widens it for nested branches
	 * and resets it to its entry value on return; decrementTab never shrinks it below one unit.
	 */
	private String tab = TABULATION_CHAR;

	/** Two-space indentation unit. */
	private static final String TABULATION_CHAR = "  ";
	/** Placeholder for '+' while building expressions; replaced by '+' on output. */
	private static final char PLUS = 23;

	/**
	 * Width that align pads to so assignment operators line up; for example 'name' (4 characters)
	 * gains 18 spaces, while a name of 22 or more characters is returned unchanged.
	 */
	private int maxLengthFieldName = 22;

	/**
	 * Runs the whole export: builds all mapping text, wraps it with header and helpers, applies
	 * textual clean-ups, writes the file and prints the counts.
	 */
	public QVTGenerator             (   String                                       argFileName,
		                                MappingTemplates                             argMappingTemplates,
	                                    boolean                                      argPrintPSMOrgin
	                                )
	{
		try
		{
			fileName         = argFileName;
			mappingTemplates = argMappingTemplates;

			// Order matters: generateQVTFunctions fills classifierFunctionList and the mapping
			// bodies, and only then can assemblateQVTFilePieces prepend a main() that calls every
			// classifier mapping and append the helper mappings and queries.
			generateQVTFunctions();
			assemblateQVTFilePieces();

			FileOutputStream fichier= new FileOutputStream(fileName,false);
			PrintStream      orig   =System.out;
			// Collapses a brace pair whose only content is an aligned blank continuation into
			// '{}', then tries the same pattern at one deeper indentation; decrementTab restores
			// tab afterwards so later matches use the base indentation.
			qVTtext=qVTtext.replace("{"+endLine+tab+align("")+"         }","{}");
			incrementTab();
			qVTtext=qVTtext.replace("{"+endLine+tab+align("")+"         }","{}");
			decrementTab();
			// Pulls semicolons that start a line back onto the previous line and folds a closing
			// brace that follows a deep blank indent onto it.
			qVTtext=qVTtext.replace(endLine+";",";");
			qVTtext=qVTtext.replace(endLine+tab+"                          }","}");
			// An empty list assignment becomes null: serializeList returns 'List {}' for an empty
			// vector, so 'x := List {};' is written as 'x := null;'.
			qVTtext=qVTtext.replace("List {};","null;");
			// Every param.number in the generated text becomes a call to the getParameterNumber
			// query appended by assemblateQVTFilePieces, passing parameterList.
			qVTtext=qVTtext.replace("param.number","getParameterNumber(param, parameterList).toString()");
			// Standard output is redirected to the file so println writes the text there. The «
			// and » characters are dropped, and each PLUS placeholder becomes '+' only at this
			// last step, after all splitting on PLUS is done. The previous stream is put back
			// before the counts are printed.
			System.setOut(new PrintStream (fichier,true));
			System.out.println(qVTtext.replace("«","").replace("»","").replace(""+PLUS ,"+"));
			fichier.close();
			System.setOut(orig);

			System.out.println(classifierTansformationCount + " classifier transformations");
			System.out.println(attributTansformationCount + " atribute transformations");
			System.out.println(operationTansformationCount + " operation transformations");
			System.out.println(parameterTansformationCount + " parameter transformations");
			System.out.println("QVT fini !");
		}

		catch (Exception e)
		{
			// Every method here wraps failures the same way: any exception, I/O included, is
			// rethrown as InternalException whose message starts with the class and method tag.
			throw new InternalException("QVTGenerator/QVTGenerator : "+e.getMessage());
		}
	}

	/**
	 * Builds the classifier mappings into qVTtext. It then appends the member mappings collected
	 * meanwhile in membersFunctionsCode, unless the console option limits output to classifier
	 * transformations.
	 */
	private void generateQVTFunctions()
	{
		try
		{
			generateClassifierFunctions();

			if(!ArgumentsConsole.isCreerSeulementQVTTransformationPourLesClassificateurs())
			{
				// Member mappings follow HashMap iteration order, so their order in the file need
				// not match the order they were generated in.
				for(String s: membersFunctionsCode.values())
				{
					qVTtext += s + endLine;
				}
				// Drops empty .concat('') calls from the text built so far; the header and helpers
				// are added later and are not touched by this.
				qVTtext=qVTtext.replace(".concat('')","");
			}
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/generateQVTFunctions : "+e.getMessage());
		}
	}

	/**
	 * Writes one mapping per classifier template. Its name starts with 'platform' when the
	 * template's derivation origin is null and with 'classToJava' otherwise, followed by Class or
	 * Interface and the phase-1 name. The body sets context, name, visibility, package, super
	 * classifier, implemented interfaces and imported packages, then pending loops, then the calls
	 * to attribute and operation mappings.
	 */
	private void generateClassifierFunctions()
	{
		try
		{
			for(ClassifierMappingTemplate currentClassifierMappingTemplate :mappingTemplates.getClassifierMappingTemplate())
			{
				classifierTansformationCount++;
				String templateType = "Class";
				if(currentClassifierMappingTemplate instanceof InterfaceMappingTemplate)
				{
					templateType = "Interface";
				}
				String functionName = null;
				if(currentClassifierMappingTemplate.getDerivationMap().getOrigin() == null)
				{
					functionName="platform"+templateType+"_"+correctFunctionNamePhase1(currentClassifierMappingTemplate);
				}
				else
				{
					functionName="classToJava"+templateType+"_"+correctFunctionNamePhase1(currentClassifierMappingTemplate);
				}
				String functionName1 = functionName;
				int cpt = 0;
				// Keeps classifier names unique: if classToJavaClass_X is taken, the loop tries
				// classToJavaClass_X_1, then _2, each time suffixing the unsuffixed base.
				// correctFunctionNamePhase2 then also avoids names already stored for member
				// mappings.
				while(classifierFunctionList.contains(functionName))
				{
					functionName  = functionName1+"_"+(++cpt)  ;
				}

				functionName = correctFunctionNamePhase2(functionName);
				classifierFunctionList.add(functionName);
				String classifierName = "";
				// Each field is written either as a per-PSC if/else block from serializeVariations
				// or as a single aligned assignment, such as 'name' padded to 22 characters
				// followed by ':= ', the quoted value and ';'.
				if(currentClassifierMappingTemplate.getNameVariations()!= null)
				{
					classifierName = serializeVariations(currentClassifierMappingTemplate.getNameVariations(),"name",false,currentClassifierMappingTemplate) ;
				}
				else
				{
					classifierName += tab + align("name")+":= "              +     quotizator(currentClassifierMappingTemplate.getName())         +     ";";
				}

				String importPackage = "";
				if(currentClassifierMappingTemplate.getImportPackageVariations()!= null)
				{
					importPackage = serializeVariations(currentClassifierMappingTemplate.getImportPackageVariations(), "importPackageList",false,currentClassifierMappingTemplate);
				}
				else
				{
					Vector<String> toCondition = new Vector<String>();
					importPackage += tab + align("importPackageList")+"+= "+serializeList(currentClassifierMappingTemplate.getImportPackage(),toCondition)+";";
					if(toCondition.size()>0)
					{
						createForEach("importPackageList",toCondition);
					}

				}
				String visibility = "";
				if(currentClassifierMappingTemplate.getVisibilityVariations()!= null)
				{
					visibility = serializeVariations(currentClassifierMappingTemplate.getVisibilityVariations(), "visibility",false,currentClassifierMappingTemplate);
				}
				else
				{
					visibility += tab + align("visibility") +":= "                    +quotizator(currentClassifierMappingTemplate.getVisibility())         +";";
				}

				String superClassifierName = "";
				if(currentClassifierMappingTemplate.getSuperClassifierVariations() != null)
				{
					superClassifierName = serializeVariations(currentClassifierMappingTemplate.getSuperClassifierVariations(),"superClassifierName",false,currentClassifierMappingTemplate);
				}
				else
				{
					superClassifierName += tab + align("superClassifierName") +":= "         +quotizator(currentClassifierMappingTemplate.getSuperClassifier())+";";
				}

				String packageName = "";
				if(currentClassifierMappingTemplate.getPackageNameVariations()!= null)
				{
					packageName =  serializeVariations(currentClassifierMappingTemplate.getPackageNameVariations(),"packageName",false,currentClassifierMappingTemplate );
				}
				else
				{
					packageName+=  tab + align("packageName")+":= "                    +quotizator(currentClassifierMappingTemplate.getPackageName())+";";
				}
				String implementedInterface = "";
				// Only class templates have an implemented-interface list; interface templates
				// leave this string empty, which still leaves a blank line in the body.
				if(currentClassifierMappingTemplate instanceof ClassMappingTemplate)
				{
					ClassMappingTemplate currentClassMappingTemplate = (ClassMappingTemplate) currentClassifierMappingTemplate;

					if(currentClassMappingTemplate.getImplementedInterfaceNameListVariations()!= null)
					{
						implementedInterface =   serializeVariations(currentClassMappingTemplate.getImplementedInterfaceNameListVariations(),"implementedInterfaceList",false,currentClassifierMappingTemplate);
					}
					else
					{
						Vector<String> toCondition = new Vector<String>();
						implementedInterface+=   tab + align("implementedInterfaceList")+":= "              +  serializeList(currentClassMappingTemplate.getImplementedInterfaceNameList(),toCondition)         +  ";";
						if(toCondition.size()>0)
						{
							createForEach("implementedInterfaceList",toCondition);
						}
					}
				}

				// The guard is built for every template but written only when a derivation origin
				// exists.
				String guardExpression = createGuard(currentClassifierMappingTemplate, false);
				if(ArgumentsConsole.isAfficherDansQVTLOrigineDansPSM())
				{
					// With the console option set, the template's PSM elements are written as a
					// comment just before the mapping.
					qVTtext = qVTtext+"/*"+currentClassifierMappingTemplate.getPSMElements()+"*/";
				}

				qVTtext = qVTtext+endLine+"mapping ";
				// A template with an origin maps from Class and binds context to self; one without
				// an origin is a free mapping whose context is this and which gets no when guard.
				String context = ""+align("var context") +":= self;";
				if(currentClassifierMappingTemplate.getDerivationMap().getOrigin()!=null)
				{
					qVTtext = qVTtext +" Class::";
				}
				else
				{
					context = ""+align("var context") +":= this;";
				}

				qVTtext = qVTtext +functionName+"() : "+templateType+endLine;
				if(currentClassifierMappingTemplate.getDerivationMap().getOrigin()!=null)
				{
					qVTtext += guardExpression + endLine   ;
				}
				if(implementedInterface.length()>0)
				{
					implementedInterface += endLine;
				}

				qVTtext +="{"                                                                                + endLine +
				          tab       +  context                                                                   + endLine +
				          classifierName                                                                         + endLine +
				          visibility                                                                             + endLine +
				          packageName                                                                            + endLine +
				          superClassifierName                                                                    + endLine +
				          implementedInterface                                                                   + endLine +
				          importPackage                                                                          + endLine
				          ;
				// Loops queued while serializing the fields above go after the field assignments;
				// emptying the buffer afterwards keeps them out of the next classifier.
				if(qVTForeach.length()>0)
				{
					qVTtext += qVTForeach + endLine;
				}
				qVTForeach = "";

				if(!ArgumentsConsole.isCreerSeulementQVTTransformationPourLesClassificateurs())
				{
					// Call map local to this classifier; addCallToMap records which template
					// issued each call text.
					HashMap<String, Vector<MappingTemplate>> calledFunctions = new HashMap<String, Vector<MappingTemplate>>();
					String functionCalls = generateAttributeFunctionsCall(calledFunctions,currentClassifierMappingTemplate,currentClassifierMappingTemplate.getAuxiliaryPSCs()) ;
					if(!ArgumentsConsole.isCreerSeulementQVTTransformationPourLesAttributs())
					{
						functionCalls += generateOperationFunctionsCall(calledFunctions,currentClassifierMappingTemplate,currentClassifierMappingTemplate.getAuxiliaryPSCs());
					}
					// Without an origin there is no self to pass, so member calls built as
					// '...,self);' get null as their originClass argument. Only these call lines
					// change; member mapping definitions already stored keep their text.
					if(currentClassifierMappingTemplate.getDerivationMap().getOrigin() == null)
					{
						functionCalls = functionCalls.replace(",self);",",null);");
					}
					qVTtext += functionCalls;
				}
				qVTtext+= "}" +endLine;
			}
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/classifierFunctions : "+e.getMessage());
		}
	}


	/**
	 * Returns the when clause. With auxiliary PSCs it is an or of stereotype tests over their
	 * distinct names, e.g. PSCs A and B give when{ self.stereotypeList->includes('A') or
	 * self.stereotypeList->includes('B');}. Otherwise it tests the primary PSC name built by
	 * addOriginClassAndPSCToPSCName, so argAddPscName only matters in that case.
	 */
	private String createGuard              (
											MappingTemplate argMappingTemplate, boolean argAddPscName
											)
	{
		try
		{
			String pscName = addOriginClassAndPSCToPSCName(argMappingTemplate,argMappingTemplate.getPrimaryPSC().getName(), argAddPscName);

			String when;
			if((argMappingTemplate.getAuxiliaryPSCs()!=null)&&(argMappingTemplate.getAuxiliaryPSCs().size()>0))
			{
				Vector<PSC> temp = new Vector<PSC>();
				for(PSC currentAuxiliarvPSC : argMappingTemplate.getAuxiliaryPSCs())
				{
					temp.add(currentAuxiliarvPSC);
				}

				when = "when{ "+createOrCondition(temp)+";}";
			}
			else
			{
				when = "when{ self.stereotypeList->includes("+pscName+");}";
			}
			if(when.equals("when{;}"))
			{
				when = "";
			}
			return when;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/createGuard : "+e.getMessage());
		}
	}

	/**
	 * Builds the quoted PSC name expression, optionally suffixed with the origin class,
	 * the operation name and pscName.
	 */
	private String addOriginClassAndPSCToPSCName( MappingTemplate argMappingTemplate, String argPSCName, boolean argAddPscName)
	{
		// For example, PSC P without the suffix gives 'P' in quotes. With the suffix, an attribute
		// template of context 2 gives 'P_'+originClass.name+'_'+pscName, and a parameter template
		// gives 'P_'+originClass.name+'_'+operationName+'_'+pscName, a QVT string expression
		// evaluated from the mapping's own parameters.
		String pscName = "'"+argPSCName;

		if(argAddPscName)
		{
			// Classifier templates and member templates of contexts 6 and 7 leave out the
			// originClass part.
			if((argMappingTemplate.getContext() != 7)&&(!(argMappingTemplate instanceof ClassifierMappingTemplate))&&(argMappingTemplate.getContext() != 6))
			{
				pscName+="_'+originClass.name+'";
			}

			if(argMappingTemplate instanceof ParameterMappingTemplate)
			{
				pscName+="_'+operationName+'";
			}

			pscName+="_'+pscName";
		}
		else
		{
			pscName+="'";
		}
		return pscName;
	}

	/**
	 * Turns a map from PSC to value into an if/then/else chain of stereotype tests, one branch per
	 * group of PSCs whose values have equal toString. A group under the PSC named *All* is written
	 * without condition after the chain. A '!VariationNulle!' value gets no branch. fieldName
	 * picks the assignment form: parameterList writes the list text bare, and specification goes
	 * through createSpecification.
	 */
	private String serializeVariations( HashMap argMapPSCToVariations, String fieldName, boolean argAddPscName, MappingTemplate argMappingTemplate)
	{
		try
		{
			HashMap<Object, Vector<PSC>> mapVariationPSC = new HashMap<Object, Vector<PSC>>();

			// Groups PSCs by the toString of their value, searching the groups linearly; e.g.
			// {P1→x, P2→x, P3→y} becomes {x:[P1,P2], y:[P3]}. Two distinct Vectors with equal
			// contents therefore fall into one group.
			for(Object currentObject :argMapPSCToVariations.keySet())
			{
				PSC    currentPSC        = (PSC)    currentObject;
				Object currentVariation1 = argMapPSCToVariations.get(currentPSC);

				Vector<PSC> PSCs = null;

				for(Object currentVariation2 : mapVariationPSC.keySet())
				{
					if(currentVariation1.toString().equals(currentVariation2.toString()))
					{
						PSCs = mapVariationPSC.get(currentVariation2);
						break;
					}
				}
				if(PSCs==null)
				{
					PSCs = new Vector<PSC>();
					mapVariationPSC.put(currentVariation1,PSCs);
				}

				PSCs.add(currentPSC);
			}

			// The caller's pending loops are set aside so loops created for a branch land in that
			// branch; they are restored before returning.
			String bufferQVTForeach = qVTForeach;
			qVTForeach = "";
			String result      = "";
			int    cpt         =0;
			String all         ="";
			String begin       ="";
			String end         ="";
			String initialTab = tab;

			HashMap<String,Object> mapPSCsTextToVariation = new HashMap<String,Object>();

			// Condition text is an open 'if(' followed by the group's PSC names, sorted, joined
			// with ' or '; the closing parenthesis is added when the branch is written. Only the
			// first PSC of a group is checked for the *All* name.
			for(Object currentVariation : mapVariationPSC.keySet())
			{
				Vector<PSC> pSCs = mapVariationPSC.get(currentVariation);
				String text      ="*All*";
				if(!pSCs.firstElement().getName().equals("*All*"))
				{
					String virgule="";
					text = "if(";
					Vector<String> pSCsNames = new Vector<String>();
					for(PSC currentPSC : pSCs)
					{
						pSCsNames.add(currentPSC.getName());
					}
					Collections.sort(pSCsNames);
					for(String currentPSCName :pSCsNames)
					{
	                    String pscName = addOriginClassAndPSCToPSCName(argMappingTemplate,currentPSCName,!(argMappingTemplate instanceof ClassifierMappingTemplate));
						text += virgule + "self.stereotypeList->includes("+pscName+")";
						virgule = " or ";
					}

				}
				// A group whose value is the '!VariationNulle!' marker gets no branch, so those
				// PSCs produce no assignment.
				if((currentVariation instanceof String)&&(((String)currentVariation).equals("!VariationNulle!")))
				{
					continue;
				}
				mapPSCsTextToVariation.put(text,currentVariation);

			}
			// The *All* value is cast to Vector and written as a '+=' list assignment, or for
			// parameterList as the bare CreateParameter calls. Its two last characters are cut
			// before its own loops are appended, and the whole block is emitted after the branch
			// chain.
			if(mapPSCsTextToVariation.get("*All*")!= null)
			{
				String temp = qVTForeach;
				qVTForeach = "";
				Vector<String> toCondition = new Vector<String>();
				Object         currentVariation = mapPSCsTextToVariation.get("*All*");
				String stringList = serializeList((Vector)currentVariation,toCondition);
				if(stringList.length()>0)
				{
					if(!fieldName.equals("parameterList"))
					{
						all += initialTab + align(fieldName) +" += ";
						all +=stringList+";"+endLine;
					}
					else
					{
						all += stringList;
					}
				}
				if(toCondition.size()>0)
				{
					createForEach(fieldName,toCondition);
				}
				all = all.substring(0,all.length()-2);
				if(qVTForeach.length()>0)
				{
					all +=endLine+qVTForeach ;
				}
				qVTForeach = temp;
				mapPSCsTextToVariation.remove("*All*");
				mapVariationPSC.remove(currentVariation);
			}

			// Branches are ordered by their condition text, so the output does not depend on
			// HashMap order.
			Vector<String> keys = new Vector<String>(mapPSCsTextToVariation.keySet());
			Collections.sort(keys);

			for(String pSCsString :keys)
			{
				// Each branch starts with an empty loop buffer; loops made for its value are added
				// at the end of that branch.
				qVTForeach = "";
				Object currentVariation = mapPSCsTextToVariation.get(pSCsString);
				cpt++;
				if( result.length() != 0 )
				{
					result += endLine;
				}
				// begin grows with each opening and end is prepended with each closing, so
				// closings nest in reverse. With keys K1 and K2 the result reads: if(K1)then { v1
				// } else { if(K2)then { v2 } endif; } endif;.
				begin+=tab +pSCsString;
				begin+= ")then"+endLine;
				begin+=tab+"{"+endLine;
				end  = endLine+tab+"}"+endLine+tab+"endif;"+end;
				// The branch body sits one unit deeper; decrementTab below undoes this, and an
				// else branch widens it again so each nested if sits one level further in.
				incrementTab();

				// List values become ':=' assignments, or the bare text for parameterList, ending
				// with ';' when the text does not already end with one.
				if(currentVariation instanceof Vector && !fieldName.equals("specification"))
				{
					Vector<String> toCondition = new Vector<String>();
					String stringList = serializeList((Vector)currentVariation,toCondition);

					if((stringList.length()>0)&&(!stringList.equals("List {}")))
					{
						if(!fieldName.equals("parameterList"))
						{
							begin +=tab + align(fieldName)+":= ";
						}
						begin += stringList;
						if(!stringList.trim().endsWith(";"))
						{
							begin+=";";
						}
					}
					if(toCondition.size()>0)
					{
						createForEach(fieldName,toCondition);
					}

					// A branch whose list is empty and that made no loops still gets a '//no
					// field' comment line, so its braces are not left empty.
					if(((stringList.equals("List {}"))||(stringList.trim().length()  == 0))&& (qVTForeach.trim().length()  == 0))
					{
						begin += tab + "//no "+fieldName+Utilities.LINES_SEPARATOR;
					}
				}
				else
				{
					// Specification vectors go through createSpecification. Any other value is
					// cast to String and written with ':=' and its quoted form, so a value of
					// another type fails the cast and surfaces as InternalException.
					if(fieldName.equals("specification") && !(currentVariation instanceof String))
					{
						begin += createSpecification( (Vector)currentVariation);
					}
					else
					{
						if(((String)currentVariation) == "null")
						{
							System.out.print("");
						}
						begin += tab + align(fieldName)+" := "  +  quotizator(currentVariation);
					}
				}
				if(qVTForeach.trim().length() > 0)
				{
					begin += qVTForeach + endLine;
				}

				decrementTab();
				// Between branches the current brace is closed and an else brace opened; the last
				// branch leaves all closings to end.
				if(cpt < keys.size())
				{
					begin+=endLine+tab+"}" +endLine;
					begin+=tab+"else"+endLine+tab+"{"+endLine;
					incrementTab();
				}
			}
			// Restores the entry indentation, since nested else branches left tab wider, and hands
			// the caller its own pending loops back.
			tab = initialTab;
			qVTForeach = bufferQVTForeach;
			// The full chain is begin followed by end; an *All* block, when present, is appended
			// after it and so applies whatever stereotypes the element carries.
			result = begin +end;
			if(all.length()>0)
			{
				result += endLine+all + endLine  ;
			}
			if(result.contains("ass.type.nameFacade"))
			{
				System.out.print("");
			}
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/serializeVariations: "+e.getMessage());
		}
	}

	/**
	 * Pads with spaces on the right only and never truncates.
	 */
	private String align(String fieldName)
	{
		while(fieldName.length()<maxLengthFieldName)
		{
			fieldName+=" ";
		}
		return fieldName;
	}

	private void createForEach(String fieldName,Vector<String> toCondition)
	{
		try
		{
			String result = "";
			for(String aCondition :  toCondition)
			{
				String typeOfForEach  = extractTypeOfEach(aCondition);
				Vector<String> pSCOfForEach  = extractPSCOfEach(aCondition);
				String code          = extractCodeOfEach(aCondition);

				if(typeOfForEach.equals("attribute"))
				{
					String condition = "";
					String virgule   = "";
					for(String aPSC: pSCOfForEach)
					{
						// Attributes are filtered with PSCs[name=...]->size()!=0 while the other
						// kinds test stereotypeList or compare the value. A condition already
						// present is not added again, so PSCs A, A, B give two terms joined by '
						// or '.
						String newc = "attr.PSCs[name='"+aPSC+"']->size()!=0";
						if(!condition.contains(newc))
						{
							condition+=virgule+newc;
						}
						virgule=" or ";
					}
					// Every occurrence of the type word in the extracted code is renamed to the
					// loop variable, e.g. attribute.name becomes attr.name.
					code = code.replace("attribute","attr");
					result += tab+ "self.attributeList->forEach(attr|"+condition+")"+endLine+tab+"{";
				}
				else
				{
					if(typeOfForEach.equals("associationEnd"))
					{
						String condition = "";
						String virgule   = "";
						for(String aPSC: pSCOfForEach)
						{
							String newc = "ass.stereotypeList->includes('"+aPSC+"')";
							if(!condition.contains(newc))
							{
								condition+=virgule+newc;
							}
							virgule=" or ";
						}
						code = code.replace("associationEnd","ass");
						result += tab+"self.associationEndList->forEach(ass|"+condition+")"+endLine+tab+"{";
					}
					else
					{
						if(typeOfForEach.equals("operation"))
						{
							String condition = "";
							String virgule   = "";
							for(String aPSC: pSCOfForEach)
							{
								String newc = "o.stereotypeList->includes('"+aPSC+"')";
								if(!condition.contains(newc))
								{
									condition+=virgule+newc;
								}
								virgule=" or ";
							}
							code = code.replace("operation","o");
							result += tab+"operationList->forEach(o|"+condition+")"+endLine+tab+"{";
						}
						else
						{
							if(typeOfForEach.equals("implementedInterface"))
							{
								String condition = "";
								String virgule   = "";
								for(String aPSC: pSCOfForEach)
								{
									String newc = "iI='"+aPSC+"'";
									if(!condition.contains(newc))
									{
										condition+=virgule+newc;
									}
									virgule=" or ";
								}
								code = code.replace("implementedInterface","iI");
								result += tab+"implementedInterfaceList->forEach(iI|"+condition+")"+endLine+tab+"{";
							}
							else
							{
								// Any other type ends the program at once.
								System.out.print("Probleme dans createforeach");
								System.exit(0);
							}
						}
					}
				}
				// Each loop adds the code to the field with '+=' one level inside its braces.
				// decrementTab then runs once per entry, so tab shrinks by one unit for each loop
				// made, down to one unit.
				result+= endLine+tab+
				         tab+align(fieldName)+"+= "+code+';'+endLine+
				         tab+"};"+endLine;
				decrementTab();

			}
			// Loops are appended to qVTForeach, not returned; the body builder that owns the
			// buffer decides where they go.
			qVTForeach += endLine+result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/createForEach: "+e.getMessage());
		}
	}

	/**
	 * Builds a 'List {...}' literal of quoted items. An empty vector gives 'List {}' with no line
	 * break, which the constructor later rewrites to null when followed by ';'. RaisedException
	 * and MappingTemplateField items contribute their names, other items their toString.
	 */
	private String serializeList( Vector argVariationsVector ,Vector argToCondition)
	{
		try
		{
			if(argVariationsVector.size()==0)
			{
				return "List {}";
			}
			String result="List {";
			String virgule="";
			for(Object o : argVariationsVector)
			{
				String s = o.toString();
				// Parameter vectors are handed whole to createParameters as soon as a Parameter is
				// met, and its result replaces anything built so far.
				if(o instanceof Parameter)
				{
					return createParameters(argVariationsVector);

				}
				if(o instanceof RaisedException)
				{
					s = ((RaisedException)o).getName();
				}
				if(o instanceof MappingTemplateField)
				{
					s = ((MappingTemplateField)o).getName();
				}

				// Marked items go to argToCondition; if every item is marked, the result is 'List
				// {}' plus a line separator, which differs from the text returned for an empty
				// vector.
				if(s.contains("\u0014"))
				{
					argToCondition.add(s);
				}
				else
				{
					result += virgule + quotizator(s);
					// Items are joined by a comma, a line break and padding that aligns them under
					// the first item; a and b give List {'a', then a line with 'b'} and a final
					// line separator.
					virgule = ","+endLine+tab+align("")+"          ";
				}
			}
			result += "}"+endLine;
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/serializeList : "+e.getMessage());
		}
	}

	private String quotizator(Object o)
	{
		try
		{
			String result = "";
			if(o == null)
			{
				return "null";
			}
			if(o.toString().contains("context.mergeCloneFragment("))
			{
				System.out.print("");
			}
			for(String aPart : o.toString().split("\u0012"))
			{
				if(aPart.contains("\u0013"))
				{
					String[] aPart2 = aPart.split("\u0013");
					if(aPart2.length == 1)
					{
						result += aPart2[0] + PLUS;
					}
					else
					{
						result += aPart2[0] + PLUS + "'" + aPart2[1] + "'"+ PLUS;
					}
				}
				else if(aPart.trim().length()>0)
				{
					result += "'" + aPart + "'"+ PLUS;
				}
			}
			if(result.length()>0)
			{

				result  = result.substring(0,result.length()-1).replace("\u0014","").replace("\u0015","");
				if(result.contains("\u0014"))
				{
					System.out.println("Problème dans quotizator"+result);
				}
				if(result.endsWith("''"))
				{
					System.out.println("Problème dans quotizator"+result);
				}
				// Results starting with 'self.taggedValue or 'context. lose their leading quote,
				// and results ending in ->first().value' lose their trailing one, so these are
				// written as expressions rather than text.
				if(result.startsWith("'self.taggedValue")||result.startsWith("'context."))
				{
					result = result.substring(1);
				}
				if(result.endsWith("->first().value'"))
				{
					result = result.substring(0,result.length()-1);
				}
				return result;
			}
			return "null";
		}

		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/quotizator : "+e.getMessage());
		}
	}

	/**
	 * Builds a loop over the list named from argContext via Utilities.low1 and up1 that, for each
	 * element carrying stereotype argPSCName, appends the quoted fragment registered for that PSC
	 * to specification. A PSC without a registered fragment gives the text null through
	 * quotizator.
	 */
	private String createMergeCloneFragmentFunction(String argPSCName, String argContext)
	{
		try
		{
			String code = MappingTemplatesDiscoverer.MAP_PSC_NAME_TO_FRAGMENT.get(argPSCName);
			code = quotizator(code);
			if(code.contains("\u0015"))
			{
				System.out.print("");
			}
			String result = endLine;
			result+="  self."+Utilities.low1(argContext)+"List->forEach(current"+Utilities.up1(argContext)+")"+endLine;
			result+="  {"+endLine;
			result+="    if current"+Utilities.up1(argContext)+".stereotypeList->includes('"+argPSCName+"') then"+endLine;
			result+="      specification  = specification +"+code+endLine;
			result+="    endif;"+endLine;
			result+="  };"+endLine;
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/createMergeCloneFragmentFunction : "+e.getMessage());
		}
	}

	/**
	 * Collects the attribute mapping calls for one classifier's body, one indented line per call.
	 * PSM attributes are resolved to templates, and formulas supply their template directly;
	 * generating each call also stores the mapping definition the first time its template is met.
	 */
	private String generateAttributeFunctionsCall( HashMap<String, Vector<MappingTemplate>> outCalledFunctions, ClassifierMappingTemplate argClassifierMappingTemplate, HashSet<PSC> argDerivedClassPSC
	    )
	{
		try
		{
			String result = "";
			Vector<AttributeMappingTemplate> deja = new  Vector<AttributeMappingTemplate>();

			for(Object currentObject: argClassifierMappingTemplate.getAttributeList())
			{
				if(currentObject instanceof Attribute)
				{
					Attribute               currentAttribute             = (Attribute)currentObject;

					// A missing template ends the program when attribute templates exist at all;
					// when there are none, the attribute is skipped.
					AttributeMappingTemplate attributeMappingTemplate = (AttributeMappingTemplate) mappingTemplates.getMapPSMElementToMappingTemplate().get(currentAttribute);
					if((attributeMappingTemplate == null)&&(mappingTemplates.getAttributeMappingTemplates().size()>0))
					{
						System.out.println("attributeMappingTemplate==null");
						System.exit(0);
					}

					// deja keeps a template shared by several attributes from producing the same
					// call twice in one classifier; formula templates are not checked against it.
					if(!deja.contains(attributeMappingTemplate)&&(attributeMappingTemplate != null))
					{
						String temp = generateAttributeFunctions( outCalledFunctions, argClassifierMappingTemplate, attributeMappingTemplate).trim();
						if(temp.length()>0)
						{
							result += tab + temp + endLine;
						}
						deja.add(attributeMappingTemplate);
					}
				}
				else
				{
					Formula formule = (Formula)currentObject;
					String temp = generateAttributeFunctions( outCalledFunctions, argClassifierMappingTemplate, (AttributeMappingTemplate) formule.getTemplate()).trim();
					if(temp.length()>0)
					{
						result += tab + temp + endLine;
					}
				} // else => Formula
			} //for

			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/generateAttributeFunctionsCall : "+e.getMessage());
		}
	}

	/**
	 * Returns the call line for the caller's body. The first time a template is met it also stores
	 * the mapping definition in membersFunctionsCode and records its function name, so later
	 * callers reuse that name and the definition is written once.
	 */
	private String generateAttributeFunctions(HashMap<String, Vector<MappingTemplate>> outCalledFunctions,ClassifierMappingTemplate argCaller,AttributeMappingTemplate argAttributeMappingTemplate)
	{
		try
		{
			String result = "";
			String functionName = mapMappingTemplateToFunctionName.get(argAttributeMappingTemplate);

			// Phase-1 naming and the counter run only for a template seen for the first time;
			// later calls reuse the recorded final name.
			if(functionName == null)
			{
				functionName = correctFunctionNamePhase1(argAttributeMappingTemplate);
				attributTansformationCount++;
			}
			String inputType=null;
			String theCall = tab+ align("attributeList")+ "+= ";
			String nameModifier = null;

			String contextSelf = "self";
			int context = argAttributeMappingTemplate.getContext();
			// The context code chooses the name prefix, the declared input type and the collection
			// the call maps over; e.g. context 2 gives attributeToJavaAttribute_, 'Attribute ::'
			// and self.attributeList->map. Any other code ends the program.
			switch (context)
			{
				case 1:
				{
					nameModifier = "classToJavaAttribute_";
					inputType="Class ::";
					theCall += "self->map";
					break;
				}
				case 2:
				{
					nameModifier = "attributeToJavaAttribute_";
					inputType="Attribute ::";
					theCall += "self.attributeList->map";
					break;
				}
				case 3:
				{
					nameModifier = "associationEndToJavaAttribute_";
					inputType="AssociationEnd ::";
					theCall += "self.associationEndList->map";
					break;
				}

				case 6:
				{
					nameModifier = "plateformAttribute_";
					inputType="";
					theCall += "map";
					contextSelf="this";
					break;
				}
				case 7:
				{
					nameModifier = "orphanedAttribute_";
					inputType="Class ::";
					theCall += "self->map";
					break;
				}

			    default:
			    {
			    	System.out.println("problème pour déterminer le contexte dans generateAttributeFunctions");
			    	System.exit(0);
			    	break;
			    }
			} // switch(context)

			// The prefix is dropped when the name already contains it, so it is not doubled.
			if((nameModifier == null)||functionName.contains(nameModifier)    )
			{
				nameModifier = "";
			}

			if(!mapMappingTemplateToFunctionName.keySet().contains(argAttributeMappingTemplate))
			{
				// E.g. raw name Foo in context 2 becomes attributeToJavaAttribute_Foo, or
				// attributeToJavaAttribute_Foo_1 if a member mapping with that name is already
				// stored.
				functionName = correctFunctionNamePhase2(  nameModifier  +      functionName   );
			}

			// The call passes the caller's primary PSC name as a literal and self as originClass,
			// matching the pscName and originClass parameters declared below.
			theCall+=" "+functionName+"('"+argCaller.getPrimaryPSC().getName()+"',self);";
			result+=theCall+" "+endLine;

			String theParameters="pscName:String , originClass:Class";
			if(inputType!=null)
			{
				addCallToMap(outCalledFunctions, argCaller, theCall);

				// Field values come from getPropertyValue, which may also queue loops in
				// qVTForeach that end up in this mapping.
				if(!mapMappingTemplateToFunctionName.containsKey(argAttributeMappingTemplate))
				{
					String name = getPropertyValue(argAttributeMappingTemplate,"name",context);
					String changeability = getPropertyValue(argAttributeMappingTemplate,"changeability",context);
					String visibility = getPropertyValue(argAttributeMappingTemplate,"visibility",context);
					String type = getPropertyValue(argAttributeMappingTemplate,"type",context);
					String initialValue = getPropertyValue(argAttributeMappingTemplate,"initialValue",context);

					String when ="";
					// Templates with an empty input type get no when guard.
					if(inputType.length()>0)
					{
						when = createGuard(argAttributeMappingTemplate, true);
					}
					String psmElementsString = fillPsmElementsString(argAttributeMappingTemplate);

					String code = endLine +
					              "/*"+psmElementsString+"*/"+endLine+
					              "mapping "+inputType+functionName+" ("+theParameters+" )  : Attribute "+endLine+
					              when                                                              +endLine+
					              "{"                                                               +endLine+
					              tab+align("var context")+":= "+contextSelf+";"                                +endLine+
					              name                                                              +endLine+
					              visibility                                                        +endLine+
					              changeability                                                     +endLine+
					              type                                                              +endLine+
					              initialValue;
					// Queued loops close the body. The buffer is emptied and the name recorded
					// only after the code is stored under its suffixed name, so later calls reuse
					// that name and find no leftover loops.
					if(qVTForeach.length()>0)
					{
						code += endLine+qVTForeach;
					}
					code+= endLine+"}";
					membersFunctionsCode.put(functionName,code);
					qVTForeach = "";
					mapMappingTemplateToFunctionName.put(argAttributeMappingTemplate,functionName);
				}
			}
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/generateAttributeFunctions : "+e.getMessage());
		}
	}

	/**
	 * Lists the template's PSM elements for a source comment, or returns an empty string when the
	 * option is off. Members read as owning class short name, a dot, for parameters the operation
	 * name and '().', then the member name, so parameter p of m in C gives C.m().p,. Each entry,
	 * the last included, ends with a comma.
	 */
	private String fillPsmElementsString(MappingTemplate argAttributeMappingTemplate)
	{
		try
		{
			String psmElementsString = "";
			if(ArgumentsConsole.isAfficherDansQVTLOrigineDansPSM())
			{
				for(Identifier currentIdentifier : argAttributeMappingTemplate.getPSMElements())
				{
					if(! (currentIdentifier instanceof Classe))
					{
						psmElementsString += MappingTemplatesDiscoverer.PSM.getMapMembersToClass().get(currentIdentifier).getShortName() + ".";
						if(currentIdentifier instanceof Parameter)
						{
							psmElementsString +=MappingTemplatesDiscoverer.PSM.getMapParametersToOperation().get(currentIdentifier).getName()+"().";
						}
						psmElementsString+= currentIdentifier.getName() +",";
					}
					else
					{
						psmElementsString+= ((Classe)currentIdentifier).getCompleteName()+",";
					}
				}
			}
			return psmElementsString;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/generateAttributeFunctions : "+e.getMessage());
		}
	}

	private void incrementTab()
	{
		// Adds one two-space unit.
		tab = tab+TABULATION_CHAR;
	}

	private void decrementTab()
	{
		// Removes one unit but keeps at least one, so six spaces become four and two stay two.
		if(tab.length()>TABULATION_CHAR.length())
			tab = tab.substring(0,tab.length()-TABULATION_CHAR.length());
	}

	/**
	 * Builds the raw function name from the template name, or its PSC string,
	 * with the non-alphanumeric characters removed.
	 */
	private String correctFunctionNamePhase1(MappingTemplate argMappingTemplate)
	{
		try
		{
			String argRawName = "";
			// Without a derivation origin the template's own name is used, falling back to the PSC
			// string when it is null; with an origin the PSC string is always used.
			if(argMappingTemplate.getDerivationMap().getOrigin()== null)
			{
				argRawName = argMappingTemplate.getName();
				if(argRawName==null)
				{
					argRawName= argMappingTemplate.getPSCString();
				}
			}
			else
			{
				argRawName= argMappingTemplate.getPSCString();
			}

			if(argMappingTemplate instanceof OperationMappingTemplate   && ((OperationMappingTemplate)argMappingTemplate).getContext() != 5)
			{
				mappingTemplates.getParameterMappingTemplatesForAnOperationMappingTemplate((OperationMappingTemplate)argMappingTemplate).size();
			}

			String result = Utilities.removeNonAlphanumericCharacters(argRawName);
			if(result.endsWith("_"))
			{
				System.out.print("");
			}
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/correctFunctionName : "+e.getMessage());
		}
	}


	/**
	 * Records argCaller as a caller of argTheCall.
	 */
	private void addCallToMap(    HashMap<String, Vector<MappingTemplate>> outCalledFunction,
	                              MappingTemplate argCaller, String argTheCall
	                         )
	{
		try
		{
			// Keys are the full call text, indentation included, so the same call issued by two
			// templates gathers both callers in one vector.
			if(outCalledFunction.containsKey(argTheCall))
			{
				Vector<MappingTemplate> callerVector = outCalledFunction.get(argTheCall);
				callerVector.add(argCaller);
			}
			else
			{
				Vector<MappingTemplate> callerVector = new Vector<MappingTemplate>();
				callerVector.add( argCaller);
				outCalledFunction.put(argTheCall,callerVector);
			}
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/ddCallToMap : "+e.getMessage());
		}
	}

	/**
	 * Same walk as for attributes over the operation list: PSM operations are resolved to
	 * templates and handled once per classifier, formula templates are handled each time, and a
	 * missing template ends the program when operation templates exist.
	 */
	private String generateOperationFunctionsCall( HashMap<String, Vector<MappingTemplate>> outCalledFunctions, ClassifierMappingTemplate argClassifierMappingTemplate, HashSet<PSC> argDerivedClassPSC)
	{
		try
		{
			String result = "";
			Vector<OperationMappingTemplate> deja = new  Vector<OperationMappingTemplate>();
			for(Object currentObject: argClassifierMappingTemplate.getOperationList())
			{
				if(currentObject instanceof Operation)
				{
					Operation currentOperation = (Operation)currentObject;
					OperationMappingTemplate operationMappingTemplate = (OperationMappingTemplate) mappingTemplates.getMapPSMElementToMappingTemplate().get(currentOperation);
					if( (operationMappingTemplate == null)&&(mappingTemplates.getOperationMappingTemplates().size()>0))
					{
						System.out.println("operationMappingTemplate==null");
						System.exit(0);
					}

					if(!deja.contains(operationMappingTemplate)&&(operationMappingTemplate != null))
					{
						String temp = generateOperationFunctions( outCalledFunctions, argClassifierMappingTemplate, operationMappingTemplate).trim();
						if(temp.length()>0)
						{
							result += tab + temp + endLine;
						}
						deja.add(operationMappingTemplate);
					}
				}
				else
				{
					Formula formule = (Formula)currentObject;
					String temp   = generateOperationFunctions( outCalledFunctions, argClassifierMappingTemplate, (OperationMappingTemplate) formule.getTemplate()).trim();
					if(temp.length()>0)
					{
						result += tab +  temp + endLine  ;
					}
				}
			} //for
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/generateOperationFunctionsCall : "+e.getMessage());
		}
	}

	/**
	 * Returns the call line placed in an operation mapping's body and, on first meeting a
	 * template, stores the parameter mapping definition and records its name, as
	 * generateAttributeFunctions does for attributes.
	 */
	private String generateParameterFunctions(
	    HashMap<String, Vector<MappingTemplate>> outCalledFunctions,OperationMappingTemplate argCaller,ParameterMappingTemplate argParameterMappingTemplate)
	{
		try
		{
			String result =  "";
			String functionName = mapMappingTemplateToFunctionName.get(argParameterMappingTemplate);

			if(functionName == null)
			{
				functionName = correctFunctionNamePhase1(argParameterMappingTemplate);

				parameterTansformationCount++;
			}

			String nameModifier = null;
			String inputType = null;

			String theCall =tab+ align("parameterList")+"+= ";

			String contextSelf="self";
			int context = argParameterMappingTemplate.getContext();
			// Contexts 1 to 6 and 9 are accepted; contexts 1, 2, 3 and 9 map from originClass, the
			// operation's source class, while 4 and 5 map from self. Any other code ends the
			// program.
			switch (context)
			{
				case 1:
				{
					nameModifier = "classToJavaParameter_";
					inputType="Class ::";
					theCall+="originClass->map";
					break;
				}
				case 2:
				{
					nameModifier = "attributeToJavaParameter_";
					inputType="Attribute ::";
					theCall +="originClass.attributeList->map";
					break;
				}
				case 3:
				{
					nameModifier = "associationEndToJavaParameter_";
					inputType="AssociationEnd ::";
					theCall +="originClass.associationEndList->map";
					break;
				}
				case 4:
				{
					nameModifier = "parameterToJavaParameter_";
					inputType="Parameter ::";
					theCall +="self.parameterList->map";
					break;
				}
				case 5:
				{
					nameModifier = "operationToJavaParameter_";
					inputType="Operation ::";
					theCall +="self->map";
					break;
				}
				case 6:
				{

					nameModifier = "plateformParameter_";
					inputType="";
					theCall +="map";
					contextSelf="this";
					break;
				}
				case 9:
				{
					nameModifier = "orphanedParameter_";
					inputType="Class ::";
					theCall+="originClass->map";
					break;
				}
                default:
                {
                	System.out.println("problème dans generateParameterFunctions");
                	System.exit(0);
                	break;
                }

			} // switch
			if((nameModifier == null)||functionName.contains(nameModifier)    )
			{
				nameModifier = "";
			}

			if(!mapMappingTemplateToFunctionName.containsKey(argParameterMappingTemplate))
			{
				functionName = correctFunctionNamePhase2( nameModifier +    functionName);
			}
			// The call forwards the operation mapping's pscName and originClass, and its name as
			// the operationName argument, which the parameter guard needs for the PSC name suffix
			// built by addOriginClassAndPSCToPSCName.
			theCall +=" "+functionName+"(pscName, originClass, name);";
			result += theCall;

			if(inputType!=null)
			{
				addCallToMap(outCalledFunctions, argCaller , theCall);
				if(!mapMappingTemplateToFunctionName.containsKey(argParameterMappingTemplate))
				{
					String name          = getPropertyValue(argParameterMappingTemplate, "name", context);
					String directionKind = getPropertyValue(argParameterMappingTemplate, "directionKind", context);
					String type          = getPropertyValue(argParameterMappingTemplate, "type", context);

					String when = "";
					// Only a non-empty input type gets a guard, built with the PSC name suffix.
					if(inputType.length()>0)
					{
						when = createGuard(argParameterMappingTemplate, true);
					}

					String psmElementsString = fillPsmElementsString(argParameterMappingTemplate);

					String code =
					    endLine +
					    "/*"+psmElementsString+"*/"+endLine+
					    "mapping "+inputType+functionName +" (pscName:String, originClass:Class, operationName:String)" +
					    "  : Parameter "                    +endLine  +
					    when                               +endLine +
					    "{" +endLine +
					    align("  var context") +
					    "  := " +contextSelf + ";" +endLine +
					    name+endLine+
					    type+endLine+
					    directionKind;

					if(qVTForeach.length()>0)
					{
						code +=endLine + qVTForeach;
					}
					// The closing brace follows the last field or loop text directly, with no line
					// break.
					code+= "}";
					membersFunctionsCode.put(functionName, code);
					qVTForeach = "";
					mapMappingTemplateToFunctionName.put(argParameterMappingTemplate, functionName);
				}
			}
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/generateParameterFunctions : "+e.getMessage());
		}
	}

	/**
	 * Produces the QVT text for one property of a template. Values are read by reflection, so
	 * every property name needs matching get...Variations and get... getters on the template
	 * class, or the lookup fails and surfaces as InternalException.
	 */
	private String getPropertyValue(MappingTemplate argMappingTemplate,String propertyName,int argContext)
	{
		try
		{
			Class  aClass = argMappingTemplate.getClass();
			String result = "";
			String methodPropertyName = propertyName;
			if(propertyName.equals("returnType"))
			{
				methodPropertyName = "type";
			}
			// returnType is read through getTypeVariations and getType, but the text written still
			// uses the returnType field name.
			Method methodVariation   = aClass.getMethod("get"+Utilities.up1(methodPropertyName)+"Variations", null);
			Method methodValue       = aClass.getMethod("get"+Utilities.up1(methodPropertyName)           , null);
			HashMap<PSC,Object> variations = (HashMap<PSC, Object>) methodVariation.invoke(argMappingTemplate);
			// Variations are serialized as a branch chain unless the template has context 6 and
			// the console option is off.
			if((ArgumentsConsole.isAfficherVariationsQVTPourLesElementsOrphelins() || argContext != 6) && variations!=null)
			{
				result = serializeVariations(variations,propertyName,!(argMappingTemplate instanceof ClassifierMappingTemplate),argMappingTemplate );
			}
			else
			{
				if((argContext == 6)&&(variations!=null))
				{
					result = "/*TODO variation" +Utilities.LINES_SEPARATOR +serializeVariations(variations,propertyName,!(argMappingTemplate instanceof ClassifierMappingTemplate),argMappingTemplate ).replace("*/","* /")+"*/" + Utilities.LINES_SEPARATOR+tab;
					Object valueObject = new Vector<Object>(variations.values()).firstElement();

					if(propertyName.equals("specification"))
					{
						if(valueObject instanceof Vector)
						{
							result += createSpecification((Vector) valueObject);
						}

					}
					else
					{
						if(!(valueObject instanceof Vector))
						{
							result +=tab + align(propertyName) +":= "  + quotizator((String)valueObject)+";";
						}
						else
						{
							Vector<String> toCondition = new Vector<String>();
							result += tab + align(propertyName)+":= "+serializeList((Vector)valueObject,toCondition)+";";
							if(toCondition.size()>0)
							{
								createForEach("raisedExceptionList",toCondition);
							}
						}
					}
				}
				else
				{
					// Without variations the plain getter value is written: specification through
					// createSpecification, lists through serializeList, anything else cast to
					// String and quoted.
					Object valueObject = methodValue.invoke(argMappingTemplate);
					if(propertyName.equals("specification"))
					{
						result += createSpecification((Vector) valueObject);
					}
					else
					{
						if(!(valueObject instanceof Vector))
						{
							result +=tab + align(propertyName) +":= "  +quotizator((String)valueObject)+";";
						}
						else
						{
							Vector<String> toCondition = new Vector<String>();
							result += tab + align(propertyName)+":= "+serializeList((Vector)valueObject,toCondition)+";";
							if(toCondition.size()>0)
							{
								createForEach("raisedExceptionList",toCondition);
							}
						}
					}
				}
			}
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/ : "+e.getMessage());
		}
	}

	/**
	 * Joins stereotype tests for the distinct PSC names with ' or ', e.g. A, A, B gives two tests;
	 * an empty vector gives an empty string.
	 */
	private String createOrCondition(   Vector<PSC> argPSC)
	{
		try
		{
			String result = "";
			Vector<String> deja = new Vector<String>();
			String or = "";
			for(PSC  pSC : argPSC)
			{
				if(	!(deja.contains(pSC.getName())))
				{
					result += or + "self.stereotypeList->includes('" + pSC.getName() +"')";
					or = " or ";
					deja.add(pSC.getName());
				}
			}
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/ createWhenCondition : "+e.getMessage());
		}
	}

	/**
	 * Creates the "CreateParameter (parameterName,parameterType)" calls; the conditional
	 * parameters are added to qVTForeach as forEach loops.
	 * @param argParamererList the parameters
	 * @return the unconditional calls
	 */
	private String createParameters(Vector<Object> argParamererList)
	{
		try
		{
			String result = "";
			Vector<Parameter> toEach = new Vector<Parameter>();

			for(Object o : argParamererList)
			{
				Parameter p = (Parameter) o ;
				String parameterName = p.getName();
				String parameterType = p.getType();
				// A name containing <orginParameter> maps the source operation's parameters
				// through operationParameterToJavaOperationParameter, which is defined among the
				// helper mappings.
				if(parameterName.contains("<orginParameter>"))
				{
					result  +=  tab + align("parameterList")+"+= self.parameter->map operationParameterToJavaOperationParameter "+"();" ;
				}
				else if(parameterName.contains("\u0014")||parameterType.contains("\u0014"))
				{
					toEach.add(p);
				}
				else
				{
					result  +=  tab + align("parameterList")+"+= map CreateParameter("+ quotizator(parameterName)+", "+quotizator(parameterType)+");" + endLine;
				}
			}
			for(Parameter p : toEach)
			{
				String parameterName = p.getName();
				String parameterType = p.getType();
				String typeOfForEach = null;
				Vector<String> pSCOfForEach = null;
				// The name is checked first, so when both name and type are marked only the name's
				// marker becomes a loop expression and the type is passed through quotizator.
				if(parameterName.contains("\u0014"))
				{
					typeOfForEach        = extractTypeOfEach(parameterName);
					pSCOfForEach         = extractPSCOfEach(parameterName);
					parameterName        = extractCodeOfEach(parameterName);
					parameterType        = quotizator(parameterType);

					if(typeOfForEach.equals("attribute"))
					{
						parameterName = parameterName.replace("attribute","attr");
					}
					else
					{
					  if(typeOfForEach.equals("associationEnd"))
					  {
						parameterName = parameterName.replace("associationEnd","ass");
					  }
					}
				}
				else
				{
					typeOfForEach        = extractTypeOfEach(parameterType);
					pSCOfForEach         = extractPSCOfEach(parameterType);
					parameterType        = extractCodeOfEach(parameterType);
					parameterName        = quotizator(parameterName);

					if(typeOfForEach.equals("attribute"))
					{
						parameterType = parameterType.replace(typeOfForEach,"attr");
					}
					else
					{
						if(typeOfForEach.equals("associationEnd"))
						{
							parameterType = parameterType.replace(typeOfForEach,"ass");
						}
					}
				}

				// For each distinct PSC a stereotype test is added, and the loop calls
				// CreateParameter for every matching attribute or association end; any other type
				// ends the program.
				if(typeOfForEach.equals("attribute"))
				{
					String condition = "";
					String virgule   = "";
					for(String aPSC: pSCOfForEach)
					{
						String newc = "attr.stereotypeList->includes('"+aPSC+"')";
						if(!condition.contains(newc))
						{
							condition+=virgule+newc;
						}
						virgule=" or ";
					}

					// The loop text goes straight into qVTForeach, so it lands wherever the
					// current mapping body places its pending loops.
					qVTForeach+=tab+
					            "self.attributeList->forEach(attr|"+condition+")"+endLine+
					            tab+"{"                                                                             +endLine+
					            tab + TABULATION_CHAR+align("parameterList") + "+= map CreateParameter("+ parameterName +", "+parameterType+");" +endLine +
					            tab+"};";
				}
				else
				{
					if(typeOfForEach.equals("associationEnd"))
					{
						String condition = "";
						String virgule   = "";
						for(String aPSC: pSCOfForEach)
						{
							String newc = "ass.stereotypeList->includes('"+aPSC+"')";
							if(!condition.contains(newc))
							{
								condition+=virgule+newc;
							}
							virgule=" or ";
						}

						qVTForeach+=tab+
						            "self.associationEndList->forEach(ass|"+condition+")"+endLine+
						            tab+"{"                                                                               +endLine+
						            tab + TABULATION_CHAR+align("parameterList")+"+= map CreateParameter("+ parameterName +", "+parameterType+");" +endLine +
						            tab+"};";

					}
					else
					{
						System.out.print("Probleme dans createParameters : typeOfForEach ="
						                 +typeOfForEach+" avec :"+p.getName()+" "+p.getType());
						System.exit(0);
					}
				}
			} //for
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/createParameters : "+e.getMessage());
		}
	}

	/**
	 * Removes the marked span from a code string and returns the rest as raw QVT text.
	 */
	private String  extractCodeOfEach(String argCode)
	{
		try
		{
			String typeOfForEach  = extractTypeOfEach(argCode);
			String pSCOfForEach   = extractPSCOfEachString(argCode);
			String result         = "";
			if(argCode.contains("Concept [name="))
			{
				System.out.println("Problèmen dans  extractCodeOfEach");
				System.exit(0);
				result = argCode.replace("\u0014"+typeOfForEach+"Concept [name=" + pSCOfForEach +"]"+"\u0015","");
			}
			else
			{
				String part1 = argCode.substring(0,argCode.indexOf("\u0014"));
				String part2 = argCode.substring(argCode.indexOf("\u0015")+1);
				result =  part1+part2;
			}
			if(result.contains("ass.type.nameFacade"))
			{
				System.out.print("");
			}
			return quotizator("\u0012" + result + "\u0013");
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/ extractCodeOfEach : "+e.getMessage());
		}
	}

	/**
	 * Turns specification code elements into assignments: the joined text is quoted and split on
	 * PLUS, each merge-fragment piece becomes a loop from createMergeCloneFragmentFunction, and
	 * other pieces are assigned.
	 */
	private String createSpecification(Vector<CodeElement> argCodeElement)
	{
		try
		{
			String result = "";
			String temp = quotizator(Utilities.vectorCodeElementToString(argCodeElement));

			String[] specificationParts = temp.split(""+PLUS);
			String virgule = "";

			for(String aPart :specificationParts)
			{
				if(aPart.startsWith("context.mergeCodeFragment"))
				{
					int indexOpen  = aPart.indexOf("context.mergeCodeFragment(")+("context.mergeCodeFragment(").length();
					// The text inside context.mergeCodeFragment( up to the next ')' must hold at
					// least two comma-separated items, or the index fails and surfaces as
					// InternalException.
					int indexClose = aPart.substring(indexOpen).indexOf(")")+indexOpen;

					// The text inside context.mergeCodeFragment(...) is read as context,PSCName.
					String[] PSNNameAndContext = aPart.substring(indexOpen,indexClose).split(",");
					String PSCName = PSNNameAndContext[1];
					String context = PSNNameAndContext[0];

					result += createMergeCloneFragmentFunction(PSCName  , context)+endLine;
				}
				else
				{
					// The first piece is assigned directly and later pieces are appended, so
					// pieces A and B give specification := A; then specification := specification
					// + B;. virgule changes after the first piece even when that piece was a
					// fragment.
					result+= tab + align("specification")+":= "+virgule+Utilities.unHideSpecialCharacters(aPart,false);
					result+=";"+endLine;
				}
				virgule ="specification + ";
			}

			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/createSpecification : "+e.getMessage());
		}
	}

	private Vector<String> extractPSCOfEach(String argCode)
	{
		try
		{
			Vector<String> result =  new Vector<String>();
			// Splits the PSC part on '#', so A#B gives [A, B] and text without '#' gives one
			// element.
			for(String s : extractPSCOfEachString(argCode).split("#"))
			{
				result.add(s);
			}
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/extractPSCOfEach : "+e.getMessage());
		}
	}

	/**
	 * Reads the text after '<type>Concept [' or '<type>[' up to the next ']'. In the bracket-only
	 * form that text is a concept id resolved to the concept's name, so non-numeric text fails as
	 * NumberFormatException and surfaces as InternalException.
	 */
	private String extractPSCOfEachString(String argCode)
	{
		try
		{
			String typeOfForEach  = extractTypeOfEach(argCode);
			String toSearch = "";
			if(argCode.contains("Concept ["))
			{
				toSearch = typeOfForEach+"Concept [";
			}
			else
			{
				toSearch = typeOfForEach+"[";
			}
			String result = argCode.substring(argCode.indexOf(toSearch)+toSearch.length());
			result = result.substring(0,result.indexOf("]"));
			if(!argCode.contains("Concept ["))
			{
				result = Concept.getConceptById(Integer.parseInt(result)).getName();
			}
			return  result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/extractPSCOfEachString : "+e.getMessage());
		}
	}

	private String extractTypeOfEach( String argCode)
	{
		try
		{
			String result = argCode.substring(argCode.indexOf('\u0014')+1);
			if(result.contains("Concept ["))
			{
				result = result.substring(0,result.indexOf("Concept ["));
			}
			else
			{
				result = result.substring(0,result.indexOf("["));
			}
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/ extractTypeOfEach : "+e.getMessage());
		}
	}

	/**
	 * Prepends the header and main(), then appends the helper mappings and queries the generated
	 * text relies on. Among these are the CreateParameter mapping, string queries for singular,
	 * plural, snake case, first-letter lowering, abbreviation and default values, two pass-through
	 * conversion stubs, and getParameterNumber.
	 */
	private void assemblateQVTFilePieces()
	{
		try
		{
			String result = "";

			result =                                                         "modeltype UML uses 'MonUML';" +Utilities.LINES_SEPARATOR+
			                   "transformation PIM2PSM(in srcModel:UML,out dest:UML);"                  +Utilities.LINES_SEPARATOR+
			                   "main()"+Utilities.LINES_SEPARATOR+
			                   "{"                                                               +endLine                                                                                                       ;
			// Sorting keeps main()'s calls in a stable order whatever the template order.
			Collections.sort(classifierFunctionList);

			for(String s :classifierFunctionList)
			{
				// Names starting with 'platform' come from templates without origin and are called
				// once; the others are mapped over every Class object of the source model.
				if(s.startsWith("platform"))
				{
					result +=                                 tab +"map "+s+"();"                               +endLine;
				}
				else
				{
					result +=                                 tab+"srcModel.objects()[Class]->map "+s+"();"     +endLine;
				}
			}




			result+= "}"+endLine;
			qVTtext = result + qVTtext;
			// Helper behaviour, traced: toSingular turns cars into car via the '<END>' sentinel;
			// toPlural appends 'S' when the last character equals its upper case, so ID gives IDS
			// and car gives cars; toSnakeCase inserts '_' before an upper-case letter following a
			// lower-case one, so myName gives my_name; firstToLower turns Name into name.
			qVTtext += endLine +
			"mapping CreateParameter ( " +                                                      "argName:String,"+ " argType:String) : Parameter"+endLine   +
			"{"                                                                                                      +endLine   +
			tab+"name := argName;"                                                                  +endLine   +
			tab+"type := argType;"                                                                  +endLine   +
			"}"                                                                                          +endLine   +


			"query String::toSingular():String"                                    +endLine   +
			"{"                                                                         +endLine   +


			tab+"var temp = self+'<END>';"                                              +endLine   +
			tab+"if(temp.endsWith('s<END>') )then"                                            +endLine   +
			tab+"{"                                                                         +endLine   +
			tab+tab+"return  temp.substringBefore('s<END>');"                                         +endLine   +
			tab+"}"                                                                         +endLine   +
			tab+"endif;"                                                                    +endLine   +
			tab+"return self"                                                         +endLine   +
			"};"                                                              +endLine   +

			"query String::toPlural():String"                                              +endLine   +
			"{"                                                              +endLine   +

			tab+"if(self.substring(self.size(),self.size()) = self.substring(self.size(),self.size()).toUpper() )then"                                   +endLine   +
			tab+"{"                                                          +endLine   +

			tab+tab+"return  self+'S';"                                      +endLine   +
			tab+"}"                                                          +endLine   +

			tab+"endif;"                                                     +endLine   +
			tab+"return self+'s';"                                  +endLine   +
			"};"                                                             +endLine   +


			"query String::toSnakeCase():String"                                      +endLine   +
			"{"                                                              +endLine   +

			tab+"var i:Integer:=1;"                                          +endLine   +
			tab+"var snaked: String := '';"                                  +endLine   +
			tab+"var  previous : String := 'A';"                             +endLine   +

			tab+"while ( i <= (self.size()))"                                +endLine   +

			tab+"{"                                                          +endLine   +
			tab+tab+"if(previous.toUpper() != previous and"                  +endLine   +
			tab+tab+"self.substring(i,i).toUpper() =  self.substring(i,i) )then" +endLine   +
			tab+tab+"{"                                                      +endLine   +
			tab+tab+tab+"snaked := snaked+ '_';"                             +endLine   +
			tab+tab+"}endif;"                                                +endLine   +
			tab+tab+"previous := self.substring(i,i);"                       +endLine   +
			tab+tab+"snaked := snaked+previous.toLower();"                         +endLine   +
			tab+tab+"i:=i+1;"                                                +endLine   +
			tab+"} ;"                                                        +endLine   +
			tab+"return  snaked;"                                                     +endLine   +
			"};"                                                             +endLine   +


			"query String::firstToLower():String"                                      +endLine   +
			"{"                                                              +endLine   +
			tab+"var i:Integer:=1;"                                          +endLine   +
			tab+"var firsted: String := '';"                                 +endLine   +
			tab+"while ( i <= (self.size()))"                                +endLine   +
			tab+"{"                                                          +endLine   +
			tab+tab+"var current :=  self.substring(i,i);"                   +endLine   +
			tab+tab+"if(i=1) then"                                           +endLine   +
			tab+tab+"{"                                                      +endLine   +
			tab+tab+    "current :=  current.toLower();"                     +endLine   +
			tab+tab+"}endif;"                                                +endLine   +
			tab+tab+"firsted :=  firsted  + current;  "                      +endLine   +
			tab+tab+"i:=i+1;"                                                +endLine   +
			tab+"} ;"                                                        +endLine   +
			tab+"return   firsted ;"                                                  +endLine   +
			tab+"};"                                                         +endLine   +


			"mapping Parameter:: operationParameterToJavaOperationParameter () : Parameter"                    +endLine   +
			"{"                                                              +endLine   +
			tab+"name := self.name;"                                                                  +endLine   +
			tab+"directionKind := self.directionKind;"                                                +endLine   +
			tab+"type := self.type.convertUMLDataTypeToJavaType();"                                   +endLine   +
			"};"                                                             +endLine   +

			"query String::convertUMLDataTypeToJavaType() : String {"         +endLine   +
			tab+"-- put here the exact code"                                 +endLine   +
			tab+"return self;"                                               +endLine   +
			"}"                                                              +endLine   +

			"query String::convertUMLDirectionKindToJavaDirectionKind() : String {"              +endLine   +
			tab+"-- put here the exact code"                                 +endLine   +
			tab+"return self;"                                               +endLine   +
			"}"                                                              +endLine   +

			"query String::abreviation() : String"                                     +endLine   +
			"{"                                                              +endLine   ;

			// One test per abbreviation entry: when self, lower-cased, equals the entry's value
			// the entry's key is returned; unmatched text is returned unchanged.
			for(String abreviation : mappingTemplates.getMapNameToAbreviations().keySet())
			{
				qVTtext+=
				    tab+"if (self.toLower()='" + mappingTemplates.getMapNameToAbreviations().get(abreviation)+"') then"+endLine+
				    tab+tab+"return '" + abreviation + "'"+endLine+
				    tab+"endif;"+endLine    ;
			}

			qVTtext+=
			    tab+"return self;"+endLine+
			    "}" +endLine+
			    "query String::defaultValue() : String" +endLine+
			    "{" +endLine;

			// Returns the default value registered for a type name, or the name itself when none
			// is registered.
			for(String attribute : SpecificationParametrizer.getMapTypeToDefaultValue().keySet())
			{
				qVTtext+=
				    tab+"if (self='" + attribute+"') then"+endLine+
				    tab+tab+"return '" + SpecificationParametrizer.getMapTypeToDefaultValue().get(attribute) + "'"+endLine+
				    tab+"endif;"+endLine    ;
			}
			// getParameterNumber returns the zero-based position of the parameter in the
			// collection, or -1 when it is absent.
			qVTtext+=
			    tab+"return self;"+endLine+
			    "}" +endLine+
			    "query getParameterNumber( argParameter:Parameter, argParameters:Set(Parameter))  : Integer" +endLine+
			    "{" +endLine+
			    tab+tab+"var i:Integer:=0;" +endLine+
			    tab+tab+"argParameters->forEach(param)" +endLine +
			    tab+tab+"{" +endLine+
			    tab+tab+tab+"if param = argParameter then" +endLine+
			    tab+tab+tab+tab+"return i" +endLine+
			    tab+tab+tab+"endif;" +endLine+
			    tab+tab+tab+"i:=i+1;" +endLine+
			    tab+tab+"};" +endLine+
			    tab+tab+"return -1;" +endLine+
			    "}" +endLine;
		}

		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/assemblateQVTFilePieces : "+e.getMessage());
		}
	}

	/**
	 * Returns the call line for the classifier's body and, the first time a template is met,
	 * stores the operation mapping with its fields, pending loops, parameter calls and
	 * specification, then records its function name.
	 */
	private String generateOperationFunctions(HashMap<String, Vector<MappingTemplate>> outCalledFunctions, ClassifierMappingTemplate argCaller, OperationMappingTemplate argOperationMappingTemplate)
	{
		try
		{
			String result = "";

			String functionName = mapMappingTemplateToFunctionName.get(argOperationMappingTemplate);
			if(functionName == null)
			{
				functionName = correctFunctionNamePhase1(argOperationMappingTemplate);
				operationTansformationCount++;
			}


			String inputType=null;
			String theCall=tab+ align("operationList")+"+= ";
			String nameModifier = null;
			String contextSelf  ="self";
			int context = argOperationMappingTemplate.getContext();
			// Contexts 1, 2, 3, 5, 6 and 8 are accepted, each with its own prefix, input type and
			// mapped collection; any other code ends the program.
			switch (context)
			{
				case 1:
				{
					nameModifier = "classToJavaOperation_";
					inputType="Class ::";
					theCall+="self->map";
					break;
				}
				case 2:
				{
					nameModifier = "attributeToJavaOperation_";
					inputType="Attribute ::";
					theCall+="self.attributeList->map";
					break;
				}
				case 3:
				{
					nameModifier = "associationEndToJavaOperation_";
					inputType="AssociationEnd ::";
					theCall+="self.associationEndList->map";
					break;
				}

				case 5:
				{
					nameModifier = "operationToJavaOperation_";
					inputType="Operation ::";
					theCall+="self.operationList->map";
					break;
				}
				case 6:
				{
					nameModifier = "plateformOperation_";
					inputType="";
					theCall+="map";
					contextSelf="this";
					break;
				}

				case 8:
				{
					nameModifier = "orphanedOperation_";
					inputType="Class ::";
					theCall+="self->map";
					break;
				}

			    default:
			    {
			    	System.out.println("problème dans generateAttributeFunctions");
			    	System.exit(0);
			    	break;
			    }
			}

			if((nameModifier == null)||functionName.contains(nameModifier))
			{
				nameModifier = "";
			}

			if(mapMappingTemplateToFunctionName.get(argOperationMappingTemplate)==null)
			{
				functionName = correctFunctionNamePhase2(nameModifier+functionName);
			}
			// The call passes the caller's primary PSC name as a literal and self, matching the
			// declared parameters (pscName:String, originClass:Class).
			theCall+=" "+functionName+"('"+argCaller.getPrimaryPSC().getName()+"'";
			String theParameters="(pscName:String";
			theCall+=",self";
			theParameters+=", originClass:Class";
			theCall+=");";
			theParameters+=")";

			result+= theCall;

			if(inputType!=null)
			{
				addCallToMap(outCalledFunctions, argCaller, theCall);

				if(!mapMappingTemplateToFunctionName.containsKey(argOperationMappingTemplate))
				{
					// Each getPropertyValue call may queue loops in qVTForeach; they are kept and
					// placed after the field assignments.
					String name                = getPropertyValue(argOperationMappingTemplate,"name"              ,context);
					String visibility          = getPropertyValue(argOperationMappingTemplate,"visibility"        ,context);
					String returnType          = getPropertyValue(argOperationMappingTemplate,"returnType"        ,context);
					String raisedExceptionList = getPropertyValue(argOperationMappingTemplate,"raisedExceptionList",context);
					String changeability       = getPropertyValue(argOperationMappingTemplate,"changeability"     ,context);
					String functionCalls       = " /*TODO*/";
					String specification       = getPropertyValue(argOperationMappingTemplate,"specification"     ,context);

					HashMap<String, Vector<MappingTemplate>> calledFunctions =new HashMap<String, Vector<MappingTemplate>>();
					// Parameter calls get their own call map and are placed after the field
					// assignments and before the specification. The operation's pending loops are
					// set aside meanwhile, so that a parameter mapping made here does not take them.
					String operationQVTForeach = qVTForeach;
					qVTForeach = "";
					functionCalls = generateParameterFunctionsCall( calledFunctions,argOperationMappingTemplate,argOperationMappingTemplate.getAuxiliaryPSCs() ) ;
					qVTForeach = operationQVTForeach + qVTForeach;

					String when = "";
					if(inputType.length()>0)
					{
						when = createGuard(argOperationMappingTemplate, true);
					}

					String psmElementsString = fillPsmElementsString(argOperationMappingTemplate);

					// Body order is context, name, visibility, changeability, raised exceptions
					// and return type, then pending loops, then parameter calls, then
					// specification, so parameters exist before specification text uses them.
					String code =                                                    endLine +
					                                 "/*"+psmElementsString+"*/"+endLine+
					                                 "mapping "+inputType+functionName  +  " "+theParameters+"  : Operation "       +endLine+
					                                 when                                                                                +endLine+
					                                 "{"                                                                                 +endLine+
					                                 align("  var context")+"  := " +contextSelf+";"                                                  +endLine+

					                                                   name                                                              +endLine+
					                                                   visibility                                                        +endLine+
					                                                   changeability                                                     +endLine+
					                                                   raisedExceptionList                                               +endLine+
					                                                   returnType                                                        +endLine;
					if(qVTForeach.length()>0)
					{
						code+=endLine+qVTForeach;
					}
					code+=                                             functionCalls;

					code +=                                            endLine+
					               specification                       +endLine;
					code += "}";
					membersFunctionsCode.put(functionName,code);
					qVTForeach = "";
					mapMappingTemplateToFunctionName.put(argOperationMappingTemplate,functionName);
				}
			}
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/generateOperationFunctions : "+e.getMessage());
		}
	}

	/**
	 * Appends a numeric suffix to the function name until no member function uses it.
	 */
	public String correctFunctionNamePhase2(String functionName)
	{
		try
		{
			String functionName1 = functionName;
			int cpt= 0;
			// E.g. with op and op_1 already stored, op becomes op_2. Only stored member mappings
			// are checked, and a mapping is stored once its body is complete.
			while(membersFunctionsCode.keySet().contains(functionName))
			{
				functionName  = functionName1+"_"+(++cpt)  ;
			}

			return functionName;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/correctFunctionNamePhase2 : "+e.getMessage());
		}
	}

	/**
	 * Collects the parameter mapping calls for one operation mapping's body, one indented line per
	 * call, with the same resolution, once-per-template rule for PSM parameters and program stop
	 * on a missing template as for attributes and operations.
	 */
	private String generateParameterFunctionsCall(HashMap<String, Vector<MappingTemplate>> outCalledFunctions, OperationMappingTemplate argOperationMappingTemplate, HashSet<PSC> argDerivedClassPSC)
	{
		try
		{
			String result="";

			Vector<ParameterMappingTemplate> deja = new  Vector<ParameterMappingTemplate>();

			for(Object currentObject: argOperationMappingTemplate.getParameterList())
			{
				if(currentObject instanceof Parameter)
				{
					Parameter currentParameter = (Parameter)currentObject;
					ParameterMappingTemplate parameterMappingTemplate = (ParameterMappingTemplate) mappingTemplates.getMapPSMElementToMappingTemplate().get(currentParameter);
					if((parameterMappingTemplate == null)&&(mappingTemplates.getParameterMappingTemplates().size()>0))
					{
						System.out.println("ParameterMappingTemplate==null");
						System.exit(0);
					}
					if(!deja.contains(parameterMappingTemplate)&&(parameterMappingTemplate != null))
					{
						String temp = generateParameterFunctions( outCalledFunctions, argOperationMappingTemplate, parameterMappingTemplate).trim();
						if(temp.length()>0)
						{
							result += tab + temp + endLine;
						}

						deja.add(parameterMappingTemplate);
					}
				}
				else
				{
					Formula formule = (Formula)currentObject;
					String temp = generateParameterFunctions( outCalledFunctions, argOperationMappingTemplate, (ParameterMappingTemplate) formule.getTemplate()).trim();
					if(temp.length()>0)
					{
						result += tab + temp + endLine;
					}
				}

			}
			return result;
		}
		catch (Exception e)
		{
			throw new InternalException("QVTGenerator/generatParameterFunctionsCall : "+e.getMessage());
		}
	}

}
