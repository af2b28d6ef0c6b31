/*
 * Reader that decodes a byte stream whose encoding is found by a JapaneaseDetector. Until the
 * detector reports a result, read pulls blocks of bytes with readRaw, decodes each with the
 * detector through readBlock, and serves the characters from a CharArrayReader. Once a result is
 * reported, the rest of the stream is read through an InputStreamReader for that encoding. The
 * bytes already decoded have been consumed from the stream, so the InputStreamReader continues
 * where the last block ended.
 */
package falcon.io;

import falcon.statement.JapaneaseDetector;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * JapaneaseDetector 付きReaderです。
 */
public class JapaneaseInputStreamReader extends Reader {

    private InputStream _in;
    private CharArrayReader _cr;
    private InputStreamReader _isr;
    private JapaneaseDetector _detector = new JapaneaseDetector();

    /**
     * コンストラクタ
     * @param input InputStream
     */
    public JapaneaseInputStreamReader(InputStream input) {
        this._in = input;
    }

    /* (非 Javadoc)
     * @see java.io.Reader#read(char[], int, int)
     */
    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        int n;

        // Once the InputStreamReader exists, every call goes straight to it, including its end of
        // stream.
        if (_isr != null) {
            n = _isr.read(cbuf, off, len);
            return n;
        }

        if (_cr != null) {
            if ((n = _cr.read(cbuf, off, len)) != -1) {
                return n;
            }
        }

        // Detection is checked only after the current block is drained, so no decoded characters
        // are lost when switching. A detected code of ##BINARY## ends reading.
        if (_detector.detected()) {
            String code = _detector.getCode();
            if ("##BINARY##".equals(code)) {
                return -1;
            }
            _isr = new InputStreamReader(_in, _detector.getCode());
            return read(cbuf, off, len);
        }
        // A null block, from end of input or an overlong line, is reported as end of stream.
        String block = readBlock();
        if (block == null) {
            return -1;
        }
        _cr = new CharArrayReader(block.toCharArray());
        n = _cr.read(cbuf, off, len);
        return n;
    }

    /*
     * (非 Javadoc)
     * @see java.io.Reader#close()
     */
    @Override
    public void close() throws IOException {
        // Only the byte stream is closed, which also ends reading for an InputStreamReader built
        // on it.
        _in.close();
    }

    private byte[] readRaw() throws IOException {

        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int ch;

        ch = _in.read(b);

        if (ch != -1) {
            buf.write(b, 0, ch);
            // ブロックが満杯のときは行末まで読み足す。上限を超えたら null
            if (ch == 4096) {
                long len = 4096L;
                while (true) {
                    ch = _in.read();
                    if (ch < 0) {
                        break;
                    }
                    buf.write(ch);
                    len++;
                    if (ch == '\n') {
                        break;
                    }
                    // The limit counts all bytes of the block, so a first line past 65536 bytes
                    // makes read report end of stream.
                    if (len > 65536L) {
                        return null;
                    }
                }
            }
        }
        if (buf.size() == 0) {
            return null;
        }
        return buf.toByteArray();
    }

    private String readBlock() throws IOException {

        byte[] raw = readRaw();
        if (raw == null) {
            return null;
        }
        return _detector.decode(raw);
    }
}
