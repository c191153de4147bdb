// Stand-in for the unserved licence SDK (cnc.cad.validsdk): it always refuses. No key exists.
package cnc.cad.validsdk;

public interface ValidListener {
    void onInfo(int infoCode, String message);

    void onError(int errorCode, String message);

    void onComplete(int resultCode, String message);
}
