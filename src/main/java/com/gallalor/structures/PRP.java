package com.gallalor.structures;

/**
 * Propriété (nom, valeur) d'un PSC ; la valeur peut être null.
 */
public class PRP {

	private String name;
	private String value;

	public PRP(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "PRP [name=" + name + ", value=" + value + "]";
	}
}
