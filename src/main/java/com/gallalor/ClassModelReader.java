/*
 * Builds a ClasseList from Java sources in two passes. The first pass parses each file whose
 * package has the given prefix and declares every class and interface, inner ones included, while
 * recording short-to-complete names. The second pass reads the fields, methods, parameters and
 * thrown exceptions of each declared type. A field whose type, element type or type argument is a
 * model class becomes an association end plus a model association; other fields become attributes.
 * Model types used in signatures become dependencies unless they are already association targets,
 * and inner classes are removed from the result at the end.
 */
package com.gallalor;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Association;
import com.gallalor.structures.AssociationEnd;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Identifier;
import com.gallalor.structures.ModifierList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.structures.RaisedException;
import com.gallalor.structures.StrList;
import com.gallalor.utilities.Utilities;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Lit le modèle de classes (ClasseList) d'un ensemble de sources Java avec l'analyseur DOM de JDT :
 * classes et interfaces, attributs, fins d'association vers les classes du même modèle,
 * opérations avec leurs paramètres, exceptions et le source de leur corps, dépendances ; les
 * annotations deviennent des stéréotypes.
 */
public class ClassModelReader {

	/**
	 * Sums, over the kept files, the line number of each file's last character.
	 */
	private int lignesDeCode = 0;
	/**
	 * The constructor replaces this at its end with the result of removeInnerClasses.
	 */
	private ClasseList modele = new ClasseList();
	// <nom court, nom complet> des types du modèle
	private HashMap<String, String> nomsComplets = new HashMap<String, String>();
	// <classe, (déclaration, source)>
	private LinkedHashMap<Classe, Object[]> declarations = new LinkedHashMap<Classe, Object[]>();

	/**
	 * @param argSourceRoot  dossier racine des paquetages
	 * @param argPrefix      préfixe des paquetages retenus ("" pour tous)
	 * @param argFiles       fichiers à lire, ou null pour tous ceux de argSourceRoot
	 */
	public ClassModelReader(String argSourceRoot, String argPrefix, StrList argFiles) {
		// Any failure, including a null argPrefix reaching startsWith or an unreadable file, is
		// rethrown as InternalException that keeps only the message.
		try {
			StrList files = argFiles;
			if (files == null) {
				files = new StrList();
				// Without a file list, every .java file under the root is collected.
				Utilities.visitAllDirsAndFiles(new File(argSourceRoot), files, "", "java");
			}
			for (String file : files) {
				String source = Utilities.fileToString(file);
				// Each file gets its own parser, set up with Java 17 compliance and doc comment
				// support.
				ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
				Map<String, String> options = new HashMap<String, String>();
				JavaCore.setComplianceOptions(JavaCore.VERSION_17, options);
				options.put(JavaCore.COMPILER_DOC_COMMENT_SUPPORT, JavaCore.ENABLED);
				parser.setCompilerOptions(options);
				parser.setSource(source.toCharArray());
				CompilationUnit unit = (CompilationUnit) parser.createAST(null);
				String pkg = unit.getPackage() == null ? "" : unit.getPackage().getName().getFullyQualifiedName();
				// The package filter works by prefix: testers keeps testers and testers.dao but
				// also testersX, and "" keeps everything, the default package included.
				if (!pkg.startsWith(argPrefix)) {
					continue;
				}
				lignesDeCode += unit.getLineNumber(source.length() - 1);
				for (Object type : unit.types()) {
					// Only class and interface declarations are kept; enums, records and
					// annotation types are other node kinds and are ignored.
					if (type instanceof TypeDeclaration) {
						declareType((TypeDeclaration) type, pkg.isEmpty() ? "" : pkg + ".", false, unit, source);
					}
				}
			}
			// Members are read only after every type of every file is declared, so a field typed
			// with a class from a later file still resolves to an association; the LinkedHashMap
			// keeps declaration order.
			for (Classe classe : declarations.keySet()) {
				readMembers(classe, (TypeDeclaration) declarations.get(classe)[0], (CompilationUnit) declarations.get(classe)[1],
						(String) declarations.get(classe)[2]);
			}
			modele = modele.removeInnerClasses();
		} catch (Exception e) {
			throw new InternalException("ClassModelReader/ClassModelReader : " + e.getMessage());
		}
	}

	private void declareType(TypeDeclaration argType, String argPrefix, boolean argInner, CompilationUnit argUnit, String argSource) {
		// For example, LivreDao in package testers gives testers.LivreDao, an inner Noeud inside
		// it gives testers.LivreDao.Noeud, and a type in the default package keeps its short name.
		String completeName = argPrefix + argType.getName().getIdentifier();
		Classe classe = new Classe(completeName, modifiers(argType), argType.isInterface());
		classe.setIsInner(argInner);
		if (argType.getSuperclassType() != null) {
			// The superclass and interfaces are stored as written in the source, for example
			// List<String>, without resolution.
			classe.setSuperClassifierName(argType.getSuperclassType().toString());
		}
		StrList interfaces = new StrList();
		for (Object i : argType.superInterfaceTypes()) {
			interfaces.addName(i.toString());
		}
		classe.setImplementsList(interfaces);
		StrList imports = new StrList();
		// Every type, inner ones included, gets all imports of its compilation unit.
		for (Object i : argUnit.imports()) {
			imports.addName(((ImportDeclaration) i).getName().getFullyQualifiedName());
		}
		classe.setImportPackage(imports);
		stereotypes(argType, classe);
		modele.addClass(classe);
		// When two model types share a short name, the one declared later wins this entry.
		nomsComplets.put(argType.getName().getIdentifier(), completeName);
		// Index 0 holds the declaration, 1 the unit and 2 the source, read back in that order by
		// the constructor's second pass.
		declarations.put(classe, new Object[] { argType, argUnit, argSource });
		for (TypeDeclaration inner : argType.getTypes()) {
			declareType(inner, completeName + ".", true, argUnit, argSource);
		}
	}

	/**
	 * Les annotations d'une déclaration deviennent les stéréotypes de l'élément du modèle.
	 */
	private static void stereotypes(BodyDeclaration argDeclaration, Identifier argElement) {
		// The annotation name is kept as written, so @Deprecated gives Deprecated and
		// @javax.ejb.Stateless gives the full name; annotation arguments are dropped.
		for (Object m : argDeclaration.modifiers()) {
			if (m instanceof Annotation) {
				argElement.getStereotypes().add(((Annotation) m).getTypeName().getFullyQualifiedName());
			}
		}
	}

	/**
	 * Only keywords are kept, in source order, for example public static; annotations are skipped.
	 */
	private static ModifierList modifiers(BodyDeclaration argDeclaration) {
		ModifierList result = new ModifierList();
		for (Object m : argDeclaration.modifiers()) {
			if (m instanceof Modifier) {
				result.addModifier(m.toString());
			}
		}
		return result;
	}

	/**
	 * @return la classe du modèle désignée par le type, ou par son type d'éléments pour un tableau
	 *         ou une collection, ou null
	 */
	private Classe modelClass(Type argType) {
		// An array resolves to its element type, so LivreEntity[] gives LivreEntity.
		if (argType instanceof ArrayType) {
			return modelClass(((ArrayType) argType).getElementType());
		}
		// For a generic type, the first type argument that is a model class wins, so Map<String,
		// ClientEntity> gives ClientEntity and List<String> gives null; the generic type itself is
		// not checked.
		if (argType instanceof ParameterizedType) {
			for (Object argument : ((ParameterizedType) argType).typeArguments()) {
				if (modelClass((Type) argument) != null) {
					return modelClass((Type) argument);
				}
			}
			return null;
		}
		String name = argType.toString();
		Classe result = modele.getClassByCompleteName(name);
		// The name is tried first as a complete name, then through the short-name map, so
		// LivreEntity becomes testers.LivreEntity; a type outside the model gives null.
		return result != null || !nomsComplets.containsKey(name) ? result : modele.getClassByCompleteName(nomsComplets.get(name));
	}

	private void readMembers(Classe argClasse, TypeDeclaration argType, CompilationUnit argUnit, String argSource) {
		for (FieldDeclaration field : argType.getFields()) {
			// The target is resolved once per declaration and shared by all its fragments, so
			// private AuteurEntity a, b gives two association ends.
			Classe target = modelClass(field.getType());
			for (Object f : field.fragments()) {
				VariableDeclarationFragment fragment = (VariableDeclarationFragment) f;
				String name = fragment.getName().getIdentifier();
				String initialValue = fragment.getInitializer() == null ? null : fragment.getInitializer().toString();
				if (target != null) {
					AssociationEnd end = new AssociationEnd(name);
					end.setType(target.getCompleteName());
					// Arrays, any parameterized type and C-style dimensions such as AuteurEntity
					// a[] give multiplicity *; for example Map<String, ClientEntity> clients is *
					// and AuteurEntity auteur is 1.
					boolean many = field.getType() instanceof ArrayType || field.getType() instanceof ParameterizedType
							|| fragment.getExtraDimensions() > 0;
					end.setMultiplicity(many ? "*" : "1");
					end.setModifierList(modifiers(field));
					end.setInitialValue(initialValue);
					stereotypes(field, end);
					argClasse.getAssociationEnd().add(end);
					// Besides the end on the owning class, each such field adds to the model's
					// list an association named after the field.
					modele.getAssociationList().addAssociation(new Association(argClasse, target, "association", name));
				} else {
					// Other fields keep their declared type as text, for example int or
					// List<String>.
					Attribute attribute = new Attribute(name, field.getType().toString(), modifiers(field));
					attribute.setInitialValue(initialValue);
					stereotypes(field, attribute);
					argClasse.getAttributeList().addAttribut(attribute);
				}
			}
		}
		// Fields are read before methods, so dependency() can see this class's association ends
		// and skip their targets.
		for (MethodDeclaration method : argType.getMethods()) {
			// A constructor takes the class's short name as both its name and its type.
			String name = method.isConstructor() ? argClasse.getShortName() : method.getName().getIdentifier();
			String type = method.isConstructor() ? argClasse.getShortName() : method.getReturnType2().toString();
			// The end offset is exclusive, so end - 1 is the last character, and the operation
			// stores its first and last source lines.
			int end = method.getStartPosition() + method.getLength();
			Operation operation = new Operation(name, type, modifiers(method), argUnit.getLineNumber(method.getStartPosition()),
					argUnit.getLineNumber(end - 1));
			stereotypes(method, operation);
			Block body = method.getBody();
			// The specification is the body text including its braces; a method without a body
			// gets an empty specification.
			operation.setSpecification(body == null ? "" : argSource.substring(body.getStartPosition(), body.getStartPosition() + body.getLength()));
			// getReturnType2 is null for constructors, and dependency() ignores a null type.
			dependency(argClasse, method.getReturnType2());
			for (Object p : method.parameters()) {
				SingleVariableDeclaration declaration = (SingleVariableDeclaration) p;
				Parameter parameter = new Parameter(declaration.getName().getIdentifier(), declaration.getType().toString()
						+ (declaration.isVarargs() ? "[]" : ""), modifiers(declaration));
				// Every parameter is marked in, whatever its use in the body.
				parameter.setDirectionKind("in");
				operation.getParameterList().addParameter(parameter);
				dependency(argClasse, declaration.getType());
			}
			Vector<RaisedException> raised = new Vector<RaisedException>();
			for (Object t : method.thrownExceptionTypes()) {
				// The exception type as written fills both fields of RaisedException.
				raised.add(new RaisedException(t.toString(), t.toString()));
				dependency(argClasse, (Type) t);
			}
			operation.setRaisedException(raised);
			argClasse.getOperationList().addOperation(operation);
		}
	}

	/**
	 * Parameters use the same keyword filter, for example final, and their annotations are
	 * skipped.
	 */
	private static ModifierList modifiers(SingleVariableDeclaration argDeclaration) {
		ModifierList result = new ModifierList();
		for (IExtendedModifier m : (List<IExtendedModifier>) argDeclaration.modifiers()) {
			if (m.isModifier()) {
				result.addModifier(((ASTNode) m).toString());
			}
		}
		return result;
	}

	/**
	 * Un type du modèle employé comme paramètre, retour ou exception, et qui n'est pas déjà la cible
	 * d'une association, devient une dépendance.
	 */
	private void dependency(Classe argClasse, Type argType) {
		// For example, trouverLivre returns LivreEntity, which is already the target of the
		// association end livres, so LivreDao gets no dependency; a String return is not a model
		// class and is ignored.
		Classe target = argType == null ? null : modelClass(argType);
		// The already-a-dependency check adds each target class at most once.
		if (target == null || argClasse.getDependency().getClassByCompleteName(target.getCompleteName()) != null) {
			return;
		}
		for (AssociationEnd end : argClasse.getAssociationEnd()) {
			if (end.getType().equals(target.getCompleteName())) {
				return;
			}
		}
		argClasse.getDependency().addClass(target);
	}

	public ClasseList getModele() {
		return modele;
	}

	public int getLignesDeCode() {
		return lignesDeCode;
	}
}
