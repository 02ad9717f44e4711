/*
 * Tests the discovery of mapping templates between the example's PSM in sources/systeme and its
 * PIM in sources/pim, and the HTML written by TemplateGeneratorTracer. The discovery tests parse
 * console options with JCommander to limit the run to classifier templates. They then call
 * Configuration.setSystemProperties before reading the models. Each finally block parses the
 * opposite options, so later tests see DFA, clone detection, QVT generation and the report
 * switched back on. plateforme builds the three platform concepts Entity, Dao and Bean.
 */
package com.gallalor.mappingTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beust.jcommander.JCommander;
import com.gallalor.ClassModelReader;
import com.gallalor.TestSupport;
import com.gallalor.configuration.ArgumentsConsole;
import com.gallalor.configuration.Configuration;
import com.gallalor.exceptions.InternalException;
import com.gallalor.rapport.TemplateGeneratorTracer;
import com.gallalor.structures.ClasseList;
import com.gallalor.utilities.Utilities;

import java.time.Duration;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class DiscoveryTest {

	private static void options(String... arguments) {
		JCommander.newBuilder().addObject(new ArgumentsConsole()).build().parse(arguments);
	}

	private static Vector<PSC> plateforme() {
		Vector<PSC> plateforme = new Vector<PSC>();
		for (String concept : new String[] { "Entity", "Dao", "Bean" }) {
			plateforme.add(ClassifierPSC.create(concept));
		}
		return plateforme;
	}

	private static void classifiersOnly(boolean argOnly) {
		// One flag takes argOnly and the four others take its negation, so true gives a
		// classifier-only run and false restores the full run.
		options("-systeme", "1", "-decouvrirSeulementLesModelesDeTransformationDeClassificateur", "" + argOnly, "-executerDFA", "" + !argOnly,
				"-executerDetectionDeClone", "" + !argOnly, "-genererCodeQVTDesModelesDeTransformation", "" + !argOnly,
				"-genererRapportDecouverteDesModelesDeTransformation", "" + !argOnly);
	}

	@Test
	void psmClassifiersAreLinkedToThePimClassTheirNameContainsAndToTheirPlatformConcept() throws Exception {
		TestSupport.exemple();
		classifiersOnly(true);
		try {
			Configuration.setSystemProperties();
			ClasseList psm = new ClassModelReader("sources/systeme", "testers", null).getModele();
			ClasseList pim = new ClassModelReader("sources/pim", "", null).getModele();
			new MappingTemplatesDiscoverer(psm, pim, plateforme());
			// Identity checks: a link must point at the PIM's own Classe object, chosen because
			// its name appears in the PSM class name.
			assertTrue(psm.getClassByCompleteName("testers.LivreEntity").getLinkedPIC() == pim.getClassByCompleteName("bibliotheque.Livre"));
			assertTrue(psm.getClassByCompleteName("testers.ClientDao").getLinkedPIC() == pim.getClassByCompleteName("bibliotheque.Client"));
			// UneMainClasse contains no PIM class name and stays unlinked.
			assertNull(psm.getClassByCompleteName("testers.UneMainClasse").getLinkedPIC());
			assertEquals("Entity", psm.getClassByCompleteName("testers.AuteurEntity").getPrimaryPSC().getName());
			assertEquals("Dao", psm.getClassByCompleteName("testers.LivreDao").getPrimaryPSC().getName());
		} finally {
			classifiersOnly(false);
		}
	}

	@Test
	void aPimSuperClassOutsideThePimFailsTheDiscovery() throws Exception {
		TestSupport.exemple();
		String livre = "sources/pim/bibliotheque/Livre.java";
		// Makes bibliotheque.Livre extend a class that is not in the PIM model.
		Utilities.stringToFile(livre, Utilities.fileToString(livre).replace("class Livre {", "class Livre extends java.util.Observable {"));
		classifiersOnly(true);
		try {
			Configuration.setSystemProperties();
			ClasseList psm = new ClassModelReader("sources/systeme", "testers", null).getModele();
			ClasseList pim = new ClassModelReader("sources/pim", "", null).getModele();
			assertThrows(InternalException.class, () -> new MappingTemplatesDiscoverer(psm, pim, plateforme()));
		} finally {
			classifiersOnly(false);
		}
	}

	@Test
	void aMissingPlatformModelEndsWithAMessageAndAnErrorCode() throws Exception {
		TestSupport.exemple();
		// set appends the key, and the later line overrides the one copied with the example.
		TestSupport.set("modelePlateformeSysteme_1", "absent.txt");
		String errors = TestSupport.printed("decouvrirModelesDeTransformation", 2, true);
		assertTrue(errors.contains("modèle de plate-forme introuvable : absent.txt"));
		// Only the message is printed, with no stack trace.
		assertFalse(errors.contains("Stack :"));
	}

	/**
	 * The one-letter method name tests the shortest block name, which the tracer takes from this
	 * method.
	 */
	private static void f(TemplateGeneratorTracer argTracer) {
		argTracer.inAMethod();
		argTracer.addTexte("origin : </x/> </b>");
		argTracer.outAMethod();
	}

	@Test
	void theTracerEndsOnAShortBlockNameAndOnATagLeftOpen() {
		TemplateGeneratorTracer tracer = new TemplateGeneratorTracer();
		// Ten repeats put a long line in the trace before the block.
		tracer.addTexte("derived : Classe LivreEntity ".repeat(10));
		f(tracer);
		// The preemptive timeout turns a toHTMLFile that never returns into a failure instead of a
		// hung build.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> tracer.toHTMLFile("traces2.html"));
		String html = Utilities.fileToString("traces2.html");
		// The block appears both in the index and as the BEGIN anchor, under the name f.
		assertTrue(html.contains("<li><a href=\"#821\">f</a></li></ul>"), html);
		assertTrue(html.contains("<NOBR><b><a name=\"821\"> BEGIN&nbsp;f </b> <br></NOBR>"));
		// Text after the first tag is escaped; that tag is shown in green and the unclosed one
		// after it is left plain.
		assertTrue(html.contains("<font color=green>&lt;/x/&gt;</font>&nbsp;&lt;/b&gt;<br></NOBR>"));
	}

	@Test
	void theTracerWritesNestedBlocksAsHtml() {
		TemplateGeneratorTracer tracer = new TemplateGeneratorTracer();
		tracer.addTexte("derived : Classe LivreEntity");
		tracer.inAMethod();
		tracer.addTexte("origin : <Livre/>");
		tracer.outAMethod();
		tracer.toHTMLFile("traces.html");
		String html = Utilities.fileToString("traces.html");
		// The outer block is named after the test method that created the tracer and is shown in
		// italics in the index.
		assertTrue(html.contains("<li><a href=\"#77\"><i>theTracerWritesNestedBlocksAsHtml</i></a></li></ul>"), html);
		assertTrue(html.contains("<font color=blue>derived :</font>&nbsp;<i>Classe</i>&nbsp;<i>LivreEntity</i><br></NOBR>"));
		assertTrue(html.contains("<NOBR><b><a name=\"77\"> BEGIN&nbsp;<i>theTracerWritesNestedBlocksAsHtml</i> </b> <br></NOBR>"));
		// Text inside the nested block is indented by two non-breaking spaces, and its label and
		// names are styled like the outer line.
		assertTrue(html.contains("<NOBR>&nbsp;&nbsp;<font color=blue>origin :</font> &nbsp;&lt;<i>Livre</i>/&gt;<br></NOBR>"));
	}
}
