package com.gallalor.mappingTemplate;

/**
 * Champ nommé d'un modèle de transformation (un import, par exemple), trié par son nom ; un même
 * nom donne un même objet (ClassifierMappingTemplate.setImportPackage).
 */
public class MappingTemplateField implements Comparable<MappingTemplateField> {

	private String name;

	public MappingTemplateField(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(MappingTemplateField o) {
		return name.compareTo(o.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
