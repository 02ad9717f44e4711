/*
 * Identifier that also carries a ModifierList plus optional explicit visibility and changeability
 * vectors. When an explicit vector is set, it decides the corresponding getter's result. Otherwise
 * the modifiers are split: "final" counts as changeability and every other modifier counts as
 * visibility.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.util.Collections;
import java.util.Vector;

public class IdentifierWithModifier extends Identifier {

	private static final long serialVersionUID = 344429448992956555L;
		
	private ModifierList modifierList;

	
	protected Vector<String> visibility=null;
	protected Vector<String> changeability=null;	
		
	public void setChangeability(Vector<String> changeability) {
		this.changeability = changeability;
	}

	public void setVisibility(Vector<String> visibility) {
		this.visibility = visibility;
	}

	/**
	 * Package-private, so instances are created only from this package.
	 */
	IdentifierWithModifier(String argName,String argType,ModifierList argModifierList){
		super(argName,argType);
		try {
			this.modifierList=argModifierList;
		} catch (Exception e) {
			throw new InternalException("IdentifierWithModifier.main :"+e.getMessage());
		}
	}
	
	
	public ModifierList getModifierList() {
		return modifierList;
	}
	
	
	public void setModifierList(ModifierList modifierList){
		this.modifierList = modifierList;
	}
	
	public String toString(){
		// The modifiers are joined by ", " ahead of "type name", which requires a non-null
		// modifierList.
		return this.modifierList.toString(", ")+" "+super.toString();	
	}
	
	public String getVisibility(){
		String result="";
		try {
						
			// An explicit vector wins here even when empty, whereas getChangeability also requires
			// it to be non-empty.
			if(visibility!=null){
				return Utilities.vectorToString(visibility, " ");
			}			
			
			Vector<String> temp=new Vector<String>();
			
			for(String s:this.modifierList){
				if(s.equals("final")==false){
					temp.add(s);
				}
			}
			// Sorting makes the result independent of declaration order: {static, public, final}
			// gives "public static".
			Collections.sort(temp);
			
			for(String s:temp){
				result=result+s+" ";
			}
			return result.trim();
		} catch (Exception e) {
			throw new InternalException("IdentifierWithModifier.getVisibility :"+e.getMessage());
		}
	}
	
	public String getChangeability(){
		String result="";
		try {
			if(changeability!=null && changeability.size()>0){
				return Utilities.vectorToString(changeability, " ");
			}			
			// Unlike getVisibility, a null modifierList is tolerated here and gives "".
			if(this.modifierList!=null){
				for(String s:this.modifierList){
					if(s.equals("final")==true){
						result=result+s+" ";
					}
				}
			}
			return result.trim();
		} catch (Exception e) {
			throw new InternalException("IdentifierWithModifier.getVisibility :"+e.getMessage());
		}
		
	}
		
}
