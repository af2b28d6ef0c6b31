/*
 * Loads a script or node tree from a file, package path, Location or stream, and returns what the
 * loader builds. execute uses the first source that is set, in this order: the stream attribute
 * (its result must be an InputStream or Reader), the location attribute (its result must be a
 * Location), the package and file pair, and finally the file alone, resolved against where this
 * tag sits. The _script flag picks MappingLoader when true, which is the default, and NodeLoader
 * otherwise. _validate, true by default, is passed to every loader call. Each load overload builds
 * a new loader, so calls share no loader state.
 */
package falcon.core;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.FalconUtil;
import falcon.TagBase;
import falcon.loader.FalconLoader;
import falcon.loader.Location;
import falcon.loader.MappingLoader;
import falcon.loader.NodeLoader;

import java.io.InputStream;
import java.io.Reader;

/**
 * 指定したパスにあるファイルからスクリプトを読み込む。
 * 
 */
public class Load extends TagBase implements Executable {
	/**
	 * スクリプトファイルのパス
	 */
	private String _file;

	/**
	 * パッケージパス
	 */
	private String _package;

	public Object execute(Object in) throws ExecuteException {
		if (_stream != null) {
			Object obj = _stream.execute(in);
			if (obj instanceof InputStream) {
				return load((InputStream) obj);
			}
			if (obj instanceof Reader) {
				return load((Reader) obj);
			}
			// A stream result of any other type, null included, returns null here without trying
			// the location, package or file settings.
			return null;
		}
		if (_location != null) {
			Object obj = _location.execute(in);
			if (obj instanceof Location) {
				return load((Location) obj);
			}
			// A location result that is not a Location likewise returns null without falling back
			// to _package or _file.
			return null;
		}
		if (_package != null) {
			return load(_package, _file);
		}
		// Reached only when stream, location and package are all unset.
		return load(_file);
	}

	public Object load(String pkg, String file) throws ExecuteException {
		FalconLoader loader = null;
		if (_script) {
			loader = new MappingLoader();
		} else {
			loader = new NodeLoader();
		}
		Location location = new Location(pkg, file);
		return loader.load(location, _validate);
	}

	public Object load(Location location) throws ExecuteException {
		FalconLoader loader = null;
		if (_script) {
			loader = new MappingLoader();
		} else {
			loader = new NodeLoader();
		}
		return loader.load(location, _validate);
	}

	/**
	 * With a global base, the tag's own location is first resolved against that base, then the
	 * file against the result; without a base, the file is resolved directly against the tag's
	 * location.
	 */
	public Object load(String file) throws ExecuteException {
		FalconLoader loader = null;
		if (_script) {
			loader = new MappingLoader();
		} else {
			loader = new NodeLoader();
		}
		Location location = null;
		Location base = FalconUtil.get().getBase();
		if (base != null) {
			Location path = base.resolve(getPosition().getLocation());
			location = path.resolve(file);
			// Only this branch normalizes the path; the no-base branch uses resolve's result as it
			// is.
			location.normalize();
		} else {
			location = getPosition().getLocation().resolve(file);
		}
		return loader.load(location, _validate);
	}

	public Object load(InputStream stream) throws ExecuteException {
		FalconLoader loader = null;
		if (_script) {
			loader = new MappingLoader();
		} else {
			loader = new NodeLoader();
		}
		return loader.load(stream, _validate);
	}

	public Object load(Reader reader) throws ExecuteException {
		FalconLoader loader = null;
		if (_script) {
			loader = new MappingLoader();
		} else {
			loader = new NodeLoader();
		}
		return loader.load(reader, _validate);
	}

	/**
	 * ファイル検証判定フラグ
	 */
	private boolean _validate = true;

	/**
	 * スクリプトファイル判定フラグ
	 */
	private boolean _script = true;

	/**
	 * @return Returns the file.
	 */
	public String getFile() {
		return _file;
	}

	/**
	 * @return Returns the package.
	 */
	public String getPackage() {
		return _package;
	}

	/**
	 * @param string
	 *            The file to set.
	 */
	public void setFile(String string) {
		this._file = string;
	}

	/**
	 * @param string
	 *            The package to set.
	 */
	public void setPackage(String string) {
		this._package = string;
	}

	/**
	 * @return Returns the validate.
	 */
	public boolean isValidate() {
		return _validate;
	}

	/**
	 * @param validate
	 *            The validate to set.
	 */
	public void setValidate(boolean validate) {
		this._validate = validate;
	}

	public Attribute getStream() {
		return _stream;
	}

	public void setStream(Attribute _stream) {
		this._stream = _stream;
	}

	/**
	 * Checked first by execute; it must evaluate to an InputStream or Reader to load anything.
	 */
	private Attribute _stream;

	/**
	 * Consulted only when _stream is null; it must evaluate to a Location.
	 */
	private Attribute _location;

	public Attribute getLocation() {
		return _location;
	}

	public void setLocation(Attribute location) {
		this._location = location;
	}

	public boolean isScript() {
		return _script;
	}

	public void setScript(boolean _script) {
		this._script = _script;
	}
}
