/*
 * Tree of labelled nodes that is walked with slash-separated paths. Each parent keeps its children
 * in four parallel vectors (the nodes, their labels, fullNames and suffixes) plus childrenByName,
 * which groups children by fullName. addChild and removeChild update all of these together.
 * resolve takes one token per level and handles ".", "..", "key:name" prefixes through lookup and
 * 1-based "[n]" indexes.
 */
package ValleMex;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

// DOM Tree
public class PathNode
{
	// ** Fields
	public PathNode parent;
	public String prefix;
	public String label;
	public String suffix;
	public String fullName;
	/**
	 * keys and values are parallel: position i of keys pairs with position i of values for lookup.
	 */
	public Vector keys = new Vector();
	public Vector values = new Vector();
	public Vector attributes;
	public Vector entries;
	public Vector tags;
	/**
	 * Same index in children, labels, suffixes and fullNames always refers to the same child.
	 */
	private Vector children = new Vector();
	private Vector labels = new Vector();
	private Vector suffixes = new Vector();
	private Vector fullNames = new Vector();
	/**
	 * Each list holds the children sharing one fullName in the order they were added.
	 */
	public Hashtable childrenByName = new Hashtable();
	public StringBuffer text = new StringBuffer();
	// ** Constructor
	public PathNode(PathNode parent, String prefix, String label, String suffix, Vector attributes, Vector entries, Vector tags)
	{
		this.parent = parent; // parent
		this.prefix = prefix; // prefix
		this.label = label; // label
		this.suffix = suffix; // postfix
		// fullName is prefix plus suffix; the label takes no part in it.
		this.fullName = prefix + suffix; // fullName
		this.attributes = attributes; // attributes
		this.entries = entries;
		this.tags = tags;
	}
	// ** Methods
	public String getPath() { return (parent != null ? parent.getPath() : "") + '/' + label; }
	public int getChildCount() { return children.size(); }
	private Vector getChildrenByName(String s) { return (Vector) childrenByName.get(s); }
	/**
	 * Returns 0 when no child has that fullName.
	 */
	public int countByName(String s) { Vector v = getChildrenByName(s); return v == null ? 0 : v.size(); }
	// Queries
	public String lookup(String key)
	{
		// A key found in keys returns its paired value. A key that is itself one of the values is
		// returned as is. Otherwise the search moves up through the parents and returns "" past
		// the root.
		int i = keys.indexOf(key);
		if (i != -1) return (String)values.elementAt(i);
		i = values.indexOf(key);
		if (i != -1) return (String)values.elementAt(i);
		if (parent != null) return parent.lookup(key);
		return "";
	}
	public PathNode findByPath(String s)
	{
		return resolve(new StringTokenizer(s, "/"));
	}
	public PathNode resolve(StringTokenizer path)
	{
		PathNode node = null;
		// An empty path such as "" or "/" has no token, so StringTokenizer throws
		// NoSuchElementException.
		String pathPart = path.nextToken(); // shift off the first token
		if (pathPart.equals("."))
		{
			node = this;
		} else {
		if (pathPart.equals(".."))
		{
			// ".." yields null at the root, which has no parent.
			node = parent;
		} else
		{
			String index = "";
			int separatorPos;
			if ((separatorPos = pathPart.indexOf(":")) != -1)
			{
				String key = pathPart.substring(0, separatorPos);
				// The part before ':' is swapped for its lookup value, e.g. with "k" mapped to
				// "ns", "k:item" becomes "nsitem".
				pathPart = lookup(key) + pathPart.substring(separatorPos + 1);
			}
			int i = -1;
			// i holds the position of '[' and, once parsed, the zero-based index
			if ((i = pathPart.indexOf("[")) >= 0)
			{
				try
				{
					int j = pathPart.indexOf("]", i);
					index = pathPart.substring(i+1, j != -1 ? j : pathPart.length());
					// Turns the 1-based index into a zero-based one: "item[2]" gives 1. A missing
					// ']' takes the rest of the token, and "[0]" gives -1, which takes the
					// unindexed branch below.
					i = Integer.parseInt(index) - 1;
				}
				catch (NumberFormatException ex)
				{
					return null;
				}
				pathPart = pathPart.substring(0, pathPart.indexOf("["));
			}
			if (i != -1)
			{
				// An empty name such as "[3]" counts over all children; otherwise only children
				// with that fullName are counted.
				Vector v = pathPart.length() == 0 ? children : getChildrenByName(pathPart);
				if (v == null) return null;
				if (i < 0 || i >= v.size()) return null;
				node = (PathNode)v.elementAt(i);
			} else
			{
				int k;
				// Without an index, the first child whose label, then fullName, then suffix
				// matches is used.
				if ((k = indexOfChild(pathPart)) == -1) return null;
				node = (PathNode)children.elementAt(k);
			}
		}}
		// Each call consumes one token, and the last one returns the node it reached.
		if (path.hasMoreTokens() == false) return node;
		return node.resolve(path);
	}
	public void addChild(PathNode node)
	{
		children.addElement(node);
		labels.addElement(node.label);
		fullNames.addElement(node.fullName);
		suffixes.addElement(node.suffix);
		// The parent is reset, so the node belongs to this tree from now on.
		node.parent = this;
		Vector v = getChildrenByName(node.fullName);
		// The first child with a given fullName creates its list.
		if (v == null) childrenByName.put(node.fullName, v = new Vector());
		v.addElement(node);
	}
	public void removeChild(String s)
	{
		// The path is resolved from this node, but only a direct child is removed; a deeper match
		// is left in place.
		PathNode node = findByPath(s);
		int i = node != null ? children.indexOf(node) : -1;
		if (i != -1)
		{
			children.removeElementAt(i);
			labels.removeElementAt(i);
			fullNames.removeElementAt(i);
			suffixes.removeElementAt(i);
			Vector v = getChildrenByName(node.fullName);
			if (v != null) v.removeElement(node);
		}
	}
	public int indexOfChild(String key)
	{
		int i = labels.indexOf(key);
		if (i == -1) i = fullNames.indexOf(key);
		if (i == -1) i = suffixes.indexOf(key);
		return i;
	}
	public PathNode getChild(int i) { return (PathNode)children.elementAt(i); }
	// ** Accessors
	public String getText() { return text.toString(); }
	/**
	 * Replaces the buffer contents in place, so any held reference to text stays current.
	 */
	public void setText(String text) { this.text.setLength(0); this.text.append(text); }
}
