/*
 * Pairs a context code with a mapping template; toString shows the template only by its name, so
 * it throws NullPointerException when the template is null.
 */
package com.gallalor.mappingTemplate;

public class Formula {
	  int contexte                =     -1;
	  MappingTemplate template    = null;
	  
	  public Formula(int argContexte, MappingTemplate argTemplate){
		  this.contexte = argContexte;
		  this.template = argTemplate;
	  }
	
	public int getContexte() {
		return contexte;
	}
	public MappingTemplate getTemplate() {
		return template;
	}

	@Override
	public String toString() {
		return "Formula [contexte=" + contexte + ", template="
		+ template.getName()
		+ "]";
	}

}
