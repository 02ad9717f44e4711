/*
 * Writes a GML graph of method-to-method calls taken from Soot's call graph, limited to methods of
 * classes whose package name starts with a given prefix. The constructor fills the lookup tables.
 * printMethodName then gives each such method a node keyed by class name, a dot and the method
 * name, and printColorLinks appends an edge from each caller to each callee. Both append to
 * outputText, and the second looks up the ids recorded by the first. The text is then written to
 * the output file, overwriting it.
 */
package com.gallalor.export;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.StrList;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;

import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Sources;
import soot.util.Chain;

public class GMLExporterMethodCalling {
	private Chain<SootClass> classList;
	private String baseName=null;
	private String outputText;
	/**
	 * Keys are strings of class name, a dot and method name, each mapped to a node id; filled by
	 * printMethodName.
	 */
	private HashMap<String,Integer> classeNameToId;
	private HashMap<String,String> typeToColor;
	private HashMap<String,String> typeAbrev;
	private HashMap<String,String> typeArrow;
	private HashMap<String,String> typeArrowStyle;
	/**
	 * The only link type ever assigned below is callFunction, which is in this list.
	 */
	private StrList typeAccepte;

	public GMLExporterMethodCalling(String argFile,String argBaseName) {
		try {
			classList=Scene.v().getClasses();
			typeAccepte = new StrList();
			baseName=argBaseName;
			typeAccepte.addName("createInstance");
			typeAccepte.addName("callFunction");
			typeAccepte.addName("callStaticMethod");
			typeAccepte.addName("readStaticField");
			typeAccepte.addName("assignStaticField");
			typeAccepte.addName("generalization");
			typeAccepte.addName("implemente");
			
			classeNameToId=new HashMap<String, Integer> ();
			typeToColor= new HashMap<String, String>();
			typeToColor.put("createInstance", "FF0033");
			typeToColor.put("callFunction", "3300CC");
			typeToColor.put("callStaticMethod", "00CC99");
			typeToColor.put("readStaticField", "99CC00");
			typeToColor.put("assignStaticField", "FF6600");
			typeToColor.put("generalization", "000000");
			typeToColor.put("implemente", "000000");

			
			typeAbrev= new HashMap<String, String>();
			typeAbrev.put("createInstance", "i");
			typeAbrev.put("callFunction", "c");
			typeAbrev.put("callStaticMethod", "sm");
			typeAbrev.put("readStaticField", "sf");
			typeAbrev.put("assignStaticField", "asf");
			typeAbrev.put("generalization", "");
			typeAbrev.put("implemente", "");

			typeArrow= new HashMap<String, String>();
			typeArrow.put("createInstance", "standard");
			typeArrow.put("callFunction", "standard");
			typeArrow.put("callStaticMethod", "standard");
			typeArrow.put("readStaticField", "standard");
			typeArrow.put("assignStaticField", "standard");
			typeArrow.put("generalization", "white_delta");
			typeArrow.put("implemente", "white_delta");
			
			typeArrowStyle= new HashMap<String, String>();
			typeArrowStyle.put("createInstance", "");
			typeArrowStyle.put("callFunction", "");
			typeArrowStyle.put("callStaticMethod", "");
			typeArrowStyle.put("readStaticField", "");
			typeArrowStyle.put("assignStaticField", "");
			typeArrowStyle.put("generalization", "");
			typeArrowStyle.put("implemente", "      style \"dashed\"\n");
 
			outputText="graph [\n"+
			"  comment \"This is a sample graph\"\n"+
			"  directed 1\n"+
			"  IsPlanar 1\n";
			printMethodName();
			printColorLinks(true);

			outputText+="]";
			
			// Standard output is pointed at the file while the text is printed, so other output
			// written to System.out meanwhile also goes into the file; the previous stream is put
			// back after closing.
			FileOutputStream fichier = new FileOutputStream(argFile,false);
			PrintStream orig=System.out;
			System.setOut(new  PrintStream (fichier,true));
			System.out.println(outputText);
			fichier.close();
			System.setOut(orig);
			

		} catch (Exception e) {
			throw new InternalException("VisioCsvExporter.main :"+e.getMessage());
		}
	}
	
	private void printMethodName() {
		try {
			int i=1;
			for (Iterator<?> it = classList.iterator (); it.hasNext();) {
				SootClass currentSootClass=(SootClass)it.next();
				for (Iterator<?> methodIt = currentSootClass.getMethods().iterator(); methodIt.hasNext();) {
					SootMethod method = (SootMethod) methodIt.next();
					// A package is kept when its name begins with baseName: for prefix org.x, both
					// org.x.core and org.xy pass, and an empty prefix keeps every method.
					if(currentSootClass.getJavaPackageName().indexOf(baseName)==0) { // showonly classes which are in the basedir
						// Overloads share one key, so each still gets its own node, but the map
						// ends up holding the id of the last overload seen, and edges to or from
						// that name use it.
						String currentSootMethodCompleteName=currentSootClass.getName()+"."+method.getName();
						String label=currentSootMethodCompleteName;
						if(currentSootClass.getName()==currentSootMethodCompleteName) {label="*"+currentSootMethodCompleteName;} else { classeNameToId.put(currentSootMethodCompleteName, i); }
						classeNameToId.put(currentSootMethodCompleteName,i);
		 				outputText+="  node [\n"+
						"    id "+i+"\n"+
						"    label \""+label+"\"\n"+
						"  ]\n";
						// Ids start at 1 and count every kept method across all classes, in scene
						// order.
						i++;
					}
				}
			}
			
		} catch (Exception e) {
			throw new InternalException("VisioCsvExporter.printClassListName :"+e.getMessage());
		}
	}
	
	
	/**
	 * print colored links between boxes
	 * @param argOnlyOne : show only one link between two methods
	 */
	private void printColorLinks(boolean argOnlyOne)
	{
		try
		{
			String type;
			Integer id1,id2;
			String label="";
			StrList dejaVue= new StrList();

			// Each in-package method is a callee, and Sources yields the caller method of each
			// incoming edge in the call graph, which must already be built in the Soot scene.
			for (Iterator classIt = Scene.v().getClasses().iterator(); classIt.hasNext();) {
				SootClass currentSootClass=(SootClass) classIt.next();
				if(currentSootClass.getJavaPackageName().indexOf(baseName)==0) { // showonly classes which are in the basedir
					for (Iterator methodIt = currentSootClass.getMethods().iterator(); methodIt.hasNext();) {
						SootMethod currentSootMethod = (SootMethod) methodIt.next();
						String classe2=currentSootClass.getName()+"."+currentSootMethod.getName();
						String classe3=currentSootClass.getName();
						String classe1="";
						CallGraph cg = Scene.v().getCallGraph();
			            Sources sources = new Sources(cg.edgesInto(currentSootMethod));
			            // one edge from each caller
			            while (sources.hasNext())
			            {
			               SootMethod src = (SootMethod)sources.next();
			               // The caller key is built the same way as the node keys, so it matches
			               // only callers registered by printMethodName.
			               classe1=src.getDeclaringClass().getName()+"."+src.getName();
			            type="callFunction";
			            // A caller outside the base package has no id, so no edge is drawn.
			            id1=classeNameToId.get(classe1); 
			            if(id1!=null) {
							if(typeAccepte.contains(type)) // show only some links
							{
					 			id2 = classeNameToId.get(classe2);
								if(id2!=null) { // id2 for classe2
									if(id1!=id2) // no link from a method to itself
									{
										if(!argOnlyOne || dejaVue.contains(id1+"-"+id2)==false) // showonly one line between each methods
										{
											label="";
											String color="3300CC";
											String typeA="standard";

											// When argOnlyOne is true, a key like 4-9 marks the
											// pair, and the edge keeps a blank label, colour
											// 3300CC and a standard arrow. When it is false,
											// repeated calls each draw an edge labelled c in the
											// callFunction style.
											if(argOnlyOne) { dejaVue.addName(id1+"-"+id2); } else { label=typeAbrev.get(type); color=typeToColor.get(type); typeA=typeArrow.get(type);}

								 			// For callFunction the style entry is empty, so no
								 			// dashed-line setting is written.
								 			outputText+= "  edge [\n"+
											"    source "+id1+"\n"+
											"    target "+id2+"\n"+
											"    label \""+label+"\"\n"+
											"     graphics\n"+
											"    [\n"+
											"      fill  \"#"+color+"\"\n"+
											"      targetArrow \""+typeA+"\"\n"+
											typeArrowStyle.get(type)+
											"    ]\n";
								 			outputText+="  ]\n";
										}
									}
								}
							}
						}
			            }
					}
				}
			}
		} catch (Exception e) {
			throw new InternalException("VisioCsvExporter.printClassListName :"+e.getMessage());
		}
	}

}
