/*
 * Immutable pair of node and edge lists, compared by value. Equality needs both lists equal, and
 * the hash is 31 times the nodes hash plus the edges hash.
 */
package app.edge;

import java.util.List;

public final class HealthResponse {
    public final Object nodes;
    public final Object edges;

    public HealthResponse(List list, List list2) {
        this.nodes = list;
        this.edges = list2;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof HealthResponse) && this.nodes.equals(((HealthResponse) obj).nodes) && this.edges.equals(((HealthResponse) obj).edges));
    }

    @Override
    public final int hashCode() {
        return this.edges.hashCode() + (this.nodes.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "HealthResponse(nodes=" + this.nodes + ", edges=" + this.edges + ")";
    }
}
