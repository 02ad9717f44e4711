/*
 * Stores operations under unique keys built from the name and a running counter, so overloads can
 * coexist, and offers lookups by name, signature and name pattern. A name index mapping each name
 * to its keys is built lazily by the first contains call and is then kept up to date by
 * addOperation. getOperations returns candidates for a given operation in a fixed ranking, and the
 * set-like methods build new lists holding the same Operation objects.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.util.TreeMap;
import java.util.Vector;

public class OperationList extends IdentifierList<Operation> {

	private static final long serialVersionUID = -9075992491446179351L;
	/**
	 * Incremented on every add and never reset, so keys stay unique: adding add twice gives add_1
	 * and add_2.
	 */
	private int methodCpt = 0;
	private TreeMap<String, StrList> indexNames = null;

	public OperationList() {

	}

	/**
	 * Matches by name only, so every overload of a shared name is kept.
	 */
	public OperationList getCommonMethod(OperationList argMethodList) {
		OperationList result = new OperationList();
		for (Operation m : this) {
			if (argMethodList.contains(m.getName())) {
				result.addOperation(m);
			}
		}
		return result;
	}

	public OperationList(OperationList argMethodList) {
		this();
		for (Operation m : argMethodList) {
			// Each element is copied with the Operation copy constructor, giving it a new id.
			addOperation(new Operation(m));
		}
	}

	public void addOperation(Operation argMethod) {
		methodCpt++;
		super.addIdentifier(argMethod.getName() + "_" + methodCpt, argMethod);

		// Before the index exists nothing is recorded here; buildIndexNames picks the operation up
		// later.
		if (indexNames != null) {
			addClasseToIndexNames(argMethod.getName() + "_" + methodCpt,
					argMethod.getName());
		}
	}

	@Deprecated
	public Object remove(Object argKey) {
		System.err.println("Method list remove/non implémenté");
		System.exit(0);
		return null;
	}

	public boolean contains(String argName) {
		if (indexNames == null) {
			buildIndexNames();
		}

		// Only the presence of the name matters, not which keys are listed.
		if (indexNames.get(argName) != null)
			return true;
		else
			return false;
	}

	/**
	 * Returns the first operation in iteration order whose name ends with argName, e.g. Size
	 * matches getSize, or null if none does.
	 */
	public Operation getOperation(String argName) {
		for (Operation method : this)
			if (method.getName().endsWith(argName))
				return method;

		return null;
	}

	/**
	 * This is a search method, ranked (order fixed) based on several criteria:
	 */
	public Vector<Operation> getOperations(Operation argOperation) {
		// After the exact signature match, each tier considers only operations with the same name
		// and skips ones already added, so each appears once at its best rank. Tiers: same count
		// and type with every candidate parameter name found in the argument; same specification;
		// same count and type; same type; same count; any same name.
		try {
			Vector<Operation> result = new Vector<Operation>();
			// First, look for the operation itself, on the basis of the signature argOperation
			Operation identical = getOperationBySignature(argOperation
					.getSignature());
			if (identical != null)
				result.add(identical);

			// Then, other methods that have the same name as argOperation, but include as a collection of parameters, the parameters
			// of the method, and with the same TYPE.
			for (Operation currentOperation : this) {
				if (currentOperation.getName().equals(argOperation.getName())) {
					if (currentOperation.getParameterList().getCount() == argOperation
							.getParameterList().getCount()
							&& currentOperation.getType().equals(
									argOperation.getType())) {
						boolean ok = true;
						for (Parameter currentParameter : currentOperation
								.getParameterList()) {
							// Parameters are matched by name only; their types are not compared.
							if (argOperation.getParameterList().getParameter(
									currentParameter.getName()) == null)
								ok = false;
						}
						if ((!result.contains(currentOperation)) && ok) {
							result.add(currentOperation);
						}
					}
				}
			}

			// Other methods having the same specification
			for (Operation currentOperation : this) {
				if (currentOperation.getName().equals(argOperation.getName())) {
					if (currentOperation.getSpecification().trim()
							.equals(argOperation.getSpecification().trim())) {
						if (!result.contains(currentOperation)) {
							result.add(currentOperation);
						}
					}
				}
			}
			// Other methods having the same number of parameter and with the same type
			for (Operation currentOperation : this) {
				if (currentOperation.getName().equals(argOperation.getName())) {
					if (currentOperation.getParameterList().getCount() == argOperation
							.getParameterList().getCount()
							&& currentOperation.getType().equals(
									argOperation.getType())) {
						if (!result.contains(currentOperation)) {
							result.add(currentOperation);
						}
					}
				}
			}
			// Other methods of the same type
			for (Operation currentOperation : this) {
				if (currentOperation.getName().equals(argOperation.getName())) {
					if (currentOperation.getType().equals(
							argOperation.getType())) {
						if (!result.contains(currentOperation)) {
							result.add(currentOperation);
						}
					}
				}
			}
			// Other methods with the same number of arguments
			for (Operation currentOperation : this) {
				if (currentOperation.getName().equals(argOperation.getName())) {
					if (currentOperation.getParameterList().getCount() == argOperation
							.getParameterList().getCount()) {
						if (!result.contains(currentOperation)) {
							result.add(currentOperation);
						}
					}
				}
			}
			// Other methods
			for (Operation currentOperation : this) {
				if (currentOperation.getName().equals(argOperation.getName())) {
					if (!result.contains(currentOperation)) {
						result.add(currentOperation);
					}
				}
			}

			// Finally appends the getOperation result, an operation whose name merely ends with
			// the given name, if not already present.
			if(!result.contains(getOperation(argOperation.getName()))){result.add(getOperation(argOperation.getName()));}
			return result;
		} catch (Exception e) {
			throw new InternalException("MethodList/getOperations : "
					+ e.getMessage());
		}
	}

	/**
	 * Linear scan returning the first operation whose getSignature string equals argSignature
	 * exactly, or null.
	 */
	public Operation getOperationBySignature(String argSignature) {
		try {
			for (Operation currentOperation : this) {
				String signature = currentOperation.getSignature();
				if (signature.equals(argSignature))
					return currentOperation;
			}

			return null;
		} catch (Exception e) {
			throw new InternalException(
					"MethodList/getMethodBySignature : " + e.getMessage());
		}
	}

	private void buildIndexNames() {
		try {
			indexNames = new TreeMap<String, StrList>();

			// Numbers here follow iteration order from 1 and need not equal the storage keys;
			// contains only checks names.
			int i = 1;

			for (Operation m : this) {
				String methodName = m.getName();

				addClasseToIndexNames(methodName + "_" + i++, methodName);
			}
		} catch (Exception e) {
			throw new InternalException("MethodList/buildIndexNames : "
					+ e.getMessage());
		}
	}

	private void addClasseToIndexNames(String argMethodKey,
			String argMethodName) {
		try {
			// Appends the key to the name's list, creating the list on first use and skipping a
			// key already present.
			StrList MethodAssociateNameList = indexNames.get(argMethodName);
			if (MethodAssociateNameList != null) {
				if (!MethodAssociateNameList.contains(argMethodKey))
					MethodAssociateNameList.addName(argMethodKey);
			} else {
				MethodAssociateNameList = new StrList();
				MethodAssociateNameList.addName(argMethodKey);
				indexNames.put(argMethodName, MethodAssociateNameList);
			}
		} catch (Exception e) {
			throw new InternalException(
					"MethodList/addClasseToIndexNames : " + e.getMessage());
		}
	}

	public OperationList operationsWhoseContainPattern(String argPattern) {
		try {
			OperationList result = new OperationList();

			// Matching uses Utilities.containsPattern on the name; matches are re-added under new
			// keys in this list's order.
			for (Operation m : this) {
				if (Utilities.containsPattern(m.getName(), argPattern))
					result.addOperation(m);
			}

			return result;
		} catch (Exception e) {
			throw new InternalException(
					"MethodList/MethodWhoseContainPattern : " + e.getMessage());
		}
	}

	public OperationList operationNotInTheList(OperationList argMethodList) {
		OperationList result = new OperationList();
		try {
			for (Operation m : this) {
				// An operation is kept when its name is absent from argMethodList or when no
				// operation there has the same signature, e.g. int f(int) stays if the other list
				// only has int f().
				if (!argMethodList.contains(m.getName()))
					result.addOperation(m);
				else {
					boolean containsMethod = false;
					for (Operation m2 : argMethodList) {
						if ((!containsMethod)
								&& m.getSignature().equals(m2.getSignature())) {
							containsMethod = true;
							break;
						}
					}
					if (!containsMethod)
						result.addOperation(m);
				}
			}
			return result;
		} catch (Exception e) {
			throw new InternalException(
					"MethodList/MethodNotInTheList : " + e.getMessage());
		}
	}
}
