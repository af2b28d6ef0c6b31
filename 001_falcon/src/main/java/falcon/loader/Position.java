/*
 * Holds a line and column within an input source plus an optional Location, and formats them for
 * messages as "[location:line:column]", printing "unknown" when no Location is set. The values
 * come either from a SAX Locator at construction time or from explicit numbers, and each of the
 * three can be changed later through its setter.
 */
package falcon.loader;

import falcon.ExecuteException;

import java.io.Serializable;

import org.xml.sax.Locator;

/** Position は入力ソースの位置を表します。位置は行と桁で表します。
    一時的にソースの位置を変更する場合、新しい Position を作成し、
    それを PositionUtil を使って位置スタックに登録し、ロード後には
    Position を取り出さなければなりません。

    @see    PositionUtil
 */
public class Position implements Serializable {
    public Position() {
    }

    /**
     * Copies the locator's current line and column once, so later parser progress does not change
     * this Position; a null locator fails with a NullPointerException.
     */
    public Position(Location location, Locator locator) throws ExecuteException {
        _location = location;
        _column = locator.getColumnNumber();
        _line = locator.getLineNumber();
    }

    public Position(Location location, int line, int column) throws ExecuteException {
        _location = location;
        _column = column;
        _line = line;
    }

    public String toString() {
        if (_location != null) {
            return "[" + _location.toString() + ":" + _line + ":" + _column + "]";
        } else {
            return "[unknown:" + _line + ":" + _column + "]";
        }
    }

    public String toSummaryString() {
        if (_location != null) {
            String location = _location.toString();
            String[] path = location.split("[/\\\\]");
            String file = path[path.length - 1];
            return "[" + file + ":" + _line + ":" + _column + "]";
        } else {
            return "[unknown:" + _line + ":" + _column + "]";
        }
    }

    public int getColumn() {
        return _column;
    }

    public int getLine() {
        return _line;
    }

    public void setColumn(int column) {
        _column = column;
    }

    public void setLine(int line) {
        _line = line;
    }

    public Location getLocation() {
        return _location;
    }

    public void setLocation(Location location) {
        _location = location;
    }

    private int _column;

    private int _line;

    private Location _location;
}
