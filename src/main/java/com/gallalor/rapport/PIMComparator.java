/*
 * Scores a discovered class model against an ideal one, counting true positives, false positives
 * and false negatives for classes, attributes, operations, parameters, inheritance, dependencies
 * and associations. All the work happens in the constructor. A first pass over the ideal classes
 * finds matches and misses and writes an HTML report. A second pass over the discovered classes
 * counts only the extras. The association lists are then compared by name, recall and precision
 * come from Utilities, the report is written to a file, and a TauxDeSimilitude is built for the
 * second view. The getters only return what the constructor left in the fields.
 */
package com.gallalor.rapport;

import com.gallalor.configuration.Configuration;
import com.gallalor.exceptions.InternalException;
import com.gallalor.structures.Association;
import com.gallalor.structures.Attribute;
import com.gallalor.structures.Classe;
import com.gallalor.structures.ClasseList;
import com.gallalor.structures.Operation;
import com.gallalor.structures.Parameter;
import com.gallalor.utilities.Utilities;

import java.util.Iterator;
import java.util.Vector;

public class PIMComparator 
{
	/**
	 * The model being evaluated; its classes and members are judged against PIMIdeal.
	 */
	ClasseList PIMDecouvert;
	/**
	 * The reference model; its classes and members are the expected answers.
	 */
	ClasseList PIMIdeal;
	
	/**
	 * Each category has five fields: true positives, false positives, false negatives, and the
	 * recall and precision derived from them. Only the constructor sets them.
	 */
	int tPPICClass = 0;
	int fPPICClass = 0;
	int fNPICClass = 0;
	double recallPICClass = 0;
	double precisionPICClass = 0;
	
	int tPPICAttribute = 0;
	int fPPICAttribute = 0;
	int fNPICAttribute = 0;
	double recallPICAttribute = 0;
	double precisionPICAttribute = 0;

	int tPPICOperation = 0;
	int fPPICOperation = 0;
	int fNPICOperation = 0;
	double recallPICOperation = 0;
	double precisionPICOperation = 0;
	
	int tPPICAssociation = 0;
	int fPPICAssociation = 0;
	int fNPICAssociation = 0;
	double recallPICAssociation = 0;
	double precisionPICAssociation = 0;
	
	int tPPICHeritage = 0;
	int fPPICHeritage = 0;
	int fNPICHeritage = 0;
	double recallPICHeritage = 0;
	double precisionPICHeritage = 0;
	
	int tPPICDependance = 0;
	int fPPICDependance = 0;
	int fNPICDependance = 0;
	double recallPICDependance = 0;
	double precisionPICDependance = 0;
	
	int tPPICParametre = 0;
	int fPPICParametre = 0;
	int fNPICParametre = 0;
	double recallPICParametre = 0;
	double precisionPICParametre = 0;
	
	/**
	 * Holds the HTML for the first view. Only the pass over ideal classes writes to it, so the
	 * report lists ideal classes with their matches and misses, but not extra discovered classes.
	 */
	StringBuilder html = new StringBuilder();
	
	public PIMComparator (ClasseList argPIMDecouvert, ClasseList argPIMIdeal)
	{
		try
		{
			PIMDecouvert = argPIMDecouvert;
			PIMIdeal = argPIMIdeal;
			
			// Local totals used as denominators for the inheritance, dependency and parameter
			// scores. Both passes add to them, so each total covers matched, missing and extra
			// items.
			int nombreDHeritageIdeal = 0;
			int nombreDHeritageTrouve = 0;
			int nombreDeDependanceIdeal = 0;
			int nombreDeDependanceTrouve = 0;
			int nombreDeParametreIdeal = 0;
			int nombreDeParametreTrouve = 0;
			int nombreDAssociationIdeal = 0;
			int nombreDAssociationTrouve = 0;
			
			// The body is left open; the string is written to the file as it stands after the
			// first pass.
			html.append("<html><body>");
			//Comparaison des classes ideales avec les classes trouvées
			Iterator<Classe> i = PIMIdeal.iterator();
			// First pass: each ideal class is either matched by short name (true positives and
			// misses) or missing altogether (everything it holds becomes a false negative).
			while (i.hasNext())
			{
				Classe currentIdealClasse = i.next();
				nombreDAssociationIdeal += currentIdealClasse.getAssociationEnd().size();
				// Matching is by short name only, so a class found under another name counts as
				// missing here and as an extra in the second pass.
				Classe currentDecouvertClasse = PIMDecouvert.getClassByShortName(currentIdealClasse.getShortName());
				if (currentDecouvertClasse != null) //c'est un vrai positif
				{
					tPPICClass++;
					html.append("<table border=1><tr><td>");
					html.append("<p style= \"color:green;\"><b>" + currentDecouvertClasse.getShortName() + "</b></p>");		
					
					//Comparaison des classes ideales avec les classes trouvées : heritage
					if (currentIdealClasse.getSuperClassifierName() != null)
					{
						// Every ideal superclass adds to the ideal total, whether or not it is
						// found.
						nombreDHeritageIdeal++;
						// The superclass is a true positive only if both names are set and equal.
						// For example, ideal "A" against discovered "B" goes to the else branch.
						if ((currentDecouvertClasse.getSuperClassifierName() != null) && (currentDecouvertClasse.getSuperClassifierName().equals(currentIdealClasse.getSuperClassifierName())))
						{
							tPPICHeritage++;
							nombreDHeritageTrouve++;
							html.append("<p style= \"color:green;\">Heritage :" + currentIdealClasse.getSuperClassifierName() + "</p>");
						}
						else
						{
							// A wrong superclass counts only as a false negative. It is not
							// counted as found and adds no false positive, so the precision total
							// is unchanged.
							fNPICHeritage++;
							html.append("<p style= \"color:red;\">Heritage :" + currentIdealClasse.getSuperClassifierName() + "</p>");
						}
					}
					else
					{
						// The ideal class has no superclass but the discovered one does, so the
						// discovered superclass is an extra.
						if (currentDecouvertClasse.getSuperClassifierName() != null)
						{
							fPPICHeritage++;
							nombreDHeritageTrouve++;
							html.append("<p style= \"color:red;\">Heritage :" + currentDecouvertClasse.getSuperClassifierName() + "</p>");
						}
					}
					
					//Comparaison des classes ideales avec les classes trouvées : attributs
					html.append("Attributs");
					html.append("<ul>");				
					// Each ideal attribute is looked up under every form that
					// Utilities.getPossibleForms returns for its name.
					Iterator<Attribute> iai = currentIdealClasse.getAttributeList().iterator();
					while (iai.hasNext())
					{
						Attribute currentAttribute = iai.next();
						Vector<String> possibleForms = Utilities.getPossibleForms(currentAttribute.getName(),null);
						boolean trouve = false;
						Iterator<String> its = possibleForms.iterator();
						
						while (its.hasNext())
						{
							String currentForm = its.next();
							if (currentDecouvertClasse.getAttributeList().contains(currentForm)) //Vrai positif
							{
								// Only the first matching form counts as a true positive. For
								// example, if two forms of one ideal attribute both appear, the
								// first is green and adds a tP, and the second is orange and adds
								// an fP.
								if (trouve)
								{
									html.append("<li style= \"color:orange;\">" + currentForm + "</li>");
									fPPICAttribute++;
								}
								else
								{
									html.append("<li style= \"color:green;\">" + currentForm + "</li>");
									tPPICAttribute++;
									trouve = true;
								}
							}
						}
						// No form matched, so the ideal name is shown in red and counted as
						// missed.
						if (!trouve) //Faux négatif
						{
							html.append("<li style= \"color:red;\">" + currentAttribute.getName() + "</li>");
							fNPICAttribute++;
						}
					}
					html.append("</ul>");

					//Comparaison des classes ideales avec les classes trouvées : operations
					html.append("Operations");
					html.append("<ul>");
					Iterator<Operation> io = currentIdealClasse.getOperationList().iterator();
					while (io.hasNext())
					{
						Operation currentIdealOperation = io.next();
						// Operations are paired by name alone; a null result means the discovered
						// class lacks it.
						Operation currentDecouverOperation = currentDecouvertClasse.getOperationList().getOperation(currentIdealOperation.getName());
						if (currentDecouverOperation != null) //Vrai positif operation
						{
							tPPICOperation++;
							html.append("<li style= \"color:green;\">" + currentIdealOperation.getName() + "</li>");
							html.append("<li>Parametres</li>");
							html.append("<ul>");
							Iterator<Parameter> ip = currentIdealOperation.getParameterList().iterator();
							while (ip.hasNext())
							{
								// Each ideal parameter adds to the ideal total before the lookup,
								// whether it is found or not.
								nombreDeParametreIdeal++;
								Parameter currentIdealParameter = ip.next();
								if (currentDecouverOperation.getParameterList().getParameter(currentIdealParameter.getName()) != null) //Vrai positif parametre
								{
									html.append("<li style= \"color:green;\">" + currentIdealParameter.getName() + "</li>");
									tPPICParametre++;
									nombreDeParametreTrouve++;
								}
								else //faux negatif parametre
								{
									html.append("<li style= \"color:red;\">" + currentIdealParameter.getName() + "</li>");
									fNPICParametre++;
								}
							}
							html.append("</ul>");
						}
						else // Faux négatif operation
						{
							// A missing operation takes all its parameters with it. They are added
							// both as false negatives and to the ideal total, keeping the
							// parameter denominators aligned with the counters.
							html.append("<li style= \"color:red;\">" + currentIdealOperation.getName() + "</li>");
							fNPICOperation++;
							fNPICParametre += currentIdealOperation.getParameterList().getCount();
							nombreDeParametreIdeal += currentIdealOperation.getParameterList().getCount();
						}
					}
					html.append("</ul>");
					
					//Comparaison des classes ideales avec les classes trouvées : dependances
					Iterator<Classe> idi = currentIdealClasse.getDependency().iterator();
					// Dependencies are compared by name through containsByName and are counted but
					// never shown in the report.
					while (idi.hasNext())
					{
						nombreDeDependanceIdeal++;
						Classe currentDependance = idi.next();
						if (currentDecouvertClasse.getDependency().containsByName(currentDependance))
						{
							//vrai positive
							tPPICDependance++;
						}
						else
						{
							//faux négative
							fNPICDependance++;
						}
					}
					
					html.append("<td></tr></table>");
				}
				else// classe introuvable
				{
					// The ideal class was not found, so every dependency, attribute, operation,
					// superclass, association end and parameter it declares is counted as a false
					// negative.
					nombreDeDependanceIdeal += currentIdealClasse.getDependency().getCount();
					fNPICDependance  += currentIdealClasse.getDependency().getCount();
					fNPICClass++;
					fNPICAttribute += currentIdealClasse.getAttributeList().getCount();
					fNPICOperation += currentIdealClasse.getOperationList().getCount();
					
					//Comparaison des classes ideales avec les classes trouvées : heritage
					if (currentIdealClasse.getSuperClassifierName() != null && currentIdealClasse.getSuperClassifierName().length() > 0)
					{
						// Here a superclass counts only if its name is non-empty, while the
						// matched branch above checks only for null.
						fNPICHeritage++;
						nombreDHeritageIdeal++;					
					}
					
					//Comparaison des classes ideales avec les classes trouvées : association
					fNPICAssociation += currentIdealClasse.getAssociationEnd().size();
					//comparaison des classes ideales avec les classes trouvées : parametre
					for (Operation o: currentIdealClasse.getOperationList())
						for (Parameter p: o.getParameterList())
						{
							// Each parameter of each operation adds one to the ideal total and one
							// false negative.
							nombreDeParametreIdeal++;
							fNPICParametre++;
						}
				}
			}
			
			//Comparaison des classes trouvées avec les classes ideales
			i = PIMDecouvert.iterator();
			// Second pass: only false positives and found totals are added here. True positives
			// were already counted in the first pass, so counting them again would inflate them.
			while (i.hasNext())
			{
				Classe currentDecouvertClasse = i.next();
				// Association ends of every discovered class add to the found total, whether or
				// not the class is matched.
				nombreDAssociationTrouve += currentDecouvertClasse.getAssociationEnd().size();
				Classe currentIdealClasse = PIMIdeal.getClassByShortName(currentDecouvertClasse.getShortName());
				if (currentIdealClasse != null) //classe correspondante trouvee
				{
					//Comparaison des classes trouvées avec les classes ideales : attributs
					Iterator<Attribute> iai = currentDecouvertClasse.getAttributeList().iterator();
					while (iai.hasNext())
					{
						Attribute currentAttribute = iai.next();
						Vector<String> possibleForms = Utilities.getPossibleForms(currentAttribute.getName(),null);
						boolean trouve = false;
						Iterator<String> its = possibleForms.iterator();
						
						while (its.hasNext())
						{
							String currentForm = its.next();
							if (currentIdealClasse.getAttributeList().contains(currentForm)) //nous avons trouvé cette caractéristique
							{
								// Stopping at the first matching form means one discovered
								// attribute adds at most one false positive.
								trouve = true;
								break;
							}
						}
						if (!trouve)
							fPPICAttribute++;
					}					
					//Comparaison des classes trouvées avec les classes ideales : operations
					Iterator<Operation> io = currentDecouvertClasse.getOperationList().iterator();
					while (io.hasNext())
					{
						Operation currentOperation = io.next();
						Operation currentIdealOperation = currentIdealClasse.getOperationList().getOperation(currentOperation.getName());
						// An operation with no ideal counterpart is an extra, and so are all its
						// parameters. They are also added to the found total.
						if (currentIdealOperation == null)
						{
							fPPICOperation++;
							fPPICParametre += currentOperation.getParameterList().getCount();
							nombreDeParametreTrouve += currentOperation.getParameterList().getCount();
						}
						else //comparaison des parametres des operations trouvees
						{
							// For an operation that matched, each parameter adds to the found
							// total, and those missing from the ideal operation become false
							// positives.
							Iterator<Parameter> itp = currentOperation.getParameterList().iterator();
							while (itp.hasNext())
							{
								nombreDeParametreTrouve++;
								Parameter currentParameter = itp.next();						
								if (currentIdealOperation.getParameterList().getParameter(currentParameter.getName()) == null)
									fPPICParametre++;
							}
						}
					}					
					//Comparaison des classes trouvées avec les classes ideales : dependances
					Iterator<Classe> itd = currentDecouvertClasse.getDependency().iterator();
					while (itd.hasNext())
					{
						nombreDeDependanceTrouve++;
						Classe currentDependance = itd.next();
						// A dependency of the discovered class that the ideal class lacks,
						// compared by name, is a false positive.
						if (!currentIdealClasse.getDependency().containsByName(currentDependance))
						{
							//fausse positive
							fPPICDependance++;
						}
					}
				}
				else //classe introuvable
				{
					// The discovered class has no ideal counterpart, so all its attributes,
					// operations, parameters, dependencies and inheritance are false positives.
					nombreDeDependanceTrouve += currentDecouvertClasse.getDependency().getCount();
					fPPICDependance += currentDecouvertClasse.getDependency().getCount();
					fPPICClass++;
					fPPICAttribute += currentDecouvertClasse.getAttributeList().getCount();
					fPPICOperation += currentDecouvertClasse.getOperationList().getCount();
					// As in the first pass, an empty superclass name is not counted for an
					// unmatched class.
					if (currentDecouvertClasse.getSuperClassifierName() != null && currentDecouvertClasse.getSuperClassifierName().length() > 0)
					{
						fPPICHeritage++;
						nombreDHeritageTrouve++;
					}
					//comparaison des classes trouvees avec les classes ideales : parametre
					for (Operation o: currentDecouvertClasse.getOperationList())
						for (Parameter p: o.getParameterList())
						{
							nombreDeParametreTrouve++;
							fPPICParametre++;
						}
				}
			}
			//Comparaison des associations
			Iterator<Association> ia = PIMIdeal.getAssociationList().iterator();
			// Associations are checked by name against the other model's list, once in each
			// direction: ideal names missing from the discovered list are false negatives,
			// discovered names missing from the ideal list are false positives.
			while (ia.hasNext())
			{
				Association currentAssociation = ia.next();
				if (PIMDecouvert.getAssociationList().contains(currentAssociation.getName()))
				{
					//vrai positif
					tPPICAssociation++;
				}
				else
					fNPICAssociation++;
			}
			//Comparaison des associations trouvées
			ia = PIMDecouvert.getAssociationList().iterator();
			while (ia.hasNext())
			{
				Association currentAssociation = ia.next();
				if (!PIMIdeal.getAssociationList().contains(currentAssociation.getName()))
				{
					fPPICAssociation++;
				}
			}
			
			//les calculs finaux
			recallPICClass = Utilities.computeRecall(PIMIdeal.getCount(),fNPICClass);
			// Class, attribute and operation precision use the discovered model's own counts as
			// totals, paired with the false positives.
			precisionPICClass = Utilities.computePrecision(PIMDecouvert.getCount(), fPPICClass);
			recallPICAttribute = Utilities.computeRecall(PIMIdeal.getAttributesCount(),fNPICAttribute);
			precisionPICAttribute = Utilities.computePrecision(PIMDecouvert.getAttributesCount(), fPPICAttribute);
			recallPICOperation = Utilities.computeRecall(PIMIdeal.getOperationsCount(),fNPICOperation);
			precisionPICOperation = Utilities.computePrecision(PIMDecouvert.getOperationsCount(), fPPICOperation);
			// For associations the totals come from the counters instead of list sizes. For
			// example, 3 true positives and 1 false negative give an ideal total of 4 with 1 miss.
			recallPICAssociation = Utilities.computeRecall(fNPICAssociation + tPPICAssociation, fNPICAssociation);
			precisionPICAssociation = Utilities.computePrecision(fPPICAssociation + tPPICAssociation, fPPICAssociation);
			// Inheritance and dependency scores use the totals gathered in both passes, since
			// neither model exposes these counts directly.
			recallPICHeritage = Utilities.computeRecall(nombreDHeritageIdeal, fNPICHeritage);
			precisionPICHeritage = Utilities.computePrecision(nombreDHeritageTrouve, fPPICHeritage);
			recallPICDependance = Utilities.computeRecall(nombreDeDependanceIdeal, fNPICDependance);
			precisionPICDependance = Utilities.computePrecision(nombreDeDependanceTrouve, fPPICDependance);
			// Parameter totals are likewise rebuilt from counters: fN + tP for recall and fP + tP
			// for precision.
			recallPICParametre = Utilities.computeRecall(fNPICParametre + tPPICParametre, fNPICParametre);
			precisionPICParametre = Utilities.computePrecision(fPPICParametre + tPPICParametre, fPPICParametre);
			
			//ecriture de la vue 1
			Utilities.stringToFile(Configuration.getProperty("nomSystem")+"PIM(Vue1)comparator.html", html.toString());
			
			//affichage de la vue 2
			new TauxDeSimilitude(argPIMDecouvert, argPIMIdeal, "PIM(Vue2)");
		}
		catch (Exception e)
		{
			// Any failure, including file writing and the TauxDeSimilitude step, is rethrown with
			// this prefix added to the original message.
			throw new InternalException("ClassListComparator" + e.getMessage());
		}
	}

	/**
	 * Returns the discovered list, the same object as getPIMDecouvert.
	 */
	public ClasseList getPSM() {
		return PIMDecouvert;
	}

	/**
	 * Returns the ideal list, the same object as getPIMIdeal.
	 */
	public ClasseList getPIM() {
		return PIMIdeal;
	}

	/**
	 * Each getter below returns a value fixed when the constructor finished; nothing recomputes
	 * it.
	 */
	public int gettPPICClass() {
		return tPPICClass;
	}

	public int getfPPICClass() {
		return fPPICClass;
	}

	public int getfNPICClass() {
		return fNPICClass;
	}

	public double getRecallPICClass() {
		return recallPICClass;
	}

	public double getPrecisionPICClass() {
		return precisionPICClass;
	}

	public int gettPPICAttribute() {
		return tPPICAttribute;
	}

	public int getfPPICAttribute() {
		return fPPICAttribute;
	}

	public int getfNPICAttribute() {
		return fNPICAttribute;
	}

	public double getRecallPICAttribute() {
		return recallPICAttribute;
	}

	public double getPrecisionPICAttribute() {
		return precisionPICAttribute;
	}

	public int gettPPICOperation() {
		return tPPICOperation;
	}

	public int getfPPICOperation() {
		return fPPICOperation;
	}

	public int getfNPICOperation() {
		return fNPICOperation;
	}

	public double getRecallPICOperation() {
		return recallPICOperation;
	}

	public double getPrecisionPICOperation() {
		return precisionPICOperation;
	}

	public ClasseList getPIMDecouvert() {
		return PIMDecouvert;
	}

	public ClasseList getPIMIdeal() {
		return PIMIdeal;
	}

	public int gettPPICAssociation() {
		return tPPICAssociation;
	}

	public int getfPPICAssociation() {
		return fPPICAssociation;
	}

	public int getfNPICAssociation() {
		return fNPICAssociation;
	}

	public double getRecallPICAssociation() {
		return recallPICAssociation;
	}

	public double getPrecisionPICAssociation() {
		return precisionPICAssociation;
	}

	public int gettPPICHeritage() {
		return tPPICHeritage;
	}

	public int getfPPICHeritage() {
		return fPPICHeritage;
	}

	public int getfNPICHeritage() {
		return fNPICHeritage;
	}

	public double getRecallPICHeritage() {
		return recallPICHeritage;
	}

	public double getPrecisionPICHeritage() {
		return precisionPICHeritage;
	}

	public int gettPPICDependance() {
		return tPPICDependance;
	}

	public int getfPPICDependance() {
		return fPPICDependance;
	}

	public int getfNPICDependance() {
		return fNPICDependance;
	}

	public double getRecallPICDependance() {
		return recallPICDependance;
	}

	public double getPrecisionPICDependance() {
		return precisionPICDependance;
	}

	public int gettPPICParametre() {
		return tPPICParametre;
	}

	public int getfPPICParametre() {
		return fPPICParametre;
	}

	public int getfNPICParametre() {
		return fNPICParametre;
	}

	public double getRecallPICParametre() {
		return recallPICParametre;
	}

	public double getPrecisionPICParametre() {
		return precisionPICParametre;
	}
}
