// Stand-in for the unserved licence SDK (cnc.cad.validsdk): it always refuses. No key exists.
package cnc.cad.validsdk;

public class ValidParam {
    public final String product;
    public final int version;
    public final String appId;
    public final String appKey;

    public ValidParam(String product, int version, String appId, String appKey) {
        this.product = product;
        this.version = version;
        this.appId = appId;
        this.appKey = appKey;
    }
}
