/*
 * Builds a Location from the tag's attributes, using the first source that is set: a package with
 * a resource, a class with a resource, a URL, or else a file path. The URL and file forms are
 * script attributes evaluated against the input. The file form falls back to the input itself when
 * no file attribute is given. Relative paths are resolved against the location in this tag's
 * position, using FalconUtil's base location when one is set. Absolute paths are made canonical.
 */
package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.FalconUtil;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class LocationTag extends TagBase {
	public static LocationTag factory(String tag, Map atts, List innerTag) throws ExecuteException { 
		LocationTag location = new LocationTag();
		location.setFile(AttributeUtil.getScript(atts, "file"));
		location.setUrl(AttributeUtil.getScript(atts, "url"));
		location.setPackage(AttributeUtil.toString(atts, "package"));
		location.setClassName(AttributeUtil.toString(atts, "class"));
		location.setResource(AttributeUtil.toString(atts, "resource"));
		return location; 
	}
	
    public Object execute(Object in) throws ExecuteException {
		return createLocation(in);
    }

    public Location createLocation(Object in) throws ExecuteException {	
		//
		// Resource
		//
		if(_package != null) {
			// A package or class without a resource is error 8002, with ".null" appended to the
			// name in the error value.
			if(_resource != null) {
				return new Location(_package, _resource);
				
			} else {
				throw new ExecuteException(_package+".null", 8002);
			}
		} else if(_className != null) {
			if(_resource != null) {
				try {
					// The class is loaded by name with Class.forName, and an unknown name becomes
					// error 8003.
					return new Location(Class.forName(_className), _resource);
					
				} catch (ClassNotFoundException e) {
					throw new ExecuteException(_className, 8003);
				}
				
			} else {
				throw new ExecuteException(_className+".null", 8002);
			}

		//
		// URL
		//
		} else if(_url != null) {
			Object url = in;
			if(_url != null) {
				url = _url.execute(in);
			}
			
       		if(url != null) {
				Location location = new Location(url.toString());
				return location;

			} else {
				throw new ExecuteException("null", 8004);
			}

		//
		// File
        //
		} else {
			// Without a file attribute, the input itself is the path, so a piped-in string names
			// the file.
			Object filename = in;
			if(_file != null) {
				filename = _file.execute(in);
			}
			
       		if(filename != null) {
				File file = new File(filename.toString());
				if(file.isAbsolute() == false) {
					try {
						Location base = FalconUtil.get().getBase();
	
						Location location = null;
						// With a base, the tag's own location is resolved against it and its
						// parent directory taken. The filename is then joined with a slash and
						// normalized. For example, a tag located in scripts/ and the name
						// data/in.csv give scripts/data/in.csv under the base.
						if(base != null) {
							String path = base.resolve(getPosition().getLocation()).toFile().getParent();
							location = new Location(path+"/"+filename.toString());
							location.normalize();
						} else {
							// Without a base, the name is resolved directly against the tag's
							// location.
							location = getPosition().getLocation().resolve(filename.toString());
						}
						return location;
						
					} catch(IllegalArgumentException e) {
						throw new ExecuteException(file, e, 8001);
					}

				} else {
					try {
						// getCanonicalFile removes . and .. segments and follows symbolic links.
						// An I/O failure here becomes error 8001.
						file = file.getCanonicalFile();
					} catch (IOException e) {
						throw new ExecuteException(filename, e, 8001);
					}
					return new Location(file);
				}
				
			} else {
				// A null path, from a null input or from an attribute that evaluates to null, is
				// error 8001.
				throw new ExecuteException(filename, 8001); 
			}
		}
    }

	public String getClassName() {
		return _className;
	}

	public String getPackage() {
		return _package;
	}

	public String getResource() {
		return _resource;
	}

	public void setClassName(String className) {
		_className = className;
	}

	public void setPackage(String pkg) {
		_package = pkg;
	}

	public void setResource(String resource) {
		_resource = resource;
	}
	
	public Attribute getFile() {
		return _file;
	}
	
	public Attribute getUrl() {
		return _url;
	}

	public void setFile(Attribute file) {
		_file = file;
	}
	
	public void setUrl(Attribute url) {
		_url = url;
	}

	private Attribute _file;
	private	Attribute _url;
	private String _package;
	private String _className;
	private String _resource;
}
