package com.gallalor.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallalor.TestSupport;
import com.gallalor.exceptions.InternalException;
import com.gallalor.mappingTemplate.ClassifierPSC;
import com.gallalor.mappingTemplate.TransformationsExecutor;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.ModifierList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.structures.RaisedException;
import com.gallalor.structures.StrList;

import java.io.File;
import java.util.List;
import java.util.Vector;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.junit.jupiter.api.Test;

class MonUMLExporterTest {

	private static Object get(EObject o, String feature) {
		return o.eGet(o.eClass().getEStructuralFeature(feature));
	}

	private static EObject root(Resource r, String type, String name) {
		for (EObject o : r.getContents()) {
			if (o.eClass().getName().equals(type) && name.equals(get(o, "name"))) {
				return o;
			}
		}
		throw new AssertionError(type + " " + name);
	}

	@Test
	void exportedModelReloadsWithItsNamesTypesStereotypesAndReferences() {
		ModifierList publicML = new ModifierList();
		publicML.addModifier("public");
		Classe livre = new Classe("testers.LivreEntity", publicML, false);
		Classe auteur = new Classe("testers.Auteur", publicML, false);
		Classe service = new Classe("testers.Service", publicML, true);
		StrList interfaces = new StrList();
		interfaces.addName("Service");
		livre.setImplementsList(interfaces);
		livre.setPrimaryPSC(ClassifierPSC.create("«Entity»"));
		livre.getTaggedValue().put("vide", null);
		Attribute titre = new Attribute("titre", "String", publicML);
		titre.getTaggedValue().put("colonne", "TITRE");
		livre.getAttributeList().addAttribut(titre);
		Operation emprunter = new Operation("emprunter", "void", publicML, 3, 5);
		emprunter.getParameterList().addParameter(new Parameter("client", "String", new ModifierList()));
		Vector<RaisedException> raised = new Vector<RaisedException>();
		raised.add(new RaisedException("IllegalStateException", "IllegalStateException"));
		emprunter.setRaisedException(raised);
		livre.getOperationList().addOperation(emprunter);
		AssociationEnd end = new AssociationEnd("auteur");
		end.setType("testers.Auteur");
		end.setMultiplicity("1");
		livre.getAssociationEnd().add(end);
		ClasseList model = new ClasseList();
		model.addClass(livre);
		model.addClass(auteur);
		model.addClass(service);

		new File("monuml").mkdirs();
		new MonUMLExporter(model, "monuml/bibliotheque");

		Resource r = TestSupport.monUML("monuml/bibliotheque.MonUML");
		EObject classe = root(r, "Class", "LivreEntity");
		assertEquals("testers", get(classe, "packageName"));
		assertEquals(List.of("Service"), get(classe, "implementedInterfaceList"));
		assertEquals(List.of("Entity"), get(classe, "stereotypeList"));
		EObject vide = (EObject) ((List<?>) get(classe, "taggedValueList")).get(0);
		assertEquals("vide", get(vide, "name"));
		assertNull(get(vide, "value"));
		assertEquals("Interface", root(r, "Interface", "Service").eClass().getName());
		EObject attribute = (EObject) ((List<?>) get(classe, "attributeList")).get(0);
		assertEquals("titre", get(attribute, "name"));
		assertEquals("String", get(attribute, "type"));
		EObject tagged = (EObject) ((List<?>) get(attribute, "taggedValueList")).get(0);
		assertEquals("colonne", get(tagged, "name"));
		assertEquals("TITRE", get(tagged, "value"));
		EObject operation = (EObject) ((List<?>) get(classe, "operationList")).get(0);
		assertEquals(List.of("IllegalStateException"), get(operation, "raisedExceptionList"));
		EObject parameter = (EObject) ((List<?>) get(operation, "parameterList")).get(0);
		assertEquals("client", get(parameter, "name"));
		EObject associationEnd = (EObject) ((List<?>) get(classe, "associationEndList")).get(0);
		assertEquals("auteur", get(associationEnd, "name"));
		assertEquals(root(r, "Class", "Auteur"), get(associationEnd, "type"));
		assertTrue(r.getContents().get(0) instanceof MonUML.Class);
		assertNull(get(root(r, "Class", "Auteur"), "superClassifierName"));
	}

	@Test
	void aTagNameHoldingTheCharacterOneFailsTheExport() {
		Classe livre = new Classe("testers.Livre", new ModifierList(), false);
		livre.getTaggedValue().put("a\u0001", "x");
		ClasseList model = new ClasseList();
		model.addClass(livre);
		new File("monuml").mkdirs();
		assertThrows(InternalException.class, () -> new MonUMLExporter(model, "monuml/controle"));
	}

	@Test
	void transformationWithoutItsQvtFileFails() throws Exception {
		TestSupport.configure("dossierQVT", "qvt", "dossierPSMRegenere", "psm", "nomSystem", "SansQVT");
		new File("qvt").mkdirs();
		new MonUMLExporter(new ClasseList(), "qvt/SansQVT_PIM_marked");
		assertThrows(InternalException.class, () -> new TransformationsExecutor());
	}
}
