package falcon.io;

import falcon.Control;

/**
 * ストリームの終端 (EOF) を示す制御です。
 */
public class Eof extends Control {

}
