/*
 * Holds one process-wide Properties table, read lazily from config.properties in the working
 * directory, plus a shared output stream. getProperty and setSystemProperties both load the file
 * on first use. setSystemProperties then copies the entries suffixed with the number from
 * ArgumentsConsole.getChoix() into unsuffixed keys such as dirName and baseName, so later
 * getProperty calls see the chosen system's values. Any failure surfaces as InternalException.
 */
package com.gallalor.configuration;

import com.gallalor.exceptions.InternalException;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Properties;

public class Configuration {
	private static Properties prop = null;
	private static PrintStream console = null;
	
	private static void loadConfiguration() {
		try {
			// The table is assigned before loading, so if the read fails it stays non-null and
			// empty: later calls never retry, and every lookup returns null.
			prop=new Properties();
			prop.load(new FileInputStream("config.properties")); 
		} catch (Exception e) {
			throw new InternalException("Configuration:loadConfiguration"+e.getMessage());
		}
	}
	
	public static String getProperty(String argName)
	{
		try {
			if(prop==null) { loadConfiguration(); }
			String value=prop.getProperty(argName); 
			if(value!=null) {
				return value;
			}
			else {
				// Keys containing Systeme_ are optional per-system lookups, so their absence is
				// not reported; any other missing key prints a notice and still returns null.
				if(!argName.contains("Systeme_")) {
					System.out.println("La propriété de configuration \""+argName+"\" n'existe pas");
				}
				
				return null;
			}
		} catch (Exception e) {
			throw new InternalException("Configuration/getProperty"+e.getMessage());
		}
	}
	
	/**
	 * Set system properties in prop
	 */
	public static void setSystemProperties()
	{
		try {
			if(prop==null) { loadConfiguration(); }
			int argChoix = ArgumentsConsole.getChoix();
			setConsole(System.out);
			// Properties.setProperty rejects a null value, so if the chosen system lacks
			// dossierSysteme_, limiteMinSysteme_, nomSysteme_, dossierPIMSysteme_ or
			// modelePlateformeSysteme_ the call ends in InternalException. The optional keys are
			// guarded by null checks. For example, with choice 2, nomSysteme_2 is copied to
			// nomSystem.
			prop.setProperty("dirName", getProperty("dossierSysteme_" + argChoix));
			prop.setProperty("baseName", getProperty("cheminSources") + File.separator + getProperty("dossierSysteme_" + argChoix));
			prop.setProperty("limiteMin", getProperty("limiteMinSysteme_" + argChoix));
			if(getProperty("limiteMinElargieSysteme_" + argChoix)!=null) { prop.setProperty("limiteMinElargie", getProperty("limiteMinElargieSysteme_" + argChoix)); }
			prop.setProperty("nomSystem", getProperty("nomSysteme_" + argChoix));
			prop.setProperty("lignesDeCode",  "-1");
			if(getProperty("XMLBaseDirSysteme_" + argChoix)!=null) { prop.setProperty("XMLBaseDir",  getProperty("XMLBaseDirSysteme_" + argChoix)); }
			if(getProperty("limiteMinElargieXMLSysteme_" + argChoix)!=null) { prop.setProperty("limiteMinElargieXML", getProperty("limiteMinElargieXMLSysteme_" + argChoix)); }
			if(getProperty("dossierPIMDecouvertSysteme_" + argChoix)!=null) { prop.setProperty("dossierPIMDecouvert", getProperty("cheminSources") + File.separator + getProperty("dossierPIMDecouvertSysteme_" + argChoix)); }
			if(getProperty("fichierCouchesSysteme_" + argChoix)!=null) { prop.setProperty("fichierCouches", getProperty("fichierCouchesSysteme_" + argChoix)); }
			prop.setProperty("dossierPIM", getProperty("cheminSources") + File.separator + getProperty("dossierPIMSysteme_" + argChoix));
			prop.setProperty("modelePlateforme", getProperty("modelePlateformeSysteme_" + argChoix));
		} catch (Exception e) {
			throw new InternalException("Configuration/setSystemProperties:"+e.getMessage());
		}
	}
	
	
	/**
	 * getConsole.
	 * @return Console a utiliser
	 */
	public static PrintStream getConsole() {
		if(Configuration.console==null) { Configuration.setConsole(System.out); } 
		return Configuration.console;
	}
	/**
	 * @param console the console to set
	 */
	public static void setConsole(PrintStream console) {
		Configuration.console = console;
	}
}
