/*
 * Links fields to local variables by data flow over the Soot Scene, for each concrete method that
 * matches an operation of a PSM class under the prefix. For each assignment, a field read into a
 * local is followed forward through copies and casts, and a local stored into a field is followed
 * backward through the copies that produced it. Each source variable found is recorded under the
 * PSM attribute and also under its linked PIM attribute, if any. The fields classe, operation,
 * body, defs and uses hold the current method's state and are set before the helpers run, so the
 * helpers are only valid inside the constructor's loop.
 */
package com.gallalor.dataflow;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.LocalVariable;
import com.gallalor.structures.Operation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import soot.Body;
import soot.Local;
import soot.SootMethod;
import soot.Unit;
import soot.Value;
import soot.jimple.AssignStmt;
import soot.jimple.CastExpr;
import soot.jimple.FieldRef;
import soot.jimple.internal.JimpleLocal;
import soot.toolkits.graph.ExceptionalUnitGraph;
import soot.toolkits.scalar.SimpleLocalDefs;
import soot.toolkits.scalar.SimpleLocalUses;
import soot.toolkits.scalar.UnitValueBoxPair;

/**
 * Analyse de flot de données sur la Scene de Soot : associe chaque attribut du PSM, et l'attribut
 * du PIM auquel il est lié, aux variables locales qui reçoivent sa valeur (lecture, puis copies)
 * ou dont la valeur y est rangée (écriture, et les variables copiées vers elle).
 */
public class AttributeToLocalVariableAnalyzer {

	/**
	 * Keys are PSM attributes and the PIM attributes they are linked to; each list holds no two
	 * equal variables.
	 */
	private HashMap<Attribute, Vector<LocalVariable>> mapAttributeToLocalVariable = new HashMap<Attribute, Vector<LocalVariable>>();

	private Classe classe;
	private Operation operation;
	private Body body;
	private SimpleLocalDefs defs;
	private SimpleLocalUses uses;
	// Instructions déjà suivies depuis la lecture ou l'écriture courante (les copies peuvent boucler)
	private HashSet<Unit> vus = new HashSet<Unit>();

	public AttributeToLocalVariableAnalyzer(String argBasePath, ClasseList argPSM, String argPrefix) {
		try {
			for (Classe currentClasse : argPSM) {
				if (!SootPSM.isUnderPrefix(currentClasse, argPrefix)) {
					continue;
				}
				for (Operation currentOperation : currentClasse.getOperationList()) {
					SootMethod method = SootPSM.findMethod(currentClasse, currentOperation);
					if (method == null) {
						continue;
					}
					classe = currentClasse;
					operation = currentOperation;
					// The def and use tables are built once per method and shared by every forward
					// and backward walk started in it.
					body = method.retrieveActiveBody();
					ExceptionalUnitGraph graph = new ExceptionalUnitGraph(body);
					defs = new SimpleLocalDefs(graph);
					uses = new SimpleLocalUses(graph, defs);
					for (Unit unit : body.getUnits()) {
						if (!(unit instanceof AssignStmt)) {
							continue;
						}
						Value left = ((AssignStmt) unit).getLeftOp();
						Value right = ((AssignStmt) unit).getRightOp();
						// The visited set is cleared for each starting assignment, so one
						// statement can be reached again from a different read or write.
						vus.clear();
						// Read case, such as x = this.f: the walk goes forward from x.
						if (right instanceof FieldRef && left instanceof Local) {
							Attribute attribute = SootPSM.attributeOf(argPSM, ((FieldRef) right).getField());
							if (attribute != null) {
								linkForward(attribute, unit);
							}
						} else if (left instanceof FieldRef && right instanceof Local) {
							Attribute attribute = SootPSM.attributeOf(argPSM, ((FieldRef) left).getField());
							if (attribute != null) {
								// Write case, such as this.f = x: every variable found backward
								// gets the line of this store, not the line of its own copy.
								linkBackward(attribute, (Local) right, unit, unit.getJavaSourceStartLineNumber());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new InternalException("AttributeToLocalVariableAnalyzer : " + e.getMessage());
		}
	}

	/**
	 * La variable définie par argDefinition, puis celles qui en sont des copies.
	 */
	private void linkForward(Attribute argAttribute, Unit argDefinition) {
		// Stops cycles in copy chains, such as a loop that runs a = b; b = a.
		if (!vus.add(argDefinition)) {
			return;
		}
		// Here each copy gets its own line, unlike the backward walk.
		link(argAttribute, (Local) ((AssignStmt) argDefinition).getLeftOp(), argDefinition.getJavaSourceStartLineNumber());
		for (UnitValueBoxPair pair : uses.getUsesOf(argDefinition)) {
			// Only uses that are copies continue the walk, so in y = x; z = (T) y; foo(z) the
			// variables x, y and z are linked, but not the call.
			if (isCopy(pair.getUnit())) {
				linkForward(argAttribute, pair.getUnit());
			}
		}
	}

	/**
	 * La variable rangée dans l'attribut, puis celles dont elle est la copie.
	 */
	private void linkBackward(Attribute argAttribute, Local argLocal, Unit argUse, int argLine) {
		link(argAttribute, argLocal, argLine);
		// Only the definitions of the local that reach this use are followed.
		for (Unit definition : defs.getDefsOfAt(argLocal, argUse)) {
			// The copy test runs before the visited mark, so non-copy definitions are never marked
			// as seen.
			if (isCopy(definition) && vus.add(definition)) {
				Value right = ((AssignStmt) definition).getRightOp();
				// A cast is unwrapped to reach the local that is being cast.
				Value source = right instanceof CastExpr ? ((CastExpr) right).getOp() : right;
				if (source instanceof Local) {
					linkBackward(argAttribute, (Local) source, definition, argLine);
				}
			}
		}
	}

	private static boolean isCopy(Unit argUnit) {
		return argUnit instanceof AssignStmt && ((AssignStmt) argUnit).getLeftOp() instanceof Local
				&& (((AssignStmt) argUnit).getRightOp() instanceof Local || ((AssignStmt) argUnit).getRightOp() instanceof CastExpr);
	}

	private void link(Attribute argAttribute, Local argLocal, int argLine) {
		// Temporaries and this are not recorded, but the forward walk still goes on through them,
		// because linkForward recurses after link returns.
		if (!SootPSM.isSourceLocal(argLocal, body)) {
			return;
		}
		// A variable is identified by its source name, class, operation name, parameter count,
		// line and Jimple local.
		LocalVariable variable = LocalVariable.CreateLocalVariable(SootPSM.sourceName(argLocal), classe.getCompleteName(),
				operation.getName(), operation.getParameterList().getCount(), argLine, (JimpleLocal) argLocal);
		add(argAttribute, variable);
		if (argAttribute.getLinkedPIC() instanceof Attribute) {
			add((Attribute) argAttribute.getLinkedPIC(), variable);
		}
	}

	private void add(Attribute argAttribute, LocalVariable argVariable) {
		Vector<LocalVariable> variables = mapAttributeToLocalVariable.get(argAttribute);
		if (variables == null) {
			variables = new Vector<LocalVariable>();
			mapAttributeToLocalVariable.put(argAttribute, variables);
		}
		// Duplicates are detected by LocalVariable equality, so one variable reached through two
		// paths is stored once.
		if (!variables.contains(argVariable)) {
			variables.add(argVariable);
		}
	}

	public HashMap<Attribute, Vector<LocalVariable>> getMapAttributeToLocalVariable() {
		return mapAttributeToLocalVariable;
	}
}
