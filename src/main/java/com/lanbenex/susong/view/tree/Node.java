/*
 * Holds one row of the tree: the ids that place it, the label and the document strings shown for
 * it, and the links and open state the adapter keeps while showing it.
 */
package com.lanbenex.susong.view.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a tree list. TreeListViewAdapter builds it from the fields of a bean that carry the
 * TreeNode* annotations, and links it to its parent by id and pid.
 */
public class Node {
	int id;
	/** the parent's id; no node has this id for a top-level node */
	int pId;
	String name;
	String bt;
	String lsh;
	String wsxh;
	String fsrxm;
	String xzsj;

	/**
	 * Set by the adapter's build; it stays null for a top-level node.
	 */
	Node parent;
	List<Node> children = new ArrayList<Node>();
	/** 0 for a top-level node, one more for each level below */
	int level;
	/**
	 * True when the node's children are listed under it.
	 */
	boolean expand;

	public String getName() {
		return name;
	}

	public String getBt() {
		return bt;
	}

	public String getLsh() {
		return lsh;
	}

	public String getWsxh() {
		return wsxh;
	}

	public String getFsrxm() {
		return fsrxm;
	}

	public String getXzsj() {
		return xzsj;
	}
}
