/*
 * Writes a GML graph file of the control-flow graphs of selected methods from the classes loaded
 * in the Soot Scene. The constructor fills the display tables, sets the accepted class and method
 * names, redirects System.out to the output file, prints the graph header, then a node pass and an
 * edge pass, and finally restores System.out. Both passes apply the same filters (package prefix,
 * class name, concrete method, method name) and build an ExceptionalUnitGraph for each kept body.
 * Each Unit becomes a node whose id is its identity hash code, and each successor pair becomes an
 * edge between those ids. Any exception is rethrown as an InternalException carrying its message.
 */
package com.gallalor.export;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.Utilities;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Vector;

import soot.Body;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.toolkits.graph.ExceptionalUnitGraph;
import soot.toolkits.graph.UnitGraph;
import soot.util.Chain;

public class GMLExporterUnitGraphByMethods 
{	// Liste des classes specifiees
	/**
	 * Read once in the constructor and used by the node pass; the edge pass asks
	 * Scene.v().getClasses() again.
	 */
	private Chain<SootClass> listeDesClasses;
	// Nom du package de base dont on veut filtrer
	private String baseName = null;

	// Proprietes d'affichage par type de relation
	private HashMap<String,String> typeToColor;
	private HashMap<String,String> typeAbrev;
	private HashMap<String,String> typeArrow;
	private HashMap<String,String> typeArrowStyle;
	/**
	 * Relation types the edge pass may print; an edge is written only if its type is in this list.
	 */
	private StrList typeAccepte;
	
	// Vecteurs des classes designees
	private Vector<String> valideClasseNames;
	/**
	 * Methods are matched by name only, so every overload with a listed name in a listed class is
	 * exported.
	 */
	private Vector<String> valideMethodName;

	// Methode principale d'execution
	//====================================================================
	public GMLExporterUnitGraphByMethods(String argFile, String argBaseName)
	{
		try
		{	listeDesClasses = Scene.v().getClasses();
			typeAccepte = new StrList();
			baseName = argBaseName;
			// Must run before printing, because the edge pass reads typeAccepte and the style
			// maps.
			initiate();
			
			// An empty list would accept every class, but it is always filled here, so only these
			// classes pass.
			valideClasseNames = new Vector<String>();
			valideClasseNames.add("oracle.otnsamples.vsm.business.CartElement");
			valideClasseNames.add("oracle.otnsamples.vsm.business.GuestBookManager");
			valideClasseNames.add("oracle.otnsamples.vsm.business.OrdersBean");
			valideClasseNames.add("oracle.otnsamples.vsm.business.ShoppingCartBean");
			valideClasseNames.add("oracle.otnsamples.vsm.business.ShopsBean");
			valideClasseNames.add("oracle.otnsamples.vsm.controllers.CartController");
			valideClasseNames.add("oracle.otnsamples.vsm.controllers.GuestBookController");
			valideClasseNames.add("oracle.otnsamples.vsm.controllers.MallAdminController");
			valideClasseNames.add("oracle.otnsamples.vsm.controllers.OrderController");
			valideClasseNames.add("oracle.otnsamples.vsm.controllers.ShopOwnerController");

			valideMethodName = new Vector<String>();
			valideMethodName.add("addFeedback");
			valideMethodName.add("changeQuantity");
			valideMethodName.add("displayAllOrders");
			valideMethodName.add("displayCart");
			valideMethodName.add("displayOrderDetails");
			valideMethodName.add("displayShippingAddress");
			valideMethodName.add("ejbCreate");
			valideMethodName.add("getAdminContactInfo");
			valideMethodName.add("getAmount");
			valideMethodName.add("getFeedbacks");
			valideMethodName.add("getReports");

			// force la sortie standard sur le fichier
			FileOutputStream fichier = new FileOutputStream(argFile, false);
			PrintStream orig = System.out;
			// From here every System.out.println goes to the file; autoflush is on, so each
			// println is written through.
			System.setOut(new PrintStream(fichier, true));

			System.out.println(
					"graph [\n"
				+ "  comment \"This is a sample graph\"\n"
				+ "  directed 1\n"
				+ "  IsPlanar 1\n");
			
			printClassListName();
			printColorLinks(true);

			System.out.println("]");
			fichier.close();
			// Restores the console stream once the closing bracket has been written.
			System.setOut(orig);
		}
		catch(Exception e)
		{	throw new InternalException("VisioCsvExporter.main :" + e.getMessage());
		}		
	}
	
	// Remplissage des attributs de cette classe
	//====================================================================
	private void initiate() 
	{	// liste de tous les types de relation exploites
		// Each relation type is a key shared by the four maps below, so a new type needs an entry
		// in every map.
		typeAccepte.addName("createInstance");
		typeAccepte.addName("callFunction");
		typeAccepte.addName("callStaticMethod");
		typeAccepte.addName("readStaticField");
		typeAccepte.addName("assignStaticField");
		typeAccepte.addName("generalization");
		typeAccepte.addName("implemente");

		typeToColor = new HashMap<String,String>();
		typeToColor.put("createInstance", "FF0033"); 		 // rouge
		typeToColor.put("callFunction", "3300CC"); 			 // bleu
		typeToColor.put("callStaticMethod", "00CC99"); 		 // cyan
		typeToColor.put("readStaticField", "99CC00"); 		 // vert
		typeToColor.put("assignStaticField", "FF6600"); 	 // orange
		typeToColor.put("generalization", "000000"); 		 // noir
		typeToColor.put("implemente", "000000"); 	 		 // noir
	
		typeAbrev = new HashMap<String,String>();
		typeAbrev.put("createInstance", "i");
		typeAbrev.put("callFunction", "c");
		typeAbrev.put("callStaticMethod", "sm");
		typeAbrev.put("readStaticField", "sf");
		typeAbrev.put("assignStaticField", "asf");
		typeAbrev.put("generalization", "");
		typeAbrev.put("implemente", "");
		
		typeArrow = new HashMap<String,String>();
		typeArrow.put("createInstance", "standard");
		typeArrow.put("callFunction", "standard");
		typeArrow.put("callStaticMethod", "standard");
		typeArrow.put("readStaticField", "standard");
		typeArrow.put("assignStaticField", "standard");
		typeArrow.put("generalization", "white_delta");
		typeArrow.put("implemente", "white_delta");

		typeArrowStyle = new HashMap<String,String>();
		typeArrowStyle.put("createInstance", "");
		typeArrowStyle.put("callFunction", "");
		typeArrowStyle.put("callStaticMethod", "");
		typeArrowStyle.put("readStaticField", "");
		typeArrowStyle.put("assignStaticField", "");
		typeArrowStyle.put("generalization", "");
		// An extra GML line inserted as is inside the edge graphics block; only implemente adds
		// one.
		typeArrowStyle.put("implemente", 	 "      style \"dashed\"\n");
	}
	
	// Affiche les noeuds de la liste de classe en sortie standard
	//======================================================================
	private void printClassListName()
	{
		try
		{	for(SootClass currentSootClass:listeDesClasses)
			{	// on ne traite que les classes du package de base
				// indexOf == 0 means the package name starts with baseName; for example, base
				// "a.b" keeps "a.b.c" and also "a.bc".
				if(currentSootClass.getJavaPackageName().indexOf(baseName) == 0)
				{	if (valideClasseNames.size()==0 || valideClasseNames.contains(currentSootClass.getName()))
					{	for(SootMethod currentSootMethod:currentSootClass.getMethods()) 
						{	if (currentSootMethod.isConcrete()) 
							{	if (valideMethodName.size()==0 || valideMethodName.contains(currentSootMethod.getName()))
								{	// Chargement en memoire de la methode courante 
									// Only concrete methods reach this point, because abstract and
									// native methods have no body to load.
									Body body = currentSootMethod.retrieveActiveBody();
									UnitGraph graph = new ExceptionalUnitGraph(body);
									for(Unit currentUnit:graph)
									{	int id = System.identityHashCode(currentUnit);
										// The label is the unit text passed through
										// stripAfterLastDot, with &, brackets and double quotes
										// turned into spaces; a quote left in place would close
										// the GML label string early.
										String cCN = Utilities.stripAfterLastDot(currentUnit.toString());
										cCN = cCN.replace("&", " ");
										cCN = cCN.replace("[", " ");
										cCN = cCN.replace("]", " ");
										cCN = cCN.replace("\"", " ");
										String label = cCN;
										// A unit whose cleaned text equals the class name gets a
										// leading star.
										if (currentSootClass.getName().equals(cCN)) 
										{
											label = "*"+ cCN;
										}										
										System.out.println(
												"  node [\n"
										+ 	    "    id " + id + "\n"
										+ "    " + "label \"" + label + "\"" + "\n"
										+ "  ]\n");
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{	throw new InternalException("GMLExporterUnitGraph.printClassListName :" + e.getMessage());
		}		
	}
	
	// Affiche les liens de la liste de classe en sortie standard
	//======================================================================
	private void printColorLinks(boolean argOnlyOne)
	{
		// Parcours tous les noeuds de chaque methode de chaque classe
		try
		{	StrList dejaVue = new StrList();
			// Parcours toutes les classes
            for (SootClass currentSootClass:  Scene.v().getClasses()) 
			{
					if(currentSootClass.getJavaPackageName().indexOf(baseName) == 0)
					{	if (valideClasseNames.size()==0 || valideClasseNames.contains(currentSootClass.getName()))
						{	// Parcours chaque methode de la classe courante 	
								for(SootMethod currentSootMethod:currentSootClass.getMethods()) 
								{	if (currentSootMethod.isConcrete()) 
									{	// Chargement en memoire de la methode courante
										if (valideMethodName.size()==0 || valideMethodName.contains(currentSootMethod.getName()))
										{	Body body = currentSootMethod.retrieveActiveBody();
											UnitGraph graph = new ExceptionalUnitGraph(body);
	
											// Parcours du graphe d'execution de la methode courante
											for(Unit currentUnit_A:graph)
											{	for(Unit currentUnit_B:graph.getSuccsOf(currentUnit_A)) 
												{	// Recherche si le type du lien existe dans la liste des types acceptes
													// The type is fixed, and initiate puts callFunction
													// in typeAccepte, so the check below passes for
													// every pair.
													String type = "callFunction";
													Integer id1 = System.identityHashCode(currentUnit_A); 
													if(typeAccepte.contains(type)) 
													{	// Recherche l'id de destination de la relation
														Integer id2 = System.identityHashCode(currentUnit_B);
														// Self-loops are skipped. With argOnlyOne, the key
														// "id1-id2" is kept in dejaVue, which lives for the
														// whole pass across all methods, so each pair is
														// printed only once.
														if (id1 != id2 && !(argOnlyOne && dejaVue.contains(id1 + "-" + id2))) 
														{	String label = "";
															String color = "3300CC";
															String typeA = "standard";
															// The detailed styling from the maps is used only
															// when argOnlyOne is false; otherwise the edge has
															// an empty label, blue fill and a standard arrow,
															// and its pair is recorded.
															if (!argOnlyOne) {label = typeAbrev.get(type);
															color = typeToColor.get(type); 
															typeA = typeArrow.get(type);
															}
															else {dejaVue.addName(id1 + "-" + id2);}	
															// typeArrowStyle adds nothing for callFunction, so
															// the graphics block closes right after targetArrow.
															System.out.println(
																		"  edge [\n" 
																	+ "    source " + id1 + "\n"
																	+ "    target " + id2 + "\n"
																	+ "    label \"" + label + "\"\n"
																	+ "     graphics\n"
																	+ "    [\n"
																	+ "      fill  \"#" + color + "\"\n"
																	+ "      targetArrow \"" + typeA + "\"\n"
																	+ typeArrowStyle.get(type)
																	+ "    ]\n"
																	+ "]\n");
														}
													}
												}
											}
										}
									}
								}
						}
					}
			} 
		}
		catch(Exception e)
		{	throw new InternalException("GMLExporterUnitGraph.printColorLinks :" + e.getMessage());
		}
		
	}
	
}
