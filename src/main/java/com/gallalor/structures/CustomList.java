/*
 * Keyed collection used by the list classes: it wraps a map whose iteration order drives iterator,
 * first, last and toString. The no-argument constructor uses a LinkedHashMap, which keeps
 * insertion order, and the comparator constructor uses a TreeMap sorted by that comparator.
 * Subclasses add entries through addItem, which refuses a key that is already present. Most
 * methods rewrap failures as InternalException with the method name prefixed to the message.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class CustomList<E> implements Serializable,Iterable<E>{
	
	private static final long serialVersionUID=4717875442362380753L;

	@Override
	public Iterator<E> iterator() {
		// Iterates the map's values, so the order is insertion order or comparator order depending
		// on the constructor used.
		return list.values().iterator();
	}
	
	private  Map<Object,E> list=null;
	
	protected CustomList(){
		this.list=new LinkedHashMap<Object,E>();
	}
	
	protected CustomList(Comparator<Object> argComparator){
		this.list=new TreeMap<Object,E>(argComparator);
	}

	/**
	 * putAll overwrites entries whose keys already exist, with no duplicate check of the kind
	 * addItem makes.
	 */
	public void copy(CustomList<E> argCustomList){
		this.list.putAll(argCustomList.getList());		
	}	
	
	static int cpt=0;
	
	/**
	 * On a duplicate, the key is cast to String to build the message; a non-String duplicate fails
	 * that cast instead, and the catch still reports it as an InternalException.
	 */
	protected void addItem(Object argKey,E argValue){
		try {
			if(list.containsKey(argKey)==true){
				String temp=(String)argKey;
				throw new InternalException("CustomList/addItem/Duplicated key: "+temp);				
			}			
			list.put(argKey, argValue);
		} catch (Exception e) {
			throw new InternalException("CustomList/addItem : "+e.getMessage());
		}
	}
	
	protected Object getItem(Object argKey){
		return this.list.get(argKey);
	}
	
	public int getCount(){
		return list.size();
	}
	
	public void print(){
		try {
			System.out.println(toString());
		} catch (Exception e) {
			throw new InternalException("CustomList/print : "+e.getMessage());
		}
	}

	/**
	 * Only String keys are accepted, and they are trimmed before lookup, so a match depends on the
	 * stored keys being trimmed too. IdentifierList stores trimmed names.
	 */
	protected boolean contains(Object argKey){
		try {
			if(!(argKey instanceof String)){
				String e="CustomList/Pas String"+argKey.toString()+"mais est"+argKey.getClass().toString();
				throw new InternalException("CustomList/contains : "+e);
			}
			return list.containsKey(((String)argKey).trim());
		}
		catch(Exception e) {
			
			System.err.println("\nCustomList:  this.list.size() :"+list.size());
			throw new InternalException("CustomList/contains : "+e.getMessage());
		}
	}
	
	/**
	 * Returns the removed value, or null when the key is absent.
	 */
	public Object remove(Object argKey){
		try {
			return list.remove(argKey); 
		} catch (Exception e) {
			Throwable t =new Throwable();
			StringWriter sw=new StringWriter();
			t.printStackTrace(new PrintWriter(sw,true));
			String stackTrace=sw.toString();
			e.printStackTrace();
			throw new InternalException("[CustomList/:remove/ : "+e.toString()+"\n"+stackTrace+"]");
		}
	}

	protected void putAll(CustomList<E> argCustomList){
		list.putAll(argCustomList.getMap());
	}
	
	/**
	 * Returns the map field itself, so changes made through it alter this list.
	 */
	protected Map<Object, E> getMap(){
		return list;
	}
	
	protected Map<Object,E> getList(){
		try {
			if(list==null){
				System.err.println("[CustomList/:getList/ : AucuneVide");
			}
					
			return list;
		} catch (Exception e) {
			throw new InternalException("CustomList/getList/ : "+e.getMessage());
		}
	}
	
	protected void printKeys(){
		System.out.println(getKeys());
	}
	
	/**
	 * Each key is cast to String, so this requires String keys and keeps map order.
	 */
	public StrList getKeys(){
		StrList result=new StrList();
		Iterator<Object> iterator=list.keySet().iterator();
		while (iterator.hasNext()) {	     
	        Object key=iterator.next();
	        String keyString=(String)key;
	        result.addName(keyString);	
	    } 
		return result;
	}
	
	/**
	 * Returns null on an empty list.
	 */
	public E first(){
		try {
			Iterator<Object> iterator=this.list.keySet().iterator();
			if (iterator.hasNext()==false){
				return null;
			}
			Object key=iterator.next();
			return this.list.get((String)key);			
		} catch (Exception e) {
			throw new InternalException("CustomList/first/ : "+e.getMessage());
		}
	}
	
	/**
	 * Walks every key to reach the last one; on an empty list the key stays null and the lookup is
	 * made with null.
	 */
	public E last(){
		try {
			Iterator<Object> iterator=this.list.keySet().iterator();
			Object key=null;
			while(iterator.hasNext()){
				key=iterator.next();
			}
			
			return this.list.get((String)key);
		} catch (Exception e) {
			throw new InternalException("CustomList/last/ : "+e.getMessage());
		}
	}
	
	public boolean isEmpty(){
		try {
			if(this.list.size()==0){
				return true;
			}
			else {
				return false;
			}			
		} catch (Exception e) {
			throw new InternalException("CustomList/isEmpty : "+e.getMessage());
		}
	}
	
	/**
	 * A separator follows every item and the trailing one is removed afterwards: items A and B
	 * with ", " build "A, B, " and return "A, B". An empty list gives "".
	 */
	public String toString(String argSeparator){
		try {
			String result="";
			
			for(E e:this){
				result+=e.toString()+argSeparator;
			}
			
			if (result.length()>0){
				result=result.substring(0, result.length()-argSeparator.length());
			}
			else { 
				result="";
			}
				
			return result;
		} catch (Exception e) {
			throw new InternalException("CustomList/toString(String argSeparator) : "+e.getMessage());
		}
	}
	
	public String toString(){
		return this.toString(Utilities.LINES_SEPARATOR);
	}
}
