/*
 * Shared assignment logic for the assign nodes. assignRelative stores a value under a name in
 * whatever target it receives: a CreateNotify placeholder, a falcon.Node tree (a Root stands for
 * its scope's root node), a Map, or any other object through a writable bean property or a public
 * set(String, Object) method. assignAttribute does the same for node attributes. The Remove marker
 * deletes Map entries and is ignored by placeholders.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.statement.Array;
import falcon.statement.Hash;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtils;

public abstract class AssignNode extends PathNode {

	/**
	 * 要素への代入
	 * 
	 * @param node
	 *            対象
	 * @param identifier
	 *            パス
	 * @param assign
	 *            代入するオブジェクト
	 * @throws ExecuteException
	 */
	@SuppressWarnings("unchecked")
	public void assignRelative(Object node, String identifier, Object assign,
			boolean tail) throws ExecuteException {

		if (node == null) {
			throw new ExecuteException(assign + " can't assign to "
					+ "null object" + " parameter [" + identifier + "]", 0);
		}

		// A placeholder gets a one-entry Hash mapping the name to the value, so whatever owns it
		// receives a new map.
		if (node instanceof CreateNotify) {
			if (assign instanceof RemoveConstantNode.Remove)
				return;

			Hash hash = new Hash();

			hash.put(identifier, assign);

			((CreateNotify) node).notify(hash);

		} else if ((node instanceof falcon.Node)
				|| (node instanceof Root)) {

			// A Root is replaced by its scope's current root node, which makes the falcon.Node
			// casts below valid.
			if (node instanceof Root) {
				node = ((Root) node).getScope().getRoot();
			}

			// Tail mode adds rather than replaces. A null value clears every inner item of the
			// node. Otherwise the value is added under an existing single child, added to the node
			// itself when the name matches several children, or wrapped in a new child named after
			// the identifier.
			if (tail) {
				if (assign == null) {
					((falcon.Node) node).getInnerTag().clear();
				} else {
					Object child = ((falcon.Node) node).getChild(identifier);
					if (child instanceof falcon.Node) {
						((falcon.Node) child).addChild(assign);
					} else if (child instanceof List) {
						((falcon.Node) node).addChild(assign);
					} else {
						falcon.Node newNode = new falcon.Node(identifier, null, null);
						newNode.addChild(assign);

						((falcon.Node) node).addChild(newNode);
					}
				}
			} else {
				// Replace mode with one existing child keeps that child but takes the inner
				// content and attributes of a Node value. A Root value also supplies the tag. Any
				// other value becomes the child's only inner item.
				Object child = ((falcon.Node) node).getChild(identifier);
				if (child instanceof falcon.Node) {
					if (assign instanceof falcon.Node) {
						((falcon.Node) child).setInnerTag(((falcon.Node) assign).getInnerTag());
						((falcon.Node) child).setAttributes(((falcon.Node) assign)
								.getAttributes());

					} else if (assign instanceof Root) {
						((falcon.Node) child).setTag(((Root) assign)
								.getRoot().getTag());

						((falcon.Node) child)
								.setInnerTag(((Root) assign)
										.getRoot().getInnerTag());

						((falcon.Node) child)
								.setAttributes(((Root) assign)
										.getRoot().getAttributes());

					} else {
						List list = new Array();
						list.add(assign);

						((falcon.Node) child).setInnerTag(list);
					}
				} else if (child instanceof List) {
					// A name that matches several children yields a List, and these children
					// cannot be replaced as one.
					throw new ExecuteException("can't relpace child nodes", 0);
				} else {
					// With no matching child, a Node or Root value is renamed to the identifier
					// and attached. Other values are wrapped in a new node of that name.
					if (assign instanceof falcon.Node) {
						((falcon.Node) assign).setTag(identifier);

						((falcon.Node) node).addChild(assign);

					} else if (assign instanceof Root) {
						((Root) assign).getRoot().setTag(
								identifier);

						((falcon.Node) node).addChild(((Root) assign)
								.getRoot());
					} else {

						falcon.Node newNode = new falcon.Node(identifier, null, null);
						newNode.addChild(assign);

						((falcon.Node) node).addChild(newNode);
					}
				}
			}
		} else if (node instanceof Map) {
			if (assign instanceof RemoveConstantNode.Remove) {
				((Map) node).remove(identifier);
			} else {
				((Map) node).put(identifier, assign);
			}
		} else if (node instanceof List) {
			// Lists cannot be addressed by name here; AssignIndexNode handles them by integer
			// index.
			throw new ExecuteException("List not supported", 0);

		} else {
			// Sets a bean property through commons-beanutils. Each reflection failure is turned
			// into an ExecuteException with the same message.
			if (PropertyUtils.isWriteable(node, identifier)) {
				try {
					PropertyUtils.setProperty(node, identifier, assign);

				} catch (IllegalArgumentException e) {
					throw new ExecuteException(assign + " can't assign to "
							+ node + " parameter [" + identifier + "]", 0);
				} catch (IllegalAccessException e) {
					throw new ExecuteException(assign + " can't assign to "
							+ node + " parameter [" + identifier + "]", 0);
				} catch (InvocationTargetException e) {
					throw new ExecuteException(assign + " can't assign to "
							+ node + " parameter [" + identifier + "]", 0);
				} catch (NoSuchMethodException e) {
					throw new ExecuteException(assign + " can't assign to "
							+ node + " parameter [" + identifier + "]", 0);
				}

			} else {
				// Falls back to a public set(String, Object) method. It is looked up first so that
				// a missing method gives the "can't assign" message instead of a reflection error.
				Class[] parameterTypes = { String.class, Object.class };

				if (MethodUtils.getAccessibleMethod(node.getClass(), "set",
						parameterTypes) == null) {
					throw new ExecuteException(assign + " can't assign to "
							+ node + " parameter [" + identifier + "]", 0);
				}

				try {
					Object[] parameters = { identifier, assign };
					MethodUtils.invokeMethod(node, "set", parameters,
							parameterTypes);

				} catch (NoSuchMethodException e) {
					throw new ExecuteException("can't call " + node
							+ " method get by [" + identifier + "]", 0);

				} catch (IllegalAccessException e) {
					throw new ExecuteException("can't call " + node
							+ " method get by [" + identifier + "]", 0);
				} catch (InvocationTargetException e) {
					throw new ExecuteException("can't call " + node
							+ " method get by [" + identifier + "]", 0);
				}
			}
		}
	}

	/**
	 * 属性値への代入
	 * 
	 * @param node
	 *            対象
	 * @param identifier
	 *            パス
	 * @param assign
	 *            代入するオブジェクト
	 * @throws ExecuteException
	 */
	public void assignAttribute(Object node, String identifier, Object assign)
			throws ExecuteException {

		// Placeholders get a one-entry Hash, nodes get the attribute added, and any other target
		// is rejected.
		if (node instanceof CreateNotify) {

			Hash hash = new Hash();

			hash.put(identifier, assign);

			((CreateNotify) node).notify(hash);

		} else if (node instanceof falcon.Node) {
			((falcon.Node) node).addAttribute(identifier, assign);

		} else {
			throw new ExecuteException(assign + " can't assign to " + node
					+ " attribute [" + identifier + "]", 0);
		}
	}
}
