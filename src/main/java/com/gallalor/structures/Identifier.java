/*
 * Named, typed model element. The constructor trims both name and type, and setType stores the
 * type after Utilities.convertJavaToUML. Optional tagged name and tagged type fall back to the
 * plain name and type while unset. The class also carries stereotypes, tagged values, a primary
 * and auxiliary PSC list, and a linked IdentifierWithModifier. Ordering and printing both use the
 * "type name" text produced by toString.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;
import com.gallalor.mappingTemplate.PSC;
import com.gallalor.utilities.Utilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class Identifier implements Serializable,Comparable{
	
	private static final long serialVersionUID=-1416748367593214621L;
	private String name;
	private String tagedName=null;
	private IdentifierWithModifier linkedPIC=null;
	public IdentifierWithModifier getLinkedPIC() {
		return linkedPIC;
	}
	
	private String tagedType=null;
	private String type;
	
	@Override
	public int compareTo(Object arg0) {
		// Compares toString text, so elements sort by type first and then by name: "int b" comes
		// before "long a".
		return this.toString().compareTo(arg0.toString());
	}

	private Vector<String> stereotypes=new Vector<String>();
	private boolean utility=false;
	
	public void setLinkedPIC(IdentifierWithModifier argLinkedPIC) {
		try {
			this.linkedPIC=argLinkedPIC;
		} catch (Exception e) {
			throw new InternalException("Identfier : "+e.getMessage());
		}
	}
	
	
	/**
	 * Requires linkedPIC to be set; a Classe contributes its short name and any other kind
	 * contributes getName.
	 */
	public String getLinkedPICName(){
		String oldName="";
		if(linkedPIC instanceof Classe){
			oldName=((Classe)linkedPIC).getShortName();
		}
		else {
			oldName=linkedPIC.getName();
		}
		
		return oldName;		
	}

	/**
	 * Requires primaryPSC to be set, and passes its name as the first argument to
	 * Utilities.containsPattern.
	 */
	public boolean containsSupPSC(PSC argPSC){
		if(Utilities.containsPattern(this.primaryPSC.getName(), argPSC.getName())){
			return true;
		}
		return false;
	}
	
	private HashMap<String,String> taggedValue=new HashMap<String,String>();
	
	private PSC primaryPSC=null;
	
	public void setPrimaryPSC(PSC implementedPSC){
		this.primaryPSC=implementedPSC;
	}
	
	public PSC getPrimaryPSC(){
		return this.primaryPSC;
	}
	
	private Vector<PSC> auxiliaryPSC=new Vector<PSC>();
	

	public Vector<PSC> getAuxiliaryPSC() {
		// Recreated when null, and the same vector is then returned on every call, so callers add
		// to it directly.
		if(auxiliaryPSC==null){
			auxiliaryPSC=new Vector<PSC>();
		}
		return auxiliaryPSC;
	}
	
	/**
	 * Both arguments are trimmed, so a null name or type fails here and is reported as an
	 * InternalException.
	 */
	protected Identifier(String argName,String argType){
		try {
			this.setName(argName.trim());
			this.setType(argType.trim());
		} catch (Exception e) {
			throw new InternalException("Identfier : "+e.getMessage());
		}
	}
	
	public String getName(){
		return name;		
	}
	
	public String toString(){
		return getType()+" "+getName();
	}
	
	public void print(){
		try {
			System.out.println(toString());
		} catch (Exception e) {
			throw new InternalException("CustomList/print : "+e.getMessage());
		}
	}

	public String getType() {
		return type;
	}

	/**
	 * 
	 * @return Return the short name of the UML type
	 */
	public String getShortTypeName(){
		// Keeps the part after the last dot: "java.lang.String" becomes "String", and a type
		// without a dot is returned whole.
		if(this.type.lastIndexOf('.')!=-1){
			return this.type.substring(this.type.lastIndexOf('.')+1,this.type.length());
		}
		return this.type;
	}
	
	public String getTypeShort() {
		try {
			if(this.getType().lastIndexOf(".")==-1){
				return this.getType();
			}
			
			return this.getType().substring(this.getType().lastIndexOf(".")+1);
		} catch (Exception e) {
			throw new InternalException("Identfier/getTypeShort "+e.getMessage());
		}
	}
	
	public void setName(String argName){
		this.name=argName;
	}
	/**
	 * 
	 * @param argType Can directly be in form UML
	 */
	public void setType(String argType){
		// getType, toString and getTagedType's fallback all report this converted type, not the
		// argument.
		argType=Utilities.convertJavaToUML(argType);
		this.type=Utilities.convertJavaToUML(argType);
	}

	public Vector<String> getStereotypes() {
		return stereotypes;
	}	

	public boolean isUtility() {
		return utility;
	}
	public void setUtility(boolean utility) {
		this.utility = utility;
	}
	
	public String getTagedName() {
		// While no tagged name is set, the plain name stands in.
		if (tagedName==null){
			return name;
		}
		return tagedName;
	}

	public void setTagedName(String tagedName) {
		this.tagedName = tagedName;
	}

	public HashMap<String, String> getTaggedValue() {
		return taggedValue;
	}

	public void setTaggedValue(HashMap<String, String> taggedValue) {
		this.taggedValue = taggedValue;
	}

	public String getTagedType() {
		if (tagedType==null){
			return type;
		}
		return tagedType;
	}

	public void setTagedType(String tagedType) {
		this.tagedType = tagedType;
	}
	
}
