/*
 * Pairs an int state number with an untyped list of nodes.
 */
package falcon.ac.parser;

import java.util.ArrayList;

final class State {
    int state;
    ArrayList nodes;

    State(int state, ArrayList nodes) {
        this.state = state;
        this.nodes = nodes;
    }
}
