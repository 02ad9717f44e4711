/*
 * Maps PSM elements to the Soot Scene for the two analyzers: an operation to a concrete method, a
 * field to its PSM attribute, and a local to its source name. findMethod tries nested-class names
 * when the plain class name is absent, then scores candidate methods by parameter types and names.
 * isSourceLocal and sourceName decide which Jimple locals stand for source variables and what they
 * are called.
 */
package com.gallalor.dataflow;

import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.utilities.Utilities;

import soot.Body;
import soot.Local;
import soot.Scene;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;

/**
 * Passage du PSM à la Scene de Soot : classe et méthode d'une opération, attribut d'un champ, nom
 * source d'une variable locale.
 */
class SootPSM {

	/**
	 * @return la méthode concrète de la Scene qui correspond à l'opération, ou null
	 */
	static SootMethod findMethod(Classe argClasse, Operation argOperation) {
		String className = argClasse.getCompleteName();
		SootClass sootClass = Scene.v().getSootClassUnsafe(className, false);
		// For example a.b.Outer.Inner is tried as a.b.Outer$Inner, then a.b$Outer$Inner, until a
		// non-phantom class is found or no dot is left.
		while ((sootClass == null || sootClass.isPhantom()) && className.contains(".")) {
			int lastDot = className.lastIndexOf('.');
			className = className.substring(0, lastDot) + "$" + className.substring(lastDot + 1);
			sootClass = Scene.v().getSootClassUnsafe(className, false);
		}
		if (sootClass == null || sootClass.isPhantom()) {
			return null;
		}
		// An operation named like the class is a constructor, which Soot names <init>.
		String name = argOperation.getName().equals(argClasse.getShortName()) ? "<init>" : argOperation.getName();
		int count = argOperation.getParameterList().getCount();
		SootMethod best = null;
		int bestScore = -1;
		for (SootMethod m : sootClass.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != count || !m.isConcrete()) {
				continue;
			}
			int score = 0;
			for (int i = 0; i < count; i++) {
				Parameter p = argOperation.getParameterList().getParameter(i + 1);
				// A matching type is worth 2 and a matching name 1, so for two parameters with
				// both types right and one name right the score is 5.
				if (simpleName(p.getType()).equalsIgnoreCase(simpleName(Utilities.convertJavaToUML(m.getParameterType(i).toString())))) {
					score += 2;
				}
				if (p.getName().equals(sourceName(m.retrieveActiveBody().getParameterLocal(i)))) {
					score += 1;
				}
			}
			// Any candidate beats the starting -1, so a method with score 0 is still returned, and
			// of equal scores the first one met is kept.
			if (score > bestScore) {
				best = m;
				bestScore = score;
			}
		}
		return best;
	}

	private static String simpleName(String argType) {
		// The match is greedy from the first < to the last >, so java.util.Map<K, List<V>> gives
		// java.util.Map, then Map.
		String type = argType.replaceAll("<.*>", "").trim();
		return type.substring(type.lastIndexOf('.') + 1);
	}

	/**
	 * @return l'attribut du PSM qui correspond au champ, ou null
	 */
	static Attribute attributeOf(ClasseList argPSM, SootField argField) {
		String owner = argField.getDeclaringClass().getName();
		// A nested-class name such as a.Outer$Inner is retried as a.Outer.Inner.
		Classe classe = argPSM.getClassByCompleteName(owner);
		if (classe == null) {
			classe = argPSM.getClassByCompleteName(owner.replace('$', '.'));
		}
		return classe == null ? null : classe.getAttributeList().getAttribut(argField.getName());
	}

	static String sourceName(Local argLocal) {
		String name = argLocal.getName();
		// For example count#2 gives count.
		return name.contains("#") ? name.substring(0, name.indexOf('#')) : name;
	}

	/**
	 * Les temporaires de Jimple ($...) et this ne sont pas des variables du source.
	 */
	static boolean isSourceLocal(Local argLocal, Body argBody) {
		// The static check comes first, because a static body has no this local to compare with.
		return !argLocal.getName().startsWith("$") && (argBody.getMethod().isStatic() || argLocal != argBody.getThisLocal());
	}

	static boolean isUnderPrefix(Classe argClasse, String argPrefix) {
		// This is a plain string prefix, so com.a also matches com.ab.X.
		return argClasse.getCompleteName().startsWith(argPrefix);
	}
}
