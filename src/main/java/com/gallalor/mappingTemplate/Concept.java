package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;

import java.util.HashMap;

/**
 * Base for named model concepts. Instances built from a name get a sequential id and are
 * registered so they can be found again by that id.
 */
public abstract class Concept{
	
	/**
	 * Registry keyed by id. Only the String constructor adds to it, and nothing here removes
	 * entries.
	 */
	private static HashMap<Integer,Concept> mapIdToConcept = new HashMap<Integer,Concept>();

	public static Concept getConceptById(int argId) {
		return mapIdToConcept.get(argId);		
	}
	
	
	public Concept( String argName) {
		// cptId is a global counter, so ids run 0, 1, 2… across every Concept subclass.
		this.id  = cptId++;
		name = argName;
		mapIdToConcept.put(id, this);
	}
	/**
	 * This copy keeps the name only: id stays 0, usageCpt restarts at 1, and the copy is not
	 * registered.
	 */
	public Concept(Concept argConcept) {
		this.name = argConcept.name;
	}
	
	public static int cptId = 0;
	private int			   id; 
	private int			   usageCpt    = 1; 
	private String		   name;

	
	public int getId() {return id;}
	public String getName() {	return name;}
	
	@Override
	public String toString(){
		try{
			return this.getClass().getSimpleName()+"\t[id\t"+getId()+"\tname=\t"+name+"\tusageCpt\t"+this.usageCpt+"\t]";
		}catch (Exception e) {
			throw new InternalException("Concept/toString() "+e.getMessage());
		}
	}

	public String toStringSimple(){
		return this.getClass().getSimpleName()+" = "+name;
	}

 
	public void setName(String rename) {
		this.name = rename;
	}
	
	/**
	 * 2 concepts are deemed as equal if they have the same class and name
	 * Attention, ce n'est pas ici que se gère la notion de Pool unique.
	 */
	@Override
	public boolean equals(Object arg0) {
		// Throws NullPointerException when this name is null. A subclass instance never equals a
		// parent-class instance with the same name.
		if((arg0 instanceof Concept) && (this.name.equals(((Concept)arg0).name))  && (this.getClass().equals(arg0.getClass()))){
			return true;
		}else{
			return false;
		}
	}
	
	// Ne pas oublier d'implémenter hashCode car la méthode equals est redéfinie
	public int hashCode(){
		// Uses the name only, which is consistent with equals. Renaming through setName while the
		// concept sits in a hash collection makes it unreachable there.
		return this.name.hashCode() ;
	}

 
	public int getUsageCpt() {
		return usageCpt;
	}


	public void setUsageCpt(int i) {
		this.usageCpt = i;
	}

}
