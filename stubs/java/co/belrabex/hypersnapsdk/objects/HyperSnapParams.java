/* Stand-in for the capture SDK core's parameters (vendor binary): the server regions. */
package co.belrabex.hypersnapsdk.objects;

public final class HyperSnapParams {
    public enum Region { INDIA, ASIA_PACIFIC, UNITED_STATES }

    private HyperSnapParams() {}
}
