package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.util.HashMap;

import org.eclipse.jdt.core.IJavaElement;

public class CodeElement {
	
	private int offset;
	public HashMap<String,String> getTags() {
		return tags;
	}

	private String texte;
	private String type;
	/**
	 * Starts as true, so only the four- and five-argument constructors or setParametrizable can
	 * make it false.
	 */
	private boolean isParametrizable=true;
	private IJavaElement associatedIJavaElement=null;

	private HashMap<String,String> tags=new HashMap<String,String>();

	public IJavaElement getAssociatedIJavaElement() {
		return associatedIJavaElement;
	}
	
	/**
	 * Each constructor delegates down to the three-argument one, so every constructed element has
	 * its text converted before any field is set here.
	 */
	public CodeElement(String texte,String type,boolean isParametrizable,IJavaElement associatedIJavaElement,int offset){
		this(texte,type,isParametrizable,offset);
		this.associatedIJavaElement=associatedIJavaElement;
	}
	
	public CodeElement(String texte,String type,boolean isParametrizable,int offset){
		this(texte,type,offset);
		this.isParametrizable=isParametrizable;
	}
	
	public CodeElement(String texte,String type,int offset){
		if (texte.contains("get the inet address")){
			System.out.print("");
		}
		// getOnlyTexteType, getContext and getElement all scan this converted text rather than the
		// raw argument.
		this.texte=Utilities.hideSpecialCharacters(texte,false);
		this.type=type;
		this.offset=offset;
	}
	
	public int getOffset() {
		return offset;
	}
	
	public String toString(){
		return texte+"["+type+"]";
	}

	public boolean isParametrizable() {
		return isParametrizable;
	}

	public void setParametrizable(boolean isParametrizable) {
		this.isParametrizable = isParametrizable;
	}

	public String getTexte() {
		return texte;
	}
	
	/**
	 * 
	 * @return the code statement itself, without the context, if any
	 */
	public String getOnlyTexteType() {
		try {
			String result=texte;
			if (result.contains("[\u0014")){
				int indexOpen=result.indexOf("\u0014");
				int indexClose=result.indexOf('\u0015');
 				result=result.substring(0,indexOpen+1)+result.substring(indexClose);
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("CodeElement/ getOnlyTexteType : "+e.getMessage());
		}
	}
	
	static int cpt=0;
	/**
	 * Select the context in which the element appears.
	 * All fragments must share the same context.
	 * @return the context, or null if none is found
	 */
	public String getContext(){
		String result=null;
		try {
			String tempTexte=texte;
			while (tempTexte.contains("[\u0014")){
				
				int indexOpen=tempTexte.indexOf('\u0012');
				if(indexOpen==-1){
					System.out.println("CodeElement/ getContext indexOpen == -1");
					throw new InternalException("CodeElement/ getContext");
				}
				int indexClose=tempTexte.indexOf('\u0013');
				if(indexClose==-1){
					System.out.println("CodeElement/ getContext indexClose == -1 3");
					throw new InternalException("CodeElement/ getContext");
				}
				
				int indexOfOpenBracket=tempTexte.substring(indexOpen).indexOf("[")+indexOpen;

				int indexClose_2=tempTexte.indexOf('\u0015');
				if(indexClose_2==-1){
					System.out.println("CodeElement/ getContext indexClose == -1");
					throw new InternalException("CodeElement/ getContext");
				}
				
				if (indexOpen!=-1 && indexOfOpenBracket!=-1 && indexOfOpenBracket<indexClose){
						// skip the fragment prefix
						String newContext=tempTexte.substring(indexOpen+9, indexOfOpenBracket);
						int dotIndex=newContext.indexOf(".");
						if (dotIndex!=-1){
							newContext=newContext.substring(0, dotIndex);
						}
						// Fragments that name different contexts make this method throw, whereas
						// getElement returns null in the same situation.
						if (result!=null && (!newContext.equals(result))){
							System.out.println("CodeElement/ getContext:extractFragmentContext ! !newContext.equals(result)2");
							throw new InternalException("CodeElement/ getContext");
						}
						result=newContext;
				}
				tempTexte=tempTexte.substring(indexClose+1);
			}
			if (result==null){
				while (tempTexte.contains("\u0012context.")){
					int indexOpen=tempTexte.indexOf('\u0012');
					int indexClose=tempTexte.indexOf('\u0013');
					if (indexOpen!=-1 && indexClose!=-1){
						String newContext=tempTexte.substring(indexOpen+9, indexClose);
						int dotIndex=newContext.indexOf(".");
						if (dotIndex!=-1){
							newContext=newContext.substring(0, dotIndex);
						}
						if (result!=null && (!newContext.equals(result))){
							System.out.println("CodeElement/ getContext:extractFragmentContext ! !newContext.equals(result)3");
							throw new InternalException("CodeElement/ getContext");
						}
						if (indexClose==-1){
							System.out.println("CodeElement/ getContext indexClose == -1 2");
							throw new InternalException("CodeElement/ getContext");
						}
						if (tempTexte.length()<indexClose+2){
							return newContext;
						}
						tempTexte=tempTexte.substring(indexClose+1);
						result=newContext;
					}
				}
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("CodeElement/ getContext : "+e.getMessage());
		}
	}
	
	
	
	/**
	 * Select the name of the element the fragments refer to.
	 * @return the element name, or null if none is found or the fragments disagree
	 */
	public String getElement(){
		String result=null;
		try {
			if (cpt==706){
				System.out.print("");
			}
			String tempTexte=texte;
			while (tempTexte.contains("[\u0014")){
				
				int indexOpen=tempTexte.indexOf('\u0012');
				if(indexOpen==-1){
					System.out.println("CodeElement/getElement indexOpen == -1");
					throw new InternalException("CodeElement/ getElement");
				}
				int indexOfOpenBracket=tempTexte.substring(indexOpen).indexOf("[")+indexOpen;
				
				// This is the first ']' after the fragment's '['.
				int indexOfCloseBracket=tempTexte.indexOf("]", indexOfOpenBracket);
				
				if (indexOpen!=-1 && indexOfOpenBracket!=-1 && indexOfCloseBracket!=-1){
							String newElementName=tempTexte.substring(indexOfOpenBracket+2, indexOfCloseBracket-1);
							// Disagreeing fragments yield null rather than an exception.
							if (result!=null && (!newElementName.equals(result))){
								System.out.println("CodeElement/ getElement : "+"newElementName.equals(result)");
								return null;
							}
							result=newElementName;
				}
				
				int indexClose=tempTexte.indexOf('\u0013'); 
				if(indexClose==-1){
					System.out.println("CodeElement/getElement indexClose == -1 2");
					throw new InternalException("CodeElement/ getElement");
				}
				tempTexte=tempTexte.substring(indexClose+1);
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("CodeElement/ getElement : "+e.getMessage());
		}
	}

	/**
	 * The text is stored as given, bypassing the hideSpecialCharacters conversion that the
	 * constructors apply.
	 */
	public void setTexte(String texte) {
		this.texte = texte;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
