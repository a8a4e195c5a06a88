/*
 * Mutable pair of Endpoint references, start and end, both null until assigned.
 */
package unnamed;

public final class EndpointPair {
    public Endpoint start;
    public Endpoint end;
}
