package falcon.mapper;

import falcon.Pipe;

/** Registory は Regist を順に実行するパイプです。
 */
public class Registory extends Pipe {
}
