package vip.adspace.libs.common;

/**
 * Why a download failed.
 */
public class SHttpError {

    public String message;

    public SHttpError(String message) {
        this.message = message;
    }
}
