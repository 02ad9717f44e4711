/*
 * Writes a text dump of Soot control-flow graphs to a file. It starts from entry methods fixed by
 * the base package name and descends into the methods they call. The constructor sends System.out
 * to the file, runs printSelectedMethod, then puts System.out back, so every println in between
 * lands in the file. printSelectedMethod picks matching methods from the Scene; printMethod prints
 * each unit of a method's ExceptionalUnitGraph, and checkForCalling recurses into invoked methods.
 * The fields tab and chaine are shared recursion state: printMethod pushes onto them on entry and
 * pops on exit.
 */
package com.gallalor.export;

import com.gallalor.exceptions.InternalException;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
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
import soot.toolkits.graph.ExceptionalUnitGraph;
import soot.toolkits.graph.UnitGraph;
import soot.util.Chain;

public class TexteExporterUnitGraph {

	private Chain<SootClass> classList;

	/**
	 * Current nesting depth of printMethod calls; the top-level method runs at depth 1.
	 */
	private int tab;

	private String baseName = null;

	/**
	 * When this list is empty, every class under the base package is accepted at the class filter.
	 */
	private Vector<String> valideClasseNames;

	private Vector<String> valideMethodName;

	// the methods being printed, from the selected one down to the current callee
	private Vector<SootMethod> chaine = new Vector<SootMethod>();

	public TexteExporterUnitGraph(String argFile, String argBaseName) {
		super();
		try {
			this.tab = 0;
			this.classList = Scene.v().getClasses();

			this.baseName = argBaseName;
			this.valideClasseNames = new Vector<String>();
			this.valideMethodName = new Vector<String>();

			// Only these two base names register an entry method; for any other name,
			// valideMethodName stays empty, nothing matches, and the output file ends up empty.
			if (argBaseName.contains("oracle.otnsamples")==true) {
				this.valideMethodName.add("oracle.otnsamples.vsm.controllers.OrderController.displayShippingAddress");
			} else {
				if (argBaseName.equals("testers")==true) {
					this.valideMethodName.add("testers.UneMainClasse.main");
				}
			}

			FileOutputStream fichier;
			fichier = new FileOutputStream(argFile, false);
			PrintStream orig = System.out;
			// Autoflush is on, so each println reaches the file without an explicit flush.
			System.setOut(new PrintStream(fichier, true));

			this.printSelectedMethod();

			fichier.close();
			System.setOut(orig);
		} catch (Exception e) {
			throw new InternalException("TexteExporterUnitGraph.main :" + e.getMessage());
		}
	}

	private void printSelectedMethod() {
		String completeMethodName;
		try {
			Iterator it = this.classList.iterator();
			while (it.hasNext()) {
				SootClass sootClass = (SootClass) it.next();
				// indexOf == 0 means the package name starts with baseName, e.g. "testers" matches
				// both "testers" and "testers.sub".
				if (sootClass.getJavaPackageName().indexOf(this.baseName) == 0) {
					if ((this.valideClasseNames.size() == 0) || (this.valideClasseNames.contains(sootClass.getName()) == true)) {
						Iterator itM = sootClass.getMethods().iterator();
						while (itM.hasNext()) {
							SootMethod sootMethod = (SootMethod) itM.next();
							// Angle brackets are stripped, so a constructor "<init>" is compared
							// as "Class.init"; a main method compares as e.g.
							// "testers.UneMainClasse.main".
							completeMethodName = sootClass.getName() + "." + sootMethod.getName().replace("<", "").replace(">", "");
							if (this.valideMethodName.contains(completeMethodName) == true) {
								this.printMethod(sootMethod);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new InternalException("TexteExporterUnitGraph. printMethod :" + e.getMessage());
		}
	}

	private void printMethod(SootMethod argSootMethod) {
		try {
			if (argSootMethod == null) {
				return;
			}
			if (argSootMethod.isConcrete() == false) {
				return;
			}

			SootClass sootClass = argSootMethod.getDeclaringClass();
			// Callees declared outside the base package are skipped without touching tab or
			// chaine.
			if (sootClass.getJavaPackageName().indexOf(this.baseName) == 0) {
				this.tab++;
				this.chaine.add(argSootMethod);
				Body b = argSootMethod.retrieveActiveBody();
				UnitGraph graph = new ExceptionalUnitGraph(b);
				System.out.println("\n" + this.tabulate() + "###" + "Methode" + sootClass.getName() + " " + argSootMethod.getName() + "()" + "###");
				for (Unit unit : graph) {
					// The unit is printed before recursing, so a callee's block appears right
					// after the calling unit, indented one level deeper.
					System.out.println(this.printUnitBoxes(unit));
					this.checkForCalling(unit, argSootMethod);
				}
				// This pop must mirror the add above, keeping chaine equal to the current call
				// path that checkForCalling checks against.
				this.chaine.remove(this.chaine.size() - 1);
				this.tab--;
			}
		} catch (Exception e) {
			throw new InternalException("TexteExporterUnitGraph.printMethod :" + e.getMessage());
		}
	}

	private String printUnitBoxes(Unit argNode) {
		try {
			// The unit's text is followed by each of its unit boxes' text, joined with no
			// separator.
			String result = this.tabulate() + argNode.toString();
			List<UnitBox> listOfUnitBoxes = argNode.getUnitBoxes();
			Iterator<UnitBox> it = listOfUnitBoxes.iterator();
			while (it.hasNext()) {
				UnitBox currentUnitBox = it.next();
				result = result + currentUnitBox.toString();
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("TexteExporterUnitGraph.printUnitBoxes :" + e.getMessage());
		}
	}

	private String tabulate() {
		String result = "";
		try {
			// The loop starts at 1, so depth 1 gives no tab and depth 3 gives two tabs.
			for (int i = 1; i < this.tab; i++) {
				result = result + "\t";
			}
			return result;
		} catch (Exception e) {
			System.out.println("\n*********************\nTexteExporterUnitGraph.tabulate: " + e.getMessage() + "\n*********************");
		}
		return result;
	}

	private void checkForCalling(Unit argNode, SootMethod argSourceMethod) {
		InvokeExpr myInvokeExpr = null;
		try {
			if (argNode instanceof InvokeStmt) {
				InvokeStmt myInvokeStmt = (InvokeStmt) argNode;
				myInvokeExpr = myInvokeStmt.getInvokeExpr();
			} else {
				// Assignments such as x = foo() are not InvokeStmt, but they still contain an
				// invoke expression, so they reach this branch.
				if (argNode instanceof Stmt) {
					Stmt stmt = (Stmt) argNode;
					if (stmt.containsInvokeExpr() == true) {
						myInvokeExpr = stmt.getInvokeExpr();
					}
				}
			}

			if (myInvokeExpr != null) {
				SootMethod myInvokedMethod = myInvokeExpr.getMethod();
				SootClass invokedClass = myInvokedMethod.getDeclaringClass();
				// A self-call, or a call to a method already being printed higher on the chain, is
				// skipped.
				if (argSourceMethod != myInvokedMethod && !this.chaine.contains(myInvokedMethod)) {
					this.printMethod(myInvokedMethod);
				}
			}
		} catch (Exception e) {
			// Errors are printed to System.out, which means into the output file while redirected,
			// and the traversal continues with the next unit.
			System.out.println("\n*********************\nTexteExporterUnitGraph.checkForCalling: " + e.getMessage() + "\n*********************");
		}
	}
}
