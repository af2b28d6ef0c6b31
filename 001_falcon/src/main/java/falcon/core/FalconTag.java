package falcon.core;

/**
 * The falcon tag.
 */
public class FalconTag extends Group {
	/**
	 * A default constructor.
	 */
	public FalconTag() {
		// A falcon tag is always named root, because createFalcon never sets a name.
		setName("root");
	}
}
