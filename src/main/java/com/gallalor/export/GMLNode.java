/*
 * Holds one node of a GML graph: a string id, an etiquette text and a vector of related ids.
 * getIdRelation returns the vector field itself, so callers add relations to it directly.
 */
package com.gallalor.export;

import java.util.Vector;

// Noeud d'un graphe GML
//==========================================================================
public class GMLNode
{	// Identifiant du noeud
	String id;
	Vector<String> idRelation = new Vector<String>();
	String etiquette;
		
	public GMLNode(String argId, String argEtiquette) 
	{	id = argId;
		etiquette = argEtiquette;
	}
	public String getId() {
		return id;
	}
	public void setId(String argId) {
		id = argId;
	}
	public String getEtiquette() {
		return etiquette;
	}
	public void setEtiquette(String argEtiquette) {
		etiquette = argEtiquette;
	}
	public Vector<String> getIdRelation() {
		return idRelation;
	}
	
	
	
}
