/*
 * Identifier collection keyed by trimmed name, held in insertion order by the inherited
 * LinkedHashMap. Containment and content comparison go by name only. Conversions produce a StrList
 * of names or "type name" strings, a Vector in list order, or a Stack sorted by
 * IdentiferReverseLengthOrderedComparator.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;

import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

public class IdentifierList<E extends Identifier> extends CustomList<E>{	
	
	private static final long serialVersionUID=7889785163847831537L;

	protected IdentifierList(){
		super();
	};
	
	protected void addIdentifier(String argName,E argIdentifier){
		// The key is trimmed, and the inherited addItem refuses a name that is already present.
		super.addItem(argName.trim(), argIdentifier);
	}
	
	protected void addIdentifier(E argIdentifier){
		super.addItem(argIdentifier.getName().trim(), argIdentifier);
	}
	
	protected Identifier getIdentifier(String argName){
		try {
			return (Identifier)super.getItem(argName.trim());
		} catch (Exception e) {
			throw new InternalException("IdentifierList/getIdentifier() : "+argName+" "+e.getMessage());
		}
	}
	
	/**
	 * Looks the name up exactly as given, without the trimming that getIdentifier applies.
	 */
	public boolean contains(String argName){
		return super.getList().containsKey(argName);
	}
	
	/**
	 * This is a subset test by name only, and an empty argument gives true.
	 */
	public boolean contains(IdentifierList<E> argIdentifierList){
		try {
			Iterator<E> iterator=argIdentifierList.iterator();
			E i=null;
			String currentName=null;
			while(iterator.hasNext()){
				i=iterator.next();
				currentName=i.getName();
				if(this.contains(currentName)==false){
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			throw new InternalException("IdentifierList/content : "+e.getMessage());
		}
	}

	/**
	 * Because keys are unique, equal counts plus every name found in the argument mean both lists
	 * hold the same set of names; types are not compared.
	 */
	public boolean sameContent(IdentifierList<E> argIdentifierList){
		try {
			if(this==argIdentifierList){
				return true;
			}
			
			if(super.getCount()!=argIdentifierList.getCount()){
				return false;
			}
			
			Iterator<E> iterator=this.iterator();
	
			E i=null;
			String currentName=null;
			while(iterator.hasNext()){
				i=iterator.next();
				currentName=i.getName();
				if(argIdentifierList.contains(currentName)==false){
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			throw new InternalException("IdentifierList/sameContent : "+e.getMessage());
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof IdentifierList<?>){
			return toString().equals(obj.toString());
		}
		return false;
	};
	
	/**
	 * argOnlyName chooses between plain names and "type name" strings.
	 */
	public StrList toStringList(boolean argOnlyName){
		StrList result=new StrList();
		try {
			
			for(Identifier i:this){
				if(argOnlyName){
					result.addName(i.getName());
				}
				else {
					result.addName(i.getType()+" "+i.getName());
				}
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("IdentifierList/toJessFact : "+e.getMessage());
		}
	}	
	
	public Vector<E> toVector() {
		Vector<E> result=new Vector<E>();
		try {
			for(E i:this){
				result.add(i);
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("IdentifierList/toVector : "+e.getMessage());
		}
	}
	
	public StrList toStringList(){
		StrList result=new StrList();
		try {
			return toStringList(false);
		} catch (Exception e) {
			throw new InternalException("Identifier/toJessFact : "+e.getMessage());
		}
	}
	
	/**
	 * The stack is filled longest name first, so pop returns the shortest. For names "ab" and
	 * "abcd" the vector is [abcd, ab], and the top of the stack is "ab".
	 */
	public Stack<E> toStack(){
		Stack<E> result=new Stack<E>();
		try {
			Vector<E> vector=toVector();
			Collections.sort(vector,new IdentiferReverseLengthOrderedComparator<E>());
			result.addAll(vector);
		} catch (Exception e) {
			throw new InternalException("Identifier/toStack : "+e.getMessage());
		}
		return result;
	}
	
	public StrList toStringListShortName(){
		StrList result=new StrList();
		try {
			
			for(Identifier i:this){
				result.addName(i.getType()+" "+i.getName());
			}
			return result;
		} catch (Exception e) {
			throw new InternalException("Identifier/toJessFact : "+e.getMessage());
		}
	}
}
