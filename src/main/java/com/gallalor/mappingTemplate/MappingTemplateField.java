package com.gallalor.mappingTemplate;

/**
 * Champ nommé d'un modèle de transformation (un import, par exemple), comparé par son nom.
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
	public boolean equals(Object o) {
		return o instanceof MappingTemplateField && name.equals(((MappingTemplateField) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
