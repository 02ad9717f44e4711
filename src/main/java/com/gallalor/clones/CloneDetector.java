package com.gallalor.clones;

import com.gallalor.structures.ClasseList;

/**
 * Classe abstraite dont devraient hériter tous les détecteurs de clones. Pour rappel,
 * les clones inter-opérations sont ceux qui impliquent plusieurs opérations, les 
 * clones intra-opération étant ceux qui ne se retrouve que dans une seule opération.
 * La superclasse s'attend à ce qu'on lui indique simultanément le type de clone que 
 * devra traiter le détecteur et le répertoire où se trouve les sources du système
 * auquel on s'intéresse. 
 *
 */
public abstract class CloneDetector {
	/** Nom du système cible */
	protected String systemName = "";
	/** Type de clone que doit détecter ce détecteur de clone */
	protected int type;
	/* ========== Private instance variables ===================================================== */
	/** Liste de classe modélisant la structure statique du système cible */
	private ClasseList classeList;
	/** Adresse où se trouve les sources du système cible */
	private String basePath;
	/* ========== Public methods ================================================================= */
	/**
	 * Instancie le détecteur de clone ciblé sur le système indiqué en lui passant la structure statique
	 * de ce système ainsi que le type de clone que le détecteur devra chercher. Le détecteur lance 
	 * alors l'opération de détection des clones.
	 * @param basePath répertoire racine où se trouvent les sources du système cible.
	 * @param argClasseList Liste des classes du système
	 * @param argSystemName nom du système
	 * @param argType type de clone à  trouver
	 */
	public CloneDetector(String basePath, ClasseList argClasseList, String argSystemName, int argType){
		// All fields are assigned before run() is called, because the subclass's detection reads
		// them through the getters.
		classeList = argClasseList;
		this.basePath = basePath;
		this.systemName = argSystemName;
		this.type = argType;
		// Detection runs inside the constructor. Subclass field initializers have not run yet at
		// this point, so run() may rely only on these fields and on the arguments.
		run();
	}

	/* ========== Protected methods and accessors ================================================== */
	/**
	 * Donne le répertoire où se trouve les sources du système.
	 * @return Le répertoire où se trouve les sources du système.
	 */
	protected String getBasePath(){
		return basePath;
	}
	/**
	 * Méthode abstraite qui va être appelée par le constructeur afin de lancer 
	 * la détection des clones.
	 */
	protected abstract void run();

	/**
	 * Donne la liste de classes modélisant la structure statique du système cible.
	 * @return La liste de classes modélisant la structure statique du système cible.
	 */
	protected ClasseList getClasseList() {
		return classeList;
	}

}
