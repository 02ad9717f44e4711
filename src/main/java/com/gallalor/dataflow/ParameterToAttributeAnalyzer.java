/*
 * Links each parameter of a PSM operation to the field in which its value is stored unchanged,
 * over the Soot Scene. For each parameter, storedField searches breadth-first along def-use chains
 * from the parameter's identity statement, following copies and casts, and stops at the first
 * store of the tracked local into a field. A call to a concrete method of the same class that
 * receives the local continues the search in that method, up to PROFONDEUR_MAX levels down. The
 * memo is shared by every search in the run and is keyed by method signature and parameter index.
 */
package com.gallalor.dataflow;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;

import soot.Body;
import soot.Local;
import soot.SootField;
import soot.SootMethod;
import soot.Unit;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.CastExpr;
import soot.jimple.FieldRef;
import soot.jimple.IdentityStmt;
import soot.jimple.InvokeExpr;
import soot.jimple.ParameterRef;
import soot.jimple.Stmt;
import soot.toolkits.graph.ExceptionalUnitGraph;
import soot.toolkits.scalar.SimpleLocalDefs;
import soot.toolkits.scalar.SimpleLocalUses;
import soot.toolkits.scalar.UnitValueBoxPair;

/**
 * Analyse de flot de données sur la Scene de Soot : associe chaque paramètre d'une opération du
 * PSM à l'attribut du PSM dans lequel sa valeur est rangée telle quelle, directement, par des
 * copies ou des conversions de type, ou par un appel à une méthode de la même classe.
 */
public class ParameterToAttributeAnalyzer {

	/**
	 * Depths 0, 1 and 2 may descend into a call, so a store at most three calls below the
	 * operation can be found.
	 */
	private static final int PROFONDEUR_MAX = 3;

	/**
	 * Only parameters for which a stored attribute was found have an entry.
	 */
	private HashMap<com.gallalor.structures.Parameter, Attribute> mapParameterToAttribute = new HashMap<com.gallalor.structures.Parameter, Attribute>();

	// <signature#numéro du paramètre, champ>, posé avant la descente pour couper les cycles
	private HashMap<String, SootField> memo = new HashMap<String, SootField>();

	public ParameterToAttributeAnalyzer(String argBasePath, ClasseList argPSM, String argPrefix) {
		try {
			for (Classe classe : argPSM) {
				if (!SootPSM.isUnderPrefix(classe, argPrefix)) {
					continue;
				}
				for (Operation operation : classe.getOperationList()) {
					SootMethod method = SootPSM.findMethod(classe, operation);
					for (int i = 0; method != null && i < method.getParameterCount(); i++) {
						// Soot numbers parameters from 0, while the PSM list is read with i + 1,
						// so its positions start at 1.
						SootField field = storedField(method, i, 0);
						Attribute attribute = field == null ? null : SootPSM.attributeOf(argPSM, field);
						if (attribute != null) {
							mapParameterToAttribute.put(operation.getParameterList().getParameter(i + 1), attribute);
						}
					}
				}
			}
		} catch (Exception e) {
			throw new InternalException("ParameterToAttributeAnalyzer : " + e.getMessage());
		}
	}

	/**
	 * @return le premier champ, en largeur sur les chaînes définition-utilisation, où la valeur du
	 *         paramètre est rangée inchangée, ou null
	 */
	private SootField storedField(SootMethod argMethod, int argParameter, int argDepth) {
		// The key has the form signature#index, for example <C: void set(int)>#0.
		String key = argMethod.getSignature() + "#" + argParameter;
		// A key still being explored holds null, so a recursive call back into it returns null at
		// once and the cycle ends.
		if (memo.containsKey(key)) {
			return memo.get(key);
		}
		memo.put(key, null);
		Body body = argMethod.retrieveActiveBody();
		ExceptionalUnitGraph graph = new ExceptionalUnitGraph(body);
		SimpleLocalUses uses = new SimpleLocalUses(graph, new SimpleLocalDefs(graph));
		ArrayDeque<Unit> todo = new ArrayDeque<Unit>();
		// Seeds are the identity statements of the form p := @parameterN, with N equal to the
		// index searched.
		for (Unit unit : body.getUnits()) {
			if (unit instanceof IdentityStmt && ((IdentityStmt) unit).getRightOp() instanceof ParameterRef
					&& ((ParameterRef) ((IdentityStmt) unit).getRightOp()).getIndex() == argParameter) {
				todo.add(unit);
			}
		}
		HashSet<Unit> vus = new HashSet<Unit>(todo);
		SootField result = null;
		// The search ends at the first field found, so the store closest to the parameter in
		// breadth-first order wins.
		while (result == null && !todo.isEmpty()) {
			for (UnitValueBoxPair pair : uses.getUsesOf(todo.poll())) {
				Stmt use = (Stmt) pair.getUnit();
				Value local = pair.getValueBox().getValue();
				if (use instanceof AssignStmt) {
					Value left = ((AssignStmt) use).getLeftOp();
					Value right = ((AssignStmt) use).getRightOp();
					// The stored value must be the tracked local itself, compared by reference
					// with the value in the use box; this.f = x + 1 does not count.
					if (left instanceof FieldRef && right == local) {
						result = ((FieldRef) left).getField();
						break;
					}
					// Statements of the form y = x or y = (T) x continue the search from y, each
					// statement being queued once.
					if (left instanceof Local && (right == local || right instanceof CastExpr) && vus.add(use)) {
						todo.add(use);
					}
				}
				// A call anywhere in the statement counts, including one on the right of an
				// assignment.
				if (use.containsInvokeExpr() && argDepth < PROFONDEUR_MAX) {
					InvokeExpr invoke = use.getInvokeExpr();
					SootMethod callee = invoke.getMethod();
					// Library methods and methods of other classes are not followed.
					if (callee.isConcrete() && callee.getDeclaringClass() == argMethod.getDeclaringClass()) {
						for (int j = 0; result == null && j < invoke.getArgCount(); j++) {
							// The first argument position holding the local is searched in the
							// callee, one level deeper.
							if (invoke.getArg(j) == local) {
								result = storedField(callee, j, argDepth + 1);
							}
						}
					}
				}
				if (result != null) {
					break;
				}
			}
		}
		// The final result, null included, replaces the placeholder so later lookups reuse it.
		memo.put(key, result);
		return result;
	}

	public HashMap<com.gallalor.structures.Parameter, Attribute> getMapParameterToAttribute() {
		return mapParameterToAttribute;
	}
}
