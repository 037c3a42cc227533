/*
 * build reads each bean into a Node, links the nodes, gives them levels and open states, then
 * flattens the open part into mNodes. getCount, getItem and getView all read mNodes. The click
 * listener and setData change the tree and then refill mNodes through showVisible.
 */
package com.lanbenex.susong.view.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that shows beans as a tree. Each bean becomes a Node from its annotated fields
 * (TreeNodeId, TreeNodePid, TreeNodeLabel and the document fields); a node whose pid is no node's
 * id is a top-level node. Nodes above defaultExpandLevel start expanded; a click on a row with
 * children opens or closes it. Subclasses draw each visible node in getConvertView.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	private int defaultExpandLevel;
	/** the visible nodes, in tree order */
	private List<Node> mNodes = new ArrayList<Node>();
	/** the top-level nodes, in the beans' order */
	private List<Node> mRoots = new ArrayList<Node>();

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.defaultExpandLevel = defaultExpandLevel;
		build(datas);
		// The listener reads mNodes only when a click comes, so it keeps working after setData
		// refills that same list; clicks on rows without children are ignored.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Node node = mNodes.get(position);
				if (!node.children.isEmpty()) {
					node.expand = !node.expand;
					showVisible();
					notifyDataSetChanged();
				}
			}
		});
	}

	/** Rebuilds the tree from new beans; the caller then calls notifyDataSetChanged. */
	public void setData(List<T> datas) {
		try {
			build(datas);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Makes new Node objects each time and fills mRoots and mNodes from scratch. A node takes as
	 * its parent the first other node, in bean order, whose id equals its pid, so with duplicate
	 * ids the first one wins. A node whose pid is its own id and no other node's becomes a root.
	 */
	private void build(List<T> datas) throws IllegalAccessException {
		List<Node> all = new ArrayList<Node>();
		for (T bean : datas) {
			all.add(toNode(bean));
		}
		mRoots.clear();
		for (Node n : all) {
			for (Node p : all) {
				if (p != n && p.id == n.pId) {
					n.parent = p;
					p.children.add(n);
					break;
				}
			}
		}
		for (Node n : all) {
			if (n.parent == null) {
				mRoots.add(n);
				setLevel(n, 0);
			}
		}
		showVisible();
	}

	/**
	 * Example with defaultExpandLevel 1: a root gets level 0 and opens (0 < 1), and its children
	 * get level 1 and stay closed, so at first only the roots and their children show; with 0,
	 * only the roots show.
	 */
	private void setLevel(Node node, int level) {
		node.level = level;
		node.expand = level < defaultExpandLevel;
		for (Node c : node.children) {
			setLevel(c, level + 1);
		}
	}

	/**
	 * Reads only the fields declared on the bean's own class; values with no annotation stay 0 or
	 * null. A field with several of these annotations counts only for the first in this chain, and
	 * getInt or a String cast throws if the field's type does not fit.
	 */
	private Node toNode(T bean) throws IllegalAccessException {
		Node node = new Node();
		for (Field f : bean.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			if (f.isAnnotationPresent(TreeNodeId.class)) {
				node.id = f.getInt(bean);
			} else if (f.isAnnotationPresent(TreeNodePid.class)) {
				node.pId = f.getInt(bean);
			} else if (f.isAnnotationPresent(TreeNodeLabel.class)) {
				node.name = (String) f.get(bean);
			} else if (f.isAnnotationPresent(TreeNodeBt.class)) {
				node.bt = (String) f.get(bean);
			} else if (f.isAnnotationPresent(TreeNodeLsh.class)) {
				node.lsh = (String) f.get(bean);
			} else if (f.isAnnotationPresent(TreeNodeWsxh.class)) {
				node.wsxh = (String) f.get(bean);
			} else if (f.isAnnotationPresent(TreeNodeFsrxm.class)) {
				node.fsrxm = (String) f.get(bean);
			} else if (f.isAnnotationPresent(TreeNodeXzsj.class)) {
				node.xzsj = (String) f.get(bean);
			}
		}
		return node;
	}

	private void showVisible() {
		mNodes.clear();
		for (Node root : mRoots) {
			addVisible(root);
		}
	}

	/**
	 * Depth first: the node, then its children in order, but only if the node is open; this gives
	 * the row order of the list.
	 */
	private void addVisible(Node node) {
		mNodes.add(node);
		if (node.expand) {
			for (Node c : node.children) {
				addVisible(c);
			}
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id changes when rows above it open or close.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		View view = getConvertView(node, position, convertView, parent);
		// Indents 20 dp per level, cut to whole pixels: level 2 at density 1.5 gives 60 px. This
		// replaces any left padding the subclass set.
		int indent = (int) (node.level * 20 * mContext.getResources().getDisplayMetrics().density);
		view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		return view;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
