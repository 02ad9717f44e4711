/*
 * Checks the data-flow analyzers against one hand-built class, testers.Compte, with two attributes
 * and six operations. loadTheScene builds the model once and calls SceneLoader.load on the
 * compiled classes under test-classes/dataflow, which both analyzers then read. The static fields
 * are shared by both tests, so neither test may change the model.
 */
package com.gallalor.dataflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.LocalVariable;
import com.gallalor.structures.ModifierList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DataFlowTest {

	private static ClasseList psm = new ClasseList();
	private static Classe compte = new Classe("testers.Compte", new ModifierList(), false);
	private static Attribute pimSolde = new Attribute("solde", "int", new ModifierList());

	private static void operation(String name, String... parameters) {
		Operation operation = new Operation(name, "void", new ModifierList());
		for (String parameter : parameters) {
			// split(" ") gives the type then the name, while Parameter takes the name first: "int
			// montant" becomes name montant with type int.
			operation.getParameterList().addParameter(new Parameter(parameter.split(" ")[1], parameter.split(" ")[0], new ModifierList()));
		}
		compte.getOperationList().addOperation(operation);
	}

	@BeforeAll
	static void loadTheScene() {
		compte.getAttributeList().addAttribut(new Attribute("titulaire", "String", new ModifierList()));
		Attribute solde = new Attribute("solde", "int", new ModifierList());
		// Linking the PSM attribute to a separate PIM attribute lets the second test check that a
		// lookup by either one gives the same variables.
		solde.setLinkedPIC(pimSolde);
		compte.getAttributeList().addAttribut(solde);
		operation("Compte", "String titulaire", "int soldeInitial");
		operation("setTitulaire", "String nom");
		operation("changer", "String valeur");
		operation("afficher", "String message");
		operation("deposer", "int montant");
		operation("getSolde");
		psm.addClass(compte);
		SceneLoader.load("../test-classes/dataflow", "dataflow-classes");
	}

	@Test
	void parametersMapToTheAttributesTheirValueIsStoredIn() {
		Map<String, String> found = new TreeMap<String, String>();
		HashMap<Parameter, Attribute> map = new ParameterToAttributeAnalyzer("testers", psm, "testers").getMapParameterToAttribute();
		map.forEach((parameter, attribute) -> found.put(parameter.getName(), attribute.getName()));
		// Map equality also proves that parameters whose value reaches no attribute, such as
		// montant and message, are absent.
		assertEquals(Map.of("titulaire", "titulaire", "soldeInitial", "solde", "nom", "titulaire", "valeur", "titulaire"), found);
		// Keys are the model's own Parameter objects, so a parameter fetched from the
		// constructor's list must be found.
		assertTrue(map.containsKey(compte.getOperationList().getOperation("Compte").getParameterList().getParameter(2)));
	}

	@Test
	void localVariablesCarryingAnAttributeAreKeyedByThePsmAndThePimAttribute() {
		HashMap<Attribute, Vector<LocalVariable>> map = new AttributeToLocalVariableAnalyzer("testers", psm, "testers").getMapAttributeToLocalVariable();
		Vector<LocalVariable> solde = map.get(compte.getAttributeList().getAttribut("solde"));
		// The PIM attribute is a key as well, mapped to a list equal to that of the PSM attribute.
		assertEquals(solde, map.get(pimSolde));
		assertEquals("[testers.Compte [10] soldeInitial, testers.Compte [30] s]", solde.toString());
		assertTrue(LocalVariable.exists("s", "testers.Compte", "getSolde", 0, 30));
		assertEquals("[testers.Compte [8] titulaire, testers.Compte [18] valeur]", map.get(compte.getAttributeList().getAttribut("titulaire")).toString());
	}
}
