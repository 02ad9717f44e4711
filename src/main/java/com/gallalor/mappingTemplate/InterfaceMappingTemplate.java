/*
 * Adds to the classifier mapping template the list of interface names that an interface extends,
 * plus an optional per-PSC map of alternative lists. The list has a public
 * getExtendsInterfaceNameListVariations getter, so the reflective scan in the MappingTemplate
 * constructor registers it, with setExtendsInterfaceNameListVariations as its setter.
 */
package com.gallalor.mappingTemplate;

import java.util.HashMap;
import java.util.Vector;

public class InterfaceMappingTemplate extends ClassifierMappingTemplate{

	public InterfaceMappingTemplate(InterfaceMappingTemplate argMappingTemplate) {
		super(argMappingTemplate);
		// The list is copied into a new Vector so the copy can change on its own; the variation
		// map is not copied and stays null.
		extendsInterfaceNameList = new Vector(argMappingTemplate.extendsInterfaceNameList);
	}
	public InterfaceMappingTemplate() {
		super();
	}

	private Vector<String>   extendsInterfaceNameList  = new  Vector<String>();
	private HashMap<PSC,Vector<String>>   extendsInterfaceNameListVariations  = null;
	
	public HashMap<PSC, Vector<String>> getExtendsInterfaceNameListVariations() {
		return extendsInterfaceNameListVariations;
	}

	public void setExtendsInterfaceNameListVariations(HashMap<PSC, Vector<String>> extendsInterfaceNameListVariations) {
		// A one-entry map becomes the plain list and shares that entry's Vector, e.g. {psc ->
		// [Runnable]} gives [Runnable]. A map of any other size, including an empty one, is kept
		// as the map, and a null map throws NullPointerException.
		if(extendsInterfaceNameListVariations.size()==1){
			extendsInterfaceNameList = (Vector)extendsInterfaceNameListVariations.values().toArray()[0];
		}else{
			this.extendsInterfaceNameListVariations = extendsInterfaceNameListVariations;
		}		
	}

	@Override
	public String toString(String argSeparator) {
		String result = "";
		result += super.toString(argSeparator);
		result += "extendsInterfaceNameList = \""+extendsInterfaceNameList.toString()+"\""+argSeparator;
		result += "extendsInterfaceNameListVariations = \""+extendsInterfaceNameListVariations+"\""+argSeparator;
		return result;
	}

	@Override
	public String toStringSimple(String argSeparator) {
		String result = "";
		result += super.toStringSimple(argSeparator);
		result += "extendsInterfaceNameList     := \""+extendsInterfaceNameList.toString()+"\""+argSeparator;
		return result;
	}

	public Vector<String> getExtendsInterfaceNameList() {
		return extendsInterfaceNameList;
	}

	public void setExtendsInterfaceList(Vector<String> extendsInterfaceNameList) {
		this.extendsInterfaceNameList = extendsInterfaceNameList;
	}
	
	
	
	
	
}
