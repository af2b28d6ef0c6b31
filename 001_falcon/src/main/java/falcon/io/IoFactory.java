/*
 * Factory object for the io tag package. Each method takes the tag name, the attribute map and the
 * nested tags, and returns the handler for one tag. Except for createLoop, every method forwards
 * all three arguments unchanged to the static factory of its handler class, so attribute parsing
 * and validation live in those classes. Adding a tag means adding a method of the same
 * three-argument shape that returns its handler.
 */
package falcon.io;

import falcon.Executable;
import falcon.ExecuteException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Ioタグのファクトリクラス
 */
public class IoFactory {

    public LocationTag createLocation(String tag , Map atts , List innerTag) throws ExecuteException {
        return LocationTag.factory(tag, atts, innerTag);
    }

    public Open createOpen(String tag , Map atts , List innerTag) throws ExecuteException {
        return Open.factory(tag, atts, innerTag);
    }

    public Close createClose(String tag , Map atts , List innerTag) throws ExecuteException {
        return Close.factory(tag, atts, innerTag);
    }

    public Delete createDelete(String tag , Map atts , List innerTag) throws ExecuteException {
        return Delete.factory(tag, atts, innerTag);
    }

    public ReadLine createReadLine(String tag , Map atts , List innerTag) throws ExecuteException {
        return ReadLine.factory(tag, atts, innerTag);
    }

    public WriteLine createWriteLine(String tag , Map atts , List innerTag) throws ExecuteException {
        return WriteLine.factory(tag, atts, innerTag);
    }

    public Write createWrite(String tag , Map atts , List innerTag) throws ExecuteException {
        return Write.factory(tag, atts, innerTag);
    }

    /**
     * createReadCsv and createReadTab are declared to return ReadLine, so the ReadCsv and ReadTab
     * handlers they build are used through that type.
     */
    public ReadLine createReadCsv(String tag , Map atts , List innerTag) throws ExecuteException {
        return ReadCsv.factory(tag, atts, innerTag);
    }

    public ReadLine createReadTab(String tag , Map atts , List innerTag) throws ExecuteException {
        return ReadTab.factory(tag, atts, innerTag);
    }

    /**
     * EncodeCsv chooses between encoding and decoding from the tag name passed here, so that name
     * must reach it unchanged.
     */
    public EncodeCsv createEncodeCsv(String tag , Map atts , List innerTag) throws ExecuteException {
        return EncodeCsv.factory(tag, atts, innerTag);
    }
    
    /**
     * createLoop builds the handler itself. Attributes are ignored, and only nested items that are
     * Executable are added as filters, in their original order. innerTag must not be null.
     */
    public Loop createLoop(String tag , Map atts , List innerTag) throws ExecuteException {
        Loop loopTag = new Loop();
        for (Iterator iterator = innerTag.iterator() ; iterator.hasNext() ; ) {
            Object obj = iterator.next();
            if (obj instanceof Executable) {
                loopTag.addFilter(obj);
            }
        }
        return loopTag;
    }

    public Mkdir createMkdir(String tag , Map atts , List innerTag) throws ExecuteException {
        return Mkdir.factory(tag, atts, innerTag);
    }

    public Rmdir createRmdir(String tag , Map atts , List innerTag) throws ExecuteException {
        return Rmdir.factory(tag, atts, innerTag);
    }

    /**
     * Files uses the tag name to decide between listing files and listing directories.
     */
    public Files createFiles(String tag , Map atts , List innerTag) throws ExecuteException {
        return Files.factory(tag, atts, innerTag);
    }

    public Move createMove(String tag , Map atts , List innerTag) throws ExecuteException {
        return Move.factory(tag, atts, innerTag);
    }

    public Sort createSort(String tag , Map atts , List innerTag) throws ExecuteException {
        return Sort.factory(tag, atts, innerTag);
    }

    public Size createSize(String tag , Map atts , List innerTag) throws ExecuteException {
        return Size.factory(tag, atts, innerTag);
    }

    public Limit createLimit(String tag , Map atts , List innerTag) throws ExecuteException {
        return Limit.factory(tag, atts, innerTag);
    }

    public Exists createExists(String tag , Map atts , List innerTag) throws ExecuteException {
        return Exists.factory(tag, atts, innerTag);
    }

    public DecodeBASE64 createDecodeBASE64(String tag , Map atts , List innerTag) throws ExecuteException {
        return DecodeBASE64.factory(tag, atts, innerTag);
    }

    public Relative createRelative(String tag , Map atts , List innerTag) throws ExecuteException {
        return Relative.factory(tag, atts, innerTag);
    }

    /**
     * FileName uses the tag name to decide between returning the file name and returning the
     * parent directory.
     */
    public FileName createFileName(String tag , Map atts , List innerTag) throws ExecuteException {
        return FileName.factory(tag, atts, innerTag);
    }

    public TempFile createTempFile(String tag , Map atts , List innerTag) throws ExecuteException {
        return TempFile.factory(tag, atts, innerTag);
    }
}
