/*
 * Converts between CSV text and Java values, using a comma as separator and double quotes for
 * quoting. format and formatLine turn collections into text, and any cell holding a comma, quote
 * or newline is wrapped through quote. decode and parseLine go the other way, reading one logical
 * record character by character; readLine picks a buffered or raw line reader, and next peeks one
 * character ahead. The only state is the two fixed characters, so one instance can serve repeated
 * calls.
 */
package falcon.io;

import falcon.statement.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * CSV の変換ユーティリティ
 */
public class CSVUtil {

    /**
     * コンストラクタ
     */
    public CSVUtil() {
    }

    /**
     * 入力 <code>Collection</code> (のリスト）をCSV形式の文字列に変換します。<br>
     * <pre>
     * ( "a" , "b" , "c" ) -> "a,b,c" という変換です。
     * </pre>
     * @param in オブジェクト
     * @return CSVのコード
     */
    public String format(Object in) {
        StringBuffer sb = new StringBuffer();
        // Nested collections recurse. An element that is itself a collection, if it is not the
        // first, is preceded by a newline instead of a comma, so ((a,b),(c,d)) gives a,b, then a
        // line break, then c,d.
        if (in instanceof Collection) {
            boolean first = true;
            Iterator iterator = ((Collection) in).iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();

                if (first) {
                    first = false;
                } else if (obj instanceof Collection) {
                    sb.append("\n");
                } else {
                    sb.append(_separater);
                }
                sb.append(format(obj));
            }
        } else if (in != null) {
            String cel = in.toString();
            if (cel.indexOf(_separater) != -1) {
                sb.append(quote(cel));
            }
            else if (cel.indexOf(_quota) != -1) {
                sb.append(quote(cel));
            }
            else if (cel.indexOf("\n") != -1) {
                sb.append(quote(cel));
            }
            else {
                sb.append(cel);
            }
        }
        return sb.toString();
    }

    /**
     * 入力 <code>List</code> をCSV形式の文字列(1行)に変換します。<br>
     * <pre>
     * ( 1 , 2 , 3 ) -> "1,2,3" という変換です。
     * </pre>
     * @param list リスト
     * @return CSVのコード
     */
    public String formatLine(List list) {
        boolean first = true;
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            for (Iterator iterator = list.iterator() ; iterator.hasNext() ; ) {
                Object obj = iterator.next();
                if (first) {
                    first = false;
                }
                else {
                    sb.append(_separater);
                }
                // The separator has already been written, so a null item leaves an empty cell: (1,
                // null, 3) gives 1,,3.
                if (obj == null) {
                    continue;
                }
                String cel = obj.toString();
                if (cel.indexOf(_separater) != -1) {
                    sb.append(quote(cel));
                }
                else if (cel.indexOf(_quota) != -1) {
                    sb.append(quote(cel));
                }
                else if (cel.indexOf("\n") != -1) {
                    sb.append(quote(cel));
                }
                else {
                    sb.append(cel);
                }
            }
        }
        return sb.toString();
    }

    private String quote(String str) {
        // Embedded quotes are doubled before wrapping, so a"b becomes "a""b".
        str = str.replaceAll(String.valueOf(_quota), String.valueOf(_quota) + String.valueOf(_quota));
        return _quota + str + _quota;
    }
    
    /**
     * CSV形式の入力値をリストに展開します。<br>
     * <pre>
     * "a,\"b,c\",d" -> ( "a" , "b,c" , "d" ) という変換です。
     * </pre>
     * @param in 入力データ
     * @return 展開したリスト
     */
    public List decode(Object in) {
        // A null input gives null. Anything else is read through its toString, and only its first
        // record is parsed.
        if (in != null) {
            StringReader sr = new StringReader(in.toString());
            return parseLine(sr);
        }
        return null;
    }


    public List parseLine(Reader in) {
        try {
            String line = readLine(in);
            if (line != null) {
                // quote marks being inside a quoted cell. start stays true from the beginning of a
                // cell until an unquoted ordinary character, and only while it is true can a quote
                // open quoting, so the quote in ab"c is kept as written.
                boolean quote = false;
                boolean start = true;

                StringBuffer sb = new StringBuffer();
                List list = new Array();
                while (line != null) {
                    for (int i = 0 ; i < line.length() ; i++) {
                        char c = line.charAt(i);
                        if (quote) {
                            if (c == _quota) {
                                // A doubled quote inside quoting stands for one literal quote, and
                                // the second one is skipped. A single quote closes quoting, and so
                                // does a quote at line end, where next returns 0.
                                char nextChar = next(line, i);
                                if (nextChar == _quota) {
                                    i++;
                                    sb.append(_quota);
                                } else {
                                    quote = false;
                                }
                            } else {
                                sb.append(c);
                            }
                        } else {
                            if (c == _quota) {
                                if (start) {
                                    quote = true;
                                } else {
                                    sb.append(c);
                                }
                            } else if (c == _separater) {
                                list.add(sb.toString());
                                sb = new StringBuffer();
                                start = true;
                            } else {
                                sb.append(c);
                                start = false;
                            }
                        }
                    }
                    // 引用符の途中で行が終わった場合は次の行に続く
                    if (quote) {
                        // Reading the next line here keeps a quoted cell that spans lines as one
                        // cell, with the line break put back.
                        line = readLine(in);
                        sb.append("\n");
                    } else {
                        line = null;
                    }
                }
                // The last cell is added after the loop, so a record with n commas outside quotes
                // yields n+1 cells.
                list.add(sb.toString());
                return list;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String readLine(Reader in) throws IOException {
        if (in instanceof BufferedReader) {
            return readBufferedLine((BufferedReader)in);
        }
        else {
            return readRawLine(in);
        }
    }

    public String readBufferedLine(BufferedReader reader) throws IOException {
        return reader.readLine();
    }

    public String readRawLine(Reader reader) throws IOException {
        // start records whether any character was read, so null means end of input while a lone
        // line break gives an empty string. A carriage return is kept in the text.
        boolean start = true;
        StringBuffer sb = new StringBuffer();

        int i = -1;
        while ((i = reader.read()) != -1) {
            start = false;
            char ch = (char)i;
            if (ch == '\n') {
                break;
            } else {
                sb.append(ch);
            }
        }
        if (start) {
            return null;
        } else {
            return sb.toString();
        }
    }

    /**
     * Returns the character 0 when i is the last index, which callers treat as not a quote.
     */
    private char next(String line, int i) {
        if (i + 1 < line.length()) {
            return line.charAt(i + 1);
        } else {
            return (char) 0;
        }
    }

    private char _separater = ',';
    private char _quota = '"';
}
