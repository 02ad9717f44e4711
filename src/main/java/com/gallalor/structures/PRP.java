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

	@Override
	public String toString() {
		return "PRP [name=" + name + ", value=" + value + "]";
	}
}
