/*
 * Exports Soot control-flow graphs as GML files, one file per entry method that getMethodsToDo
 * lists for the given base package. For each entry, the constructor resets the per-file state,
 * sends System.out to a file named after the method, and runs two passes. First,
 * printSelectedMethods finds the entry method, and printMethod writes a colored header node plus
 * one node per statement, recursing depth-first into invoked concrete methods of the base package.
 * Second, printColorLinks revisits the collected methods and writes the edges. Statement nodes use
 * the unit's identity hash as their GML id, while header nodes use a counter.
 */
package com.gallalor.export;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.StrList;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import soot.Body;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Unit;
import soot.UnitBox;
import soot.jimple.InvokeExpr;
import soot.jimple.InvokeStmt;
import soot.jimple.Stmt;
import soot.toolkits.graph.BriefUnitGraph;
import soot.toolkits.graph.UnitGraph;
import soot.util.Chain;


/**
 * All work happens inside the constructor, so creating an instance is what writes the files; the
 * private helpers share the per-file fields below.
 */
public class GMLExporterUnitGraph {

	/**
	 * All classes loaded in the Soot Scene when the exporter is built, scanned again for each
	 * file's entry method.
	 */
	private Chain<SootClass> classList;
	/**
	 * Package prefix: a class or callee is exported only when its Java package name begins with
	 * this string (indexOf equals 0).
	 */
	private String baseName = null;
	/**
	 * Optional class filter, reset to empty for each file; an empty vector lets every class of the
	 * base package through.
	 */
	private Vector<String> valideClasseNames = null;
	/**
	 * Holds the single 'Class.method' name, with angle brackets stripped, that the current file
	 * exports.
	 */
	private Vector<String> valideMethodName = null;
	/**
	 * Methods whose nodes were written, in the depth-first order printMethod reached them;
	 * printColorLinks walks this list to write their edges.
	 */
	private Vector<SootMethod> methodToLink = null;
	/**
	 * Maps each exported method to the GML id of its header node; a present key also marks the
	 * method as done, which ends recursion on call cycles.
	 */
	private HashMap<SootMethod, Integer> methodToInitialNode = null;
	/**
	 * Header-id counter, starting at -1 so the first pre-increment yields 0; printNode also bumps
	 * it for statement nodes, so header ids skip values.
	 */
	private int idCpt = -1;
	/**
	 * 'source-target' id pairs already written, so each directed edge appears once per file.
	 */
	private StrList dejaVueRelation = null;
	/**
	 * Units already written as nodes; header calls add null here, but the null test in printNode
	 * still lets every header through.
	 */
	private Vector<Unit> dejaVueNode = null;
	/**
	 * Fill colors as hex strings without the leading '#', handed out one per exported method.
	 */
	private Vector<String> colors = null;
	/**
	 * Index of the next color; it is reset to 0 for each file, so every file starts at the same
	 * color.
	 */
	private int colorsCpt = 0;

	/**
	 * Any exception, including file errors, is rethrown as InternalException carrying only the
	 * original message.
	 */
	public GMLExporterUnitGraph(String argFile, String argBaseName) {

		try {
			this.classList = Scene.v().getClasses();
			this.baseName = argBaseName;
			// Must run before any printMethod call, which reads colors.
			this.initiate();

			// A base name matching neither case yields an empty list, so no file is written.
			Vector<String> methodsToDo = this.getMethodsToDo(argBaseName);

			// One GML file per method, written by redirecting System.out
			for (String currentMethod : methodsToDo) {
				// All per-file state is reset here; otherwise seen nodes, seen edges, ids and
				// colors left from the previous file would suppress or clash with this file's
				// output.
				this.methodToLink = new Vector<SootMethod>();
				this.methodToInitialNode = new HashMap<SootMethod, Integer>();
				this.idCpt = -1;
				this.dejaVueRelation = new StrList();
				this.dejaVueNode = new Vector<Unit>();
				this.colorsCpt = 0;
				this.valideClasseNames = new Vector<String>();
				this.valideMethodName = new Vector<String>();
				this.valideMethodName.add(currentMethod);
				// The file is overwritten, not appended to, and named after the method, e.g.
				// 'testers.UneMainClasse.main.gml'.
				FileOutputStream fichier = new FileOutputStream(currentMethod
						+ ".gml", false);
				// The helpers print through System.out, so it is pointed at the file with
				// autoflush and restored after closing.
				PrintStream orig = System.out;
				System.setOut(new PrintStream(fichier, true));
				System.out
						.println("graph [\n  comment \"This is a sample graph\"\n  directed 1\n  IsPlanar 1\n");
				// Nodes must come first: printColorLinks reads methodToLink and
				// methodToInitialNode, which this pass fills.
				this.printSelectedMethods();
				this.printColorLinks();
				// Closes the 'graph [' block opened by the header line.
				System.out.println("]");
				fichier.close();
				System.setOut(orig);
			}

		} catch (Exception e) {
			throw new InternalException(
					"GMLExporterUnitGraph.main :" + e.getMessage());
		}
	}



	/**
	 * Finds the entry method by matching 'ClassName.methodName' against valideMethodName, within
	 * base-package classes only. Overloads share a name, so every overload of the entry name is
	 * exported into the same file.
	 */
	private void printSelectedMethods() {
		try {

			for (SootClass sootClass : this.classList) {
				if (sootClass.getJavaPackageName().indexOf(this.baseName) == 0
						&& (this.valideClasseNames.size() == 0
								|| this.valideClasseNames
										.contains(sootClass.getName()))) {
					for (SootMethod sootMethod : sootClass.getMethods()) {
						// Angle brackets are dropped, so a method named '<init>' in class a.B is
						// matched as 'a.B.init'.
						String completeMethodName = sootClass.getName() + "."
								+ sootMethod.getName().replace("<", "")
										.replace(">", "");
						if (this.valideMethodName.contains(completeMethodName)) {
							this.printMethod(sootMethod);
						}
					}
				}
			}

		} catch (Exception e) {
			throw new InternalException(
					"GMLExporterUnitGraph.printSelectedMethods :"
							+ e.getMessage());
		}

	}

	/**
	 * Writes one method's nodes, then recurses into its callees. It does nothing for a method that
	 * already has a header node, is not concrete, or lies outside the base package.
	 */
	private void printMethod(SootMethod argSootMethod) {

		try {

			SootClass sootClass = argSootMethod.getDeclaringClass();

			if (this.methodToInitialNode.get(argSootMethod) == null
					&& argSootMethod != null && argSootMethod.isConcrete()
					&& sootClass.getJavaPackageName()
							.indexOf(this.baseName) == 0) {
				// Colors follow discovery order, so all nodes of one method share a fill. A file
				// whose export reaches more methods than the palette holds makes this get throw,
				// which surfaces as InternalException.
				String color = this.colors.get(this.colorsCpt++);

				this.methodToLink.add(argSootMethod);
				// printColorLinks retrieves the body again and needs the same Unit objects,
				// because their identity hashes are the node ids.
				Body body = argSootMethod.retrieveActiveBody();
				UnitGraph graph = new BriefUnitGraph(body);

				// The header has no unit, so printNode gives it the next counter value; reading
				// idCpt right afterward recovers that id.
				this.printNode(null, "Methode " + sootClass.getName() + " "
						+ argSootMethod.getName(), color, true);
				// The header is registered before the units are walked, so a callee that calls
				// back into this method finds the key and returns at once.
				this.methodToInitialNode.put(argSootMethod, this.idCpt);

				// Each statement node is written before its callee is followed. For example, if A
				// has units u1 and u2 and u2 calls B, the output order is header A, u1, u2, header
				// B, then B's units.
				for (Unit unit : graph) {
					this.printNode(unit, this.printUnitBoxes(unit), color,
							false);
					this.checkForCalling(unit, argSootMethod);
				}

			}

		} catch (Exception e) {
			throw new InternalException(
					"GMLExporterUnitGraph.printMethod :" + e.getMessage());

		}
	}

	/**
	 * Gets the method invoked by a statement: either an InvokeStmt, or any other Stmt that holds
	 * an invoke expression, such as an assignment from a call. Exports that callee unless it is
	 * the calling method itself; printMethod applies the remaining filters.
	 */
	private void checkForCalling(Unit argNode, SootMethod argSourceMethod) {

		try {

			InvokeExpr myInvokeExpr = null;
			if (argNode instanceof InvokeStmt) {
				InvokeStmt myInvokeStmt = (InvokeStmt) argNode;

				myInvokeExpr = myInvokeStmt.getInvokeExpr();
			} else if (argNode instanceof Stmt) {
				Stmt stmt = (Stmt) argNode;
				if (stmt.containsInvokeExpr()) {
					myInvokeExpr = stmt.getInvokeExpr();
				}
			}

			if (myInvokeExpr != null) {
				SootMethod myInvokedMethod = myInvokeExpr.getMethod();
				// Reference comparison; a direct self-call is not followed.
				if (argSourceMethod != myInvokedMethod) {
					this.printMethod(myInvokedMethod);
				}
			}

		} catch (Exception e) {
			throw new InternalException(
					"GMLExporterUnitGraph.checkForCalling: " + e.getMessage());

		}
	}

	/**
	 * Writes one GML node block. A statement node is written at most once per file, while every
	 * call with a null unit, i.e. each header, writes a node.
	 */
	private void printNode(
		Unit argUnit,
		String argLabel,
		String argColor,
		boolean argEmphase) {

		try {

			if (!this.dejaVueNode.contains(argUnit)
					|| argUnit == null) {

				// The label goes inside double quotes, so ampersands are removed and each double
				// quote becomes two single quotes.
				argLabel = argLabel.replace("&", "");
				argLabel = argLabel.replace("\"", "''");

				// The counter advances even for statement nodes: after header 0 and three
				// statements the counter is 3, so the next header gets id 4.
				int id = ++this.idCpt;

				// Unit nodes are identified by their identity hash, method header nodes by the counter
				if (argUnit != null) {
					id = System.identityHashCode(argUnit);
				}

				String emphase = "";
				// Header nodes get a larger bold-italic label so method entries stand out from
				// statements.
				if (argEmphase) {
					emphase = ""
							+ "LabelGraphics [\n"
							+ "    fontSize  13\n"
							+ "    fontStyle \"bolditalic\"\n"
							+ "    fontName  \"Franklin Gothic Medium\"\n"
							+ "]";
				}

				System.out.println("  node [\n" + "    id "
						+ id + "\n"
						+ "    graphics ["
						+ "    fill \"#"
						+ argColor + "\"]\n" + emphase + "    label \""
						+ argLabel + "\"\n" + "  ]\n");

				this.dejaVueNode.add(argUnit);

			}
		} catch (Exception e) {
			throw new InternalException(
					"GMLExporterUnitGraph.printNode: " + e.getMessage());

		}
	}

	/**
	 * Builds a statement label from the unit's text followed by the text of each unit box it
	 * holds, such as branch targets; a unit with no boxes gives just its own text.
	 */
	private String printUnitBoxes(Unit argNode) {

		try {

			String result = argNode.toString();
			List<UnitBox> listOfUnitBoxes = argNode
					.getUnitBoxes();
			for (UnitBox currentUnitBox : listOfUnitBoxes) {
				result += currentUnitBox.toString();
			}

			return result;

		} catch (Exception e) {
			throw new InternalException(
					"GMLExporterUnitGraph.printUnitBoxes: " + e.getMessage());

		}
	}

	/**
	 * Edge counterpart of checkForCalling: for a statement calling another method that has a
	 * header node, writes a dotted edge from the calling unit to that header. Callees that got no
	 * header, such as abstract methods or methods outside the package, get no edge.
	 */
	private void checkForCallingNode(Unit argNode, SootMethod argSourceMethod) {

		try {
			InvokeExpr myInvokeExpr = null;
			if (argNode instanceof InvokeStmt) {
				InvokeStmt myInvokeStmt = (InvokeStmt) argNode;

				myInvokeExpr = myInvokeStmt.getInvokeExpr();
			} else if (argNode instanceof Stmt) {
				Stmt stmt = (Stmt) argNode;
				if (stmt.containsInvokeExpr()) {
					myInvokeExpr = stmt.getInvokeExpr();
				}
			}

			if (myInvokeExpr != null) {
				SootMethod myInvokedMethod = myInvokeExpr.getMethod();
				if (argSourceMethod != myInvokedMethod
						&& this.methodToInitialNode
								.get(myInvokedMethod) != null) {
					// Parameters are target first, then source, so this draws the calling unit
					// pointing to the callee header.
					this.printNodeRelatons(
							this.methodToInitialNode.get(
									myInvokedMethod), System.identityHashCode(
											argNode),
							true);
				}
			}

		} catch (Exception e) {
			throw new InternalException(
					"GMLExporterUnitGraph..checkForCalling: " + e.getMessage());

		}

	}

	/**
	 * Second pass, over the methods in methodToLink in discovery order. For each method it links
	 * the header to the first unit the graph yields, adds call edges, and writes one solid edge
	 * per control-flow successor.
	 */
	private void printColorLinks() {

		try {

			for (SootMethod sootMethod : this.methodToLink) {
				Body body = sootMethod.retrieveActiveBody();
				// The graph is rebuilt over the same active body, so unit identity hashes match
				// the ids written for nodes.
				UnitGraph graph = new BriefUnitGraph(body);

				boolean isFirst = true;

				for (Unit unitA : graph) {
					if (isFirst) {
						// The header is the source and the first unit the target, because the
						// callee takes its target first.
						this.printNodeRelatons(
								System.identityHashCode(unitA),
								this.methodToInitialNode
										.get(sootMethod),
								false);
						isFirst = false;
					}
					// Call edges are written from this pass because every callee header exists by
					// now.
					this.checkForCallingNode(unitA, sootMethod);

					for (Unit unitB : graph.getSuccsOf(unitA)) {

						Integer id1 = System
								.identityHashCode(unitA);
						Integer id2 = System
								.identityHashCode(unitB);

						// Target comes first, so this writes unitA pointing to unitB.
						this.printNodeRelatons(id2, id1, false);
					}

				}
			}

		} catch (Exception e) {
			throw new InternalException(
					"GMLExporterUnitGraph.printColorLinks :" + e.getMessage());
		}

	}

	/**
	 * Writes one GML edge from argId1 to argId2, the reverse of the parameter order. Self-loops
	 * are dropped, e.g. a unit branching to itself, id 5 to 5, writes nothing. A repeated directed
	 * pair is also dropped, so 5 to 7 reached twice is written once.
	 */
	private void printNodeRelatons(
		Integer argId2,
		Integer argId1,
		boolean argDashed) {

		try {

			// Objects.equals compares the boxed Integers by value, not by reference.
			if (!Objects.equals(argId1, argId2)
					&& !this.dejaVueRelation
							.contains(argId1 + "-" + argId2)) {
				String label = "";
				// Every edge uses the same fill and arrow; only the dotted style tells call edges
				// from control-flow edges.
				String color = "3300CC";
				String typeA = "standard";
				String style = "";
				if (argDashed) {
					style = "      style  \"dotted\"\n";
				}

				// The key is recorded before printing, in the same source-target form that the
				// check above tests.
				this.dejaVueRelation.addName(argId1 + "-" + argId2);

				System.out.println("  edge [\n" +
						"    source " + argId1 + "\n"
						+ "    target " + argId2 + "\n"
						+ "    label \"" + label + "\"\n"
						+ "     graphics\n"
						+ "    [\n"
						+ style
						+ "      fill  \"#" + color
						+ "\"\n"
						+ "      targetArrow \"" + typeA + "\"\n" + "    ]\n"
						+ "]\n");

			}

		} catch (Exception e) {
			throw new InternalException(
					"GMLExporterUnitGraph.printNodeRelatons :" + e.getMessage());
		}

	}

	/**
	 * Chooses entry methods by a substring test on the base name, unlike the prefix test used
	 * elsewhere. Names must be in the 'package.Class.method' form that printSelectedMethods
	 * builds, and any other base name gives an empty list.
	 */
	private Vector<String> getMethodsToDo(String argBaseName) {
		Vector<String> result = new Vector<String>();

		if (argBaseName.contains("oracle.otnsamples")) {
			result.add(
					"oracle.otnsamples.vsm.controllers.OrderController.displayShippingAddress");
			result.add(
					"oracle.otnsamples.vsm.business.GuestBookManager.addFeedback");
			result.add(
					"oracle.otnsamples.vsm.business.ShoppingCartBean.changeQuantity");
			result.add(
					"oracle.otnsamples.vsm.controllers.OrderController.displayAllOrders");
			result.add(
					"oracle.otnsamples.vsm.controllers.CartController.displayCart");
			result.add(
					"oracle.otnsamples.vsm.controllers.OrderController.displayOrderDetails");
			result.add(
					"oracle.otnsamples.vsm.business.OrdersBean.ejbCreate");
			result.add(
					"oracle.otnsamples.vsm.business.ShopsBean.ejbCreate");
			result.add(
					"oracle.otnsamples.vsm.controllers.MallAdminController.getAdminContactInfo");
			result.add(
					"oracle.otnsamples.vsm.business.CartElement.getAmount");
			result.add(
					"oracle.otnsamples.vsm.business.GuestBookManager.getFeedbacks");
			result.add(
					"oracle.otnsamples.vsm.controllers.ShopOwnerController.getReports");
		} else if (argBaseName.contains("testers")) {

			result.add("testers.UneMainClasse.main");

		}
		return result;
	}

	/**
	 * Fills the palette read by printMethod: 440 hex values without '#', which printNode prepends.
	 * Order decides which method gets which color: the first exported method of every file takes
	 * the first entry.
	 */
	private void initiate() {

		try {
			this.colors = new Vector<String>();

			this.colors.add("FF0033");
			this.colors.add("3300CC");
			this.colors.add("00CC99");
			this.colors.add("99CC00");
			this.colors.add("FF6600");
			this.colors.add("000000");
			this.colors.add("BCD2EE");
			this.colors.add("FFFF00");
			this.colors.add("BDB76B");
			this.colors.add("838B83");
			this.colors.add("8E8E38");
			this.colors.add("CD3333");
			this.colors.add("FF34B3");
			this.colors.add("CD9B1D");
			this.colors.add("8B7355");
			this.colors.add("6B8E23");
			this.colors.add("D8BFD8");
			this.colors.add("FF7F24");
			this.colors.add("6E7B8B");
			this.colors.add("00BFFF");
			this.colors.add("00FA9A");
			this.colors.add("BCEE68");
			this.colors.add("A4D3EE");
			this.colors.add("00CD00");
			this.colors.add("6A5ACD");
			this.colors.add("8B7E66");
			this.colors.add("33A1C9");
			this.colors.add("EE9572");
			this.colors.add("698B22");
			this.colors.add("9AC0CD");
			this.colors.add("CAFF70");
			this.colors.add("8B0A50");
			this.colors.add("EE2C2C");
			this.colors.add("FFF0F5");
			this.colors.add("FFB6C1");
			this.colors.add("B4CDCD");
			this.colors.add("97FFFF");
			this.colors.add("00688B");
			this.colors.add("C76114");
			this.colors.add("BC8F8F");
			this.colors.add("8A3324");
			this.colors.add("32CD32");
			this.colors.add("B0C4DE");
			this.colors.add("FF69B4");
			this.colors.add("8B5A2B");
			this.colors.add("CDCDB4");
			this.colors.add("8B8378");
			this.colors.add("CD3700");
			this.colors.add("436EEE");
			this.colors.add("F5FFFA");
			this.colors.add("8B5A00");
			this.colors.add("9C661F");
			this.colors.add("808000");
			this.colors.add("528B8B");
			this.colors.add("FFEFD5");
			this.colors.add("FF8000");
			this.colors.add("8A360F");
			this.colors.add("8B6508");
			this.colors.add("800000");
			this.colors.add("CDBE70");
			this.colors.add("CDAA7D");
			this.colors.add("FFB5C5");
			this.colors.add("FFA500");
			this.colors.add("EEE5DE");
			this.colors.add("D1EEEE");
			this.colors.add("EEE8CD");
			this.colors.add("CDC9C9");
			this.colors.add("7CCD7C");
			this.colors.add("8B8B83");
			this.colors.add("3D59AB");
			this.colors.add("E0EEEE");
			this.colors.add("6959CD");
			this.colors.add("008080");
			this.colors.add("00FF7F");
			this.colors.add("800080");
			this.colors.add("FFA54F");
			this.colors.add("EE1289");
			this.colors.add("68838B");
			this.colors.add("EE4000");
			this.colors.add("FF1493");
			this.colors.add("8B8989");
			this.colors.add("4A708B");
			this.colors.add("308014");
			this.colors.add("483D8B");
			this.colors.add("FFDAB9");
			this.colors.add("FA8072");
			this.colors.add("CD6600");
			this.colors.add("00EE76");
			this.colors.add("B9D3EE");
			this.colors.add("CDB5CD");
			this.colors.add("9BCD9B");
			this.colors.add("FFC125");
			this.colors.add("7A67EE");
			this.colors.add("00EE00");
			this.colors.add("3CB371");
			this.colors.add("228B22");
			this.colors.add("48D1CC");
			this.colors.add("FF83FA");
			this.colors.add("BA55D3");
			this.colors.add("CDCD00");
			this.colors.add("FFD39B");
			this.colors.add("EE7621");
			this.colors.add("FF7F50");
			this.colors.add("00C5CD");
			this.colors.add("76EE00");
			this.colors.add("40E0D0");
			this.colors.add("FFA07A");
			this.colors.add("5F9EA0");
			this.colors.add("8B3A62");
			this.colors.add("009ACD");
			this.colors.add("FF8C00");
			this.colors.add("CDB38B");
			this.colors.add("CDCDC1");
			this.colors.add("CD96CD");
			this.colors.add("CD7054");
			this.colors.add("CD950C");
			this.colors.add("9F79EE");
			this.colors.add("F08080");
			this.colors.add("8968CD");
			this.colors.add("EE00EE");
			this.colors.add("EEE8AA");
			this.colors.add("104E8B");
			this.colors.add("838B8B");
			this.colors.add("00CED1");
			this.colors.add("8B8B00");
			this.colors.add("C67171");
			this.colors.add("FFE4C4");
			this.colors.add("5CACEE");
			this.colors.add("FFE1FF");
			this.colors.add("BF3EFF");
			this.colors.add("708090");
			this.colors.add("FFE4B5");
			this.colors.add("EECBAD");
			this.colors.add("00EEEE");
			this.colors.add("87CEEB");
			this.colors.add("C6E2FF");
			this.colors.add("AB82FF");
			this.colors.add("EE6363");
			this.colors.add("8B4789");
			this.colors.add("00F5FF");
			this.colors.add("D2691E");
			this.colors.add("9370DB");
			this.colors.add("FF82AB");
			this.colors.add("EEDC82");
			this.colors.add("EE7AE9");
			this.colors.add("00CD66");
			this.colors.add("D02090");
			this.colors.add("BBFFFF");
			this.colors.add("008B8B");
			this.colors.add("F0FFF0");
			this.colors.add("EEEEE0");
			this.colors.add("F0F8FF");
			this.colors.add("E9967A");
			this.colors.add("FFC1C1");
			this.colors.add("D2B48C");
			this.colors.add("C5C1AA");
			this.colors.add("CD6889");
			this.colors.add("EE3B3B");
			this.colors.add("CD661D");
			this.colors.add("FFF5EE");
			this.colors.add("CAE1FF");
			this.colors.add("D15FEE");
			this.colors.add("FF00FF");
			this.colors.add("CDB7B5");
			this.colors.add("8EE5EE");
			this.colors.add("8B8682");
			this.colors.add("FFE4E1");
			this.colors.add("CD5B45");
			this.colors.add("63B8FF");
			this.colors.add("8B3A3A");
			this.colors.add("E0EEE0");
			this.colors.add("CD8162");
			this.colors.add("EE7942");
			this.colors.add("EE6A50");
			this.colors.add("FAFAD2");
			this.colors.add("EE9A49");
			this.colors.add("548B54");
			this.colors.add("008000");
			this.colors.add("8470FF");
			this.colors.add("8B7B8B");
			this.colors.add("FFF68F");
			this.colors.add("FF7256");
			this.colors.add("CD6090");
			this.colors.add("FF6EB4");
			this.colors.add("4EEE94");
			this.colors.add("FFAEB9");
			this.colors.add("6CA6CD");
			this.colors.add("8B0000");
			this.colors.add("3D9140");
			this.colors.add("FFFFF0");
			this.colors.add("8B7500");
			this.colors.add("A0522D");
			this.colors.add("CD919E");
			this.colors.add("00C957");
			this.colors.add("FFC0CB");
			this.colors.add("4169E1");
			this.colors.add("FFB90F");
			this.colors.add("B22222");
			this.colors.add("8B814C");
			this.colors.add("8B1C62");
			this.colors.add("8B5742");
			this.colors.add("8B8878");
			this.colors.add("EEB4B4");
			this.colors.add("EED5B7");
			this.colors.add("EEE0E5");
			this.colors.add("2F4F4F");
			this.colors.add("00FF00");
			this.colors.add("FFE7BA");
			this.colors.add("6C7B8B");
			this.colors.add("F5F5DC");
			this.colors.add("8B475D");
			this.colors.add("8B6914");
			this.colors.add("EED5D2");
			this.colors.add("36648B");
			this.colors.add("808069");
			this.colors.add("CD4F39");
			this.colors.add("A2CD5A");
			this.colors.add("CD8500");
			this.colors.add("7CFC00");
			this.colors.add("008B00");
			this.colors.add("EEA2AD");
			this.colors.add("8B7D7B");
			this.colors.add("C71585");
			this.colors.add("03A89E");
			this.colors.add("872657");
			this.colors.add("43CD80");
			this.colors.add("808A87");
			this.colors.add("8B4C39");
			this.colors.add("CD69C9");
			this.colors.add("FFEBCD");
			this.colors.add("CD00CD");
			this.colors.add("8DB6CD");
			this.colors.add("FFEFDB");
			this.colors.add("00008B");
			this.colors.add("EED8AE");
			this.colors.add("EE3A8C");
			this.colors.add("E6E6FA");
			this.colors.add("8B3626");
			this.colors.add("E3A869");
			this.colors.add("FF7F00");
			this.colors.add("CDB79E");
			this.colors.add("B452CD");
			this.colors.add("DB7093");
			this.colors.add("FF7D40");
			this.colors.add("8A2BE2");
			this.colors.add("68228B");
			this.colors.add("76EEC6");
			this.colors.add("8B7D6B");
			this.colors.add("8B8970");
			this.colors.add("EEC900");
			this.colors.add("7AC5CD");
			this.colors.add("B0E0E6");
			this.colors.add("F4A460");
			this.colors.add("66CD00");
			this.colors.add("CDC1C5");
			this.colors.add("EE799F");
			this.colors.add("CDC9A5");
			this.colors.add("CDC5BF");
			this.colors.add("EEEED1");
			this.colors.add("EEE685");
			this.colors.add("20B2AA");
			this.colors.add("CD3278");
			this.colors.add("ADD8E6");
			this.colors.add("473C8B");
			this.colors.add("8B6969");
			this.colors.add("DAA520");
			this.colors.add("7171C6");
			this.colors.add("CDAD00");
			this.colors.add("87CEFF");
			this.colors.add("9400D3");
			this.colors.add("B0171F");
			this.colors.add("00FFFF");
			this.colors.add("DA70D6");
			this.colors.add("FF6347");
			this.colors.add("7D9EC0");
			this.colors.add("EEAD0E");
			this.colors.add("CD5C5C");
			this.colors.add("5D478B");
			this.colors.add("698B69");
			this.colors.add("CD2626");
			this.colors.add("FDF5E6");
			this.colors.add("FFFAFA");
			this.colors.add("E3CF57");
			this.colors.add("BFEFFF");
			this.colors.add("B23AEE");
			this.colors.add("556B2F");
			this.colors.add("7FFFD4");
			this.colors.add("FCE6C9");
			this.colors.add("FF8247");
			this.colors.add("00E5EE");
			this.colors.add("7EC0EE");
			this.colors.add("EE7600");
			this.colors.add("66CDAA");
			this.colors.add("7A8B8B");
			this.colors.add("FFEC8B");
			this.colors.add("8E388E");
			this.colors.add("DC143C");
			this.colors.add("EEDFCC");
			this.colors.add("CD1076");
			this.colors.add("FFFACD");
			this.colors.add("00868B");
			this.colors.add("AEEEEE");
			this.colors.add("EECFA1");
			this.colors.add("8FBC8F");
			this.colors.add("551A8B");
			this.colors.add("0000CD");
			this.colors.add("EE82EE");
			this.colors.add("00B2EE");
			this.colors.add("836FFF");
			this.colors.add("EE9A00");
			this.colors.add("DDA0DD");
			this.colors.add("FFFAF0");
			this.colors.add("96CDCD");
			this.colors.add("ED9121");
			this.colors.add("FAF0E6");
			this.colors.add("4B0082");
			this.colors.add("8B2500");
			this.colors.add("B4EEB4");
			this.colors.add("FF8C69");
			this.colors.add("79CDCD");
			this.colors.add("EE0000");
			this.colors.add("E066FF");
			this.colors.add("607B8B");
			this.colors.add("7FFF00");
			this.colors.add("8B795E");
			this.colors.add("8B8B7A");
			this.colors.add("912CEE");
			this.colors.add("8B2323");
			this.colors.add("1E90FF");
			this.colors.add("FF4040");
			this.colors.add("CD0000");
			this.colors.add("71C671");
			this.colors.add("668B8B");
			this.colors.add("FFBBFF");
			this.colors.add("F0FFFF");
			this.colors.add("FFDEAD");
			this.colors.add("EEEE00");
			this.colors.add("EE5C42");
			this.colors.add("000080");
			this.colors.add("FAEBD7");
			this.colors.add("8B4513");
			this.colors.add("9932CC");
			this.colors.add("7D26CD");
			this.colors.add("008B45");
			this.colors.add("CD5555");
			this.colors.add("FF6103");
			this.colors.add("7A378B");
			this.colors.add("EE6AA7");
			this.colors.add("B2DFEE");
			this.colors.add("EEE9E9");
			this.colors.add("98FB98");
			this.colors.add("7B68EE");
			this.colors.add("0000FF");
			this.colors.add("8B3E2F");
			this.colors.add("4F94CD");
			this.colors.add("3A5FCD");
			this.colors.add("EEE9BF");
			this.colors.add("90EE90");
			this.colors.add("9A32CD");
			this.colors.add("FFF8DC");
			this.colors.add("4876FF");
			this.colors.add("388E8E");
			this.colors.add("1C86EE");
			this.colors.add("CD2990");
			this.colors.add("8B5F65");
			this.colors.add("FF0000");
			this.colors.add("CD9B9B");
			this.colors.add("C1CDC1");
			this.colors.add("FF3E96");
			this.colors.add("C1CDCD");
			this.colors.add("E0FFFF");
			this.colors.add("9B30FF");
			this.colors.add("87CEFA");
			this.colors.add("CD853F");
			this.colors.add("8B864E");
			this.colors.add("A2B5CD");
			this.colors.add("8DEEEE");
			this.colors.add("FF4500");
			this.colors.add("B0E2FF");
			this.colors.add("8B2252");
			this.colors.add("8B636C");
			this.colors.add("27408B");
			this.colors.add("FF3030");
			this.colors.add("CDAF95");
			this.colors.add("9AFF9A");
			this.colors.add("BDFCC9");
			this.colors.add("C1FFC1");
			this.colors.add("5E2612");
			this.colors.add("CDC0B0");
			this.colors.add("CDC8B1");
			this.colors.add("8B008B");
			this.colors.add("C0FF3E");
			this.colors.add("8B7765");
			this.colors.add("EEB422");
			this.colors.add("B8860B");
			this.colors.add("FF9912");
			this.colors.add("006400");
			this.colors.add("4682B4");
			this.colors.add("EEA9B8");
			this.colors.add("191970");
			this.colors.add("8B8386");
			this.colors.add("DEB887");
			this.colors.add("6495ED");
			this.colors.add("8B4500");
			this.colors.add("FF6A6A");
			this.colors.add("2E8B57");
			this.colors.add("EED2EE");
			this.colors.add("CD6839");
			this.colors.add("9FB6CD");
			this.colors.add("00C78C");
			this.colors.add("CDBA96");
			this.colors.add("00CDCD");
			this.colors.add("CDC673");
			this.colors.add("8B1A1A");
			this.colors.add("6E8B3D");
			this.colors.add("A52A2A");
			this.colors.add("98F5FF");
			this.colors.add("458B74");
			this.colors.add("F0E68C");
			this.colors.add("FFD700");
			this.colors.add("0000EE");
			this.colors.add("EEAEEE");
			this.colors.add("778899");
			this.colors.add("458B00");
			this.colors.add("CD8C95");
			this.colors.add("1874CD");
			this.colors.add("F8F8FF");
			this.colors.add("292421");
			this.colors.add("EEC591");
			this.colors.add("FFFFE0");
			this.colors.add("54FF9F");
			this.colors.add("B3EE3A");
			this.colors.add("9ACD32");
			this.colors.add("53868B");
			this.colors.add("ADFF2F");
			this.colors.add("EE8262");
			this.colors.add("8B668B");
			this.colors.add("F5DEB3");
			this.colors.add("8B4726");
			this.colors.add("EE30A7");
		} catch (Exception e) {
			// Only an unexpected runtime failure while filling the vector reaches here; it is
			// wrapped like the other helpers' errors.
			throw new InternalException(
					"GMLExporterUnitGraph.initiate :" + e.getMessage());
		}
	}

}
