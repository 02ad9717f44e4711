/*
 * Pins the Utilities helpers down by example: pattern search, singular, plural and case
 * conversions, hiding and restoring special characters, Java tokenizing, camel-case splitting and
 * collection comparison. The tokenizer test first writes tokens/F.java and then reads it back, so
 * those two calls must stay in that order.
 */
package com.gallalor.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallalor.structures.CodeElement;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class UtilitiesTest {

	@Test
	void containsPatternIgnoresCaseAndReadsTextThenPattern() {
		assertTrue(Utilities.containsPattern("customerName", "Name"));
		assertTrue(Utilities.containsPattern("BorderLayout", "order"));
		// The first argument is the text searched and the second is the pattern, so "customerName"
		// is not found inside "name".
		assertFalse(Utilities.containsPattern("name", "customerName"));
		// A null text gives false instead of throwing.
		assertFalse(Utilities.containsPattern(null, "name"));
		// Replacement ignores case too: "NAME" matches "name" and is removed.
		assertEquals("customer", Utilities.replacePattern("customerNAME", "name", ""));
	}

	@Test
	void nameFormsMirrorTheGeneratedQvtQueries() {
		assertEquals("Client", Utilities.toSingular("Clients"));
		// Only one trailing s is removed, so "Clientss" becomes "Clients".
		assertEquals("Clients", Utilities.toSingular("Clientss"));
		assertEquals("Client", Utilities.toSingular("Client"));
		assertEquals("clients", Utilities.toPlural("client"));
		assertEquals("CLIENTS", Utilities.toPlural("CLIENT"));
		// As these cases show, the added s is lower-case only after a lower-case letter, so a
		// trailing digit gives "S".
		assertEquals("id1S", Utilities.toPlural("id1"));
		assertEquals("customer_name", Utilities.toSnakeCase("customerName"));
		assertEquals("customer_name", Utilities.toSnakeCase("CustomerName"));
		// A run of capitals is not split, so "URLName" gives "urlname", but a digit starts a new
		// word, so "abc1" gives "abc_1".
		assertEquals("urlname", Utilities.toSnakeCase("URLName"));
		assertEquals("abc_1", Utilities.toSnakeCase("abc1"));
		assertEquals("customerName", Utilities.toCamelCase("CUSTOMER_NAME"));
		assertEquals("customerName", Utilities.toCamelCase("customer_name"));
		assertEquals("customerName", Utilities.toCamelCase("CustomerName"));
	}

	@Test
	void hiddenCharactersRoundTripAndHidingTwiceChangesNothing() {
		String code = "if (a<10 && b>2) s = 'x';";
		// The hidden form holds no <, > or '. Hiding it again changes nothing, and unhiding
		// restores the source exactly. Characters such as / and % are left as they are.
		String hidden = Utilities.hideSpecialCharacters(code, false);
		assertFalse(hidden.contains("<") || hidden.contains(">") || hidden.contains("'"));
		assertEquals(hidden, Utilities.hideSpecialCharacters(hidden, false));
		assertEquals(code, Utilities.unHideSpecialCharacters(hidden, false));
		assertEquals("a/b%c", Utilities.hideSpecialCharacters("a/b%c", false));
	}

	@Test
	void tokensAreNumberedWithoutBlanksAndCommentsAndKeepTheirOffsets() {
		String source = "int f(int a) { /* note */ return a<1 ? 0 : 'x'; } // end\n";
		Utilities.stringToFile("tokens/F.java", source);
		Vector<CodeElement> tokens = Utilities.tokenizeJavaFile("tokens/F.java");
		// Blanks and both kinds of comment yield no tokens, and the character literal stays one
		// token. Texts are unhidden before the comparison, so they are checked in their source
		// form.
		assertEquals(Arrays.asList("int", "f", "(", "int", "a", ")", "{", "return", "a", "<", "1", "?", "0", ":", "'x'", ";", "}"),
				Arrays.asList(tokens.stream().map(t -> Utilities.unHideSpecialCharacters(t.getTexte(), false)).toArray()));
		// Token 7 is "return", and its offset is its character index in the source string.
		assertEquals(source.indexOf("return"), tokens.get(7).getOffset());
	}

	@Test
	void camelCaseNamesSplitIntoWordsAndRunsOfWords() {
		assertEquals(Arrays.asList("EJB", "Home"), Utilities.splitPattern("EJBHome", true).toVector());
		// With true, only single words come back, and the capital run EJB stays one word. Without
		// it, runs of adjacent words follow: pairs first, then the whole name.
		assertEquals(Arrays.asList("Customer", "Order", "Dao", "CustomerOrder", "OrderDao", "CustomerOrderDao"),
				Utilities.splitPattern("CustomerOrderDao").toVector());
		// The layer name is what remains after the given class name, and it is empty when nothing
		// remains.
		assertEquals("Dao", Utilities.getLayerName("CustomerDao", "Customer"));
		assertEquals("", Utilities.getLayerName("Customer", "Customer"));
	}

	@Test
	void collectionsAreClonesOnlyWithTheSameElements() {
		// Order is ignored, and a null second collection gives false.
		assertTrue(Utilities.vectorsAreClone(Arrays.asList("a", "b"), Arrays.asList("b", "a")));
		assertFalse(Utilities.vectorsAreClone(Arrays.asList("a", "b"), Arrays.asList("a", "c")));
		assertFalse(Utilities.vectorsAreClone(Arrays.asList("a"), null));
		assertEquals("a, b", Utilities.vectorToString(Arrays.asList("a", "b"), ", "));
	}
}
