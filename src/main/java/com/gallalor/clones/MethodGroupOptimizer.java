package com.gallalor.clones;

import com.gallalor.exceptions.InternalException;
import com.gallalor.export.GMLNode;
import com.gallalor.structures.Operation;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.Vector;

public class MethodGroupOptimizer {

	private Vector<GroupNode> groupsTree;

	// classe de comparaison des TreeSet selon leur taille (ordre décroissant)
	public class MyComparator implements Comparator<TreeSet<Integer>> {
		// surcharge de la méthode compare
		@Override
		public int compare(TreeSet<Integer> obj1, TreeSet<Integer> obj2) {
			// Equal sizes return 0; Collections.sort is stable, so equal-sized sets keep their
			// key-set order.
			if (obj1.size() > obj2.size())
				return -1;
			else if (obj1.size() < obj2.size())
				return 1;
			else
				return 0;
		}
	}

	// classe représentant un noeud de groupe
	public class GroupNode {
		private Vector<GroupNode> childs;
		private Vector<GroupNode> parents;
		private TreeSet<Integer> lineNumbers;
		private Vector<Operation> Operations;

		// retourne la liste des numéros de lignes
		public TreeSet<Integer> getLineNumbers() {
			return lineNumbers;
		}

		// permet de modifier la liste des numéros de lignes
		public void setLineNumbers(TreeSet<Integer> lineNumbers) {
			this.lineNumbers = lineNumbers;
		}

		// constructeur
		public GroupNode(TreeSet<Integer> lineNumbers,
				Vector<Operation> Operations) {
			this.childs = new Vector<GroupNode>();
			this.parents = new Vector<GroupNode>();
			this.lineNumbers = new TreeSet<Integer>();

			// The node keeps the caller's set itself, so the result keys are the caller's own
			// sets.
			this.lineNumbers = lineNumbers;
			this.Operations = Operations;
		}

		// retourne la liste des noeuds fils
		public Vector<GroupNode> getChilds() {
			return childs;
		}

		// modifie la liste des noeuds fils
		public void setChilds(Vector<GroupNode> childs) {
			this.childs = childs;
		}

		// retourne la liste des opérations du noeud
		public Vector<Operation> getOperations() {
			return Operations;
		}

		// retourne la liste des pères
		public Vector<GroupNode> getParents() {
			return parents;
		}

		// définit la liste des opérations du noeud
		public void setOperations(Vector<Operation> Operations) {
			this.Operations = Operations;
		}
	}// GroupNode

	private HashMap<TreeSet<Integer>, Vector<Operation>> resultGroups = new HashMap<TreeSet<Integer>, Vector<Operation>>();
	static int staticcpt = 0;

	/**
	 * capture des données
	 * 
	 * @param argClonedGroups
	 *            correspondance entre les lignes de codes et les opérations
	 */
	public MethodGroupOptimizer(
			HashMap<TreeSet<Integer>, Vector<Operation>> argClonedGroups) {
		try {
			this.gmlNodes = new Vector<GMLNode>();
			// crée la liste des noeuds du graphe
			this.groupsTree = new Vector<GroupNode>();

			// crée la liste de regroupement
			Vector<TreeSet<Integer>> integersInArgClonedGroup = new Vector<TreeSet<Integer>>();
			integersInArgClonedGroup.addAll(argClonedGroups.keySet());
			Vector<GroupNode> lesGroupNode = new Vector<GroupNode>();

			// trie la liste
			Collections.sort(integersInArgClonedGroup, new MyComparator());

			// on parcourt les éléments pour les insérer dans l'arbre
			for (TreeSet<Integer> linesToInsert : integersInArgClonedGroup) {
				GroupNode newNode = new GroupNode(linesToInsert,
						argClonedGroups.get(linesToInsert));
				lesGroupNode.add(newNode);

				boolean insere = false;
				// A set is inserted under every root that contains it, so the result is a graph in
				// which a node can have several parents.
				for (GroupNode currentGroupNode : groupsTree) {
					TreeSet<Integer> linesInCurrentNode = currentGroupNode
							.getLineNumbers();

					// si newNode est contenu dans ce noeud
					if (linesInCurrentNode.containsAll(linesToInsert)) {
						insere = true;
						// recherche l'endroit où il doit être inséré
						insertNode(currentGroupNode, newNode);
					}
				}
				// ajoute le nouveau noeud
				if (!insere)
					groupsTree.add(newNode);
			}

			// recherche les feuilles
			Vector<GroupNode> lesFeuilles = new Vector<GroupNode>();
			// Parents are filled in only here, after every insertion. A node without children is a
			// leaf.
			for (GroupNode currentGroupNode : lesGroupNode)
				if (currentGroupNode.getChilds().size() == 0)
					lesFeuilles.add(currentGroupNode);
				else
					for (GroupNode currentGroupNode2 : currentGroupNode
							.getChilds())
						currentGroupNode2.getParents().add(currentGroupNode);

			// parcourt la liste pour regrouper les opérations
			for (GroupNode currentGroupNode : lesFeuilles)
				resultGroups.put(currentGroupNode.getLineNumbers(),
						getAssociatedOperation(currentGroupNode));
			printTree(1);

		} catch (Exception e) {
			throw new InternalException(
					"OperationGroupOptimizer.OperationGroupOptimizer :"
							+ e.getMessage());
		}
	}

	// retourne l'ensemble des opérations rattachées à la feuille argGroupNode
	private Vector<Operation> getAssociatedOperation(GroupNode argGroupNode) {
		try {
			Vector<Operation> result = new Vector<Operation>();
			// Walks all parents recursively, so an ancestor reached by several paths adds its
			// operations again. For example, {4} under {4,5}, which sits under {1,4,5} and
			// {3,4,5}, gets the operations of {1,2,3,4,5} twice.
			result.addAll(argGroupNode.Operations);
			for (GroupNode currentGroupNode : argGroupNode.getParents())
				result.addAll(getAssociatedOperation(currentGroupNode));

			return result;
		} catch (Exception e) {
			throw new InternalException(
					"OperationGroupOptimizer.getAssociatedOperation:"
							+ e.getMessage());
		}
	}

	static int cpt2 = 0;

	private Vector<GMLNode> gmlNodes;

	private int nodeId;

	/**
	 * permet de rechercher le noeud adéquat pour insérer le nouveau noeud
	 * 
	 * @param argParent
	 *            le noeud à explorer
	 * @param argNewNode
	 *            l'ensemble à insérer
	 */
	private void insertNode(GroupNode argParent, GroupNode argNewNode) {
		try {
			// on vérifie si un des fils peut contenir cet ensemble de lignes
			TreeSet<Integer> linesToInsert = argNewNode.getLineNumbers();
			boolean insere = false;
			// The set goes down into every child that contains it and is attached only where no
			// child does.
			for (GroupNode currentGroupNode : argParent.getChilds()) {
				TreeSet<Integer> currentLines = currentGroupNode
						.getLineNumbers();

				// si l'un des enfants peut concerner ces lignes...
				if (currentLines.containsAll(linesToInsert)) {
					// on va tenter de l'insérer à travers le sous noeud
					if (currentGroupNode != argNewNode)
						insertNode(currentGroupNode, argNewNode);
					insere = true;
				}
			}
			// il n'a pas été inséré
			if (!insere)
				// si le noeud n'est pas déjà présent
				if (!argParent.getChilds().contains(argNewNode))
					argParent.getChilds().add(argNewNode);

		} catch (Exception e) {
			throw new InternalException(
					"OperationGroupOptimizer.insertNode :" + e.getMessage());
		}

	}// insertNode

	/**
	 * permet de donner la map résultante
	 * 
	 * @return la map résultante
	 */
	public HashMap<TreeSet<Integer>, Vector<Operation>> getResultGroups() {
		return resultGroups;
	}

	// méthode de construction graphique (GML) de l'arbre
	// retourne une chaîne vide
	private String printTree(int argLevel) {
		try {
			String result = "";
			// crée les noeuds GML de l'arbre
			gmlNodes = new Vector<GMLNode>();
			for (GroupNode currentGroupNode : groupsTree)
				printTreeB(currentGroupNode);
			return result;
		} catch (Exception e) {
			throw new InternalException(
					"OperationGroupOptimizer.printTree :" + e.getMessage());
		}
	}

	int cpt = 0;

	private HashMap<GroupNode, String> lineGroupToGMLNode = new HashMap<GroupNode, String>();

	private String printTreeB(GroupNode argGroupNode) {
		try {
			// IDs are consecutive from nodeId, which starts at 0 and is not reset between calls.
			String result = (nodeId++) + "";
			GMLNode currentNode = new GMLNode(result,argGroupNode.getLineNumbers().toString());
			gmlNodes.add(currentNode);

			for (GroupNode currentGroupNode : argGroupNode.getChilds()) {
				// A child shared by several parents gets one GML node; later parents only link to
				// its ID.
				String idChild = lineGroupToGMLNode.get(currentGroupNode);
				if (idChild == null) {
					idChild = printTreeB(currentGroupNode);
					lineGroupToGMLNode.put(currentGroupNode, idChild);
				}
				currentNode.getIdRelation().add(idChild);

			}
			return result;
		} catch (Exception e) {
			throw new InternalException(
					"OperationGroupOptimizer.printTreeB :" + e.getMessage());
		}
	}

	// méthode interne au débogage de classe, permet la création d'un jeu
	// d'essai
	private void createTestSet(Vector<TreeSet<Integer>> argClonedGroup2) {
		// Ten overlapping line sets, e.g. {4} inside {4,5}, which is inside both {1,4,5} and
		// {3,4,5}.
		TreeSet<Integer> temp = new TreeSet<Integer>();
		temp.add(7);
		temp.add(8);
		temp.add(9);
		temp.add(10);
		temp.add(11);
		argClonedGroup2.add(temp);

		temp = new TreeSet<Integer>();
		temp.add(7);
		temp.add(8);
		argClonedGroup2.add(temp);

		temp = new TreeSet<Integer>();
		temp.add(1);
		temp.add(2);
		temp.add(3);
		temp.add(4);
		temp.add(5);
		argClonedGroup2.add(temp);

		temp = new TreeSet<Integer>();
		temp.add(1);
		temp.add(2);
		temp.add(3);
		argClonedGroup2.add(temp);

		temp = new TreeSet<Integer>();
		temp.add(1);
		temp.add(4);
		temp.add(5);
		argClonedGroup2.add(temp);

		temp = new TreeSet<Integer>();
		temp.add(3);
		temp.add(4);
		temp.add(5);
		argClonedGroup2.add(temp);

		temp = new TreeSet<Integer>();
		temp.add(2);
		temp.add(3);
		argClonedGroup2.add(temp);

		temp = new TreeSet<Integer>();
		temp.add(4);
		temp.add(5);
		argClonedGroup2.add(temp);

		temp = new TreeSet<Integer>();
		temp.add(4);
		argClonedGroup2.add(temp);

		temp = new TreeSet<Integer>();
		temp.add(1);
		argClonedGroup2.add(temp);
	}
}
