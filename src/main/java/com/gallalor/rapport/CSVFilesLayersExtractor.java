package com.gallalor.rapport;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class CSVFilesLayersExtractor 
{
    /**
     * Copies each line of the input file to a file whose name is the input name plus "out", adding
     * a layer column; for example "data.csv" becomes "data.csvout".
     */
    public CSVFilesLayersExtractor(String argFileName)
    {
    	String fichierPourLecture = argFileName;
    	String fichierPourCopie = argFileName + "out";
    	
    	try 
    	{
    		InputStream ips = new FileInputStream(fichierPourLecture);
    		//création d'un canal pour la lecture par caractère
    		InputStreamReader ipsr = new InputStreamReader(ips);
    		//création d'un canal pour la lecture par ligne
    		BufferedReader br = new BufferedReader(ipsr);
    		//flux permettant l'ecriture à partir d'un fichier
    		FileWriter fw = new FileWriter(fichierPourCopie);
    		//flux permettant l'ecriture à partir d'un tableau de caractères
    		BufferedWriter bw = new BufferedWriter(fw);
    		//flux permettant l'ecriture à partir d'un tableau de string
    		PrintWriter fichierSortie = new PrintWriter (bw);
    		//lecture ligne par ligne
    		String ligne ="";
    		while ((ligne = br.readLine()) != null)
    		{
    			// Only the first semicolon splits the line; anything after it, including more
    			// semicolons, goes to the layer lookup.
    			int pointVirgule = ligne.indexOf(";");
    			if (pointVirgule != -1)
    			{
    				String originale = ligne.substring(0,pointVirgule);
    				String bc = ligne.substring(pointVirgule + 1);
    				if (bc.length() > 0)
    				{
    					// For example "a;b" becomes "a;b;" followed by the layer name computed
    					// from "a" and "b".
    					fichierSortie.println(ligne + ";" + Utilities.getLayerName(originale,bc));
    				}
    				else
    					fichierSortie.println(ligne + ";;" + ligne);
    			}
    			else
					fichierSortie.println(ligne + ";;" + ligne);
    		}
    		//fermeture du flux
    		br.close();
    		fichierSortie.close();
    		System.out.println("Le fichier "+fichierPourCopie+" a été créé!");
    	} 
    	catch (Exception e) 
    	{
    		// Any read, write or lookup failure is rethrown as an InternalException carrying only
    		// the original message.
    		throw new InternalException("rapport/CSVFilesLayersExtractor : "+e.getMessage());
    	} 
    }
}
