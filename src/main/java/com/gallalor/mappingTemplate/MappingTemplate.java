/*
 * Base of the mapping templates. It holds a template's context code, name, visibility and type,
 * its primary and auxiliary PSCs, and optional per-PSC maps of alternative values. Each
 * constructor uses reflection to scan the runtime class and its superclasses for fields that have
 * a public get<Field>Variations getter, and records the matching setter for getFields and
 * getFieldsToVariationSetter. The variation setters turn a one-entry map into the plain value and
 * keep larger maps. areClone compares templates field by field, compareTo orders them by their
 * full toString text, and the toString variants render the state.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Identifier;
import com.gallalor.utilities.Utilities;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/*
 *  Mapping Template. Allows the mapping between an object of a given metamodel and an object from another metamodel.
 *
 */
public abstract class MappingTemplate implements Comparable{
	
	/**
	 * Codes stored in context. getContextString names six of them; PARAMETER_CONTEXT, NONE_CONTEXT
	 * and ORPHANED_PARAMETER_CONTEXT fall to its default branch and print as undefined.
	 */
	public final static int CLASSE_CONTEXT                           =      1;
	public final static int ATTRIBUTE_CONTEXT                        =      2;
	public final static int ASSOCIATION_END_CONTEXT                  =      3;
	public final static int PARAMETER_CONTEXT                        =      4;
	public final static int OPERATION_CONTEXT                        =      5;
	public final static int NONE_CONTEXT                             =      6;
	public final static int ORPHANED_ATTRIBUTE_CONTEXT               =      7;
	public final static int ORPHANED_OPERATION_CONTEXT               =      8;
	public final static int ORPHANED_PARAMETER_CONTEXT               =      9;
	
	/**
	 * Stays -1 until setContext is called; no constant has that value, so an unset context prints
	 * as undefined.
	 */
	private int         context              = -1;
	private boolean     isMerged             = false;
	private boolean     isCloned             = false;
	private String   	name                 = null;
	private String   	type                 = null;
	/**
	 * Starts as an empty set, but setAuxiliaryPSCs may replace it with null. toStringSimple and
	 * getPSCString skip a null set, and areClone accepts it only when the other template's set is
	 * null too.
	 */
	private HashSet<PSC>			auxiliaryPSCs    = new HashSet<PSC>();
	private String 		visibility           = null;
	private HashMap<PSC,String>			typeVariations       = null;
	private HashMap<PSC,String>			visibilityVariations = null;
	private HashMap<PSC,String>			nameVariations       = null;
	private PSC   		primaryPSC           = null;
	private Identifier 					result               = null;
	private DerivationMapElement		derivationMap        = null;
	/**
	 * There is no setter; the getter hands out this live vector, so anything added through it
	 * lands in this template.
	 */
	private Vector<Identifier>			PSMElements          = new Vector<Identifier>();

	public Vector<Identifier> getPSMElements() {
		return PSMElements;
	}
	
	public Identifier getResult() {
		return result;
	}
	
    public void setResult(Identifier result) {
		this.result = result;
	}

	public PSC getPrimaryPSC() {
		return primaryPSC;
	}

	public void setPrimaryPSC(PSC primaryPSC) {
		this.primaryPSC = primaryPSC;
	}

	public HashSet<PSC> getAuxiliaryPSCs() {
		return auxiliaryPSCs;
	}

	public void setAuxiliaryPSCs(HashSet<PSC> argAuxiliaryPSCs) {
		this.auxiliaryPSCs = argAuxiliaryPSCs;
	}

	public boolean isCloned() {
		return isCloned;
	}

	public void setCloned(boolean isCloned) {
		this.isCloned = isCloned;
	}

	public HashMap<PSC,String> getVisibilityVariations() {
		return visibilityVariations;
	}

	public void setVisibilityVariations(HashMap<PSC,String> visibilityVariations) {
		try {
			// A one-entry map sets visibility to its single value and leaves visibilityVariations
			// unchanged, e.g. {pscA -> "public"} gives visibility "public". A map of any other
			// size, including an empty one, is stored as the map. A null map fails inside the try
			// and comes out as InternalException.
			if(visibilityVariations.size()==1){
				visibility = (String)visibilityVariations.values().toArray()[0];
			}else{
				this.visibilityVariations = visibilityVariations;
			}
		}catch (Exception e) {
			throw new InternalException("Templates/setVisibilityVariations : "+e.getMessage());
		}
	}

	public HashMap<PSC,String> getNameVariations() {
		return nameVariations;
	}

	public void setNameVariations(HashMap<PSC,String> nameVariations) {
		try {
			// Same collapse as for visibility, but with zero or several entries the name is also
			// cleared, so getName then returns null and prints its warning.
			if(nameVariations.size()==1){
				name = (String)nameVariations.values().toArray()[0];
			}else{
				name = null;
				this.nameVariations = nameVariations;
			}
		}catch (Exception e) {
			throw new InternalException("Templates/setNameVariations : "+e.getMessage());
		}
	}

	private Vector<Field>					fields               = null;
	public Vector<Field> getFields() {
		return fields;
	}

	private HashMap<Field,Method>	fieldsToVariationSetter = null;
	
	// Collects, up the class hierarchy, the fields having a get<Field>Variations getter, with their set<Field>Variations setter
	private void fillFields(){
		 // Starts from getClass(), which is the runtime subclass, so fields declared in subclasses
		 // are found too. It then climbs through getSuperclass until the null superclass of Object
		 // ends the loop.
		 fields = new Vector<Field>();
		 fieldsToVariationSetter = new HashMap<Field,Method>();
		 Class currentObject = this.getClass();
		 while (true) {
			 if(currentObject==null) break;
		 	 for (Field currentField : currentObject.getDeclaredFields()) {
				 try{
					 try {
						 // getMethod only sees public methods, declared or inherited. A field
						 // without such a getter makes it throw NoSuchMethodException, which the
						 // empty catch swallows, so that field is simply skipped.
						 Method getVariations = currentObject.getMethod("get"+Utilities.up1(currentField.getName())+"Variations");
						 if(getVariations!=null){
							 fields.add(currentField);
							// Setters are matched by name only. If several overloads match, the
							// last one returned by getMethods is kept, and a field that has a
							// getter but no setter is in fields without a setter entry.
							for(Method m:currentObject.getMethods()){
						    	 if(m.getName().equals("set"+Utilities.up1(currentField.getName())+"Variations")){
						    		 fieldsToVariationSetter.put(currentField,m);
						    	 }
						     }
						 }					
				     }catch (Exception e) {
				     }
				}catch (Exception e) {
						throw new InternalException("Templates/fillFields(sep) : "+e.getMessage());
				} 
			 }
			 currentObject = currentObject.getSuperclass();
		 }
			
	}

	public HashMap<Field,Method> getFieldsToVariationSetter() {
		return fieldsToVariationSetter;
	}

	public MappingTemplate() {
		super();
		// fields is always null at this point because its initializer has just run, so every
		// instance does its own reflective scan.
		if(fields == null)fillFields();
	}
	
	public MappingTemplate(MappingTemplate argMappingTemplate) {
		// this() runs the scan first. Only context, name, visibility, type, primaryPSC and a fresh
		// copy of auxiliaryPSCs are then taken over, with primaryPSC shared rather than copied.
		// Variation maps, flags, result, derivationMap and PSMElements keep their defaults.
		this();
		this.context = argMappingTemplate.context;
		this.name = argMappingTemplate.name;
		this.visibility = argMappingTemplate.visibility;
		this.type = argMappingTemplate.type;
		this.primaryPSC = argMappingTemplate.primaryPSC;
		this.auxiliaryPSCs = new HashSet<PSC>(argMappingTemplate.auxiliaryPSCs);
	}
	
	public HashMap<PSC,String> getTypeVariations() {
		return typeVariations;
	}

	public void setTypeVariations(HashMap<PSC,String> typeVariations) {
		// Same one-entry collapse as setVisibilityVariations, but without its try, so a null map
		// throws NullPointerException directly.
		if(typeVariations.size()==1){
			this.type =(String) typeVariations.values().toArray()[0];
		}else{
			this.typeVariations = typeVariations;
		}
	}


	public void setPSCVariations(HashMap<PSC, HashSet<PSC>> pSCVariations) {
		System.out.println("TODO Corriger setPSCVariations dans MappingTemplate.java");
		System.exit(0);
	}

	public boolean isMerged() {
		return isMerged;
	}

	public void setMerged(boolean isMerged) {
		this.isMerged = isMerged;
	}
	
	@Override
	public String toString(){
		try{
			return toString(Utilities.LINES_SEPARATOR);
		}catch (Exception e) {
			throw new InternalException("Templates/toString() : "+e.getMessage());
		}

	}
	public String toString(String argSeparator){
		 try{
			// getClass() prints as the word class followed by the qualified name, and the context
			// text gets its closing quote from getContextString. nameVariations is not printed.
			String result = getClass()+ 
			     	argSeparator+
			     	"context =\""+getContextString()+
			     	argSeparator;
			     	
			result += "name \t:= \""+name+"\""+argSeparator;
			result += "visibility \t:=\""+visibility+"\""+argSeparator;
			result += "visibilityVariations \t:= "+visibilityVariations+argSeparator;
			result += "type \t:= \""+type+"\""+argSeparator;
			result += "typeVariations \t:= "+typeVariations+argSeparator;
			result += "PrimaryPSC  \t:= \""+primaryPSC+"\""+argSeparator;
			result += "AuxiliaryPSC  \t:= \""+auxiliaryPSCs+"\""+argSeparator;
			result += "isMerged  \t:= \""+isMerged+"\""+argSeparator;
			result += "isCloned  \t:= \""+isCloned+"\""+argSeparator;
			return result;
		 }catch (Exception e) {
			throw new InternalException("Templates/toString(sep) : "+e.getMessage());
		}
	}
	
	private String getContextString(){
		try{
		String result = "";
		switch(context){
		case CLASSE_CONTEXT :
			result += "CLASSE_CONTEXT\"";
			break;
		case ATTRIBUTE_CONTEXT :
			result += "ATTRIBUTE_CONTEXT\"";
			break;
		case ASSOCIATION_END_CONTEXT :
			result += "ASSOCIATION_END_CONTEXT\"";
			break;
		case OPERATION_CONTEXT :
			result += "OPERATION_CONTEXT\"";
			break;
		case ORPHANED_ATTRIBUTE_CONTEXT :
			result += "ORPHANED_ATTRIBUTE_CONTEXT\"";
			break;
		case ORPHANED_OPERATION_CONTEXT :
			result += "ORPHANED_OPERATION_CONTEXT\"";
			break;
		default:
			result += "undefined\"";
		}
		return result;
	}catch (Exception e) {
		throw new InternalException("Templates/getContextString : "+e.getMessage());
	}
	}
	
	
	public String toStringSimple(){
		try{
			return toStringSimple(Utilities.LINES_SEPARATOR);
		}catch (Exception e) {
			throw new InternalException("Templates/toStringSimple() : "+e.getMessage());
		}
	}
	
	public String toStringSimple(String argSeparator){
		try{
		// Prints NONE for a missing primary PSC, and joins the auxiliary PSC names with commas in
		// the set's iteration order, e.g. A,B.
		String primaryPSCName = "NONE";
		if(primaryPSC!=null) primaryPSCName = primaryPSC.getName();
		String result = getClass().getSimpleName()+ 
	            argSeparator+
	            "context                      := \""+getContextString()+argSeparator;
				     
		result += "name                         := \""+name+"\""+argSeparator;
		result += "visibility                   := \""+visibility+"\""+argSeparator;
		result += "type                         := \""+type+"\""+argSeparator;
		result += "primaryPSC                   := \""+primaryPSCName+"\""+argSeparator;

		String psc = "";
		String virgule = "";
		if(auxiliaryPSCs!=null){
			for(PSC currentPSC : auxiliaryPSCs){
				psc += virgule+currentPSC.getName();
				virgule = ",";
			}
		}
		result += "auxiliaryPSCs                := \""+psc+"\""+argSeparator;
		return result;
	 }catch (Exception e) {
			throw new InternalException("Templates/toStringSimple(argSeparator) : "+e.getMessage());
	}
	}
	
	public String getPSCString(){
		try{
			// deja holds the names already written, so each name appears once. The check uses the
			// raw name, while the appended text has double quotes replaced by underscores. virgule
			// stays empty, so the names follow each other with nothing between them: primary P
			// with auxiliaries {A, P} gives PA. A null primaryPSC ends in InternalException.
			Vector<String> deja = new Vector<String>();
			String result = primaryPSC.getName();deja.add(primaryPSC.getName());
			String virgule = "";
			if(auxiliaryPSCs!=null){
				for(PSC currentPSC : auxiliaryPSCs){
					if(!deja.contains(currentPSC.getName())){
						result += virgule+currentPSC.getName().replace("\"", "_");
						deja.add(currentPSC.getName());
					}
				}
			}
			return result;
		}catch (Exception e) {
			throw new InternalException("Templates/getPSCString : "+e.getMessage());
		}
			
	}
	
	public String getVisibility() {
		// A missing visibility comes back as an empty string, whereas getName returns null.
		if(visibility == null) return "";
		return visibility;
	}


	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}


	public String getName() {
		if(name==null) 	System.out.println("Template name==null");
		return name;
	}


	public void setName(String name) {
		if(name==null) 	System.out.println("Template setname==null");
		this.name = name;
	}


	public String getType() {
		return type;
	}
	
	  public int compareTo(Object arg0) {
	    
	    // The whole toString text is compared, and it begins with the class name, so templates
	    // sort by class first, then by context, name and so on. An argument that is not a template
	    // throws ClassCastException.
	    return this.toString().compareTo(((MappingTemplate)arg0).toString());
	  }

	public void setType(String type) {
		this.type = type;
	}

	public boolean areClone(MappingTemplate arg0) {
		try{
			// Compares class and context, then name, visibility and type with null-safe equality,
			// the auxiliary PSCs through Utilities.vectorsAreClone, and the primary PSC by its
			// toString text. Variation maps, flags, result and derivationMap are ignored. A null
			// argument, or a primary PSC that is null only on the other side, raises
			// InternalException.
			if(arg0==this)return true;
			if(arg0.getClass()!=this.getClass())return false;
			if(this.context !=arg0.context) return false;
			if (this.name == null && arg0.name != null || (this.name != null && !this.name.equals(arg0.name))) {
				return false;
			}
			if (this.visibility == null && arg0.visibility != null || (this.visibility != null && !this.visibility.equals(arg0.visibility))) {
				return false;
			}
			if (this.type == null && arg0.type != null || (this.type != null && !this.type.equals(arg0.type))) {
				return false;
			}
			if (this.auxiliaryPSCs == null && arg0.auxiliaryPSCs != null || (this.auxiliaryPSCs != null && !Utilities.vectorsAreClone(this.auxiliaryPSCs, arg0.auxiliaryPSCs))) {
				return false;
			}
			if (this.primaryPSC == null && arg0.primaryPSC != null ||  (this.primaryPSC != null &&  !this.primaryPSC.toString().equals(arg0.primaryPSC.toString()))) {
				return false;
			}
			return true;
		}catch (Exception e) {
			throw new InternalException("Templates/areClone : "+e.getMessage());
		}
	}
	
	
	public void setContext(int context) {
		try{
			this.context = context;
		}catch (Exception e) {
			throw new InternalException("Templates/setContext : "+e.getMessage());
		}
	}
	
	
	public int getContext() {
		return context;
	}
	
	

	public DerivationMapElement getDerivationMap() {
		return derivationMap;
	}

	public void setDerivationMap(DerivationMapElement derivationMap) {
		this.derivationMap = derivationMap;
	}

}
