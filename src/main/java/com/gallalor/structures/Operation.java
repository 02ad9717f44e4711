/*
 * Models an operation with return type, modifiers, parameter list, raised exceptions,
 * specification text and source line span. Every instance gets an id from a static counter, and
 * compareTo orders operations by that id, that is, by creation order. It also records, per other
 * operation, the set of line numbers shared as clones, and its size falls back to the line span
 * unless set explicitly.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;

import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

public class Operation extends IdentifierWithModifier implements Comparable {

	private static final long serialVersionUID = -8635212586080148945L;

	private ParameterList parametersList = new ParameterList();
	private Vector<RaisedException> raisedException = new Vector<RaisedException>();
	private String specification = "";
	/**
	 * -1 means unset; getSizeInTokens then uses the line span instead.
	 */
	private int methodSizeInLines = -1;
	private int id;
	private int startLine = -1;
	private int endLine = -1;
	private static int nextId = 0;
	/**
	 * Maps each cloned operation to the line numbers recorded for it by addClonedOperation.
	 */
	private HashMap<Operation, TreeSet<Integer>> clonedOperation = new HashMap<Operation, TreeSet<Integer>>();
	private int operationId = -1;

	public Operation(String argName, String argType, ModifierList ML) {
		super(argName, argType, ML);
		if (argType.equals("java"))
			System.out.print("");
		// Every constructor goes through here, so each instance, copies included, draws a fresh
		// id.
		id = getNextId();
	}

	public Operation(String argName, String argType, ModifierList ML,
			int argStartLine, int argEndLine) {
		this(argName, argType, ML);
		if (argType.equals("java"))
			System.out.print("");
		endLine = argEndLine;
		startLine = argStartLine;
	}

	public void setType(String argType) {
		if (argType.equals("java"))
			System.out.print("");
		super.setType(argType);
	}

	public Operation(Operation argMethod) {
		this(argMethod.getName(), argMethod.getType(), new ModifierList(
				argMethod.getModifierList()));
		// The parameter list reference is shared with the source operation, while the modifier
		// list above is a new ModifierList built from it.
		this.parametersList = argMethod.getParameterList();
		setSpecification(argMethod.getSpecification());
	}

	public String getType() {
		if (super.getType().equals("java"))
			System.out.print("");
		// When the type equals the name, e.g. name Foo with type Foo, an empty type is reported,
		// so the signature starts with a space.
		if (super.getType().equals(super.getName()))
			return "";
		else
			return super.getType();
	}

	public void setLinkedPIC(IdentifierWithModifier argLinkedPIC) {
		try {
			if (argLinkedPIC == null)
				System.out.println("");
			super.setLinkedPIC(argLinkedPIC);
		} catch (Exception e) {
			throw new InternalException("Method/setLinkedPIC : "
					+ e.getMessage());
		}
	}

	private static synchronized int getNextId() {
		// Returns the value before incrementing, so the first operation gets id 0.
		return nextId++;
	}

	public ParameterList getParameterList() {
		return parametersList;
	}

	public void setParameterList(ParameterList argParameterList) {
		try {
			parametersList = argParameterList;
		} catch (Exception e) {
			throw new InternalException(
					"Method/setParameterList(argParameterList) : "
							+ e.getMessage());
		}
	}

	public String getSpecification() {
		String result = specification.trim();

		if (result.startsWith("/*"))
			System.out.print("");
		// One pair of outer braces is stripped, e.g. "{ x > 0 }" becomes "x > 0".
		if (result.startsWith("{") && result.endsWith("}")) {
			result = result.substring(1, result.length() - 1).trim();
		}

		return result;
	}

	public void setSpecification(String argSpecification) {
		try {
			// Null is stored as an empty string so getSpecification can always trim it.
			if (argSpecification == null)
				specification = "";
			else {
				if (argSpecification.trim().startsWith("/*"))
					System.out.print("");
				specification = argSpecification;
			}
		} catch (Exception e) {
			throw new InternalException("Method/setSpecification : "
					+ e.getMessage());
		}
	}

	public String toString() {
		try {
			return super.toString();
		} catch (Exception e) {
			throw new InternalException("Method/toString : " + e.getMessage());
		}
	}

	public String getSignature() {
		try {
			// Built as type, space, name and the parameter list joined with ", " in parentheses,
			// e.g. int add(...); getOperationBySignature compares these strings exactly.
			return getType() + " " + getName() + "("
					+ getParameterList().toString(", ") + ")";
		} catch (Exception e) {
			throw new InternalException("Method/getSignature : "
					+ e.getMessage());
		}
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public HashMap<Operation, TreeSet<Integer>> getClonedOperation() {
		return clonedOperation;
	}

	public void addClonedOperation(Operation argOperation, int argStartLine,
			int argEndLine) {
		try {
			if (clonedOperation == null)
				clonedOperation = new HashMap<Operation, TreeSet<Integer>>();

			TreeSet<Integer> theLines;
			// Existing line sets are extended, not replaced, across repeated calls for the same
			// operation.
			if (clonedOperation.containsKey(argOperation)) {
				theLines = clonedOperation.get(argOperation);
			} else {
				theLines = new TreeSet<Integer>();
				clonedOperation.put(argOperation, theLines);
			}

			// Adds every line from start to end inclusive, e.g. 10 to 12 adds 10, 11 and 12; a
			// start after the end adds nothing.
			for (int i = argStartLine; i <= argEndLine; i++) {
				if (!theLines.contains(i))
					theLines.add(i);
			}

		} catch (Exception e) {
			throw new InternalException("Operation/addClonedOperation : "
					+ e.getMessage());
		}
	}

	public int getId() {
		return id;
	}

	public int getSizeInTokens() {
		try {
			if (methodSizeInLines > -1) {
				return methodSizeInLines;
			} else
				return endLine - startLine + 1;
		} catch (Exception e) {
			throw new InternalException("Method/getSizeInTokens : "
					+ e.getMessage());
		}
	}

	public void setSizeInLines(int methodSize) {
		methodSizeInLines = methodSize;
	}

	public int compareTo(Object anotherMethod) throws ClassCastException {
		try {
			if (!(anotherMethod instanceof Operation))
				throw new ClassCastException("A Method object expected.");
			int anotherMothodId = ((Operation) anotherMethod).getId();

			if (getId() == -1 || anotherMothodId == -1) {
				System.out.println("Method/compareTo : -1");
				System.exit(0);
			}

			if (getId() == anotherMothodId)
				return 0;
			if (getId() >= anotherMothodId)
				return 1;
			return -1;
		} catch (Exception e) {
			throw new InternalException("Method/compareTo : " + e.getMessage());
		}
	}

	public void setRaisedException(Vector<RaisedException> raisedException) {
		this.raisedException = raisedException;
	}

	public Vector<RaisedException> getRaisedException() {
		return raisedException;
	}

	public int getOperationId() {
		return this.operationId;
	}

	public void setOperationId(int OperationId) {
		this.operationId = OperationId;
	}
}
