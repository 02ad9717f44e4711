/*
 * Writes to argFile a text listing, for each Soot class whose package name starts with
 * argBaseName, every concrete method with its statements that read fields. The constructor stores
 * the Scene's class chain, the base name and a method-to-graph map, all of which printClassList
 * reads. It then points System.out at the file while printClassList runs and restores it
 * afterwards. For each method a graph from the map is used when present; otherwise one is built
 * from the method's active body.
 */
package com.gallalor.export;

import com.gallalor.exceptions.InternalException;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import soot.Body;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.ValueBox;
import soot.jimple.FieldRef;
import soot.tagkit.Tag;
import soot.toolkits.graph.ExceptionalUnitGraph;
import soot.toolkits.graph.UnitGraph;
import soot.util.Chain;

public class TextExporterReadedExternalAttribute {
	
	private Chain<SootClass> classList;
	private String baseName = null;
	private HashMap<SootMethod, UnitGraph> mapMethodGraph;
	
	public TextExporterReadedExternalAttribute(String argFile, String argBaseName, HashMap<SootMethod, UnitGraph> argMapMethodGraph) {
		try {
			classList = Scene.v().getClasses();
			this.baseName = argBaseName;
			this.mapMethodGraph = argMapMethodGraph;
			FileOutputStream fichier;
			fichier = new FileOutputStream(argFile,false);
			PrintStream orig = System.out;
			System.setOut(new PrintStream(fichier, true));
			
			printClassList();
			
			fichier.close();
			System.setOut(orig);
		}
		catch(Exception e) {
            throw new InternalException("TextExporterReadedExternalAttribute.main :" + e.getMessage());
        }
	}
	
	private void printClassList(){
		try {
			Iterator<SootClass> it = classList.iterator();
			while (it.hasNext()){
				
				SootClass classe = it.next();
				// indexOf(...) == 0 is a prefix test, so an empty baseName keeps every class, and
				// the same test at the field signature below keeps every field.
				if (classe.getJavaPackageName().indexOf(baseName) == 0){
				
					System.out.println("\nClasse/Interface : " + classe);
					List<SootMethod> methodList = classe.getMethods();
					Iterator<SootMethod> it2 = methodList.iterator();
					while (it2.hasNext()){
						SootMethod methode = it2.next();
						if (methode.isConcrete()){
							System.out.println("\tMethode : " + methode);
							UnitGraph graph = null;
							// A method with no entry in the map, or a null entry, gets a new
							// ExceptionalUnitGraph from retrieveActiveBody, and that graph is not
							// stored back in the map.
							if (mapMethodGraph.get(methode) != null){
								graph = mapMethodGraph.get(methode);
							}
							else {
								Body body = methode.retrieveActiveBody();
								graph = new ExceptionalUnitGraph(body);
							}
							
							Iterator<Unit> iter = graph.iterator();	
							while (iter.hasNext()) {
								Unit unit = iter.next();
								
								boolean ok = false;
								Iterator<Tag> tagIt = unit.getTags().iterator();
								while (tagIt.hasNext()){
									Tag currentTag = tagIt.next();
									// The loop stops at the first tag whose text is "UseField", so
									// a unit is printed once even when several tags match.
									if (currentTag.toString().equals("UseField")){
										ok = true;
										break;
									}
								}
								
								if (ok){
									System.out.println("\t\t" +  unit);	
								}
								
								Iterator<ValueBox> valueIt = unit.getUseBoxes().iterator();
								while (valueIt.hasNext()) {
									ValueBox useBox = valueIt.next();
									if(useBox.getValue() instanceof FieldRef){
										// The box text is cut to what lies between its first '<'
										// and its last '>'; a text containing "<a.B: int x>" gives
										// "a.B: int x", which is printed only if it starts with
										// baseName.
										String useBoxString = useBox.toString().substring(useBox.toString().indexOf('<')+1, useBox.toString().lastIndexOf('>'));
										if (useBoxString.indexOf(baseName) == 0){
											// A field whose signature does not contain the current
											// class name followed by ':' is marked with '*'; fields
											// of this class get a space instead.
											if (useBoxString.indexOf(classe.toString() + ":") == -1)
												System.out.print("\t\t\t*");
											else
												System.out.print("\t\t\t ");
											
											// For class a.B, "a.B: int x" is printed after a space
											// and "a.C: int y" after '*'; the class name followed
											// by ':' is searched for anywhere in the signature,
											// not only at its start.
											System.out.println(useBoxString);
										}
									}
							    }
								
  							}
							
						}
						
					}
				}
			}
		}
		catch(Exception e) {
            throw new InternalException("TextExporterReadedExternalAttribute.printClassListName :" + e.getMessage());
        }
		
	}
}
