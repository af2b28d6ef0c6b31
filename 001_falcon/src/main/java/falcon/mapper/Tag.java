/*
 * Describes one element of a mapped package: its name, its factory method and a tag class name.
 * createObject builds the object for a parsed element by calling the owning Package's factory
 * method with the element name, the attribute map and the list of already built children. It falls
 * back to createObjectByMapping when the package has no factory class or the tag has no factory
 * method.
 */
package falcon.mapper;

import falcon.ExecuteException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;

/** Tag は Mapper 中のタグの情報を持ちます。namespace と
    schema、packageClass は上位の package から使用され、ここに定義され
    ているのは固有の情報のみです。
 */
public class Tag implements Serializable {
    /** タグからオブジェクトを作成します。ファクトリクラスとファクトリ
        メソッドが指定されている場合はファクトリのメソッドで、それ以外
        の場合はマッピングで作成します。
     */
    public Object createObject(Package pkg, String tag, Map atts, List innerTag) throws ExecuteException {
        String factoryClassName = pkg.getFactoryClass();
        pkg.getPackage();
        // Both names must be non-null and non-empty, e.g. a Tag with factory method "createTag" in
        // a package whose factory class is "" takes the mapping branch.
        if (
            factoryClassName != null &&
            !factoryClassName.equals("") &&
            _factoryMethod != null &&
            !_factoryMethod.equals("")
        ) {
            return createObjectByFactory(pkg, _factoryMethod, tag, atts, innerTag);
        } else {
            return createObjectByMapping(pkg, tag, atts, innerTag);
        }
    }

    public Object createObjectByFactory(Package pkg, String factoryMethodName, String tag, Map atts, List innerTag) throws ExecuteException {
        try {
            Object factory = pkg.getFactory();
            // The method is found by name on the shared factory instance and must accept (String,
            // Map, List). Lookup or access failures become a MapperException with cause number
            // 2102 that names the method; an ExecuteException raised inside the method is rethrown
            // as it is, and errors from getFactory propagate with their own cause.
            Object obj = MethodUtils.invokeMethod(
                factory,
                factoryMethodName,
                new Object[] {tag, atts, innerTag},
                new Class[] {String.class, Map.class, List.class}
            );

            return obj;
        } catch (NoSuchMethodException e) {
            throw new MapperException(factoryMethodName, e, 2102);
        } catch (IllegalAccessException e) {
            throw new MapperException(factoryMethodName, e, 2102);
        } catch (InvocationTargetException e) {
            if (e.getTargetException() instanceof ExecuteException) {
                throw (ExecuteException)e.getTargetException();
            } else {
                throw new MapperException(factoryMethodName, e.getTargetException(), 2102);
            }
        }
    }

    public Object createObjectByMapping(Package pkg, String tag, Map atts, List innerTag) throws ExecuteException {
        return null;
    }

    public String getTag() {
        return _tag;
    }

    public void setTag(String value) {
        _tag = value;
    }

    public String getFactoryMethod() {
        return _factoryMethod;
    }

    public void setFactoryMethod(String value) {
        _factoryMethod = value;
    }

    public String getTagClass() {
        return _tagClass;
    }

    public void setTagClass(String value) {
        _tagClass = value;
    }

    private String _tag;
    private String _factoryMethod;
    private String _tagClass;
}
