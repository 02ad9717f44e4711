package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.CurrentClassGetter;
import com.gallalor.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * Classe decrivant une classe provenant de programme Objet (e.g. java).
 */
public class Classe extends IdentifierWithModifier implements Comparable {

	private static final long serialVersionUID = 2775060297966849718L;
	private AttributeList attributesList = new AttributeList();
	private OperationList operationList = new OperationList();

	private String superClassifier = null;
	private Vector<ImplementedInterface> implementedInterface = new Vector<ImplementedInterface>();
	private Vector<AssociationEnd> associationEnd = new Vector<AssociationEnd>();

	private Vector<Classe> classFamillyTree = null;

	public Vector<Classe> getClassFamillyTree() {
  return classFamillyTree;
 }

 public void setClassFamillyTree(Vector<Classe> classFamillyTree) {
  this.classFamillyTree = classFamillyTree;
 }

	private StrList importPackage = new StrList();

	private boolean isInterface = false;
	private boolean isInnerClass = false;

	private String shortName;
	private String pkg;
	
	private ArrayList<String> namePatterns=null;

 private ClasseList dependency  = new ClasseList();
	public ClasseList getDependency() {
		return dependency;
	}

	/**
	 * @param argCompleteName Nom complet d'une classe d'un programme Objet ayant pour platform source Java (ex :
	 *                "com.foo.foo")
	 * @param argML   Modifier List.
	 */
	public Classe(String argCompleteName, ModifierList argML) {
		super(argCompleteName, "class", argML);
		// The name is split at its last dot, so "com.foo.Bar" gives shortName "Bar" and pkg
		// "com.foo". A name with no dot gets the package "INCONNUE".
		if( argCompleteName.endsWith("Class2")) {
			System.out.println();
		}
		try {
			int i = argCompleteName.lastIndexOf('.');
			if (i != -1) {
				shortName = argCompleteName.substring(i + 1, argCompleteName.length());
				pkg = argCompleteName.substring(0, i);
			} else {
				shortName = argCompleteName;
				pkg = "INCONNUE";
			}
		} catch (Exception e) {
			throw new InternalException("Classe/Classe(String argName, ModifierList argML) : " + e.getMessage());
		}

	}

	/**
	 * @param argCompleteName Nom complet d'une classe d'un programme Objet ayant pour
	 *                    platform source Java (ex : "com.foo.foo")
	 * @param argML       Modifier List.
	 * @param argIsInterface si true, la classe sera en realite une interface
	 */
	public Classe(String argCompleteName, ModifierList argML, boolean argIsInterface) {
		
		// The type starts as "interface" and becomes "classe" only when argIsInterface is false.
		// This constructor never uses the "class" string of the two-argument constructor.
		super(argCompleteName, "interface", argML);
		
		try {
			if( argIsInterface == false) {
				setType("classe");
			}
			// The name is split the same way as in the two-argument constructor, with the same
			// "INCONNUE" fallback for names without a dot.
			int i = argCompleteName.lastIndexOf('.');
			if (i != -1) {
				shortName = argCompleteName.substring(i + 1, argCompleteName.length());
				pkg = argCompleteName.substring(0, i);
			} else {
				shortName = argCompleteName;
				pkg = "INCONNUE";
			}
			isInterface = argIsInterface;
		} catch (Exception e) {
			throw new InternalException(
					"Classe/Classe(String argName, ModifierList argML, boolean argIsInterface): " + e.getMessage());
		}
	}

	/**
	 * Retourne les patterns contenus dans le nom court (equivalent du toString, sauf que chaine des pattern).
	 * @return Retourne une liste de patterns
	 */
	public  ArrayList<String> getShortNamePatterns() {
		try
		{
			 // Unlike namePatterns, this list holds only the capitalized patterns, without their
			 // plural or singular variants.
			 ArrayList<String> result = new ArrayList<String>();
			StrList patterns = Utilities.splitPattern(getShortName(), true);
			
			//Met tous les patterns en major1
			for (String pattern : patterns) {
				result.add(Utilities.up1(pattern));
			}
			return result;
		}
		catch (Exception e) {
			throw new InternalException("Classe/ getShortNamePatterns" + e.getMessage());
		}

	}
	
	/**
	 *  Indique si l'un des patterns argPatterns est contenu dans le nom court.
	 * @param argPatterns pattern à chercher
	 * @return Retourne vrai si le nom contient un des pattern, faux sinon.
	 */
	public boolean shortNameContainsAPattern(StrList argPatterns)
	{
		try {
			// The pattern list is built on the first call and kept afterwards, so a later setPkg
			// or name change does not rebuild it.
			if( namePatterns==null )
			{
			 extractNamePatterns();
			}
			
			//Recherche le pattern.
			for (String pattern : argPatterns) 
			{
				// Candidates are capitalized the same way as namePatterns, so lookups ignore the
				// case of the first letter.
				pattern=Utilities.up1(pattern);
				if( namePatterns.contains(pattern))
				{
					return true;
				}
			}
			return false;
			
		}
		catch (Exception e) {
			throw new InternalException("Classe/shortNameContainsAPattern: " + e.getMessage());
		}
	}
	
	/**
	 * Indique si le pattern argPattern est contenu dans le nom court.
	 * @param argPattern pattern à chercher
	 * @return Retourne vrai si le nom contient le pattern, faux sinon.
	 */
	public boolean shortNameContainsPattern(String argPattern) 
	{
		try {
			if( namePatterns==null )
			{
			 extractNamePatterns();
			}
			
			//Recherche le pattern.
			
			argPattern=Utilities.up1(argPattern);
			if( this.namePatterns.contains(argPattern))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e) {
			throw new InternalException("Classe/shortNameContainsPattern: " + e.getMessage());
		}
	}
	
	/**
	 * Remplace un pattern dans le nom court.
	 * @param argPattern pattern à remplacer
	 * @param argNewPattern nouveau pattern.
	 * @return ne pattern du nom de la classe remplacé par argNewPattern.
	 */
	public String replaceInShortName(String argPattern,String argNewPattern) 
	{
		try
		{
		 // When the pattern is absent, the short name is returned unchanged.
		 if(shortNameContainsPattern(argPattern))
		 {
		  return Utilities.replaceTemplateMember(getShortName(), argPattern, argNewPattern);
		 }
			return getShortName();
		}
		catch (Exception e) {
			throw new InternalException("Classe/replaceInShortName: " + e.getMessage());
		}
	}
	
	/**
	 * Extrait les liste de patterns du nom de la clase.
	 */
	private void extractNamePatterns() 
	{
		try
		{
			// Each pattern is stored twice, capitalized and with its plural or singular inverted.
			// This lets a lookup match either form of a word.
			namePatterns = new ArrayList<String>();
			StrList patterns = Utilities.splitPattern(getShortName(),true);
			
			for (String pattern : patterns) {
				//Met en major et ajoute le nom
				pattern=Utilities.up1(pattern);
				namePatterns.add(pattern);
				
     //Ajoute la version plurielle ou singulier 
				namePatterns.add(Utilities.invertPlural(pattern));		
			}
		}
		catch (Exception e) {
			throw new InternalException("Classe/fillNamePatterns" + e.getMessage());
		}
	}
	
	@Override
	public int compareTo(Object obj) {
		// The argument must be a Classe, otherwise the cast throws. The order follows the complete
		// name, package included.
		Classe other = (Classe) obj;
		return this.getCompleteName().compareTo(other.getCompleteName());
	}

	/**
	 * Retoure le nom complet d'une classe au sens OO (c a d avec le package)
	 * 
	 * @return
	 */
	public String getCompleteName() {

		return super.getName();
	}


	/**
	 * Constructeur de copie d'une Class. Les identifiant cible et source des associations ne sont pas transferes.
	 * 
	 * @param argClasse un objet de type Classe.
	 */
	public Classe(Classe argClasse) {
		super(argClasse.getCompleteName(), argClasse.getType(), new ModifierList(argClasse.getModifierList()));
		this.isInnerClass = false;
		try {
			this.shortName = argClasse.getShortName();
			this.pkg = argClasse.getPackageName();
			this.attributesList = new AttributeList(argClasse.getAttributeList());
			this.operationList = new OperationList(argClasse.getOperationList());
			this.superClassifier = argClasse.getSuperClassifierName();
			this.implementedInterface = new Vector<ImplementedInterface>(argClasse.getImplementsList());
			this.isInterface = argClasse.isInterface;
			this.isInnerClass = argClasse.isInnerClass;
		} catch (Exception e) {
			throw new InternalException("Classe/Classe(Classe argClasse) : " + e.getMessage());
		}
	}

	/**
	 * @param argBool Mettre a true cette classe si celle-ci represente une classe
	 *                interne a une autre classe.
	 */
	public void setIsInner(boolean argBool) {
		this.isInnerClass = argBool;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality uses the complete name, which matches compareTo.
		return this.getCompleteName().equals(((Classe) obj).getCompleteName());
	}

	/**
	 * @return true si la classe est une classe interne (au sens java)
	 */
	public boolean isInner() {
		return isInnerClass;
	}

	/**
	 * @return Le nom court de la classe (sans le package)
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * @return Le nom du package ou la classe doit etre placee (identique a la
	 *         version OO)
	 */
	public String getPackageName() {
		return pkg;
	}

	/**
	 * @return la liste des operations de cette classe.
	 */
	public OperationList getOperationList() {
		return operationList;
	}

	/**
	 * Fixe la liste des methodes pour cette classe
	 * 
	 * @param argMethodList
	 */
	public void setMethodList(OperationList argMethodList) {
		this.operationList = argMethodList;
	}

	/**
	 * Fixe la liste des attributs pour cette classe.
	 * 
	 * @param argAttributeList
	 */
	public void setAttributeList(AttributeList argAttributeList) {
		this.attributesList = argAttributeList;
	}

	/**
	 * Ajoute une liste de methodes aux Methodes deja contenus
	 * 
	 * @param argMethodList
	 */
	public void addMethodList(OperationList argMethodList) {
		this.operationList.copy(argMethodList);
	}

	/**
	 * Ajoute la liste des attributs argAttributeList aux attributs deja contenus.
	 * 
	 * @param argAttributList Lise d'argument a ajouter aux attributs deja contenus
	 *                        dans cette classe.
	 */
	public void addAttributeList(AttributeList argAttributList) {
		this.attributesList.copy(argAttributList);
	}

	/**
	 * @return la liste des attributs de cette classe.
	 */
	public AttributeList getAttributeList() {
		// The list is recreated here because setAttributeList can store null. addAttributeList and
		// containsAttributAssociatedToMethod read the field directly and do not get this fallback.
		if (attributesList == null) {
			attributesList = new AttributeList();
		}
		return attributesList;
	}

 AttributeList famillyAttributeList = null;

 public AttributeList getFamillyAttributeList() {
  try
  {
   
   // The list is computed once and then cached. Later changes to the attributes or to
   // classFamillyTree are not reflected.
   if( famillyAttributeList!=null) {
    return famillyAttributeList;
   }
   
   famillyAttributeList = new AttributeList();
   // Own attributes go in first and are not checked for duplicate names.
   for (Attribute currentAttribute : this.attributesList) {
    famillyAttributeList.addAttribut(currentAttribute);
   }
   
   if( classFamillyTree!=null)
   {
    for (Classe currentClass : classFamillyTree) {
     for( Attribute currentAttribute : currentClass.getAttributeList() )
     {
      // An inherited attribute is added only if no attribute with that name is already present. A
      // name declared in this class, or in an earlier class of the tree, hides later ones.
      if(famillyAttributeList.getAttribut(currentAttribute.getName())==null )
      {
       famillyAttributeList.addAttribut(currentAttribute);
      }
     }
    }
   } 
   
   return famillyAttributeList;
  }
  catch (Exception e) {
   throw new InternalException("Classe/getFamillyAttributeList " + e.getMessage());
  }
 }

 Stack<AssociationEnd> famillyAssociationEndList = null;

 public Stack<AssociationEnd> getFamillyAssociationEndStack() {
  try
  {
   
   // This is cached like the attribute list, so later changes to the association ends are not
   // seen.
   if( famillyAssociationEndList!=null) {
    return famillyAssociationEndList;
   }
   
   famillyAssociationEndList = new Stack<AssociationEnd>();
   famillyAssociationEndList.addAll(getAssociationEndStack());
   
   if( classFamillyTree!=null)
   {
    for (Classe currentClass : classFamillyTree) 
    {
     for( AssociationEnd  currentAssociationEnd: currentClass.getAssociationEnd())
     {
      // Inherited ends are added without any duplicate check. Only the final sort orders the whole
      // list.
      famillyAssociationEndList.add(currentAssociationEnd);
     }
    } 
   }
   MyIdentiferReverseLengthOrderedComparator comparator = new MyIdentiferReverseLengthOrderedComparator();
   Collections.sort(famillyAssociationEndList, comparator);
	  return famillyAssociationEndList;
  }
  catch (Exception e) {
   throw new InternalException("Classe/getFamillyAssociationEndList " + e.getMessage());
  }
  }

	
	/**
	 * @return true si cette classe est une interface
	 */
	public boolean isInterface() {
		return this.isInterface;
	}

	/**
	 * @return true si la classe est abstract
	 */
	public boolean isAbstract() {
		// Both spellings are checked because the modifier may be stored capitalized or not.
		if (getModifierList().contains("Abstract") || getModifierList().contains("abstract")) {
			return true;
		}

		return false;

	}

	/**
	 * Identifie si les attributs de cette classe sont contenus dans les nom de
	 * methodes en argument. Si l'un des attributs de la classe est contenu dans le
	 * nom de la methode, alors retourne true.
	 * 
	 * @param argMethodName Nom de methode.
	 * @return true si un des attribut de cette classe est contenu dans la
	 *         methode, false sinon.
	 */
	public boolean containsAttributAssociatedToMethod(String argMethodName) {
		Attribute currentAttribut;
		String attributType = "";
		String attributName = "";
		int attributTypeDotIndex = -2;
		try {
			for (Iterator i = this.attributesList.iterator(); i.hasNext();) {
				currentAttribut = (Attribute) i.next();
				// enleve le label pointé avant le type
				attributType = currentAttribut.getTypeShort();
				attributName = Utilities.up1(currentAttribut.getName());
				// A match on either the attribute name or its short type is enough to return true.
				if ((argMethodName.indexOf(attributName) != -1) || (argMethodName.indexOf(attributType) != -1))
					return true;
			}
			return false;
		} catch (Exception e) {
			throw new InternalException("Classe/containsAttributAssociatedToMethod : attributType:" + attributType
					+ " attributTypeDotIndex:" + attributTypeDotIndex + " attributName:" + attributName
					+ " argMethodName:" + argMethodName + " " + e.getMessage());
		}
	}

	/**
	 * @return une chaine representant cette classe.
	 */
	public String toString() {
		String result = "classe ";
		try {
			if (this.isInterface)
				result = "interface ";
			result += this.getCompleteName();
			return result;
		} catch (Exception e) {
			throw new InternalException("Classe/ToString : " + e.getMessage());
		}

	}

	/**
	 * Pour une classe, le nom retourne est un nom court
	 */
	@Override
	@Deprecated
	/**
	 * L"etude devrait etre basee sur le nom complet de la classe en tenant compte
	 * du package.
	 */
	public String getName() {
		if (new CurrentClassGetter().getClassName().startsWith("com.gallalor.mappingTemplate")) {
			return this.getShortName();
		} else if (!new CurrentClassGetter().getClassName().equals("com.gallalor.structures.IdentifierList")) {
			System.out.println("Remplacer les getName pour Classe par getCompleteName dans "
					+ new CurrentClassGetter().getClassName());
			System.exit(0);
		}

		return super.getName();
	}

	/**
	 * @return la liste des interfaces implementees par cette classe
	 */
	public Vector<ImplementedInterface> getImplementsList() {
		return implementedInterface;
	}

	/**
	 * @param argNames Ajoute les interfaces implementees par cette
	 *                      classe
	 */
	public void setImplementsList(StrList argNames) {
		// The names are appended to the existing interfaces, not used to replace them. Each name
		// serves as both arguments of ImplementedInterface.
		for (String currentName : argNames) {
			implementedInterface.add(new ImplementedInterface(currentName, currentName));
		}
	}

	/**
	 * Fixe la liste des package a importer pour cette classe.
	 * 
	 * @param importPackage a data-type StrList.
	 */
	public void setImportPackage(StrList importPackage) {
		this.importPackage = importPackage;
	}

	/**
	 * @return the importPackage
	 */
	public StrList getImportPackage() {
		return importPackage;
	}

	/**
	 * Les fins d'association concernent les associations auquel la classe
	 * appartient.
	 * 
	 * @param associationEnd Liste des fins d'associations.
	 */
	public void setAssociationEnd(Vector<AssociationEnd> associationEnd) {
		this.associationEnd = associationEnd;
	}

	/**
	 * Retourne la liste des fins d'associations auquelle appartient cette classe
	 * 
	 * @return liste des associations de cette classe.
	 */
	public Vector<AssociationEnd> getAssociationEnd() {
		return this.associationEnd;
	}

	/**
	 * Retourne la liste des fins d'associations classees de la plus longue a la
	 * plus courte
	 * 
	 * @return liste des associations de cette classe.
	 */
	public Stack<AssociationEnd> getAssociationEndStack() {
		MyIdentiferReverseLengthOrderedComparator comparator = new MyIdentiferReverseLengthOrderedComparator();

		Stack<AssociationEnd> result = new Stack<AssociationEnd>();
		// The sort is applied in place, so this call also reorders the vector returned by
		// getAssociationEnd.
		Collections.sort(this.associationEnd, comparator);
		// The Stack is filled from longest to shortest name, so pop() returns the shortest name
		// first.
		result.addAll(this.associationEnd);

		return result;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	/**
	 * Retourne le nom du classifier parent
	 * 
	 * @return
	 */
	public String getSuperClassifierName() {
		return superClassifier;
	}

	public void setSuperClassifierName(String superClassifier) {
		this.superClassifier = superClassifier;
	}

	/**
	 * Permet de comparer deux identificateurs (par leur nom court pour une classe,
	 * sinon par leur nom) en fonction de la taille du nom. Le comparateur trie une
	 * liste d'identifiants du plus long au plus court, a longueur egale par ordre
	 * alphabetique.
	 * 
	 * Ainsi, lors de remplacements de noms dans une chaine, les noms les plus longs
	 * sont traites avant ceux qui en sont des prefixes.
	 */

	public final class MyIdentiferReverseLengthOrderedComparator implements Comparator<Object> {

		/**
		 * A Classe is compared by its short name. Any other object must be an Identifier and is
		 * compared with getName(), otherwise the cast throws.
		 */
		public int compare(Object leftOp, Object rightOp) {

			// recupere les deux noms de classe
			String leftName = null;

			if (leftOp instanceof Classe) {

				leftName = ((Classe) leftOp).getShortName();
			} else {
				leftName = ((Identifier) leftOp).getName();
			}

			String rightName = null;
			if (rightOp instanceof Classe) {

				rightName = ((Classe) rightOp).getShortName();

			} else {
				rightName = ((Identifier) rightOp).getName();
			}

			// compare les deux noms de classe
			if (leftName.length() > rightName.length())
				return -1;
			// Longer names sort first, and equal lengths fall back to alphabetical order. For
			// example, "OrderLine" (9 characters) sorts before "Order" (5), and "Beta" sorts
			// before "Gamma"… rather, "Alpha" sorts before "Gamma" since both have 5 characters.
			if (leftName.length() == rightName.length())
				return leftName.compareTo(rightName);
			return 1;
		}
	}

}
