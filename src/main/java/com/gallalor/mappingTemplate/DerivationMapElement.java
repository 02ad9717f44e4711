/*
 * Holds one derivation record: an origin element, the destination element derived from it, the
 * mapping template used, a condition, and the primary and auxiliary PSCs it implements. Every
 * field starts null and is set only through its setter. Nothing is computed here, so each getter
 * returns null until its matching setter has run.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.structures.Classe;
import com.gallalor.structures.IdentifierWithModifier;

import java.util.HashSet;

public class DerivationMapElement <E extends IdentifierWithModifier,F extends IdentifierWithModifier>{
		private E		 	destination = null;
		private F 		origin      = null;
		private Condition 	 	condition        = null;
		private MappingTemplate  mappingTemplate  = null;
		private HashSet<PSC>		 auxiliaryImplementedPSCs   = null;
		private PSC 		 primaryImplementedPSC 			  = null;

    	public PSC getPrimaryImplementedPSC() {
			return primaryImplementedPSC;
		}

		public void setPrimaryImplementedPSC(PSC primaryPSC) {
			this.primaryImplementedPSC = primaryPSC;
		}

		public HashSet<PSC> getAuxiliaryImplementedPSCs() {
			return auxiliaryImplementedPSCs;
		}

		/**
		 * Takes a raw HashSet, so the element type is not checked here. The set is stored as given
		 * and the getter returns that same set, so a change made through either reference shows up
		 * in both.
		 */
		public void setAuxiliaryPSCs(HashSet argPSCs) {
			this.auxiliaryImplementedPSCs = argPSCs;
		}

		public Condition getCondition() {
			return condition;
		}

		public void setCondition(Condition condition) {
			this.condition = condition;
		}

		public E getDestination() {
			return destination;
		}

		public F getOrigin() {
			return origin;
		}

		public void setDestination(E derived) {
			this.destination = derived;
		}

		public void setOrigin(F origin) {
			if(!(origin instanceof Classe)){
				if(MappingTemplatesDiscoverer.PIM.getMapMembersToClass().get(origin)==null){
					System.out.print("");
				}
			}
			this.origin = origin;
		}
		
		public boolean containsDerived(E argDerived){
			return false;
		}

		public void setMappingTemplate(MappingTemplate mappingTemplate) {
			this.mappingTemplate = mappingTemplate;
		}
		
		public MappingTemplate getMappingTemplate(){
			return this.mappingTemplate;
		}

}
